/*
 * Lays out two or four images of a dynamic item as square cells in one or two rows, inflated from
 * a fixed layout with four image views. bind copies the URLs with collectImageUrls, sets each
 * cell's size and loads its image. It shows row2 only for four images. A tap on a cell opens the
 * picture browser at that cell's index in imageUrls.
 */
package com.quadario.main.discover.view.layout;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quadario.chatlive.biz2.model.discover.DynamicListModel;
import com.quadario.chatlive.image.glide.ImageLoader;
import com.quadario.chatlive.util.DisplayUtils2;
import com.quadario.main.R;

import java.util.ArrayList;
import java.util.List;

public class TwoColumnImageLayout extends BaseDynamicColumnLayout implements View.OnClickListener {

    private LinearLayout row1;
    private LinearLayout row2;
    private SimpleDraweeView image1;
    private SimpleDraweeView image2;
    private SimpleDraweeView image3;
    private SimpleDraweeView image4;

    private int contentWidth;
    /**
     * Side of each square cell in pixels: the screen width less both edge paddings and the one gap
     * between two cells, halved with integer division. For example, contentWidth 1008 and gapSize
     * 15 give (1008 - 15) / 2 = 496.
     */
    private int cellSize;

    public TwoColumnImageLayout(Context context) {
        super(context);
        initViews();
    }

    public TwoColumnImageLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public TwoColumnImageLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TwoColumnImageLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        setOrientation(VERTICAL);

        imageUrls = new ArrayList<>(4);
        contentWidth = DisplayUtils2.getScreenWidth(getContext()) - 2 * edgePadding;
        cellSize = (contentWidth - gapSize) / 2;

        View rootView = View.inflate(getContext(), R.layout.zj_libmain_layout_two_column_image, this);
        row1 = rootView.findViewById(R.id.ll_1);
        row2 = rootView.findViewById(R.id.ll_2);
        image1 = rootView.findViewById(R.id.iv_1);
        image2 = rootView.findViewById(R.id.iv_2);
        image3 = rootView.findViewById(R.id.iv_3);
        image4 = rootView.findViewById(R.id.iv_4);

        image1.setOnClickListener(this);
        image2.setOnClickListener(this);
        image3.setOnClickListener(this);
        image4.setOnClickListener(this);
    }

    @Override
    public void bind(DynamicListModel.DataBean.DynamicModel dynamic) {
        this.dynamic = dynamic;
        if (dynamic != null && dynamic.img != null && dynamic.img.size() > 0) {
            int size = dynamic.img.size();
            collectImageUrls(dynamic);
            // Only counts 2 and 4 change the views. With any other count, or with no images, rows
            // and cells keep what the previous bind set.
            switch (size) {
                case 2:
                    setImage(image1, dynamic.img.get(0).simg);
                    setImage(image2, dynamic.img.get(1).simg);
                    if (row1.getVisibility() != VISIBLE) {
                        row1.setVisibility(VISIBLE);
                    }
                    // Two images fill only row1, so row2 is hidden; its cells keep earlier images
                    // but are not shown.
                    if (row2.getVisibility() != GONE) {
                        row2.setVisibility(GONE);
                    }
                    break;
                case 4:
                    setImage(image1, dynamic.img.get(0).simg);
                    setImage(image2, dynamic.img.get(1).simg);
                    setImage(image3, dynamic.img.get(2).simg);
                    setImage(image4, dynamic.img.get(3).simg);
                    if (row1.getVisibility() != VISIBLE) {
                        row1.setVisibility(VISIBLE);
                    }
                    if (row2.getVisibility() != VISIBLE) {
                        row2.setVisibility(VISIBLE);
                    }
                    break;
            }
        }
    }

    /**
     * Cell visibility is never changed here; each call only sizes the cell and loads the image.
     * When cellSize is 0 the inflated layout params are kept, but cellSize is still passed to the
     * loader.
     */
    public void setImage(SimpleDraweeView image, String url) {
        ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
        if (cellSize != 0) {
            layoutParams.height = cellSize;
            layoutParams.width = cellSize;
            image.setLayoutParams(layoutParams);
        }
        ImageLoader.getInstance().display(image, url, R.drawable.icon_default_dynamic, R.drawable.icon_default_dynamic, cellSize, cellSize);
    }

    /**
     * The ids map to zero-based indices that match bind's fill order, so each tap opens the
     * preview on the image shown in that cell.
     */
    @Override
    public void onClick(View v) {
        List<DynamicListModel.DataBean.DynamicModel.ImgBean> img = dynamic.img;
        int id = v.getId();
        if (id == R.id.iv_1) {
            openPreview(0);
        } else if (id == R.id.iv_2) {
            openPreview(1);
        } else if (id == R.id.iv_3) {
            openPreview(2);
        } else if (id == R.id.iv_4) {
            openPreview(3);
        }
    }
}
