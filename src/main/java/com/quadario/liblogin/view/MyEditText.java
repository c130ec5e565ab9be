/*
 * EditText that pins the cursor to the end of the text and drops rapid repeat touches.
 */
package com.quadario.liblogin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

public class MyEditText extends androidx.appcompat.widget.AppCompatEditText {
    public MyEditText(Context context) {
        super(context);
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // Any selection, including a range, collapses to a caret after the last character; tapping
        // at index 2 of "hello", for example, moves the caret to 5.
        setSelection(getText().length());
    }


    private long lastTouchTime = 0;

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // A down event within 500 ms of the previous down is consumed. The timestamp is still
        // updated, so with taps 400 ms apart every tap after the first is swallowed. Move and up
        // events always reach the EditText.
        final int EVENT_INTERVAL = 500;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            long now = System.currentTimeMillis();
            if (now - lastTouchTime < EVENT_INTERVAL) {
                lastTouchTime = now;
                return true;
            }
            lastTouchTime = now;
        }
        return super.onTouchEvent(event);
    }
}
