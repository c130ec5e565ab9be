/*
 * Shows the anchor grade: avatar, level, income, how far the next level is, a progress bar with a
 * sliding pointer, and a three-column grid of privilege icons. onCreateView parses the string
 * arguments and works out the progress figures. The activity-scoped AnchorPrivilegeViewModel is
 * fetched before delegating to the base class, because initView observes it. initView wires the
 * grid and the observers, and initData fills the header and asks the view model for the privileges
 * of the parsed level. The bar and pointer animate whenever the fragment becomes visible to the
 * user.
 */
package com.quadario.chatlive.libcenter.grade.view.fragment;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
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
import com.quadario.chatlive.libcenter.grade.view.activity.AnchorPrivilegeIntroduceActivity;
import com.quadario.chatlive.libcenter.grade.viewmodel.AnchorPrivilegeViewModel;
import com.quadario.chatlive.libcenter.model.IntTriple;
import com.quadario.chatlive.libcenter.widget.AnimateHorizontalProgressBar;
import com.quadario.chatlive.util.GenderUtils;
import com.quadario.libuikit.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class AnchorPrivilegeFragment extends BaseFragment {

    RecyclerView privilegeRecycler;
    TextView privilegeNumView;
    TextView updateDistanceView;
    AnimateHorizontalProgressBar progressBar;
    LinearLayout pointerLayout;
    SimpleDraweeView avatarView;
    TextView expView;
    Button gradeButton;

    private GradePrivilegeIconAdapter iconAdapter;
    /**
     * This list backs the icon adapter and is refilled in place by the privileges observer, so the
     * adapter keeps the same list reference.
     */
    List<IntTriple> privilegeItems = new ArrayList<>();

    private AnchorPrivilegeViewModel viewModel;

    int income = 0;
    int level = 0;
    int startExp = 0;
    int exp = 0;

    /**
     * These fields are derived in onCreateView from income, startExp and exp, and read later by
     * initData and the animation.
     */
    int expGap = 0;
    int levelExpRange = 0;
    int levelExpProgress = 0;
    int progressPercent = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.pl_libcenter_fragment_anchor_privilege;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // The arguments bundle must be present; each value is a decimal string, and
        // Integer.parseInt throws NumberFormatException on anything else.
        if(!TextUtils.isEmpty(bundle.getString("income"))){
            income = Integer.parseInt(bundle.getString("income"));
        }
        if(!TextUtils.isEmpty(bundle.getString("sLevel"))){
            level = Integer.parseInt(bundle.getString("sLevel"));
        }else {
            income = 0;
        }
        if(!TextUtils.isEmpty(bundle.getString("startsExp"))){
            startExp = Integer.parseInt(bundle.getString("startsExp"));
        }
        if(!TextUtils.isEmpty(bundle.getString("sExp"))){
            exp = Integer.parseInt(bundle.getString("sExp"));
        }
        // For example, exp 500 and income 350 give expGap 150; income at or above exp gives 0.
        if(exp > income){
            expGap = exp - income;
        }else {
            expGap = 0;
        }
        // With startExp 200, exp 500 and income 350, the range is 300 and the progress is 150;
        // when exp is not above startExp the bar is shown full.
        if(exp > startExp){
            levelExpRange = exp - startExp;
            levelExpProgress = income - startExp;
        }else {
            levelExpRange = 100;
            levelExpProgress = 100;
        }
        // An exp of 0 overrides both branches above, and the bar starts empty at 0%.
        if(exp == 0){
            levelExpRange = 100;
            levelExpProgress = 0;
        }
        // The range is always positive here, so the division is defined; integer division
        // truncates, e.g. 150*100/300 = 50, while 2*100/3 = 66.
        progressPercent = levelExpProgress * 100 / levelExpRange;

        // The view model is scoped to the hosting activity, so other fragments in that activity
        // that ask for the same class share this instance.
        viewModel= obtainViewModel(getActivity());
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        avatarView = rootView.findViewById(R.id.iv_anchor_user_icon);
        gradeButton = rootView.findViewById(R.id.bt_anchor_user_grade);
        expView = rootView.findViewById(R.id.tv_user_anchor_exp);
        pointerLayout = rootView.findViewById(R.id.ll_anchor_pointer);
        progressBar = rootView.findViewById(R.id.pb_anchor_grade);
        updateDistanceView = rootView.findViewById(R.id.tv_distance_update);
        privilegeNumView = rootView.findViewById(R.id.tv_anchor_privilege_num1);
        privilegeRecycler = rootView.findViewById(R.id.rv_anchor_privilege);
        iconAdapter = new GradePrivilegeIconAdapter(getActivity(), R.layout.pl_libcenter_grade_privilege_adapter_item, privilegeItems);
        privilegeRecycler.setLayoutManager(new GridLayoutManager(getActivity(),3));
        privilegeRecycler.setAdapter(iconAdapter);
        iconAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The last grid cell opens nothing; every other cell opens the introduction
                // activity at its own position.
                if (position < iconAdapter.getItemCount() -1){
                    Intent intent = new Intent(getActivity(), AnchorPrivilegeIntroduceActivity.class);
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
                // A tag of "2" is shown as "(2/3)".
                privilegeNumView.setText(new StringBuilder().append("(").append(tag).append("/3)").toString());
            }
        });
    }

    @Override
    protected void initData() {
        // Reads the current UserInfo from the session LiveData for the avatar; it must already be
        // set, because its fields are read without a null check.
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
        // The maximum is 1000 and the progress set is progressPercent * 10, so 50% fills 500 of
        // 1000.
        progressBar.setMax(1000);
        // A page made visible before its view existed (a restored pager on this page) animates once laid out.
        if (getUserVisibleHint()) {
            progressBar.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startProgressAnimation();
                }
            }, 100L);
        }

        viewModel.loadPrivileges(level);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The system can call this before the view exists, which is why startProgressAnimation
        // checks progressBar for null.
        if (getUserVisibleHint()) {
            startProgressAnimation();
        }
    }

    private void startProgressAnimation() {
        if (progressBar != null) {
            progressBar.setProgressWithAnim(progressPercent * 10);
            animatePointer();
        }
    }

    private void animatePointer() {
        // The pointer offset is the same share of the bar's width as the progress, e.g. an 800 px
        // bar at 50% gives 400 px; the bar must be laid out, or its width is 0.
        int translationXLength = progressBar.getWidth() * progressPercent / 100;
        // Each run animates from the pointer's current translation, so repeated calls move it from
        // wherever it now sits.
        ObjectAnimator animator = ObjectAnimator.ofFloat(pointerLayout, "translationX", pointerLayout.getTranslationX(),  translationXLength);
        animator.setDuration(1000);
        animator.start();
    }

    private AnchorPrivilegeViewModel obtainViewModel(FragmentActivity activity) {
        // Passing the activity rather than the fragment gives the activity-wide instance.
        return ViewModelProviders.of(activity).get(AnchorPrivilegeViewModel.class);
    }
}
