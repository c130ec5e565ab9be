/*
 * A banner inflated from pl_live_layout_new_task that either hides itself or opens the task
 * center, depending on which of its two icons was tapped.
 */
package com.quadario.chatlive.live.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.quadario.chatlive.router.AppRouter;
import com.quadario.chatlive.stream.R;

public class NewTaskLayout extends RelativeLayout implements View.OnClickListener {

    public NewTaskLayout(Context context) {
        this(context, null);
    }

    public NewTaskLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewTaskLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Inflation runs inside the constructor chain, so both icons exist before their click
     * listeners are attached.
     */
    private void initViews() {
        inflate(getContext(), R.layout.pl_live_layout_new_task, this);
        findViewById(R.id.iv_close_new_task).setOnClickListener(this);
        findViewById(R.id.iv_to_new_task).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Closing only sets this instance to GONE and stores nothing, so a newly created banner
        // shows again.
        if (id == R.id.iv_close_new_task) {
            setVisibility(GONE);
        } else if (id == R.id.iv_to_new_task) {
            AppRouter.openTaskCenter(0);
        }
    }
}
