/*
 * Message input for the stream screen that only fills the inherited controllerViewModel field,
 * fetched through ViewModelHelper from the hosting FragmentActivity; all input behaviour comes
 * from MessageInputLayout.
 */
package com.quadario.chatlive.stream.view.layout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.fragment.app.FragmentActivity;

import com.quadario.chatlive.base.utils.ViewModelHelper;
import com.quadario.chatlive.base.view.layout.MessageInputLayout;
import com.quadario.chatlive.stream.viewmodel.ControllerViewModel;

public class StreamSendMessageLayout extends MessageInputLayout {
    public StreamSendMessageLayout(Context context) {
        super(context);
    }

    public StreamSendMessageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StreamSendMessageLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setupLayout(Context context) {
        // The context is cast to FragmentActivity, so this layout has to be inflated inside one.
        controllerViewModel = ViewModelHelper.getViewModel((FragmentActivity)context, ControllerViewModel.class);
    }
}
