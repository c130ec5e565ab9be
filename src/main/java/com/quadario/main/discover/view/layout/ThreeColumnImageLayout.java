/*
 * Lays out 3 or 5 to 9 images of a dynamic item as square cells in up to three rows, inflated from
 * a fixed layout with nine image views. bind copies the URLs with collectImageUrls and fills one
 * cell per image in list order with setImage. It empties the leftover cells of a partly filled row
 * with clearImage, and shows or hides rows by count. Cell size is computed once from the screen
 * width. Tapping a cell opens the picture browser at that image's position in the list.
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

public class ThreeColumnImageLayout extends BaseDynamicColumnLayout implements View.OnClickListener {

    private LinearLayout row1;
    private LinearLayout row2;
    private LinearLayout row3;
    private SimpleDraweeView image1;
    private SimpleDraweeView image2;
    private SimpleDraweeView image3;
    private SimpleDraweeView image4;
    private SimpleDraweeView image5;
    private SimpleDraweeView image6;
    private SimpleDraweeView image7;
    private SimpleDraweeView image8;
    private SimpleDraweeView image9;

    private int contentWidth;
    /**
     * Side of each square cell in pixels: the screen width less both edge paddings and the two
     * gaps between three cells, divided by 3 with integer division. For example, contentWidth 1008
     * and gapSize 15 give (1008 - 30) / 3 = 326.
     */
    private int cellSize;

    public ThreeColumnImageLayout(Context context) {
        super(context);
        initViews();
    }

    public ThreeColumnImageLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ThreeColumnImageLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ThreeColumnImageLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        setOrientation(VERTICAL);
        contentWidth = DisplayUtils2.getScreenWidth(getContext()) - 2 * edgePadding;
        cellSize = (contentWidth - 2 * gapSize) / 3;

        imageUrls = new ArrayList<>(9);
        View rootView = View.inflate(getContext(), R.layout.zj_libmain_layout_three_column_image, this);
        row1 = rootView.findViewById(R.id.ll_1);
        row2 = rootView.findViewById(R.id.ll_2);
        row3 = rootView.findViewById(R.id.ll_3);
        image1 = rootView.findViewById(R.id.iv_1);
        image2 = rootView.findViewById(R.id.iv_2);
        image3 = rootView.findViewById(R.id.iv_3);
        image4 = rootView.findViewById(R.id.iv_4);
        image5 = rootView.findViewById(R.id.iv_5);
        image6 = rootView.findViewById(R.id.iv_6);
        image7 = rootView.findViewById(R.id.iv_7);
        image8 = rootView.findViewById(R.id.iv_8);
        image9 = rootView.findViewById(R.id.iv_9);

        image1.setOnClickListener(this);
        image2.setOnClickListener(this);
        image3.setOnClickListener(this);
        image4.setOnClickListener(this);
        image5.setOnClickListener(this);
        image6.setOnClickListener(this);
        image7.setOnClickListener(this);
        image8.setOnClickListener(this);
        image9.setOnClickListener(this);
    }

    @Override
    public void bind(DynamicListModel.DataBean.DynamicModel dynamic) {
        this.dynamic = dynamic;
        // When dynamic is null or has no images, the views keep whatever the previous bind left,
        // since there is no else branch.
        if (dynamic != null && dynamic.img != null && dynamic.img.size() > 0) {
            collectImageUrls(dynamic);
            // Only counts 3 and 5 through 9 change the views; any other count leaves cells and
            // rows as they were after the last bind.
            switch (dynamic.img.size()) {
                case 3:
                    setImage(image1, dynamic.img.get(0).simg);
                    setImage(image2, dynamic.img.get(1).simg);
                    setImage(image3, dynamic.img.get(2).simg);
                    // Three images fill row1 alone, so rows 2 and 3 are hidden; their cells keep
                    // earlier content but are not shown.
                    setRowsVisibility(GONE);
                    break;

                case 5:
                    setImage(image1, dynamic.img.get(0).simg);
                    setImage(image2, dynamic.img.get(1).simg);
                    setImage(image3, dynamic.img.get(2).simg);
                    setImage(image4, dynamic.img.get(3).simg);
                    setImage(image5, dynamic.img.get(4).simg);
                    // Five images leave the sixth cell empty. It is cleared and hidden so that a
                    // picture from an earlier bind does not remain in it.
                    clearImage(image6);

                    showRowsOneAndTwo();
                    break;

                case 6:
                    setImage(image1, dynamic.img.get(0).simg);
                    setImage(image2, dynamic.img.get(1).simg);
                    setImage(image3, dynamic.img.get(2).simg);
                    setImage(image4, dynamic.img.get(3).simg);
                    setImage(image5, dynamic.img.get(4).simg);
                    setImage(image6, dynamic.img.get(5).simg);

                    showRowsOneAndTwo();
                    break;

                case 7:
                    setImage(image1, dynamic.img.get(0).simg);
                    setImage(image2, dynamic.img.get(1).simg);
                    setImage(image3, dynamic.img.get(2).simg);
                    setImage(image4, dynamic.img.get(3).simg);
                    setImage(image5, dynamic.img.get(4).simg);
                    setImage(image6, dynamic.img.get(5).simg);
                    setImage(image7, dynamic.img.get(6).simg);
                    // Seven images leave cells 8 and 9 empty, so both are cleared and hidden.
                    clearImage(image8);
                    clearImage(image9);

                    setRowsVisibility(VISIBLE);
                    break;

                case 8:
                    setImage(image1, dynamic.img.get(0).simg);
                    setImage(image2, dynamic.img.get(1).simg);
                    setImage(image3, dynamic.img.get(2).simg);
                    setImage(image4, dynamic.img.get(3).simg);
                    setImage(image5, dynamic.img.get(4).simg);
                    setImage(image6, dynamic.img.get(5).simg);
                    setImage(image7, dynamic.img.get(6).simg);
                    setImage(image8, dynamic.img.get(7).simg);
                    clearImage(image9);

                    setRowsVisibility(VISIBLE);
                    break;

                case 9:
                    setImage(image1, dynamic.img.get(0).simg);
                    setImage(image2, dynamic.img.get(1).simg);
                    setImage(image3, dynamic.img.get(2).simg);
                    setImage(image4, dynamic.img.get(3).simg);
                    setImage(image5, dynamic.img.get(4).simg);
                    setImage(image6, dynamic.img.get(5).simg);
                    setImage(image7, dynamic.img.get(6).simg);
                    setImage(image8, dynamic.img.get(7).simg);
                    setImage(image9, dynamic.img.get(8).simg);

                    setRowsVisibility(VISIBLE);
                    break;
            }
        }
    }

    /**
     * Used for five and six images: rows 1 and 2 are shown and row 3 is hidden.
     */
    private void showRowsOneAndTwo() {
        if (row1.getVisibility() != VISIBLE) {
            row1.setVisibility(VISIBLE);
        }
        if (row2.getVisibility() != VISIBLE) {
            row2.setVisibility(VISIBLE);
        }
        if (row3.getVisibility() != GONE) {
            row3.setVisibility(GONE);
        }
    }

    /**
     * row1 is always made visible. The argument is applied to rows 2 and 3 together: GONE for
     * three images, VISIBLE for seven to nine.
     */
    private void setRowsVisibility(int show) {
        if (row1.getVisibility() != VISIBLE) {
            row1.setVisibility(VISIBLE);
        }
        if (row2.getVisibility() != show) {
            row2.setVisibility(show);
        }
        if (row3.getVisibility() != show) {
            row3.setVisibility(show);
        }
    }

    /**
     * Resource id 0 removes the drawable, and then the cell is hidden; setImage makes it visible
     * again on a later bind.
     */
    private void clearImage(SimpleDraweeView image) {
        image.setImageResource(0);
        if (image.getVisibility() == VISIBLE) {
            image.setVisibility(GONE);
        }
    }

    /**
     * The visibility check comes first because clearImage may have hidden this cell during an
     * earlier bind. When cellSize is 0 the inflated layout params are kept, but cellSize is still
     * passed to the loader as width and height.
     */
    public void setImage(SimpleDraweeView image, String url) {
        if (image.getVisibility() != VISIBLE) {
            image.setVisibility(VISIBLE);
        }
        ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
        if (cellSize != 0) {
            layoutParams.height = cellSize;
            layoutParams.width = cellSize;
            image.setLayoutParams(layoutParams);
        }
        loadImage(image, url, cellSize, cellSize);
    }


    /**
     * The same placeholder drawable is given for both of the loader's drawable arguments.
     */
    private void loadImage(SimpleDraweeView image, String url, int width, int height) {
        ImageLoader.getInstance().display(image, url, R.drawable.icon_default_dynamic, R.drawable.icon_default_dynamic, width, height);
    }

    /**
     * Each cell id maps to its zero-based slot. That slot matches the image's index in imageUrls
     * because bind fills cells in list order.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_1) {
            openPreview(0);
        } else if (id == R.id.iv_2) {
            openPreview(1);
        } else if (id == R.id.iv_3) {
            openPreview(2);
        } else if (id == R.id.iv_4) {
            openPreview(3);
        } else if (id == R.id.iv_5) {
            openPreview(4);
        } else if (id == R.id.iv_6) {
            openPreview(5);
        } else if (id == R.id.iv_7) {
            openPreview(6);
        } else if (id == R.id.iv_8) {
            openPreview(7);
        } else if (id == R.id.iv_9) {
            openPreview(8);
        }
    }
}
