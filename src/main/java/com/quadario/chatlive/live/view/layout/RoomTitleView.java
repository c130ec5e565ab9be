/*
 * Title bar for the live room that keeps its title in step with the room info published by
 * LiveControllerViewModel. The view model is taken from the hosting activity. The observation is
 * bound to that activity's lifecycle, so updates stop once it is destroyed.
 */
package com.quadario.chatlive.live.view.layout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.quadario.chatlive.base.utils.ViewModelHelper;
import com.quadario.chatlive.base.view.layout.BaseTitleLayout;
import com.quadario.chatlive.biz2.model.stream.RoomInfoModel;
import com.quadario.chatlive.live.viewmodel.LiveControllerViewModel;

public class RoomTitleView extends BaseTitleLayout {

    private LiveControllerViewModel viewModel;

    public RoomTitleView(Context context) {
        super(context);
    }

    public RoomTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoomTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * observeTitle reads viewModel right after super.init, so initViewModel must already have set
     * it by the time super.init returns.
     */
    @Override
    public void init(Context context) {
        super.init(context);
        observeTitle(context);
    }

    @Override
    public void initViewModel(Context context) {
        viewModel = ViewModelHelper.getViewModel((FragmentActivity) context, LiveControllerViewModel.class);
    }

    private void observeTitle(Context context) {
        // The context is cast to both FragmentActivity and LifecycleOwner, so only an activity
        // context works here.
        viewModel.getRoomInfo().observe((LifecycleOwner) context, new Observer<RoomInfoModel>() {
            @Override
            public void onChanged(@Nullable RoomInfoModel roomInfoModel) {
                // Updates that lack data or roominfo are skipped, which leaves the previous title
                // in place.
                if (roomInfoModel != null && roomInfoModel.data != null && roomInfoModel.data.roominfo != null) {
                    RoomTitleView.this.setTitel(roomInfoModel.data.roominfo.title);
                }
            }
        });
    }
}
