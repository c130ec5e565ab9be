/*
 * A host-side HostInfoLayout that lets the base class set up its view models and then points the
 * inherited controllerViewModel field at the activity's ControllerViewModel.
 */
package com.quadario.chatlive.stream.view.layout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.fragment.app.FragmentActivity;

import com.quadario.chatlive.base.utils.ViewModelHelper;
import com.quadario.chatlive.base.view.layout.HostInfoLayout;
import com.quadario.chatlive.stream.viewmodel.ControllerViewModel;

/**
 * 主播端使用ControllerViewModel的主播信息View
 */

public class HostView extends HostInfoLayout {

    public HostView(Context context) {
        super(context);
    }

    public HostView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HostView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs,defStyle);
    }

    @Override
    public void initViewModel(Context context) {
        super.initViewModel(context);
        // Assigned after super.initViewModel so it replaces whatever the base class set; the
        // context must be a FragmentActivity.
        controllerViewModel = ViewModelHelper.getViewModel((FragmentActivity) context, ControllerViewModel.class);
    }

}
