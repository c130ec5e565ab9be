/*
 * Translates the display settings of a Fresco SimpleDraweeView hierarchy into ImageView scale
 * types and Glide bitmap transformations. Each helper reads the view's hierarchy afresh and keeps
 * no state. Scale types are mapped by equality with ScalingUtils constants, and
 * getScaleTypeTransform builds on that mapping. The rounding helpers read RoundingParams and treat
 * null params as no rounding or border.
 */
package com.quadario.chatlive.image.fresco;

import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import jp.wasabeef.glide.transformations.CropCircleWithBorderTransformation;

public class FrescoGlideUtils {

    public static void applyScaleType(@NonNull SimpleDraweeView draweeView) {
        final ImageView.ScaleType scaleType =
                toImageScaleType(draweeView.getHierarchy().getActualImageScaleType());
        // When the Fresco type has no counterpart, the view keeps its current scale type.
        if (scaleType != null) {
            draweeView.setScaleType(scaleType);
        }
    }

    @Nullable
    public static ImageView.ScaleType toImageScaleType(ScalingUtils.ScaleType scaleType) {
        ImageView.ScaleType glideScaleType;
        // Matching is by reference to the ScalingUtils constants, so any other type, such as
        // FOCUS_CROP, maps to null.
        if (scaleType == ScalingUtils.ScaleType.FIT_XY) {
            glideScaleType = ImageView.ScaleType.FIT_XY;
        } else if (scaleType == ScalingUtils.ScaleType.FIT_START) {
            glideScaleType = ImageView.ScaleType.FIT_START;
        } else if (scaleType == ScalingUtils.ScaleType.FIT_CENTER) {
            glideScaleType = ImageView.ScaleType.FIT_CENTER;
        } else if (scaleType == ScalingUtils.ScaleType.FIT_END) {
            glideScaleType = ImageView.ScaleType.FIT_END;
        } else if (scaleType == ScalingUtils.ScaleType.CENTER) {
            glideScaleType = ImageView.ScaleType.CENTER;
        } else if (scaleType == ScalingUtils.ScaleType.CENTER_INSIDE) {
            glideScaleType = ImageView.ScaleType.CENTER_INSIDE;
        } else if (scaleType == ScalingUtils.ScaleType.CENTER_CROP) {
            glideScaleType = ImageView.ScaleType.CENTER_CROP;
        } else {
            glideScaleType = null;
        }

        return glideScaleType;
    }

    @Nullable
    public static Transformation<Bitmap> getRoundedCornersTransform
            (@NonNull SimpleDraweeView draweeView) {
        RoundingParams roundingParams = draweeView.getHierarchy().getRoundingParams();
        // Fresco keeps eight radii as an x,y pair per corner, clockwise from top-left.
        float[] radii =
                roundingParams != null ? roundingParams.getCornersRadii() : null;
        GranularRoundedCorners transform = null;
        if (radii != null) {
            System.out.println("============" + radii[0] + " " + radii[2] + " " + radii[4] + " " + radii[6]);
            // Only the first value of each pair is used, in GranularRoundedCorners order:
            // top-left, top-right, bottom-right, bottom-left. For example, {8,8,8,8,0,0,0,0}
            // rounds only the top corners by 8.
            transform = new GranularRoundedCorners(radii[0], radii[2],
                    radii[4], radii[6]);
        }
        return transform;
    }

    public static BitmapTransformation getScaleTypeTransform
            (@NonNull SimpleDraweeView draweeView) {
        ImageView.ScaleType scaleType = toImageScaleType(draweeView.getHierarchy().getActualImageScaleType());
        BitmapTransformation transform = null;
        // Only these three scale types get a transform; FIT_XY, FIT_START, FIT_END, CENTER and
        // unmapped types return null.
        if (scaleType == ImageView.ScaleType.CENTER_CROP) {
            transform = new CenterCrop();
        } else if (scaleType == ImageView.ScaleType.CENTER_INSIDE) {
            transform = new CenterInside();
        } else if (scaleType == ImageView.ScaleType.FIT_CENTER) {
            transform = new FitCenter();
        }

        return transform;
    }

    public static boolean isRoundAsCircle(SimpleDraweeView draweeView) {
        RoundingParams roundingParams = draweeView.getHierarchy().getRoundingParams();
        // Null rounding params count as not circular.
        return roundingParams != null ? roundingParams.getRoundAsCircle() : false;
    }

    public static boolean hasCornerRadii(SimpleDraweeView draweeView) {
        RoundingParams roundingParams = draweeView.getHierarchy().getRoundingParams();
        return roundingParams != null && roundingParams.getCornersRadii() != null;
    }

    public static boolean hasCircleBorder(SimpleDraweeView draweeView) {
        RoundingParams roundingParams = draweeView.getHierarchy().getRoundingParams();
        // A border needs both a non-zero width and a non-zero color; a color of 0 counts as no
        // border.
        return roundingParams != null && roundingParams.getRoundAsCircle()
                && roundingParams.getBorderWidth() != 0.0f
                && roundingParams.getBorderColor() != 0;
    }

    @Nullable
    public static Transformation<Bitmap> getCircleBorderTransform
            (SimpleDraweeView draweeView) {
        RoundingParams roundingParams = draweeView.getHierarchy().getRoundingParams();
        // This does not check round-as-circle or a zero border; hasCircleBorder makes that test.
        // The cast truncates the width, e.g. 2.7 becomes 2.
        return roundingParams != null ?
                new CropCircleWithBorderTransformation((int) roundingParams.getBorderWidth(),
                        roundingParams.getBorderColor()) : null;
    }
}
