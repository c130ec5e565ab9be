/*
 * ViewPager that turns single-finger taps into left or right area clicks, with the sides swapped
 * when the session language is "ar". The one-argument setCurrentItem jumps without smooth
 * scrolling. ACTION_DOWN is consumed here, and later events still reach NoSViewPager.
 */
package com.quadario.main.encounter.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.main.live.view.layout.NoSViewPager;

public class EncounterViewPager extends NoSViewPager {
    private static final int GRID_DIVISIONS = 10;
    private int lastRow = 0;
    private int lastColumn = 0;

    // Tap点击 相关参数
    private boolean tapEnabled = true;
    private AreaClickListener areaClickListener = null;

    public EncounterViewPager(Context context) {
        super(context);
    }

    public EncounterViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item, false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x           = event.getX();
        float y           = event.getY();
        float screenX     = event.getRawX();
        float screenY     = event.getRawY();

        // Maps the touch onto a grid of squares one tenth of the view width, in screen
        // coordinates: width 1000 gives 100 px cells, so raw point (250, 730) lands in row 7,
        // column 2.
        int   gridSize    = getWidth() / GRID_DIVISIONS;
        int   currentRow  = (int)(screenY / gridSize);
        int   currentCol  = (int)(screenX / gridSize);

        // 在分发 触摸事件 之前，判断是否 Tap点击
        if (event.getAction() == MotionEvent.ACTION_DOWN && event.getPointerCount() == 1) {
            // A single-finger down arms tapEnabled and returns true without calling super, so this
            // view keeps receiving the rest of the gesture.
            this.tapEnabled = true;
            return true;  // consume it!
        }

        event.getAction();
        lastColumn = currentCol;
        lastRow    = currentRow;

        // On a single-finger up, an x below half the measured width counts as the left half; the
        // listener hears left or right, swapped when the language is "ar".
        if (event.getAction() == MotionEvent.ACTION_UP && event.getPointerCount() == 1 && tapEnabled) {
            if (areaClickListener != null) {
                if (event.getX() < getMeasuredWidth() / 2) {  //左半边点击
                    if (UserSessionManager.getInstance().getRepository().getLanguage().getValue().equals("ar")) {
                        areaClickListener.onRightAreaClick();
                    } else {
                        areaClickListener.onLeftAreaClick();
                    }
                } else {  //右半边点击
                    if (UserSessionManager.getInstance().getRepository().getLanguage().getValue().equals("ar")) {
                        areaClickListener.onLeftAreaClick();
                    } else {
                        areaClickListener.onRightAreaClick();
                    }

                }
            }
        }

        // Every event after the down, including an up that fired a click, still goes to the parent
        // pager.
        return super.onTouchEvent(event);
    }

    public void setOnAreaClickListener(AreaClickListener listener) {
        this.areaClickListener = listener;
    }

    /**
     * Package-private callback for taps on the two halves of the pager.
     */
    interface AreaClickListener {
        void onLeftAreaClick();
        void onRightAreaClick();
    }
}
