/*
 * Shows the first image of a dynamic item in one view. The view is sized to fit a box that is the
 * screen width minus two paddings wide and 240/337 of that width high. Scaling keeps the aspect
 * ratio, and each side is then forced to at least 100 px. A tap opens the picture browser at index
 * 0 over all of the item's image URLs.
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
import com.quadario.chatlive.util.DisplayUtils2;
import com.quadario.main.R;

import java.util.ArrayList;

public class SingleColumnLayout extends BaseDynamicColumnLayout implements View.OnClickListener {

    private SimpleDraweeView imageView;
    private int padding;
    private int maxWidth;
    private int maxHeight;
    private final int minImageSize = 100;

    public SingleColumnLayout(Context context) {
        super(context);
        initViews();
    }

    public SingleColumnLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SingleColumnLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SingleColumnLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    protected void initViews() {
        setOrientation(VERTICAL);
        imageUrls = new ArrayList<>(1);
        View rootView = inflate(getContext(), R.layout.zj_libmain_layout_single_image, this);
        imageView = rootView.findViewById(R.id.iv);
        padding = getResources().getDimensionPixelSize(R.dimen.dp_12);
        // These sizes come from the screen width, not the measured view width, and are fixed once
        // here. For example, a maxWidth of 1008 gives maxHeight 1008 * 240 / 337 = 717 after
        // integer division.
        maxWidth = DisplayUtils2.getScreenWidth(getContext()) - 2 * padding;
        maxHeight = maxWidth * 240 / 337;
        imageView.setOnClickListener(this);

    }

    @Override
    public void bind(DynamicListModel.DataBean.DynamicModel dynamic) {
        this.dynamic = dynamic;
        // With no images the whole block is hidden, so no empty frame is shown.
        if (dynamic != null && dynamic.img != null && dynamic.img.size() > 0) {
            collectImageUrls(dynamic);
            setImageSize(dynamic.img.get(0));
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    public void setImageSize(DynamicListModel.DataBean.DynamicModel.ImgBean img) {
        int originWidth = img.width;
        int originHeight = img.height;
        int width = maxWidth;
        int height = maxHeight;

        // When either stored dimension is not positive, the full box size is kept. For example,
        // with a 1008 x 717 box a 2000 x 1000 image is relatively wider (2000 * 717 >= 1000 *
        // 1008). Its height becomes 1000 * 1008 / 2000 = 504, so it shows at 1008 x 504.
        if (originWidth > 0 && originHeight > 0) {
            if (originWidth > width && originHeight > height) {//超过最大区域，需要压缩
                if (originWidth * height >= originHeight * width) {
                    height = originHeight * width / originWidth;
                } else {
                    width = originWidth * height / originHeight;
                }
            } else if (originWidth > width && originHeight <= height) {//宽大于最大宽度时，按最大宽度显示
                height = originHeight * width / originWidth;
            } else if (originWidth <= width && originHeight > height) {//高大于最大高度时，按最大高度显示
                width = originWidth * height / originHeight;
            } else {//当前尺寸不用怎么整
                width = originWidth;
                height = originHeight;
            }
        }

        // Each side is clamped on its own, so a very thin image is stretched along its short side;
        // for example, 1008 x 50 becomes 1008 x 100.
        if (width < minImageSize) {//若加载的图像宽小于最小展示值，则强制展示为最小值
            width = minImageSize;
        }
        if (height < minImageSize) {//若加载的图像高小于最小展示值，则强制展示为最小值
            height = minImageSize;
        }
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        imageView.setLayoutParams(layoutParams);
        ImageLoader.getInstance().display(imageView, img.simg, R.drawable.icon_default_dynamic, R.drawable.icon_default_dynamic, originWidth, originHeight);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv) {
            openPreview(0);
        }
    }
}
