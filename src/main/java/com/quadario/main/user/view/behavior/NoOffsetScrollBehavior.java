/*
 * Keeps the scrolling content below an AppBarLayout padded at the bottom by as much as the app bar
 * can still collapse. On API 21 and above it runs the standard ScrollingViewBehavior update, then
 * resets the child's bottom padding from the app bar's current position. On older versions it only
 * delegates to the parent behavior.
 */
package com.quadario.main.user.view.behavior;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

public class NoOffsetScrollBehavior extends AppBarLayout.ScrollingViewBehavior {

    public NoOffsetScrollBehavior() {
    }

    public NoOffsetScrollBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        // The padding adjustment applies only on API 21 and up; below that the child is positioned
        // exactly as the base behavior decides.
        if(Build.VERSION.SDK_INT > 20) {
            //返回可能会为true
            boolean result = super.onDependentViewChanged(parent, child, dependency);
            int headerOffset = getHeaderOffset((AppBarLayout) dependency);
            boolean updatePadding = headerOffset != child.getPaddingBottom();
            if (updatePadding) {
                child.setPadding(child.getPaddingLeft(),
                        child.getPaddingTop(),
                        child.getPaddingRight(),
                        headerOffset
                );
            }
            // Either the base behavior's change or a padding change reports the child as changed,
            // so CoordinatorLayout lays it out again.
            return updatePadding || result;
        } else {
            return super.onDependentViewChanged(parent, child, dependency);
        }
    }

    private int getHeaderOffset(AppBarLayout layout) {
        // top is zero when the bar is fully expanded and negative as it scrolls away; with a 200px
        // range, top 0 gives 200, top -150 gives 50 and full collapse gives 0.
        return layout.getTotalScrollRange() + layout.getTop();
    }
}
