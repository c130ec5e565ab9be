/* Stand-in for NewbieGuide (com.app.hubert.guide): one page of a guide, its highlights and its own layout. */
package com.app.hubert.guide.model;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class GuidePage {

    private final List<HighLight> highLights = new ArrayList<>();
    private boolean everywhereCancelable = true;
    private int layoutRes;

    public static GuidePage newInstance() {
        return new GuidePage();
    }

    public GuidePage setEverywhereCancelable(boolean everywhereCancelable) {
        this.everywhereCancelable = everywhereCancelable;
        return this;
    }

    public GuidePage addHighLight(View view, HighLight.Shape shape) {
        return addHighLight(view, shape, null);
    }

    public GuidePage addHighLight(View view, HighLight.Shape shape, HighlightOptions options) {
        highLights.add(new HighLight(view, shape, options));
        return this;
    }

    /**
     * Unlike the library's setLayoutRes(int, int...), this cannot name view ids in the layout that
     * close the page when tapped.
     */
    public GuidePage setLayoutRes(int layoutRes) {
        this.layoutRes = layoutRes;
        return this;
    }

    /** Builds the page's overlay; onDone runs when the page is tapped away. */
    public FrameLayout createView(Activity activity, Runnable onDone) {
        return new PageView(activity, onDone);
    }

    /** The dimmed overlay with holes over the highlights, the page layout and the relative guides. */
    private class PageView extends FrameLayout {
        private final Paint dim = new Paint();
        private final Paint clear = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Runnable onDone;
        private final List<View> guideViews = new ArrayList<>();

        PageView(Context context, Runnable onDone) {
            super(context);
            this.onDone = onDone;
            setWillNotDraw(false);
            setClickable(true);
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            dim.setColor(0xb2000000);
            clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            LayoutInflater inflater = LayoutInflater.from(context);
            if (layoutRes != 0) {
                addView(inflater.inflate(layoutRes, this, false));
            }
            for (HighLight highLight : highLights) {
                View guide = null;
                if (highLight.options != null && highLight.options.relativeGuide != null) {
                    guide = inflater.inflate(highLight.options.relativeGuide.layout, this, false);
                    addView(guide, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                }
                guideViews.add(guide);
            }
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            for (int i = 0; i < highLights.size(); i++) {
                View guide = guideViews.get(i);
                if (guide == null) {
                    continue;
                }
                float[] p = highLights.get(i).options.relativeGuide.position(
                        highLights.get(i).rectIn(this), guide.getMeasuredWidth(), guide.getMeasuredHeight());
                guide.layout((int) p[0], (int) p[1], (int) p[0] + guide.getMeasuredWidth(), (int) p[1] + guide.getMeasuredHeight());
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), dim);
            for (HighLight highLight : highLights) {
                RectF r = highLight.rectIn(this);
                // Only CIRCLE cuts a hole here. The library also has RECTANGLE, OVAL and
                // ROUND_RECTANGLE shapes, which this stub lacks.
                if (highLight.shape == HighLight.Shape.CIRCLE) {
                    canvas.drawCircle(r.centerX(), r.centerY(), Math.max(r.width(), r.height()) / 2f, clear);
                }
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                for (HighLight highLight : highLights) {
                    if (highLight.options != null && highLight.options.onClickListener != null
                            && highLight.rectIn(this).contains(event.getX(), event.getY())) {
                        highLight.options.onClickListener.onClick(highLight.view);
                        return true;
                    }
                }
                if (everywhereCancelable) {
                    onDone.run();
                }
            }
            return true;
        }
    }
}
