/*
 * Shows a reupload button for a face image and forwards each tap to MainViewModel.requestReupload,
 * which triggers that model's reupload event. The model is obtained through
 * ZJMainActivity.getViewModel with the hosting activity while the view is being built, before the
 * layout is inflated.
 */
package com.quadario.main.main.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.quadario.main.R;
import com.quadario.main.main.view.activity.ZJMainActivity;
import com.quadario.main.main.view.viewmodel.MainViewModel;

public class ReuploadImageLayout extends FrameLayout {
    Button reuploadButton;
    MainViewModel viewModel;

    public ReuploadImageLayout(Context context) {
        super(context);
        initViews(context);
    }

    public ReuploadImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ReuploadImageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews(context);
    }

    private void initViews(Context context) {
        // The cast requires the view's context to be a FragmentActivity; any other context throws
        // ClassCastException here.
        viewModel = ZJMainActivity.getViewModel((FragmentActivity) getContext(), MainViewModel.class);
        inflate(context, R.layout.zj_libmain_layout_upload_image, this);
        reuploadButton = findViewById(R.id.bt_reupload_face_image);
        reuploadButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                viewModel.requestReupload();
            }
        });
    }
}
