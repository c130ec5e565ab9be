/*
 * Shows the user's grade: avatar, level, income, how far the next level is, a progress bar with a
 * sliding pointer, and a three-column grid of privilege icons. onCreateView parses the string
 * arguments and works out the progress figures. The activity-scoped GradePrivilegeViewModel is
 * fetched before delegating to the base class, because initView observes it. initView wires the
 * grid and the observers, and initData fills the header, loads privileges for the level and
 * schedules the progress animation. That animation starts on a Timer thread and crosses back
 * through a Handler, so the view work runs on the Handler's looper.
 */
package com.quadario.chatlive.libcenter.grade.view.fragment;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quadario.chatlive.biz2.model.login.UserInfo;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.libcenter.R;
import com.quadario.chatlive.libcenter.grade.adapter.GradePrivilegeIconAdapter;
import com.quadario.chatlive.libcenter.grade.view.activity.GradePrivilegeIntroduceActivity;
import com.quadario.chatlive.libcenter.grade.viewmodel.GradePrivilegeViewModel;
import com.quadario.chatlive.libcenter.model.IntTriple;
import com.quadario.chatlive.libcenter.widget.AnimateHorizontalProgressBar;
import com.quadario.chatlive.util.GenderUtils;
import com.quadario.libuikit.BaseFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class GradePrivilegeFragment extends BaseFragment {

    RecyclerView privilegeRecycler;
    TextView privilegeNumView;
    TextView updateDistanceView;
    AnimateHorizontalProgressBar progressBar;
    LinearLayout pointerLayout;
    SimpleDraweeView avatarView;
    TextView expView;
    Button gradeButton;
    LinearLayout progressBarLayout;

    private GradePrivilegeIconAdapter iconAdapter;
    /**
     * This list backs the icon adapter and is refilled in place by the privileges observer.
     */
    List<IntTriple> privilegeItems = new ArrayList<>();

    GradePrivilegeViewModel viewModel;

    int income = 0;
    int level = 0;
    int startExp = 0;
    int exp = 0;

    int expGap = 0;
    int levelExpRange = 0;
    int levelExpProgress = 0;
    int progressPercent = 0;


    /**
     * The Handler is created with the fragment and uses that thread's looper, so message 1 lets
     * the Timer's background thread start view animations on it.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg){
            if(msg.what == 1){
                // Sets the bar's animated progress first, then slides the pointer to match.
                progressBar.setProgressWithAnim(progressPercent * 10);
                startProgressAnimation();
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Timer runs refreshTask on its own background thread, which must not touch views directly.
     */
    Timer timer = new Timer();
    TimerTask refreshTask = new TimerTask() {
        @Override
        public void run() {
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    };



    @Override
    protected int getLayoutId() {
        return R.layout.pl_libcenter_fragment_grade_privilege;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // The arguments bundle must be present, and each value is a decimal string; the keys here
        // are "income", "level", "startExp" and "exp".
        if(!TextUtils.isEmpty(bundle.getString("income"))){
            income = Integer.parseInt(bundle.getString("income"));
        }
        if(!TextUtils.isEmpty(bundle.getString("level"))){
            level = Integer.parseInt(bundle.getString("level"));
        }
        if(!TextUtils.isEmpty(bundle.getString("startExp"))){
            startExp = Integer.parseInt(bundle.getString("startExp"));
        }
        if(!TextUtils.isEmpty(bundle.getString("exp"))){
            exp = Integer.parseInt(bundle.getString("exp"));
        }
        // For example, exp 500 and income 350 leave 150 to go; income at or above exp gives 0.
        if(exp > income){
            expGap = exp - income;
        }else {
            expGap = 0;
        }
        // With startExp 200, exp 500 and income 350, the range is 300 and the progress is 150;
        // when exp is not above startExp the bar is shown full at 100%.
        if(exp > startExp){
            levelExpRange = exp - startExp;
            levelExpProgress = income - startExp;
        }else {
            levelExpRange = 100;
            levelExpProgress = 100;
        }

        // The range is always positive, so the division is defined; integer division truncates,
        // giving 50 in the example above.
        progressPercent = levelExpProgress * 100 / levelExpRange;

        // Passing the activity shares the view model with anything else in that activity that asks
        // for the same class.
        viewModel=obtainViewModel(getActivity());
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        progressBar = rootView.findViewById(R.id.pb_grade);
        pointerLayout = rootView.findViewById(R.id.ll_grade_pointer);
        progressBarLayout = rootView.findViewById(R.id.ll_grade_progress_bar);

        avatarView = rootView.findViewById(R.id.iv_grade_user_icon);
        expView = rootView.findViewById(R.id.tv_user_grade_exp);
        updateDistanceView = rootView.findViewById(R.id.tv_distance_update);
        privilegeNumView = rootView.findViewById(R.id.tv_grade_privilege_num1);
        privilegeRecycler = rootView.findViewById(R.id.rv_grade_privilege);
        gradeButton = rootView.findViewById(R.id.bt_grade_user_grade);

        iconAdapter = new GradePrivilegeIconAdapter(getActivity(), R.layout.pl_libcenter_grade_privilege_adapter_item, privilegeItems);
        privilegeRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        privilegeRecycler.setAdapter(iconAdapter);
        iconAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The last grid cell opens nothing; every other cell opens the introduction pager
                // at its position, which that activity reads as "index".
                if (position < iconAdapter.getItemCount() -1){
                    Intent intent = new Intent(getActivity(), GradePrivilegeIntroduceActivity.class);
                    intent.putExtra("index", position);
                    startActivity(intent);
                }

            }
        });

        viewModel.privileges.observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                onPrivilegesChanged((List<IntTriple>) o);
            }

            public void onPrivilegesChanged(@Nullable List<IntTriple> privileges){
                privilegeItems.clear();
                // The list is cleared and refilled in place, then notifyDataSetChanged redraws the
                // grid.
                privilegeItems.addAll(privileges);
                iconAdapter.notifyDataSetChanged();
            }
        });

        viewModel.levelTag.observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                onLevelTagChanged((String) o);
            }

            public void onLevelTagChanged(@Nullable String tag){
                // A tag of "3" is shown as "(3/5)".
                privilegeNumView.setText(new StringBuilder().append("(").append(tag).append("/5)").toString());
            }
        });
    }

    @Override
    protected void initData() {
        // Reads the current UserInfo from the session LiveData; its fields are read without a null
        // check, so it must be set.
        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(getResources())
                .setPlaceholderImage(GenderUtils.getDefaultAvatar(((UserInfo) UserSessionManager.getInstance().getUserInfoLive().getValue()).gender))
                .setFailureImage(GenderUtils.getDefaultAvatar(((UserInfo) UserSessionManager.getInstance().getUserInfoLive().getValue()).gender))
                .setRoundingParams(new RoundingParams().setRoundAsCircle(true))
                .build();
        avatarView.setHierarchy(hierarchy);
        avatarView.setImageURI(((UserInfo) UserSessionManager.getInstance().getUserInfoLive().getValue()).avatar);
        gradeButton.setText(level + "");
        updateDistanceView.setText(expGap + "");
        expView.setText(income + "");
        // progressPercent * 10 is set against this maximum of 1000, so 50% fills 500; refreshTask
        // is a single TimerTask, and a TimerTask can be scheduled only once.
        progressBar.setMax(1000);
        // the progress animation is started after a short delay
        timer.schedule(refreshTask, 100L);

        viewModel.loadPrivileges(level);
    }

    private void startProgressAnimation() {
        // The pointer offset is the same share of the bar's width as the progress, e.g. 800 px at
        // 50% gives 400 px, animated from its current translation over one second.
        int translationXLength = progressBar.getWidth() * progressPercent / 100;
        ObjectAnimator animator = ObjectAnimator.ofFloat(pointerLayout, "translationX", pointerLayout.getTranslationX(), translationXLength);
        animator.setDuration(1000);
        animator.start();
    }

    private GradePrivilegeViewModel obtainViewModel(FragmentActivity activity) {
        // The view model is scoped to the activity rather than to this fragment.
        return ViewModelProviders.of(activity).get(GradePrivilegeViewModel.class);
    }
}
