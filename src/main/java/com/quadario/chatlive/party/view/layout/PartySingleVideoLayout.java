/*
 * A ratio-sized view with no children or logic of its own. Its only behaviour is pinning a width
 * while the ratio layout derives the other dimension.
 */
package com.quadario.chatlive.party.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.quadario.libuikit.layout.ratiolayout.RatioDatum;
import com.quadario.libuikit.layout.ratiolayout.layout.RatioLayout;

public class PartySingleVideoLayout extends RatioLayout {


    public PartySingleVideoLayout(Context context) {
        super(context);
    }

    public PartySingleVideoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PartySingleVideoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public void initViews() {

    }

    /**
     * Same contract as in the element layout: layout params must already exist before this is
     * called.
     */
    public void setWidthWithRatio(int width, float ratio, float ratio2) {
        super.setRatio(RatioDatum.DATUM_WIDTH, ratio, ratio2);
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = width;
        setLayoutParams(params);
    }
}
