/*
 * A KSYTextureView that, by default, measures itself with the device's full display size instead
 * of the parent's measure specs. The display size is read from the WindowManager's real metrics on
 * the first measure pass and cached for later passes. setUseCustomMeasure switches back to the
 * normal measuring path.
 */
package com.quadario.chatlive.live.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.ksyun.media.player.KSYTextureView;

public class FixTextureView  extends KSYTextureView {

    /**
     * A value of -1 in both fields means the display size has not been read yet.
     */
    private int screenHeight=-1;
    private int screenWidth=-1;
    private boolean useCustomMeasure=true;

    public FixTextureView(Context context) {

        super(context);
    }

    public FixTextureView(Context context, AttributeSet attr) {

        super(context, attr);
    }

    public FixTextureView(Context context, AttributeSet attr, int defStyle) {

        super(context, attr, defStyle);
    }

    // Measures with the real screen size (queried once) unless custom measuring is turned off
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(useCustomMeasure){
            // The display is queried only once; later passes reuse the cached pixel sizes, even if
            // the display changes afterwards.
            if(screenHeight==-1&&screenWidth==-1){
                WindowManager windowManager=(WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics displayMetrics=new DisplayMetrics();
                windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
                screenHeight=displayMetrics.heightPixels;
                screenWidth=displayMetrics.widthPixels;
            }

            // The raw pixel counts are passed to the superclass where the parent's measure specs
            // would normally go.
            super.onMeasure(screenWidth,screenHeight);
        }else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * The new value is used from the next measure pass onward; this setter does not request a
     * layout.
     */
    public void setUseCustomMeasure(boolean useCustomMeasure) {
        this.useCustomMeasure = useCustomMeasure;
    }
}
