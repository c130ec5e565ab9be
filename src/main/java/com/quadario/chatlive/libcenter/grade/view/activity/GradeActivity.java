/*
 * Shows the user's grade and the anchor grade as two privilege pages under a pair of tab labels.
 * onCreate wires the tabs and listeners, starts observing the GradeViewModel and then asks it to
 * load the personal center data; the pages are built only when that data arrives. A successful
 * result supplies the current, level, minimum and maximum experience values for both grades, while
 * a failure shows a toast and falls back to values passed in the launching intent. Either way the
 * values are packed into one Bundle per fragment.
 */
package com.quadario.chatlive.libcenter.grade.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.quadario.chatlive.biz2.model.personalcenter.PersonalCenterModel;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.libcenter.R;
import com.quadario.chatlive.libcenter.adapter.TabInfo;
import com.quadario.chatlive.libcenter.adapter.ViewPagerAdapter;
import com.quadario.chatlive.libcenter.grade.view.fragment.AnchorPrivilegeFragment;
import com.quadario.chatlive.libcenter.grade.view.fragment.GradePrivilegeFragment;
import com.quadario.chatlive.libcenter.grade.viewmodel.GradeViewModel;
import com.quadario.chatlive.libcenter.vip.view.activity.GradeUpdateActivity;
import com.quadario.chatlive.util.ToastUtils;
import com.quadario.libuikit.BaseActivity;

import java.util.ArrayList;

/**
 * 描述：所有等级的特权详情
 */
@Route(path = "/both_live_center/grade_activity")
public class GradeActivity extends BaseActivity implements View.OnClickListener {
    ViewPager viewPager;
    TextView privilegeTab;
    TextView anchorTab;

    /**
     * Level and experience values kept as strings and handed to the pages as fragment arguments;
     * plain names feed the grade page and anchor-prefixed names the anchor page. They hold "0"
     * until the observer overwrites them.
     */
    public String income = "0";
    public String anchorIncome = "0";
    public String level = "0";
    public String startExp = "0";
    public String anchorLevel = "0";
    public String anchorStartExp = "0";
    public String exp = "0";
    public String anchorExp = "0";



    private GradeViewModel viewModel;
    private ViewPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pl_libcenter_grade_activity);
        viewModel = obtainViewModel(this);

        setupTitle();
        viewPager = findViewById(R.id.vp_grade);
        privilegeTab = findViewById(R.id.tv_grade_privilege);
        privilegeTab.setOnClickListener(this);
        anchorTab = findViewById(R.id.tv_anchor_privilege);
        anchorTab.setOnClickListener(this);
        // Shrinks both tab labels only when the language held by the session repository matches
        // this one value.
        if ("".equals((String) UserSessionManager.getInstance().getRepository().getLanguage().getValue())){
            privilegeTab.setTextSize(10);
            anchorTab.setTextSize(11);
        }
        setupListeners();
        observeData();

        // Starts the fetch whose result reaches the observer set up in observeData; until then the
        // pager has no adapter.
        viewModel.loadPersonalCenter();
    }

    private void setupTitle() {
        setTitleText(getResources().getString(R.string.center_grade));
    }


    /**
     * Each call builds a fresh adapter over two fragments and shows the first page. The two
     * bundles use different keys: the grade page gets income, level, startExp and exp, the anchor
     * page gets income, sLevel, startsExp and sExp.
     */
    private void setupPages(Activity activity) {
        Bundle privilegeBundle = new Bundle();
        privilegeBundle.putString("income",income);
        privilegeBundle.putString("level",level);
        privilegeBundle.putString("startExp",startExp);
        privilegeBundle.putString("exp",exp);
        Bundle anchorBundle = new Bundle();
        anchorBundle.putString("income",anchorIncome);
        anchorBundle.putString("sLevel",anchorLevel);
        anchorBundle.putString("startsExp",anchorStartExp);
        anchorBundle.putString("sExp",anchorExp);
        ArrayList<TabInfo> tabInfos = new ArrayList<>(2);
        tabInfos.add(new TabInfo("", GradePrivilegeFragment.class,privilegeBundle));
        tabInfos.add(new TabInfo("", AnchorPrivilegeFragment.class,anchorBundle));

        pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), activity, tabInfos);
        viewPager.setAdapter(pagerAdapter);

        viewPager.setCurrentItem(0);
    }

    private void observeData() {
        viewModel.personalCenter.observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object model) {
                updateFromModel((PersonalCenterModel) model);
            }

            public void updateFromModel(@Nullable PersonalCenterModel model) {
                // errCode 0 marks success; a null model or any other code takes the fallback path
                // below.
                if (model != null && model.errCode == 0) {
                    PersonalCenterModel.DataBean datas = model.getData();
                    income = datas.getNumber().getUserexp().getCurrent();
                    level = datas.getNumber().getUserexp().getLevel()+"";
                    startExp = datas.getNumber().getUserexp().getMin()+"";
                    exp = datas.getNumber().getUserexp().getMax()+"";
                    anchorIncome = datas.getNumber().getHostexp().getCurrent()+"";
                    anchorLevel = datas.getNumber().getHostexp().getLevel()+"";
                    anchorStartExp = datas.getNumber().getHostexp().getMin()+"";
                    anchorExp = datas.getNumber().getHostexp().getMax()+"";

                    setupPages(GradeActivity.this);
                } else {
                    // A non-null model with a code other than -1 shows the server's message; a
                    // null model or code -1 shows the no-network text.
                    if(model!=null&&model.errCode!=-1){
                        ToastUtils.show(GradeActivity.this, model.errMsg);
                    }else{
                        ToastUtils.show(GradeActivity.this, getResources().getString(R.string.toast_no_net));
                    }
                    // Falls back to the values the launcher passed; getStringExtra returns null
                    // for any missing key, so those fields may then be null rather than "0".
                    Intent intent = getIntent();
                    income = intent.getStringExtra("income");
                    anchorIncome = intent.getStringExtra("sIncome");
                    level = intent.getStringExtra("level");
                    startExp = intent.getStringExtra("startExp");
                    anchorLevel = intent.getStringExtra("sLevel");
                    anchorStartExp = intent.getStringExtra("startsExp");
                    exp = intent.getStringExtra("exp");
                    anchorExp = intent.getStringExtra("sExp");
                    setupPages(GradeActivity.this);
                }
            }
        });
    }

    private void setupListeners() {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Position 0 highlights the grade tab with the left-side background; any other
                // position highlights the anchor tab with the right-side background, and the other
                // tab loses its background and takes the shared inactive colour.
                if (position == 0) {
                    privilegeTab.setTextColor(0xFF2483EC);
                    privilegeTab.setBackground(getResources().getDrawable(R.drawable.pl_libcenter_grade_privilege_title_left));
                    anchorTab.setTextColor(0x99FFFFFF);
                    anchorTab.setBackground(null);
                } else {
                    privilegeTab.setTextColor(0x99FFFFFF);
                    privilegeTab.setBackground(null);
                    anchorTab.setTextColor(0xFF7C25C7);
                    anchorTab.setBackground(getResources().getDrawable(R.drawable.pl_libcenter_grade_privilege_title_right));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Opens GradeUpdateActivity with no extras.
        findViewById(R.id.bt_grade_privilege).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GradeActivity.this, GradeUpdateActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Tab labels switch pages: the grade label selects page 0 and the anchor label page 1, and
        // a resulting page change restyles both labels through onPageSelected.
        int id = view.getId();
        if (id == R.id.tv_grade_privilege) {
            viewPager.setCurrentItem(0);
        } else if (id == R.id.tv_anchor_privilege) {
            viewPager.setCurrentItem(1);
        }
    }

    /**
     * ViewModelProviders.of scopes the model to the activity, so the same GradeViewModel instance
     * is returned across configuration changes.
     */
    private GradeViewModel obtainViewModel(FragmentActivity activity) {
        return ViewModelProviders.of(activity).get(GradeViewModel.class);
    }
}
