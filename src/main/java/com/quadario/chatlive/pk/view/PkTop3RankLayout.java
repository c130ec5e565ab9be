/*
 * Shows up to three top contributors for each side of a PK battle in two horizontal lists, the
 * local list laid out reversed to mirror the remote one. Full rankings come from view-model
 * rank-list events and are split by comparing each entry's hostid with the room id. Live score
 * notices patch one list in place and keep it sorted by descending score. PKStart data from
 * enter-room or start events only records the nicknames, remote uid and channel used by the
 * contributions dialog that item clicks open. The score and start observers are registered forever
 * on attach and removed on detach; the others follow the activity lifecycle.
 */
package com.quadario.chatlive.pk.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quadario.chatlive.base.utils.ViewModelHelper;
import com.quadario.chatlive.biz2.model.im.pk.PKStart;
import com.quadario.chatlive.biz2.model.im.pk.PkEnterRoomInfo;
import com.quadario.chatlive.biz2.model.im.pk.PkRankListTop3Bean;
import com.quadario.chatlive.biz2.model.im.pk.PkScoreNotice;
import com.quadario.chatlive.biz2.model.user.ZjUnifoBean;
import com.quadario.chatlive.pk.PkViewFactory;
import com.quadario.chatlive.pk.view.adapter.PkRankTop3Adapter;
import com.quadario.chatlive.pk.viewmodel.PkBizViewModel;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.util.ClickUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * PK对战 top3 排名
 */
public class PkTop3RankLayout extends RelativeLayout {

    /**
     * localRankList uses a reversed horizontal layout manager, so its first item sits at the far
     * end, opposite the remote list.
     */
    private RecyclerView localRankList, remoteRankList;
    private PkRankTop3Adapter localAdapter, remoteAdapter;
    /**
     * padRankList trims or pads lists to this size, and applyScoreNotice reads index 2 on that
     * basis.
     */
    private static final int TOP_COUNT = 3;

    /**
     * hostUid becomes the room id in observeViewModel and never changes; the others are filled by
     * setEachData and stay empty until a PKStart arrives.
     */
    private String hostUid = "";
    private String remoteUid = "";
    private String localNick = "";
    private String remoteNick = "";
    private String channelId = "";
    private PkBizViewModel viewModel;

    public PkTop3RankLayout(Context context) {
        super(context);
        initView(context);
    }

    public PkTop3RankLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PkTop3RankLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PkTop3RankLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        // The adapters must exist before bindClickListeners, which first fills both lists with
        // three placeholders, and before observeViewModel.
        inflate(getContext(), R.layout.pl_live_layout_pk_top3_rank, this);
        localRankList = findViewById(R.id.rl_local_rank);
        remoteRankList = findViewById(R.id.rl_remote_rank);

        localRankList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, true));
        remoteRankList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        localAdapter = new PkRankTop3Adapter(R.layout.pl_live_layout_item_top3_rank);
        remoteAdapter = new PkRankTop3Adapter(R.layout.pl_live_layout_item_top3_rank);
        localRankList.setAdapter(localAdapter);
        remoteRankList.setAdapter(remoteAdapter);

        bindClickListeners();
        observeViewModel(context);
    }

    private void bindClickListeners() {
        resetLocalRank();
        resetRemoteRank();
        if (this.localAdapter != null) {
            // A click on any row opens the same dialog for that side, whatever the position. Local
            // uses the host uid and false, remote uses the remote uid and true.
            this.localAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    if (ClickUtils.isClickValid()) {
                        PkViewFactory.createContributionsDialog(PkTop3RankLayout.this.getContext(), localNick, channelId, hostUid, false).show();
                    }
                }
            });
        }
        if (this.remoteAdapter != null) {
            this.remoteAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    if (ClickUtils.isClickValid()) {
                        PkViewFactory.createContributionsDialog(PkTop3RankLayout.this.getContext(), remoteNick, channelId, remoteUid, true).show();
                    }
                }
            });
        }
    }

    //重置本地排行榜
    private void resetLocalRank() {
        // A fresh list of three blank entries, so the list always shows three slots.
        this.localAdapter.setNewData(padRankList(new ArrayList<>(TOP_COUNT)));
    }
    //重置远程排行榜
    private void resetRemoteRank() {
        this.remoteAdapter.setNewData(padRankList(new ArrayList<>(TOP_COUNT)));
    }

    Observer<PkScoreNotice> scoreObserver = new Observer<PkScoreNotice>() {
        @Override
        public void onChanged(@Nullable PkScoreNotice pkScoreNotice) {
            // Any score notice makes the layout visible. The hostid picks the list: equal to the
            // room id means local, anything else means remote.
            if (pkScoreNotice != null) {
                if (getVisibility() != VISIBLE){
                    setVisibility(VISIBLE);
                }
                if (viewModel.getRoomId().equals(pkScoreNotice.hostid)) {
                    applyScoreNotice(pkScoreNotice, localAdapter);
                } else {//远程排行榜
                    applyScoreNotice(pkScoreNotice, remoteAdapter);
                }
            }
        }
    };

    Observer<PKStart> pkStartObserver = new Observer<PKStart>() {
        @Override
        public void onChanged(@Nullable PKStart pkStart) {
            if (pkStart != null) {
                setEachData(pkStart);
            }
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Forever observers are not tied to a lifecycle, which is why onDetachedFromWindow removes
        // both. viewModel is already set by the constructor here.
        viewModel.getPkInfo().scoreLiveData.observeEventForever(scoreObserver);
        viewModel.getPkInfo().startLiveData.observeEventForever(pkStartObserver);
    }

    private void applyScoreNotice(PkScoreNotice notice, PkRankTop3Adapter adapter) {
        // Assumes the list has at least three entries sorted by descending score. A sender already
        // listed gets the new score and the list is re-sorted in place.
        if (notice != null && adapter != null && !adapter.getData().isEmpty()) {
            List<PkRankListTop3Bean.DataBean.RanklistBean> data = adapter.getData();
            int size = data.size();
            for (int i = 0; i < size; i++) {
                if (data.get(i).uid.equals(notice.from.uid)) {//更改现有位置
                    PkRankListTop3Bean.DataBean.RanklistBean ranklistBean = data.get(i);
                    ranklistBean.score = notice.userscore;//更新积分
                    sortRanks(data);
                    adapter.notifyDataSetChanged();
                    return;
                }
            }
            //数据需要更新
            //假如当前最低的是第三名，则忽略比第三名低的人篡改排行榜
            if (data.get(2).score > notice.userscore) {
                return;
            }

            PkRankListTop3Bean.DataBean.RanklistBean rankBean = new PkRankListTop3Bean.DataBean.RanklistBean();
            ZjUnifoBean uinfo = new ZjUnifoBean();
            rankBean.uid = notice.from.uid;
            uinfo.avatar = notice.from.avatar;
            rankBean.score = notice.userscore;
            rankBean.uinfo = uinfo;

            //高于当前第一名，插入到首位
            if (data.get(0).score < notice.userscore) {
                data.add(0, rankBean);
                data.remove(data.size() - 1);
                adapter.notifyDataSetChanged();
                return;
            }

            // Example: scores [90,50,20] and a newcomer with 30 become [90,50,20,30], sort to
            // [90,50,30,20] and keep [90,50,30]. A newcomer with 100 took the branch above and
            // gives [100,90,50].
            data.add(rankBean);
            sortRanks(data);
            adapter.setNewData(data.subList(0, TOP_COUNT));
        }

    }

    /**
     * Sorts by descending score; Collections.sort is stable, so equal scores keep their order. For
     * example [20,50a,50b] becomes [50a,50b,20].
     */
    private void sortRanks(List<PkRankListTop3Bean.DataBean.RanklistBean> data) {
        if (data.size() < 2) {//少于2个不排序
            return;
        }
        Collections.sort(data, new Comparator<PkRankListTop3Bean.DataBean.RanklistBean>() {
            @Override
            public int compare(PkRankListTop3Bean.DataBean.RanklistBean o1, PkRankListTop3Bean.DataBean.RanklistBean o2) {
                if (o1.score < o2.score) {
                    return 1;
                }
                if (o1.score == o2.score) {
                    return 0;
                }
                return -1;
            }
        });
    }


    private void observeViewModel(Context context) {
        // The cast requires a FragmentActivity host. hostUid is fixed to the room id for the
        // layout's lifetime.
        viewModel = ViewModelHelper.getViewModel((FragmentActivity) context, PkBizViewModel.class);
        hostUid = viewModel.getRoomId();
        viewModel.getPkInfo().enterRoomLiveData.observeEvent((LifecycleOwner) context, new Observer<PkEnterRoomInfo>() {
            @Override
            public void onChanged(@Nullable PkEnterRoomInfo pkEnterRoomInfo) {
                if (pkEnterRoomInfo.data != null && pkEnterRoomInfo.data.pk != null) {
                    // Enter-room info with a running PK fills the same fields as a start event.
                    PKStart pkStart = pkEnterRoomInfo.data.pk;
                    setEachData(pkStart);
                }
            }
        });

        viewModel.getRankList().observeEvent((LifecycleOwner) context, new Observer<PkRankListTop3Bean>() {
            @Override
            public void onChanged(@Nullable PkRankListTop3Bean rankTop3ListBean) {
                setRankTop3List(rankTop3ListBean);
            }
        });
        //清除排行榜的数据
        viewModel.getEmptyState().observeEvent((LifecycleOwner) context, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                // True clears both lists back to three blank slots.
                if (aBoolean) {
                    resetRanks();
                }
            }
        });
    }

    private void resetRanks() {
        localAdapter.setNewData(padRankList(new ArrayList<>(TOP_COUNT)));
        remoteAdapter.setNewData(padRankList(new ArrayList<>(TOP_COUNT)));
    }

    /**
     * If the host is finfo, the opponent is tinfo, and the other way round. The local uid is not
     * stored because hostUid already holds it.
     */
    private void setEachData(PKStart pkStart) {
        //设置左右 数据 , 辨别主播与对手
        if (this.hostUid.equals(pkStart.finfo.uid)) {
            this.remoteUid = pkStart.tinfo.uid;
            this.localNick = pkStart.finfo.nick;
            this.remoteNick = pkStart.tinfo.nick;
        } else {
            this.localNick = pkStart.tinfo.nick;
            this.remoteUid = pkStart.finfo.uid;
            this.remoteNick = pkStart.finfo.nick;
        }
        this.channelId = pkStart.channelid;
    }

    public void setRankTop3List(PkRankListTop3Bean rankListBean) {
        // Ignored unless errCode is 0 and data is non-empty. With one entry, the matching side
        // gets its padded list and the other side an unpadded empty list. That empty list shows no
        // slots and is skipped by applyScoreNotice's isEmpty check.
        if (rankListBean.data != null && rankListBean.errCode == 0 && rankListBean.data.size() > 0) {
            if (rankListBean.data.size() == 1) {
                if (this.hostUid.equals(rankListBean.data.get(0).hostid)) {
                    this.localAdapter.setNewData(padRankList(rankListBean.data.get(0).ranklist));
                    this.remoteAdapter.setNewData(new ArrayList<>(TOP_COUNT));
                } else {
                    this.remoteAdapter.setNewData(padRankList(rankListBean.data.get(0).ranklist));
                    this.localAdapter.setNewData(new ArrayList<>(TOP_COUNT));
                }
            }
            if (rankListBean.data.size() == 2) {
                String hostUid0 = rankListBean.data.get(0).hostid;
                String hostUid1 = rankListBean.data.get(1).hostid;
                // When entry 0 is not the host's, entry 1 is taken as local without checking its
                // hostid; data with more than two entries changes nothing.
                if (this.hostUid.equals(hostUid0)) {
                    this.localAdapter.setNewData(padRankList(rankListBean.data.get(0).ranklist));
                    this.remoteAdapter.setNewData(padRankList(rankListBean.data.get(1).ranklist));
                } else {
                    this.localAdapter.setNewData(padRankList(rankListBean.data.get(1).ranklist));
                    this.remoteAdapter.setNewData(padRankList(rankListBean.data.get(0).ranklist));
                }
            }

        }
    }

    /**
     * Longer lists return a subList view of their first three entries. Shorter ones are padded in
     * place with blank entries, which changes the caller's list; for example, one entry gains two
     * blanks. A list of exactly three is returned as is.
     */
    private List<PkRankListTop3Bean.DataBean.RanklistBean> padRankList(List<PkRankListTop3Bean.DataBean.RanklistBean> ranklistBeans) {
        if (ranklistBeans.size() > TOP_COUNT) {
            return ranklistBeans.subList(0, TOP_COUNT);
        }
        if (ranklistBeans.size() < TOP_COUNT) {
            for (int i = ranklistBeans.size(); i < TOP_COUNT; i++) {
                ranklistBeans.add(new PkRankListTop3Bean.DataBean.RanklistBean());
            }
        }
        return ranklistBeans;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes the forever observers added in onAttachedToWindow so the view model stops
        // calling into a detached view.
        viewModel.getPkInfo().scoreLiveData.removeEventObserver(scoreObserver);
        viewModel.getPkInfo().startLiveData.removeEventObserver(pkStartObserver);
        super.onDetachedFromWindow();
    }
}
