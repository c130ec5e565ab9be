/*
 * Shows the task center: a daily sign-in panel above a tabbed pager of task lists. onCreate reads
 * the "tab" extra, wires the views and builds an empty sign grid. It then gets SignViewModel and
 * requests sign info and the task list. The sign info observer fills the progress text, sign
 * button and grid. The enabled button asks for the reward, whose observer shows the award dialog,
 * marks today signed and rebuilds the grid. The task list observer chooses one or two tabs and
 * builds the pager with its indicator. signInfo and tabTitles are shared between these observers
 * and the click handler.
 */
package com.quadario.main.task;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.quadario.chatlive.biz2.constants.UrlConstants;
import com.quadario.chatlive.biz2.model.task.SignInfoModel;
import com.quadario.chatlive.biz2.model.task.TaskListModel;
import com.quadario.chatlive.router.AppRouter;
import com.quadario.chatlive.util.DisplayUtils;
import com.quadario.chatlive.util.DisplayUtils2;
import com.quadario.chatlive.util.ToastUtils;
import com.quadario.libuikit.BaseStatusBarFragmentActivity;
import com.quadario.libuikit.layout.rtlviewpager.RtlViewPager;
import com.quadario.main.R;
import com.quadario.main.task.viewmodel.SignViewModel;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

@Route(path = "/both_live_main/task_center_activity")
public class TaskCenterActivity extends BaseStatusBarFragmentActivity implements View.OnClickListener {

    private MagicIndicator magicIndicator;
    private RtlViewPager viewPager;
    private ImageView backButton;
    private TextView titleView;
    private ImageView rightLeftButton;
    private ImageView rightButton;
    /**
     * The starting value comes from the "tab" extra and is normalised in setupTabs to an index
     * that exists.
     */
    private int selectedTab;
    /**
     * These are string resource ids for the tab titles. The task list observer replaces them
     * before setupTabs, and both the pager pages and the indicator's title count are built from
     * this same array.
     */
    private Integer[] tabTitles;
    private RecyclerView signRecyclerView;
    private TextView signInsTopText;
    private Button signButton;
    private SignAdapter signAdapter;
    private SignViewModel signViewModel;
    private SignInfoModel signInfo;
    private TextView bottomTipText;

    public TaskCenterActivity() {
        this.tabTitles = new Integer[]{
                R.string.task_center_new_task, R.string.task_center_daily_task
        };
    }

    private void initViews() {
        this.backButton = this.findViewById(R.id.iv_title_back);
        this.titleView = this.findViewById(R.id.tv_view_title);
        this.rightLeftButton = this.findViewById(R.id.iv_view_title_right_left);
        this.rightButton = this.findViewById(R.id.iv_view_title_right);
        this.rightLeftButton.setVisibility(View.VISIBLE);
        this.rightButton.setVisibility(View.VISIBLE);
        this.rightLeftButton.setImageResource(R.drawable.task_ins_icon);
        this.rightButton.setImageResource(R.drawable.task_details_icon);
        this.titleView.setText(R.string.task_center_title);

        this.signInsTopText = this.findViewById(R.id.signDialogTextIns2);
        this.signButton = this.findViewById(R.id.signDialogBtn);
        this.signRecyclerView = this.findViewById(R.id.signDialogRecyclerView);
        this.bottomTipText = this.findViewById(R.id.signDialogTxtBottomIns);
        this.bottomTipText.setText(R.string.sign_ins_bottom_task);
        // The 5 is in pixels, since SpaceItemDecoration does not convert it.
        this.signRecyclerView.addItemDecoration(new SpaceItemDecoration(5));

        this.magicIndicator = (MagicIndicator) this.findViewById(R
                .id.taskCenterMagicIndicator);
        this.viewPager = this.findViewById(R.id.taskCenterViewPager);
    }

    private void bindListeners() {
        this.backButton.setOnClickListener(this);
        this.signButton.setOnClickListener(this);
        this.rightLeftButton.setOnClickListener(this);
        this.rightButton.setOnClickListener(this);
        // The button stays disabled until sign info reports that today is not yet signed.
        this.signButton.setEnabled(false);
    }

    private void setupTabs() {
        List<TaskPage> pages = new ArrayList<>();

        // With two tabs, the new-task fragment gets "1" and the daily fragment gets "2". Any
        // selected tab other than 1 becomes 0; for example, a "tab" extra of 5 opens the first
        // tab. With one tab, only the daily list exists and index 0 is forced.
        if (this.tabTitles.length == 2) {
            pages.add(new TaskPage(this.getString(this.tabTitles[0]), TaskFragment.newInstance("1")));
            pages.add(new TaskPage(this.getString(this.tabTitles[1]), TaskFragment.newInstance("2")));
            if (1 == this.selectedTab) {
                this.selectedTab = 1;
            } else {
                this.selectedTab = 0;
            }
        } else if (this.tabTitles.length == 1) {
            pages.add(new TaskPage(this.getString(this.tabTitles[0]), TaskFragment.newInstance("2")));
            this.selectedTab = 0;
        }

        // A new adapter is built on each call, so every successful task list emission rebuilds the
        // pages.
        TaskViewPagerAdapter pagerAdapter = new TaskViewPagerAdapter
                (this.getSupportFragmentManager(), pages);
        this.viewPager.setAdapter(pagerAdapter);
        this.setupMagicIndicator();
        this.viewPager.setCurrentItem(this.selectedTab);
    }

    private void setupSignGrid(List<SignInfoModel.RewardItem> items, int currentSign, int status) {
        // The grid has 12 spans. Positions 0–3 take 3 spans each, four per row, and later
        // positions take 4 spans, three per row. A seven-day cycle therefore lays out as 4 + 3,
        // matching SpaceItemDecoration's margins on positions 4 and 5.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 12);
        this.signAdapter = new SignAdapter(this, R.layout.pl_libmain_sign_adapter, items, currentSign, status);
        this.signRecyclerView.setAdapter(this.signAdapter);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position > 3) {
                    return 4;
                }
                return 3;
            }
        });
        this.signRecyclerView.setLayoutManager(gridLayoutManager);
    }


    private void observeViewModel() {

        this.signViewModel = ViewModelProviders.of(this).get(SignViewModel.class);
        this.signViewModel.loadSignInfo();
        this.signViewModel.loadTaskList();

        this.signViewModel.signInfo.observe(this, new Observer<SignInfoModel>() {
            @Override
            public void onChanged(@Nullable SignInfoModel signInfoModel) {
                // this.handleSignInfo resolves to the anonymous observer's own method, not to a
                // member of the activity.
                this.handleSignInfo(signInfoModel);
            }

            public void handleSignInfo(@Nullable SignInfoModel signInfoModel) {
                // An errCode of 0 means success; any other code only shows errMsg as a toast and
                // leaves the panel unchanged.
                if (signInfoModel.errCode == 0) {
                    // The model is kept for the sign button, which requires it, and for the reward
                    // handler, which reads its reward list and cycle.
                    TaskCenterActivity.this.signInfo = signInfoModel;
                    TaskCenterActivity.this.updateSignProgress(signInfoModel.data.signnum,
                            signInfoModel.data.cycle);
                    if (1 == signInfoModel.data.todaysign) {
                        //已签到
                        TaskCenterActivity.this.signButton.setEnabled(false);
                        TaskCenterActivity.this.signButton.setText(R.string.signed);
                        TaskCenterActivity.this.signButton.setBackgroundResource(R.drawable
                                .sign_dialog_button_bg_pressed);
                    } else {
                        //未签到
                        TaskCenterActivity.this.signButton.setEnabled(true);
                        TaskCenterActivity.this.signButton.setText(R.string.sign);
                        TaskCenterActivity.this.signButton.setBackgroundResource(R.drawable
                                .sign_dialog_button_bg);
                    }
                    // todaysign is passed as the adapter's todayStatus, so an unsigned day (0)
                    // highlights the current cell and a signed day (1) leaves it plain.
                    TaskCenterActivity.this.signAdapter.setSignProgress(signInfoModel.data
                            .signnum, signInfoModel.data.todaysign);
                    TaskCenterActivity.this.signAdapter.replaceData(signInfoModel.data.reward);
                } else {
                    ToastUtils.show(TaskCenterActivity.this, signInfoModel.errMsg);
                }
            }

        });
        this.signViewModel.signReward.observe(this, new Observer<SignInfoModel>() {
            @Override
            public void onChanged(SignInfoModel signInfoModel) {

                this.handleSignReward(signInfoModel);

            }

            public void handleSignReward(SignInfoModel signInfoModel) {
                if (signInfoModel.errCode == 0) {

                    if (TaskCenterActivity.this.signInfo.data.reward != null && TaskCenterActivity.this.signInfo.data.reward.size() > 0) {
                        // The dialog shows the reward at index signnum from the earlier sign info,
                        // which is the count before this sign-in and therefore the zero-based
                        // index of today's entry. For example, with 2 days signed the third day's
                        // reward is shown.
                        GetAwardDialog dialog = new GetAwardDialog(TaskCenterActivity.this, TaskCenterActivity.this.signInfo.data.reward.get(TaskCenterActivity.this.signInfo.data.signnum).reward);
                        dialog.show();
                    }

                    // The new signnum comes from the reward response, while the cycle length is
                    // kept from the earlier sign info.
                    TaskCenterActivity.this.updateSignProgress(signInfoModel.data.signnum,
                            TaskCenterActivity.this.signInfo.data.cycle);

                    //更新按钮状态
                    TaskCenterActivity.this.signButton.setEnabled(false);
                    TaskCenterActivity.this.signButton.setText(R.string.signed);
                    TaskCenterActivity.this.signButton.setBackgroundResource(R.drawable
                            .sign_dialog_button_bg_pressed);

                    //更新签到奖励
                    TaskCenterActivity.this.setupSignGrid(TaskCenterActivity.this
                            .signInfo.data.reward, signInfoModel.data.signnum, -1);

                } else {
                    ToastUtils.show(TaskCenterActivity.this, signInfoModel.errMsg);
                }
            }

        });
        this.signViewModel.taskList.observe(this, new Observer<TaskListModel>() {
            @Override
            public void onChanged(TaskListModel taskListModel) {
                this.handleTaskList(taskListModel);
            }

            public void handleTaskList(TaskListModel taskListModel) {
                // Only a successful, non-empty task list changes the tabs and builds the pager;
                // otherwise the pager gets no adapter from this screen.
                if (taskListModel.errCode == 0 && taskListModel.data.items != null && taskListModel.data.items.size() > 0) {
                    // When every task has status 2, only the daily tab is shown; any other status
                    // keeps both tabs.
                    if (TaskCenterActivity.this.allTasksCompleted(taskListModel.data.items)) {
                        //只有日常任务
                        TaskCenterActivity.this.tabTitles = new Integer[]{
                                R.string
                                        .task_center_daily_task
                        };


                    } else {
                        //新任务和日常任务
                        TaskCenterActivity.this.tabTitles = new Integer[]{
                                R.string.task_center_new_task, R.string
                                .task_center_daily_task
                        };
                    }
                    TaskCenterActivity.this.setupTabs();
                }
            }


        });
    }

    private boolean allTasksCompleted(List<TaskListModel.Item> listData) {
        // This returns false at the first status other than 2. An empty list would return true,
        // but the caller only passes non-empty lists.
        for (int i = 0; i < listData.size(); i++) {
            if (2 != listData.get(i).status) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.pl_libmain_task_center_activity);
        this.selectedTab = this.getIntent().getIntExtra("tab", 0);
        this.initViews();
        this.bindListeners();
        // An empty grid is built first so that signAdapter exists before the sign info observer
        // calls setSignProgress and replaceData on it.
        this.setupSignGrid(null, 0, 0);
        this.observeViewModel();
    }

    private void setupMagicIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setScrollPivotX(0.65f);

        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return TaskCenterActivity.this.tabTitles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                SimplePagerTitleView titleView = new SimplePagerTitleView(context);
                titleView.setText(TaskCenterActivity.this.tabTitles[index]);
                titleView.setTextSize(16.0f);
                titleView.setNormalColor(TaskCenterActivity.this.getResources()
                        .getColor(R.color.c_b1b1b1));
                titleView.setSelectedColor(TaskCenterActivity.this.getResources()
                        .getColor(R.color.c_333333));
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The index is captured per title, so tapping a title moves the pager to
                        // the page built from the same tabTitles entry.
                        TaskCenterActivity.this.viewPager.setCurrentItem(index);
                    }
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(2);
                indicator.setLineHeight(UIUtil.dip2px(context, 3.0));
                indicator.setRoundRadius(UIUtil.dip2px(context, 3.0));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(TaskCenterActivity.this.getResources()
                        .getColor(R.color.c_task_line));
                return indicator;
            }
        });
        this.magicIndicator.setNavigator(commonNavigator);
        LinearLayout titleContainer = commonNavigator.getTitleContainer();
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        // Only middle dividers are drawn, and this drawable reports a 15 dp width, so the titles
        // are spaced 15 dp apart with no visible line.
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                return DisplayUtils2.dipToPx(TaskCenterActivity.this, 15.0F);
            }
        });
        // The indicator follows the pager's scroll and page changes; the navigator must already be
        // set above for this binding to drive it.
        ViewPagerHelper.bind(this.magicIndicator, this.viewPager);
    }

    private void updateSignProgress(int signNum, int CycleDay) {
        // For example, signNum 3 and CycleDay 7 give "3/7" here and "4" as the number of days
        // remaining.
        String start = signNum + "/" + CycleDay;
        String end = this.getResources().getString(R.string.sign_ins_top_start, start) + ",";

        String end1 = CycleDay - signNum + "";
        String result = end + this.getResources().getString(R.string.sign_ins_top_end, end1);

        // The highlight covers the three characters ending just before the appended comma, which
        // is "3/7" in the example when the formatted start text ends with the count.
        this.signInsTopText.setText(DisplayUtils.highlightText(result, end.length() - 4,
                end.length() - 1, this.getResources().getColor(R.color
                        .c_sign_dialog_ins_top_yellow)));
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();

        if (R.id.iv_title_back == id) {
            this.finish();
        } else if (R.id.signDialogBtn == id) {
            // A reward is requested only after sign info loaded successfully, because the reward
            // handler reads signInfo.
            if (this.signInfo != null && this.signInfo.errCode == 0) {
                this.signViewModel.loadSignReward();
            }
        } else if (R.id.iv_view_title_right_left == id) {
            AppRouter.openWebView(UrlConstants.taskInstructionsUrl, true);
        } else if (R.id.iv_view_title_right == id) {
            AppRouter.openWebView(UrlConstants.taskDetailsUrl, true);
        }
    }
}
