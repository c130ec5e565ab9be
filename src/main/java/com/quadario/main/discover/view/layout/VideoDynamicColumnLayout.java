/*
 * Shows the cover of a video dynamic in one image view. Its size is picked from three fixed dp
 * presets by comparing the first image's stored width and height. Tapping the cover opens the
 * item's video through AppRouter.
 */
package com.quadario.main.discover.view.layout;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quadario.chatlive.biz2.model.discover.DynamicListModel;
import com.quadario.chatlive.image.glide.ImageLoader;
import com.quadario.chatlive.router.AppRouter;
import com.quadario.chatlive.util.DisplayUtils2;
import com.quadario.main.R;

import java.util.ArrayList;

public class VideoDynamicColumnLayout extends BaseDynamicColumnLayout implements View.OnClickListener {

    private SimpleDraweeView coverView;
    private int portraitWidth;
    private int portraitHeight;
    private int landscapeWidth;
    private int squareSize;

    public VideoDynamicColumnLayout(Context context) {
        super(context);
        initViews();
    }

    public VideoDynamicColumnLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public VideoDynamicColumnLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VideoDynamicColumnLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    protected void initViews() {
        setOrientation(VERTICAL);
        imageUrls = new ArrayList<>(1);
        View rootView = inflate(getContext(), R.layout.zj_libmain_layout_video_dynamic_image, this);
        coverView = rootView.findViewById(R.id.iv);
        // The presets are converted from dp to pixels once: portrait is 173 x 230, landscape is
        // 255 wide with the square's 160 as its height, and square is 160 x 160.
        portraitWidth = DisplayUtils2.dipToPx(getContext(), 173.0F);
        portraitHeight = DisplayUtils2.dipToPx(getContext(), 230.0F);
        landscapeWidth = DisplayUtils2.dipToPx(getContext(), 255.0F);
        squareSize = DisplayUtils2.dipToPx(getContext(), 160.0F);
        coverView.setOnClickListener(this);
    }

    @Override
    public void bind(DynamicListModel.DataBean.DynamicModel dynamic) {
        this.dynamic = dynamic;
        // Without any image the whole block is hidden. Otherwise only the first image sets the
        // cover's size and content.
        if (dynamic != null && dynamic.img != null && dynamic.img.size() > 0) {
            setImageSize(dynamic.img.get(0));
            setVisibility(VISIBLE);
        }else {
            setVisibility(GONE);
        }
    }

    public void setImageSize(DynamicListModel.DataBean.DynamicModel.ImgBean img) {
        int originWidth = img.width;
        int originHeight = img.height;
        int width = 0;
        int height = 0;

        // When either stored dimension is not positive, width and height stay 0, and those zero
        // sizes are written to the layout params. For example, 1920 x 1080 counts as landscape and
        // gets 255 x 160 dp, while 1080 x 1920 gets the portrait 173 x 230 dp.
        if (originWidth > 0 && originHeight > 0) {
            if (originWidth > originHeight) {//横向
                width = landscapeWidth;
                height = squareSize;
            } else if (originWidth < originHeight) {//纵向
                width = portraitWidth;
                height = portraitHeight;
            } else {//正方形
                width = squareSize;
                height = squareSize;
            }
        }
        ViewGroup.LayoutParams layoutParams = coverView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        coverView.setLayoutParams(layoutParams);
        // The loader receives the image's stored width and height, not the chosen view size.
        ImageLoader.getInstance().display(coverView, img.simg, R.drawable.icon_default_dynamic, R.drawable.icon_default_dynamic, originWidth, originHeight);
    }

    @Override
    public void onClick(View v) {
        // The tap hands dynamic.video to AppRouter.openMessageVideo instead of opening the picture
        // browser.
        if (v.getId() == R.id.iv) {
            AppRouter.openMessageVideo(dynamic.video);
        }
    }
}
