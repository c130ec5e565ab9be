/*
 * Shows a report form for one target: the user picks one of seven reason rows, sets a switch, and
 * presses the report button. The chosen row number (1 to 7) and the switch state (1 or 0) live in
 * fields that the click and checked-change listeners update. They are sent with the target id
 * through ReportViewModel.requestReport. The activity observes the view model's two LiveData
 * values: a result closes the screen with a success toast, and an error shows its message as a
 * toast.
 */
package com.quadario.main.report.view;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.quadario.chatlive.biz2.model.report.ReportModel;
import com.quadario.chatlive.util.ToastUtils;
import com.quadario.libuikit.BaseActivity;
import com.quadario.main.R;
import com.quadario.main.report.viewmodel.ReportViewModel;
import com.kyleduo.switchbutton.SwitchButton;

/**
 * Route path the router uses to open this screen; callers pass the target id as the
 * REPORT_ID_EXTRA string extra.
 */
@Route(path = "/both_live_main/activity/report_user_activity")
public class ReportUserActivity extends BaseActivity implements View.OnClickListener {

    public static final String REPORT_ID_EXTRA = "reportId";

    private ReportViewModel viewModel;

    /**
     * Id read from the launching intent; it is null when the extra is absent and is passed on
     * unchanged.
     */
    String reportId;

    private ImageView contentOneIcon;
    private ImageView contentTwoIcon;
    private ImageView contentThreeIcon;
    private ImageView contentFourIcon;
    private ImageView contentFiveIcon;
    private ImageView contentSixIcon;
    private ImageView contentSevenIcon;
    private SwitchButton switchButton;
    private LinearLayout screenLayout;

    /**
     * Number of the selected reason row, 1 to 7; 0 means nothing is chosen yet, and then the
     * report button does not send.
     */
    private int selectedContent = 0;
    /**
     * Sent as the isStart value: 1 while the switch is checked, 0 otherwise; it stays 1 until the
     * switch first changes.
     */
    private int switchState = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zj_libmain_activity_report_user);

        String title = this.getResources().getString(R.string.report_user);
        setTitleText(title);
        reportId = getIntent().getStringExtra(REPORT_ID_EXTRA);

        // Views must be bound before the switch listener is set below, because switchButton is
        // only assigned in initViews.
        initViews();
        //viewModel
        viewModel = obtainViewModel(this);
        // Raw Observer, so each value arrives as Object and is cast; a delivered result means the
        // request succeeded, so the screen finishes and the success toast uses the activity
        // context.
        viewModel.reportResult.observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object reportModel) {
                handleReportResult((ReportModel)reportModel);
            }

            public void handleReportResult(@Nullable ReportModel reportModel) {
                finish();
                ToastUtils.show(ReportUserActivity.this, R.string.report_sucess);
            }
        });
        // Error text from the request is shown as a toast, and the screen stays open so the user
        // can send again.
        viewModel.errorMessage.observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object s) {
                showToast((String)s);
            }

            public void showToast(@Nullable String s) {
                ToastUtils.show(ReportUserActivity.this, s);
            }
        });

        switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    switchState = 1;
                } else {
                    switchState = 0;
                }
            }
        });
    }

    /**
     * Looks up the seven check icons and registers this activity as the click listener on each
     * row, the switch and the report button, so every one of these clicks ends in onClick.
     */
    private void initViews() {
        contentOneIcon = findViewById(R.id.iv_report_content_one);
        contentTwoIcon = findViewById(R.id.iv_report_content_two);
        contentThreeIcon = findViewById(R.id.iv_report_content_three);
        contentFourIcon = findViewById(R.id.iv_report_content_four);
        contentFiveIcon = findViewById(R.id.iv_report_content_five);
        contentSixIcon = findViewById(R.id.iv_report_content_six);
        contentSevenIcon = findViewById(R.id.iv_report_content_seven);

        switchButton = findViewById(R.id.sb_report_content_switch_button);
        screenLayout = findViewById(R.id.ll_report_content_screen);

        findViewById(R.id.ll_report_content_one).setOnClickListener(this);
        findViewById(R.id.ll_report_content_two).setOnClickListener(this);
        findViewById(R.id.ll_report_content_three).setOnClickListener(this);
        findViewById(R.id.ll_report_content_four).setOnClickListener(this);
        findViewById(R.id.ll_report_content_five).setOnClickListener(this);
        findViewById(R.id.ll_report_content_six).setOnClickListener(this);
        findViewById(R.id.ll_report_content_seven).setOnClickListener(this);
        switchButton.setOnClickListener(this);
        findViewById(R.id.bt_report).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each row branch hides every icon first and then shows its own, so after any row click
        // exactly one icon is visible and selectedContent matches it.
        if (id == R.id.ll_report_content_one) {
            hideContentIcons();
            contentOneIcon.setVisibility(View.VISIBLE);
            selectedContent = 1;
        } else if (id == R.id.ll_report_content_two) {
            hideContentIcons();
            contentTwoIcon.setVisibility(View.VISIBLE);
            selectedContent = 2;
        } else if (id == R.id.ll_report_content_three) {
            hideContentIcons();
            contentThreeIcon.setVisibility(View.VISIBLE);
            selectedContent = 3;
        } else if (id == R.id.ll_report_content_four) {
            hideContentIcons();
            contentFourIcon.setVisibility(View.VISIBLE);
            selectedContent = 4;
        } else if (id == R.id.ll_report_content_five) {
            hideContentIcons();
            contentFiveIcon.setVisibility(View.VISIBLE);
            selectedContent = 5;
        } else if (id == R.id.ll_report_content_six) {
            hideContentIcons();
            contentSixIcon.setVisibility(View.VISIBLE);
            selectedContent = 6;
        } else if (id == R.id.ll_report_content_seven) {
            hideContentIcons();
            contentSevenIcon.setVisibility(View.VISIBLE);
            selectedContent = 7;
        } else if (id == R.id.sb_report_content_switch_button) {
            // handled by the checked-change listener
        } else if (id == R.id.bt_report) {
            // Example: after tapping the fourth row with the switch off, this sends content "4"
            // and isStart "0", along with source "home" and type "2"; with no row picked it only
            // shows a toast.
            if (selectedContent == 0) {
                ToastUtils.show(this, R.string.report_no_content);
            } else {
                viewModel.requestReport(reportId, "home", "2",
                        String.valueOf(selectedContent), String.valueOf(switchState));
            }
        }
    }

    /**
     * INVISIBLE rather than GONE keeps each icon's space, so the rows do not shift when the
     * selection moves.
     */
    private void hideContentIcons() {
        contentOneIcon.setVisibility(View.INVISIBLE);
        contentTwoIcon.setVisibility(View.INVISIBLE);
        contentThreeIcon.setVisibility(View.INVISIBLE);
        contentFourIcon.setVisibility(View.INVISIBLE);
        contentFiveIcon.setVisibility(View.INVISIBLE);
        contentSixIcon.setVisibility(View.INVISIBLE);
        contentSevenIcon.setVisibility(View.INVISIBLE);
    }

    /**
     * ViewModelProviders scopes the instance to the activity, so later calls for the same
     * activity, including across configuration changes, return the same ReportViewModel.
     */
    public static ReportViewModel obtainViewModel(FragmentActivity fragmentActivity) {
        return ViewModelProviders.of(fragmentActivity).get(ReportViewModel.class);
    }


}
