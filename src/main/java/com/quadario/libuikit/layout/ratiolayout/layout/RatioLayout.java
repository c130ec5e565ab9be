/*
 * A RelativeLayout measured through RatioMeasure. setRatio keeps a datum and the width and height
 * ratio numbers and requests layout. onMeasure passes them with the parent's two specs to
 * RatioMeasure, then lets RelativeLayout measure with the returned pair.
 */
package com.quadario.libuikit.layout.ratiolayout.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.quadario.libuikit.layout.ratiolayout.RatioDatum;
import com.quadario.libuikit.layout.ratiolayout.RatioMeasure;

/**
 * A RelativeLayout kept at a width:height ratio once setRatio was called.
 */
public class RatioLayout extends RelativeLayout {

    private RatioDatum datum;
    private float widthRatio;
    private float heightRatio;

    public RatioLayout(Context context) {
        super(context);
    }

    public RatioLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RatioLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRatio(RatioDatum datum, float widthRatio, float heightRatio) {
        this.datum = datum;
        this.widthRatio = widthRatio;
        this.heightRatio = heightRatio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // specs[0] replaces the width spec and specs[1] the height spec; the values stored by
        // setRatio are read here on every pass.
        int[] specs = RatioMeasure.measure(datum, widthRatio, heightRatio, widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(specs[0], specs[1]);
    }
}
