/*
 * Wraps FixInteractionLayout and shows or hides itself from the camera flag of
 * ControllerViewModel. The constructor resolves both view models, inflates, sets the initial
 * visibility from the flag's current value and then observes changes. When startSuccessEvent fires
 * it sets the camera flag and avatarResult to true; the camera flag observer then makes this view
 * VISIBLE. isReady reports readiness from visibility and fires clearEvent as a side effect.
 */
package com.quadario.chatlive.stream.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.quadario.chatlive.base.utils.ViewModelHelper;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.stream.viewmodel.ControllerViewModel;
import com.quadario.chatlive.stream.viewmodel.StreamViewModel;

/// 包裹FixInteractionLayout，并根据CameraFlag控制显示

public class InteractionLayout extends RelativeLayout implements ReadyChecker {
    private FixInteractionLayout fixLayout;
    private ControllerViewModel controllerViewModel;
    private StreamViewModel streamViewModel;

    public InteractionLayout(Context context) {
        this(context, null);
    }

    public InteractionLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InteractionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The view models must be resolved before initLayout, because updateVisibility reads the
        // camera flag right away.
        FragmentActivity activity = (FragmentActivity) context;
        controllerViewModel = ViewModelHelper.getViewModel(activity, ControllerViewModel.class);
        streamViewModel = ViewModelHelper.getViewModel(activity, StreamViewModel.class);

        //初始化布局操作
        initLayout(context);
    }

    //初始化布局
    private void initLayout(Context context){
        inflate(getContext(), R.layout.pl_stream_layout_intercation, this);

        //绑定layout
        bindFixLayout();
        //更新可见性
        updateVisibility(getContext());
        //关注
        observeViewModels((LifecycleOwner) context);
    }

    private void bindFixLayout() {
        // Callers reach the inner view only through setFixSize, which forwards the size to it.
        fixLayout = findViewById(R.id.lc_fixinteraction);
    }

    public void setFixSize(int width, int height) {
        fixLayout.setFixSize(width, height);
    }

    // 根据CameraFlag来更新visibility
    private void updateVisibility(Context context){
        // Reads the flag synchronously so the view starts in the right state before any change
        // notification arrives.
        if (controllerViewModel.getCameraFlag().current()){
            setVisibility(VISIBLE);
        }else {
            setVisibility(GONE);
        }
    }

    // 关注VM的执行结果
    private void observeViewModels(LifecycleOwner lifecycleOwner) {
        //开播成功后的事件处理方法，主要是显示组件
        streamViewModel.startSuccessEvent.observeEvent(lifecycleOwner, new Observer() {

            public void onStartSuccess(@Nullable Void v) {
                //更新CameraFlag状态
                controllerViewModel.getCameraFlag().update(true);
                controllerViewModel.avatarResult.update(true);

            }

            @Override
            public void onChanged(@Nullable Object o) {
                onStartSuccess((Void) o);
            }
        });

        //关注CameraFlag的Live数据
        controllerViewModel.getCameraFlag().observeChanges((LifecycleOwner) lifecycleOwner, new Observer() {

            public void handleVisibility(@Nullable Boolean ready) {
                if (ready){
                    setVisibility(VISIBLE);
                }else {
                    setVisibility(GONE);
                }
            }

            @Override
            public void onChanged(@Nullable Object o) {
                handleVisibility((Boolean) o);
            }
        });
    }

    @Override
    public boolean isReady() {
        // Each call that returns true also triggers clearEvent once, so calling it twice while
        // visible triggers it twice.
        if (getVisibility() == VISIBLE){
            controllerViewModel.clearEvent.trigger();
            return true;
        }
        return false;
    }



}
