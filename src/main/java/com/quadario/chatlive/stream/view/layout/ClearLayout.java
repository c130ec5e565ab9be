/*
 * Reads the clearScreen flag from the ControllerViewModel shared by the hosting FragmentActivity,
 * which must also be a LifecycleOwner, and its observer lives as long as that activity's
 * lifecycle.
 */
package com.quadario.chatlive.stream.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.quadario.chatlive.base.utils.ViewModelHelper;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.stream.viewmodel.ControllerViewModel;

/**
 * Overlay that starts hidden and appears when clearScreen reports true. Tapping it hides it
 * and posts controllerVisible true.
 */
public class ClearLayout extends RelativeLayout{
    private ControllerViewModel controllerViewModel;
    public ClearLayout(Context context) {
        this(context, null);
    }

    public ClearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        inflate(context, R.layout.pl_stream_layout_clear, this);
        // Starts hidden so nothing shows until clearScreen delivers a value.
        setVisibility(View.GONE);
        // The click listener reads controllerViewModel only when tapped, which happens after
        // initViewModel has assigned it.
        bindClickListener(context);
        initViewModel(context);
    }

    private void initViewModel(Context context){
        controllerViewModel = ViewModelHelper.getViewModel((FragmentActivity) context, ControllerViewModel.class);
        controllerViewModel.clearScreen.observeData((LifecycleOwner) context, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean show) {
                // True shows the overlay and false hides it; GONE also frees its layout space.
                setVisibility(show ? View.VISIBLE : View.GONE);
            }
        });
    }

    private void bindClickListener(final Context context){
        findViewById(R.id.ll_clear_screen).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides itself at once instead of waiting for clearScreen to change.
                setVisibility(View.GONE);
                // Tells observers of controllerVisible to bring the controls back.
                controllerViewModel.controllerVisible.postEvent(true);
            }
        });
    }
}
