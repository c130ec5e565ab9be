/*
 * A host-side online user list that lets BaseOnlineListView set up its view models and then
 * replaces the inherited viewModel field with the activity's ControllerViewModel, so the list
 * reads its data from the host controller.
 */
package com.quadario.chatlive.stream.view.layout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.quadario.chatlive.base.utils.ViewModelHelper;
import com.quadario.chatlive.base.view.layout.BaseOnlineListView;
import com.quadario.chatlive.stream.viewmodel.ControllerViewModel;

/**
 * 主播端直播中在线用户列表
 */

public class StreamOnlineListView extends BaseOnlineListView {
    public StreamOnlineListView(@NonNull Context context) {
        super(context);
    }

    public StreamOnlineListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public StreamOnlineListView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initViewModel(Context context) {
        super.initViewModel(context);
        // Runs after super.initViewModel so this assignment wins over the base class value; the
        // context must be a FragmentActivity.
        viewModel = ViewModelHelper.getViewModel((FragmentActivity) context, ControllerViewModel.class);
    }
}
