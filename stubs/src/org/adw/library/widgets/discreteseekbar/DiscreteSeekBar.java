/* Stand-in for DiscreteSeekBar (org.adw.library.widgets.discreteseekbar): a horizontal seek bar with whole-number steps and a progress listener. */
package org.adw.library.widgets.discreteseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** Range 0 to 100. Dragging reports the value with fromUser true; setProgress reports it with fromUser false. */
public class DiscreteSeekBar extends View {

    public interface OnProgressChangeListener {
        void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser);

        void onStartTrackingTouch(DiscreteSeekBar seekBar);

        void onStopTrackingTouch(DiscreteSeekBar seekBar);
    }

    private final int min = 0;
    private final int max = 100;
    private int value;
    private OnProgressChangeListener listener;
    private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumb = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DiscreteSeekBar(Context context) {
        this(context, null);
    }

    public DiscreteSeekBar(Context context, AttributeSet attrs) {
        // This stub reads none of the attributes. The library reads its range and colours from
        // XML, with the range defaulting to 0 to 100, and also offers setMin and setMax.
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        track.setColor(0xff999999);
        track.setStrokeWidth(2 * density);
        thumb.setColor(0xffff4081);
        setMinimumHeight((int) (32 * density));
    }

    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        this.listener = listener;
    }

    public void setProgress(int progress) {
        setProgress(progress, false);
    }

    private void setProgress(int progress, boolean fromUser) {
        int clamped = Math.max(min, Math.min(max, progress));
        if (clamped == value) {
            return;
        }
        value = clamped;
        if (listener != null) {
            listener.onProgressChanged(this, value, fromUser);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft() + getHeight() / 4f;
        float right = getWidth() - getPaddingRight() - getHeight() / 4f;
        float cy = getHeight() / 2f;
        canvas.drawLine(left, cy, right, cy, track);
        float x = left + (right - left) * (value - min) / (float) (max - min);
        canvas.drawCircle(x, cy, getHeight() / 4f, thumb);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float left = getPaddingLeft() + getHeight() / 4f;
        float right = getWidth() - getPaddingRight() - getHeight() / 4f;
        int touched = right > left ? Math.round(min + (max - min) * (event.getX() - left) / (right - left)) : value;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                setProgress(touched, true);
                return true;
            case MotionEvent.ACTION_MOVE:
                setProgress(touched, true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setProgress(touched, true);
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
