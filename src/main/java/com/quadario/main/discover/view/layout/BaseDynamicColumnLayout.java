/*
 * Base for the image blocks of a dynamic feed item. Each subclass inflates its own views and
 * implements bind. It then uses collectImageUrls to copy each image's bimg into imageUrls, and
 * openPreview to open the picture browser at a tapped index over that list.
 */
package com.quadario.main.discover.view.layout;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.quadario.chatlive.biz2.model.discover.DynamicListModel;
import com.quadario.chatlive.router.AppRouter;
import com.quadario.main.R;

import java.util.ArrayList;

public abstract class BaseDynamicColumnLayout extends LinearLayout {

    protected DynamicListModel.DataBean.DynamicModel dynamic;
    protected ArrayList<String> imageUrls;
    /**
     * Field initializers run inside the superclass constructor call, so these pixel sizes are
     * already set when a subclass constructor goes on to call its own initViews.
     */
    protected int edgePadding = getResources().getDimensionPixelSize(R.dimen.dp_12);
    protected int gapSize = getResources().getDimensionPixelSize(R.dimen.dp_5);

    public abstract void bind(DynamicListModel.DataBean.DynamicModel dynamic);

    public BaseDynamicColumnLayout(Context context) {
        super(context);
    }

    public BaseDynamicColumnLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseDynamicColumnLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BaseDynamicColumnLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * imageUrls is null until a subclass assigns it, so it must exist before this call. It is
     * cleared first so that rebinding never mixes in URLs from the previous item.
     */
    protected void collectImageUrls(DynamicListModel.DataBean.DynamicModel dynamic) {
        imageUrls.clear();
        if (dynamic.img != null && dynamic.img.size() > 0) {
            for (DynamicListModel.DataBean.DynamicModel.ImgBean img : dynamic.img) {
                imageUrls.add(img.bimg);
            }
        }
    }

    protected void openPreview(int i) {
        AppRouter.openPictureBrowser(dynamic.uid, imageUrls, i, 1);
    }
}
