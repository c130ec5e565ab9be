/*
 * Binds the shared translate layout to the live-room controller state. The only change is which
 * view model the inherited viewModel field holds; the rest of the behaviour comes from
 * TranslateLayout.
 */
package com.quadario.chatlive.live.view.layout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.fragment.app.FragmentActivity;

import com.quadario.chatlive.base.utils.ViewModelHelper;
import com.quadario.chatlive.live.viewmodel.LiveControllerViewModel;
import com.quadario.chatlive.stream.view.layout.TranslateLayout;

public class LiveTranslateLayout extends TranslateLayout {
    public LiveTranslateLayout(Context context) {
        super(context);
    }

    public LiveTranslateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveTranslateLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The context is cast to FragmentActivity, so this view must be inflated with an activity
     * context; any other kind of context throws ClassCastException.
     */
    @Override
    protected void initViewModel(Context context) {
        viewModel = ViewModelHelper.getViewModel((FragmentActivity) context, LiveControllerViewModel.class);
    }
}
