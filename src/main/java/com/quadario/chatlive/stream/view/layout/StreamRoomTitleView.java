/*
 * Title bar for the stream room that shows the title from StreamViewModel's start result.
 * initViewModel looks up the view model through the hosting FragmentActivity, and initView runs
 * the base setup and then subscribes to startResult. An event whose model or data is null leaves
 * the current title unchanged.
 */
package com.quadario.chatlive.stream.view.layout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.quadario.chatlive.base.utils.ViewModelHelper;
import com.quadario.chatlive.base.view.layout.BaseTitleLayout;
import com.quadario.chatlive.biz2.model.stream.StartStreamModel;
import com.quadario.chatlive.stream.viewmodel.StreamViewModel;

public class StreamRoomTitleView extends BaseTitleLayout {
    private StreamViewModel viewModel;
    public StreamRoomTitleView(Context context) {
        super(context);
    }

    public StreamRoomTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StreamRoomTitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initViewModel(Context context) {
        viewModel = ViewModelHelper.getViewModel((FragmentActivity)context, StreamViewModel.class);
    }

    @Override
    public void initView(Context context) {
        super.initView(context);

        // The context has to be a LifecycleOwner, because observeTitle casts it to one for the
        // subscription.
        observeTitle(context);
    }

    private void observeTitle(Context context) {
        viewModel.startResult.observeEvent((LifecycleOwner)context, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                handleTitle((StartStreamModel)o);
            }

            public void handleTitle(@Nullable StartStreamModel model){
                if (model != null && model.data != null){
                    setTitel(model.data.title);
                }
            }
        });
    }
}
