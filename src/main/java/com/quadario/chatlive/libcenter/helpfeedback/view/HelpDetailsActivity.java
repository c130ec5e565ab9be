/*
 * Shows one help question in full. The title and content strings arrive as the "helpTitle" and
 * "helpContent" extras set by HelpActivity and go straight into two text views. The feedback view
 * opens FeedbackActivity.
 */
package com.quadario.chatlive.libcenter.helpfeedback.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.quadario.chatlive.libcenter.R;
import com.quadario.libuikit.BaseActivity;

public class HelpDetailsActivity extends BaseActivity implements View.OnClickListener {

    TextView titleView,contentView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pl_libcenter_activity_help_details);
        setTitleText(getResources().getString(R.string.problem_details));
        titleView = findViewById(R.id.tv_help_detail_title);
        contentView = findViewById(R.id.tv_help_detail_content);
        // If an extra is absent, getStringExtra returns null.
        titleView.setText(getIntent().getStringExtra("helpTitle"));
        contentView.setText(getIntent().getStringExtra("helpContent"));

        findViewById(R.id.tv_help_query_closure).setOnClickListener(this);
        findViewById(R.id.tv_help_feedback).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the feedback view id leads to FeedbackActivity.
        if (id != R.id.tv_help_query_closure && id == R.id.tv_help_feedback) {//意见反馈
            startActivity(new Intent(HelpDetailsActivity.this, FeedbackActivity.class));
        }
    }
}
