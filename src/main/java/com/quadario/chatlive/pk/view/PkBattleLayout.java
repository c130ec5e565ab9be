/*
 * Shows the PK battle overlay for a live room and drives its child views from events held in an
 * activity-scoped PkBizViewModel. The child views cover progress, crit time, countdown, stream
 * mask, MVP and top-three rank. Join, join-error, score, start, stage, cut, anchor and finish
 * events are observed forever and removed in onDetachedFromWindow. Room-entry, rank-list, refresh
 * and first-frame events are observed against the host activity's lifecycle. A start, or a
 * restored state from room entry, makes the layout visible and records the opponent's room id; a
 * finish, a refresh, an overlay-mode join error or a finished cut calls resetPk, which clears the
 * children and hides the layout.
 */
package com.quadario.chatlive.pk.view;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.quadario.chatlive.base.utils.ViewModelHelper;
import com.quadario.chatlive.biz2.model.im.pk.PKJoinError;
import com.quadario.chatlive.biz2.model.im.pk.PKJoinsw;
import com.quadario.chatlive.biz2.model.im.pk.PKStart;
import com.quadario.chatlive.biz2.model.im.pk.PkCutModel;
import com.quadario.chatlive.biz2.model.im.pk.PkEnterRoomInfo;
import com.quadario.chatlive.biz2.model.im.pk.PkFinishModel;
import com.quadario.chatlive.biz2.model.im.pk.PkRankListTop3Bean;
import com.quadario.chatlive.biz2.model.im.pk.PkScoreNotice;
import com.quadario.chatlive.biz2.model.im.pk.PkStageModel;
import com.quadario.chatlive.biz2.model.user.ZjUnifoBean;
import com.quadario.chatlive.pk.viewmodel.PKViewModel;
import com.quadario.chatlive.pk.viewmodel.PkBizViewModel;
import com.quadario.chatlive.router.AppRouter;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.stream.view.pk.viewmodel.PKHomeViewModel;
import com.quadario.chatlive.util.ToastUtils;
import com.quadario.chatlive.util.ViewUtils;


/**
 * The context passed to every constructor is cast to FragmentActivity and LifecycleOwner during
 * initialisation, so the layout can only be inflated inside a FragmentActivity.
 */
public class PkBattleLayout extends RelativeLayout {

    private PkStreamTitleView streamTitleView;
    private PkProgressLayout progressLayout;
    private PkMvpLayout mvpLayout;
    private PkStreamMaskLayout streamMaskLayout;
    private Dialog dialog;
    private PKViewModel pkViewModel;
    private PkCritTimeLayout critTimeLayout;
    private PkCountDownTimeLayout countDownTimeLayout;
    private PkTop3RankLayout top3RankLayout;
    private PKHomeViewModel homeViewModel;
    private PkBizViewModel bizViewModel;
    /**
     * Room id of the opposing side, set by setToRoomID; it stays empty until a start has been
     * applied, and the jump-to-room click passes it as is.
     */
    private String toRoomId = "";
    /**
     * Made visible when an overlay-mode join arrives and hidden again by the first-frame event.
     */
    private View comingView;

    public PkBattleLayout(Context context) {
        super(context);
        initViews(context);
    }

    public PkBattleLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public PkBattleLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PkBattleLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    /**
     * Returns false in this class, so join and join-error events change nothing here and the
     * jump-to-room view is shown; being protected, a subclass may override it, and it is read
     * several times rather than stored.
     */
    protected boolean isOverlayMode(){
        return false;
    }

    private void initViews(Context context) {

        // Inflates the PK layout into this view itself, so the findViewById calls below search its
        // children.
        inflate(getContext(), R.layout.pl_live_layout_pk, this);


        progressLayout = findViewById(R.id.pkpblayout);
        streamTitleView = findViewById(R.id.pk_appoint_layout);
        mvpLayout = findViewById(R.id.pk_mvp_layout);
        streamMaskLayout = findViewById(R.id.pk_stream_mask);
        critTimeLayout=findViewById(R.id.layout_pk_crit);
        countDownTimeLayout=findViewById(R.id.layout_pk_countdown_time);
        top3RankLayout=findViewById(R.id.layout_pk_top_three_rank);
        View toOtherRoomView=findViewById(R.id.ll_to_other_room);
        comingView = findViewById(R.id.ll_pk_coming);
        // The view models must be fetched before either observe step, because both read
        // bizViewModel, and pkViewModel is used right after.
        initViewModels(context);
        observeViewModels(context);
        bindObservers();

        // Passes the overlay flag to the shared PKViewModel so other users of that view model see
        // the same mode.
        pkViewModel.getRoomMode().setOverlayMode(isOverlayMode());

        if (isOverlayMode()){
            toOtherRoomView.setVisibility(GONE);
        }else {
            toOtherRoomView.setVisibility(VISIBLE);
            toOtherRoomView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the opponent's room using whatever toRoomId holds at click time.
                    AppRouter.openLiveRoom(toRoomId,"","17");
                }
            });
        }

    }


    /**
     * Registered with observeEventForever, so these stay active regardless of the activity's
     * lifecycle until unbindObservers removes the same instances.
     */
    private void bindObservers() {
        bizViewModel.getPkInfo().joinSwLiveData.observeEventForever(joinedObserver);
        bizViewModel.getPkInfo().joinErrorLiveData.observeEventForever(joinErrorObserver);
        bizViewModel.getPkInfo().scoreLiveData.observeEventForever(scoreObserver);
        bizViewModel.getPkInfo().startLiveData.observeEventForever(startObserver);
        bizViewModel.getPkInfo().stageSecondLiveData.observeEventForever(critTimeStartObserver);
        bizViewModel.getPkInfo().stageThirdLiveData.observeEventForever(critTimeEndObserver);
        bizViewModel.getPkInfo().cutLiveData.observeEventForever(cutObserver);
        bizViewModel.getPkInfo().unifoLiveData.observeEventForever(anchorObserver);
        bizViewModel.getPkInfo().finishLiveData.observeEventForever(finishObserver);
    }

    private void observeViewModels(Context context) {
        // Lifecycle-bound, so this observer is removed automatically with the activity and is not
        // listed in unbindObservers.
        bizViewModel.getPkInfo().enterRoomLiveData.observeEvent((LifecycleOwner) context, new Observer<PkEnterRoomInfo>() {
            @Override
            public void onChanged(@Nullable PkEnterRoomInfo pkEnterRoomInfo) {
                // Room entry while a PK is already running restores it through applyPkStart with
                // isNewPk false, which picks the view state from the PK state code.
                if (pkEnterRoomInfo!=null&&pkEnterRoomInfo.data!=null&&pkEnterRoomInfo.data.pk!=null){
                    PKStart pk = pkEnterRoomInfo.data.pk;
                    applyPkStart(pk,false);
                }
            }
        });

        bizViewModel.getRankList().observeEvent((LifecycleOwner) context, new Observer<PkRankListTop3Bean>() {
            @Override
            public void onChanged(@Nullable PkRankListTop3Bean pkRankListTop3Bean) {
                // Needs a successful response (errCode 0) and at least two entries; with fewer
                // nothing changes.
                if(pkRankListTop3Bean!=null&&pkRankListTop3Bean.data!=null&&pkRankListTop3Bean.errCode==0){
                    if(pkRankListTop3Bean.data.size()>1){
                        PkRankListTop3Bean.DataBean data0=pkRankListTop3Bean.data.get(0);
                        PkRankListTop3Bean.DataBean data1=pkRankListTop3Bean.data.get(1);

                        // The entry whose hostid is this room goes in the first slot: room "A"
                        // with data0 = {hostid "B", score 30} and data1 = {hostid "A", score 50}
                        // gives setScores(50, 30).
                        if(bizViewModel.getRoomId().equals(data0.hostid)){
                            progressLayout.setScores(data0.score, data1.score);
                        }else{
                            progressLayout.setScores(data1.score, data0.score);
                        }
                    }
                }
            }
        });

        bizViewModel.getRefreshingState().observeEvent((LifecycleOwner) context, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                // Only a true value resets the PK; false is ignored.
                if (aBoolean){
                    resetPk();
                }
            }
        });

        pkViewModel.firstFrameEvent.observeEvent((LifecycleOwner) context,new Observer<Void>(){
            @Override
            public void onChanged(@Nullable Void aVoid) {
                // The first rendered frame ends the "coming" hint shown on join.
                comingView.setVisibility(GONE);
            }
        });
    }


    Observer<PKJoinsw> joinedObserver=new Observer<PKJoinsw>() {
        @Override
        public void onChanged(@Nullable PKJoinsw pkJoinsw) {
            // Outside overlay mode a join event changes nothing.
            if (isOverlayMode()){
                setVisibility(VISIBLE);
                streamMaskLayout.setVisibility(VISIBLE);

                comingView.setVisibility(VISIBLE);

                //初始化进度条 0：0
                progressLayout.setScores(0,0);
            }
        }
    };
    Observer<PKJoinError> joinErrorObserver=new Observer<PKJoinError>() {
        @Override
        public void onChanged(@Nullable PKJoinError pkJoinError) {

            if (isOverlayMode()){
                resetPk();
            }
        }
    };
    Observer<PkScoreNotice> scoreObserver=new Observer<PkScoreNotice>() {
        @Override
        public void onChanged(@Nullable PkScoreNotice pkScoreNotice) {

            if (pkScoreNotice!=null){
                // Only one side's score is sent; it lands in this room's slot when hostid matches
                // the room id, and the other slot receives -101.
                if(bizViewModel.getRoomId().equals(pkScoreNotice.hostid)){
                    progressLayout.setScores(pkScoreNotice.hostscore,-101);
                }else{
                    progressLayout.setScores(-101,pkScoreNotice.hostscore);
                }
            }
        }
    };
    Observer<PKStart> startObserver=new Observer<PKStart>() {
        @Override
        public void onChanged(@Nullable PKStart start) {
            applyPkStart(start,true);
        }
    };

    /**
     * isNewPk is true for a live start event and false for state restored on room entry. Any PK
     * state not handled by the switch leaves the layout unchanged.
     */
    private void applyPkStart(PKStart start,boolean isNewPk){
        if (isNewPk){
            setVisibility(VISIBLE);
            streamMaskLayout.bindData(start,isNewPk);
            // A fresh PK counts down from its start time to the punishment start and resets the
            // bar to 0:0.
            countDownTimeLayout.startCountDown(false,start.starttime,start.punishstart);
            progressLayout.setScores(0,0);
            if (isOverlayMode()){
                ToastUtils.show(getContext(), getContext().getString(R.string.pk_match_success_tip), Toast.LENGTH_LONG);
                streamTitleView.show();
            }
            setToRoomID(start);
        }else {
            // Restored states rebuild the views from the server's nowtime instead of the start
            // time.
            switch (start.getPkState()){
                case 99:
                    resetPk();
                    break;
                case 101://正常
                    setVisibility(VISIBLE);
                    top3RankLayout.setVisibility(VISIBLE);
                    streamMaskLayout.bindData(start,isNewPk);
                    // The first showCrit argument is true only in state 102.
                    critTimeLayout.showCrit(false,String.valueOf(start.critratio),start.critend,start.nowtime);
                    countDownTimeLayout.startCountDown(false,start.nowtime,start.punishstart);
                    setToRoomID(start);
                    break;
                case 102://暴击

                    setVisibility(VISIBLE);
                    top3RankLayout.setVisibility(VISIBLE);
                    streamMaskLayout.bindData(start,isNewPk);
                    critTimeLayout.showCrit(true,String.valueOf(start.critratio),start.critend,start.nowtime);
                    countDownTimeLayout.startCountDown(false,start.nowtime,start.punishstart);
                    setToRoomID(start);
                    break;
                case 103://惩罚时间
                    setVisibility(VISIBLE);
                    top3RankLayout.setVisibility(VISIBLE);
                    streamMaskLayout.bindData(start,isNewPk);
                    critTimeLayout.showCrit(false,String.valueOf(start.critratio),start.critend,start.nowtime);
                    // In the punishment state the countdown switches to punishment mode and runs
                    // to punishend instead of punishstart.
                    countDownTimeLayout.startCountDown(true,start.nowtime,start.punishend);
                    setToRoomID(start);
                    break;
            }
        }

    }

    /**
     * Picks the other side: if this room is finfo.uid the target is tinfo.uid, otherwise
     * finfo.uid; room "A" with finfo "A", tinfo "B" stores "B".
     */
    private void setToRoomID(PKStart start){
        if (bizViewModel.getRoomId().equals(start.finfo.uid)) {
            toRoomId = start.tinfo.uid;
        } else {
            toRoomId = start.finfo.uid;
        }
    }

    /**
     * Second-stage events switch the crit display on, using critstart as the reference time, but
     * only when the model reports crit time.
     */
    Observer<PkStageModel> critTimeStartObserver=new Observer<PkStageModel>() {
        @Override
        public void onChanged(PkStageModel pkStageModel) {

            if (pkStageModel!=null&&pkStageModel.isPkCritTime()){
                critTimeLayout.showCrit(true,String.valueOf(pkStageModel.stageInfo.critratio),pkStageModel.stageInfo.critend,pkStageModel.stageInfo.critstart);
            }

        }
    };

    /**
     * Third-stage events call showCrit with the same data but false, switching the crit display
     * off.
     */
    Observer<PkStageModel> critTimeEndObserver=new Observer<PkStageModel>() {
        @Override
        public void onChanged(PkStageModel pkStageModel) {
            if (pkStageModel!=null&&pkStageModel.isPkCritTime()){
                critTimeLayout.showCrit(false,String.valueOf(pkStageModel.stageInfo.critratio),pkStageModel.stageInfo.critend,pkStageModel.stageInfo.critstart);
            }

        }
    };

    Observer<PkCutModel> cutObserver=new Observer<PkCutModel>() {
        @Override
        public void onChanged(@Nullable PkCutModel cidCutModel) {
            // type goes to the result dialog, state to the mask tips
            int state = 0;
            int type = 0;

            // Equal fstat and tstat give type 1, state 1. Otherwise the room is treated as losing
            // (type 2, state 0) when fstat is 1 and the room is not fuid, or fstat is not 1 and
            // the room is fuid; the remaining cases give type 0, state 2. Example: fstat 1, tstat
            // 0, room equals fuid gives type 0, state 2.
            if (cidCutModel.fstat == cidCutModel.tstat) {
                type = 1;
                state = 1;
            } else {
                if (cidCutModel.fstat == 1) {

                    if (!bizViewModel.getRoomId().equals(cidCutModel.fuid)) {
                        type = 2;
                        state = 0;
                    } else {
                        type = 0;
                        state = 2;
                    }
                } else {
                    if (bizViewModel.getRoomId().equals(cidCutModel.fuid)) {
                        type = 2;
                        state = 0;
                    } else {
                        type = 0;
                        state = 2;
                    }
                }
            }
            // isCut 0 starts the punishment countdown and updates the mask; any other value resets
            // the PK and shows the result dialog for the computed type.
            if (cidCutModel.isCut == 0) {
                ToastUtils.show(getContext(), getContext().getString(R.string.pk_punish_tip), Toast.LENGTH_LONG);
                countDownTimeLayout.startCountDown(true,cidCutModel.punishstart,cidCutModel.punishend);
                streamMaskLayout.updateTips(type, state);
                if (type==2){
                    // Only a type 2 result pushes value 6 into the home view model's state.
                    homeViewModel.getState().setValue(6);
                }
            } else {
                resetPk();
                showPunishDialog(type);
            }


        }
    };

    /**
     * A null anchor info is ignored; otherwise nick and avatar go to the MVP view.
     */
    Observer<ZjUnifoBean> anchorObserver=new Observer<ZjUnifoBean>() {
        @Override
        public void onChanged(ZjUnifoBean zjUnifoBean) {
            if(zjUnifoBean!=null){
                setAnchorInfo(zjUnifoBean.nick, zjUnifoBean.avatar);
            }
        }
    };

    Observer<PkFinishModel> finishObserver=new Observer<PkFinishModel>() {
        @Override
        public void onChanged(@Nullable PkFinishModel finishModel) {
            resetPk();
        }
    };

    public void setAnchorInfo(String name, String avatar) {
        mvpLayout.showMvp(name, avatar);
    }

    /**
     * Sends the empty-state event before clearing each child and hiding this layout; hiding goes
     * through the overridden setVisibility path when the visibility changes.
     */
    public void resetPk() {
        bizViewModel.getEmptyState().sendEvent(true);
        mvpLayout.hide();
        progressLayout.reset();
        streamMaskLayout.clearTips();
        critTimeLayout.hide();
        countDownTimeLayout.hide();
        ViewUtils.hide(new View[]{this});
    }

    private void showPunishDialog(int type) {
        // Skipped when the activity is finishing; a dialog still showing is dismissed first so
        // only one result dialog is referenced at a time.
        if (getContext() != null && !((FragmentActivity) getContext()).isFinishing()) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
            dialog = new PkResultDialog.Factory(getContext()).create(type);
            dialog.show();
            // Auto-dismisses after 3.5 seconds, provided the activity is neither destroyed nor
            // finishing by then.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getContext() != null && !((FragmentActivity) getContext()).isDestroyed() && !((FragmentActivity) getContext()).isFinishing()) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                            dialog = null;
                        }
                    }
                }
            }, 3500);
        }
    }

    /**
     * All three view models are scoped to the host activity, so they are shared with any other
     * view in that activity.
     */
    private void initViewModels(Context context){
        bizViewModel= ViewModelHelper.getViewModel((FragmentActivity) context, PkBizViewModel.class);
        homeViewModel = ViewModelHelper.getViewModel((FragmentActivity) context, PKHomeViewModel.class);
        pkViewModel = ViewModelHelper.getViewModel((FragmentActivity) context, PKViewModel.class);
    }


    @Override
    protected void onDetachedFromWindow() {
        // Removes the forever observers before detaching; without this they would keep referencing
        // this view after it leaves the window.
        unbindObservers();
        super.onDetachedFromWindow();
    }

    public void unbindObservers(){
        bizViewModel.getPkInfo().joinSwLiveData.removeEventObserver(joinedObserver);
        bizViewModel.getPkInfo().joinErrorLiveData.removeEventObserver(joinErrorObserver);
        bizViewModel.getPkInfo().scoreLiveData.removeEventObserver(scoreObserver);
        bizViewModel.getPkInfo().startLiveData.removeEventObserver(startObserver);
        bizViewModel.getPkInfo().stageSecondLiveData.removeEventObserver(critTimeStartObserver);
        bizViewModel.getPkInfo().stageThirdLiveData.removeEventObserver(critTimeEndObserver);
        bizViewModel.getPkInfo().cutLiveData.removeEventObserver(cutObserver);
        bizViewModel.getPkInfo().unifoLiveData.removeEventObserver(anchorObserver);
        bizViewModel.getPkInfo().finishLiveData.removeEventObserver(finishObserver);
    }

    @Override
    public void setVisibility(int visibility) {
        // Reports only real changes: the error-state event carries true when the layout becomes
        // visible and false when it leaves VISIBLE.
        if (visibility != getVisibility()){
            bizViewModel.getErrorState().sendEvent(visibility==VISIBLE);
        }
        super.setVisibility(visibility);
    }

}
