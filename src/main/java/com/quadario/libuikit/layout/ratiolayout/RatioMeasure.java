package com.quadario.libuikit.layout.ratiolayout;

import android.view.View;

/**
 * The measure specs of a layout kept at widthRatio:heightRatio, the datum side being the one its
 * parent gives.
 */
public final class RatioMeasure {

    private RatioMeasure() {
    }

    /**
     * {widthSpec, heightSpec}; the specs unchanged when no ratio is set.
     */
    public static int[] measure(RatioDatum datum, float widthRatio, float heightRatio, int widthSpec, int heightSpec) {
        if (datum == null || widthRatio <= 0 || heightRatio <= 0) {
            return new int[]{widthSpec, heightSpec};
        }
        if (datum == RatioDatum.DATUM_WIDTH) {
            int width = View.MeasureSpec.getSize(widthSpec);
            int height = Math.round(width * heightRatio / widthRatio);
            return new int[]{View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)};
        }
        int height = View.MeasureSpec.getSize(heightSpec);
        int width = Math.round(height * widthRatio / heightRatio);
        return new int[]{View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)};
    }
}
