/*
 * Moves this interaction area by rewriting its own bottom margin whenever the IM view model's
 * forbidResult event fires. A true value uses the dp_4 dimension and false uses dp_55. The view
 * expects its parent to be a LinearLayout, because it casts its layout params to that type.
 */
package com.quadario.chatlive.live.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.quadario.chatlive.base.utils.ViewModelHelper;
import com.quadario.chatlive.base.viewmodel.IMViewModel;
import com.quadario.chatlive.stream.R;

/**
 * 直播场景互动布局
 */

public class LiveCommonInteractionLayout extends RelativeLayout {

    private IMViewModel imViewModel;
    private LinearLayout.LayoutParams interactionLayoutParams;

    public LiveCommonInteractionLayout(Context context) {
        this(context, null);
    }

    public LiveCommonInteractionLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveCommonInteractionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.pl_live_layout_intercation_common, this);


        imViewModel = ViewModelHelper.getViewModel((FragmentActivity) context, IMViewModel.class);
        // Read again in onAttachedToWindow, when the parent has assigned the params. A null value
        // there leaves the margin untouched.
        interactionLayoutParams = (LinearLayout.LayoutParams) getLayoutParams();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The observer mutates this params object in place and then reapplies it with
        // setLayoutParams so the change takes effect.
        interactionLayoutParams = (LinearLayout.LayoutParams) getLayoutParams();

        imViewModel.forbidResult.observeEvent((LifecycleOwner) getContext(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isForbid) {
                if (interactionLayoutParams != null) {
                    // Example: forbidResult true gives a margin of dp_4 pixels; false lifts the
                    // view to dp_55 pixels.
                    if (isForbid) {
                        interactionLayoutParams.bottomMargin = (int) getContext().getResources().getDimension(R.dimen.dp_4);

                    } else {
                        interactionLayoutParams.bottomMargin = (int) getContext().getResources().getDimension(R.dimen.dp_55);
                    }
                    setLayoutParams(interactionLayoutParams);
                }
            }
        });
    }

}
