/*
 * Shows a list of items as ViewPager pages, and each page's view is made and bound by a fresh
 * holder from the BannerAdapter. An ImageView dot per item shows which item is selected. When
 * looping is on and there are at least two items, the pager adapter reports LOOP_COUNT pages and
 * starts near the middle on a multiple of the item count. It maps each pager position to an item
 * by remainder, so the user can swipe either way for a long time. Auto-turning is a Runnable on a
 * main-thread Handler that re-posts itself each interval. It is removed on detach and posted again
 * on attach while turning is still set.
 */
package com.quadario.libgift.widget.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.quadario.libgift.R;
import com.quadario.libgift.widget.banner.holder.BannerAdapter;
import com.quadario.libgift.widget.banner.holder.BannerHolder;
import com.quadario.libgift.widget.banner.listener.OnBannerListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Pages of data, one view per page made by the adapter's holders, with a row of dots for the
 * current page. With setCanLoop(true) the pages wrap around and startTurning moves on by itself.
 * A subclass may give its own layout (getResLayout).
 */
public class BannerView<T> extends RelativeLayout {

    /** Pages offered when looping, so the pager can go on in both directions. */
    private static final int LOOP_COUNT = 10000;

    /**
     * Either the ViewPager from getResLayout or one added in init, so it is set once construction
     * ends.
     */
    private ViewPager viewPager;
    private LinearLayout indicatorLayout;
    private final List<ImageView> dots = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Never null, because setPages replaces a null list with an empty one.
     */
    private List<T> data = new ArrayList<>();
    private BannerAdapter adapter;
    private boolean canLoop = true;
    /**
     * Set only by startTurning when looping is allowed and there is more than one item, and
     * cleared by stopTurning. turnTask and onAttachedToWindow check it.
     */
    private boolean turning;
    private long turningInterval;
    /**
     * Drawable resource ids for the dots. A selectedDot of 0 means no dots are built.
     */
    private int selectedDot;
    private int normalDot;
    private OnBannerListener onBannerListener;

    /**
     * Advances one pager position with animation and re-posts itself. The check ends the chain
     * once turning is cleared or the data has dropped to one item. Adding one relies on the
     * LOOP_COUNT range to go on past the last item.
     */
    private final Runnable turnTask = new Runnable() {
        @Override
        public void run() {
            if (turning && getRealCount() > 1) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                handler.postDelayed(this, turningInterval);
            }
        }
    };

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public BannerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * The layout of the banner: the pager (banner_view_pager) and the row of dots (ll_point). A
     * layout without them gets them added.
     */
    public int getResLayout() {
        return R.layout.pl_libgift_view_banner;
    }

    private void init(Context context) {
        // Inflating into this makes the layout's views children of this RelativeLayout, which is
        // why findViewById below can find them.
        View.inflate(context, getResLayout(), this);
        View pager = findViewById(R.id.banner_view_pager);
        if (pager instanceof ViewPager) {
            viewPager = (ViewPager) pager;
        } else {
            viewPager = new ViewPager(context);
            viewPager.setId(View.generateViewId());
            // Index 0 puts the added pager first among the children, so the dots are drawn over
            // it.
            addView(viewPager, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        View point = findViewById(R.id.ll_point);
        if (point instanceof LinearLayout) {
            indicatorLayout = (LinearLayout) point;
        } else {
            indicatorLayout = new LinearLayout(context);
            indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
            indicatorLayout.setGravity(Gravity.CENTER);
            LayoutParams indicatorParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            indicatorParams.addRule(ALIGN_PARENT_BOTTOM);
            indicatorParams.bottomMargin = dp(6);
            addView(indicatorLayout, indicatorParams);
        }

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Pager positions can be anywhere in the LOOP_COUNT range, so they are reduced to
                // item indices before the dots are updated.
                updateDots(toRealPosition(position));
            }
        });
    }

    private int dp(float value) {
        // The pixel value is truncated. For example, 3 dp at density 2.75 is 8.25, which gives 8.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Shows data, one page per item, through holders from adapter.
     */
    public void setPages(BannerAdapter adapter, List<T> data) {
        this.adapter = adapter;
        this.data = data == null ? new ArrayList<T>() : data;
        // A new PageAdapter each time makes the pager rebuild every page for the new data and
        // count.
        viewPager.setAdapter(new PageAdapter());
        viewPager.setCurrentItem(isLooping() ? startPosition() : 0, false);
        // Runs after setCurrentItem, so the selected dot matches the new start page.
        buildDots();
    }

    public void setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
        // Pages are rebuilt because the page count and the start position both depend on canLoop.
        if (adapter != null) {
            setPages(adapter, data);
        }
        if (!canLoop) {
            stopTurning();
        }
    }

    public boolean isCanLoop() {
        return canLoop;
    }

    /**
     * The dots under the pages: selected for the current page, normal for the others.
     */
    public void setPageIndicator(int selectedRes, int normalRes) {
        this.selectedDot = selectedRes;
        this.normalDot = normalRes;
        buildDots();
    }

    /**
     * Moves on one page every interval ms while there is more than one page.
     */
    public void startTurning(long interval) {
        turningInterval = interval;
        // Removing the task first keeps at most one pending turnTask when this is called
        // repeatedly.
        handler.removeCallbacks(turnTask);
        turning = canLoop && getRealCount() > 1;
        if (turning) {
            handler.postDelayed(turnTask, interval);
        }
    }

    public void stopTurning() {
        turning = false;
        handler.removeCallbacks(turnTask);
    }

    /**
     * How long the move to the next page takes.
     */
    public void setSpeedScrollerDuration(final int duration) {
        try {
            // Replaces the pager's private scroller by reflection and reuses its private
            // interpolator. The subclass ignores the duration the pager asks for and uses the
            // given one for every smooth scroll that goes through this scroller.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
            interpolatorField.setAccessible(true);
            field.set(viewPager, new Scroller(getContext(), (Interpolator) interpolatorField.get(null)) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
                    super.startScroll(startX, startY, dx, dy, duration);
                }
            });
        } catch (Exception e) {
            // If either field can't be found or set, the pager keeps its own scroller and only the
            // stack trace is printed.
            e.printStackTrace();
        }
    }

    public void setOnBannerListener(OnBannerListener listener) {
        this.onBannerListener = listener;
    }

    private int getRealCount() {
        return data.size();
    }

    private boolean isLooping() {
        return canLoop && getRealCount() > 1;
    }

    private int startPosition() {
        int middle = LOOP_COUNT / 2;
        // The largest multiple of the item count not above LOOP_COUNT / 2, so the start page shows
        // item 0. With 3 items, 5000 - 5000 % 3 = 4998.
        return middle - middle % getRealCount();
    }

    private int toRealPosition(int position) {
        int count = getRealCount();
        // Returns 0 for no data instead of dividing by zero. For example, position 4999 with 3
        // items gives item 1.
        return count == 0 ? 0 : position % count;
    }

    private void buildDots() {
        indicatorLayout.removeAllViews();
        dots.clear();
        // No dots are built without a selected drawable or with fewer than two items. The layout
        // has already been cleared, so old dots disappear.
        if (selectedDot == 0 || getRealCount() <= 1) {
            return;
        }
        for (int i = 0; i < getRealCount(); i++) {
            ImageView dot = new ImageView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = dp(3);
            params.rightMargin = dp(3);
            indicatorLayout.addView(dot, params);
            dots.add(dot);
        }
        updateDots(toRealPosition(viewPager.getCurrentItem()));
    }

    private void updateDots(int realPosition) {
        for (int i = 0; i < dots.size(); i++) {
            dots.get(i).setImageResource(i == realPosition ? selectedDot : normalDot);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops turning while off screen but keeps turning set, so onAttachedToWindow can resume
        // it.
        handler.removeCallbacks(turnTask);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (turning) {
            handler.removeCallbacks(turnTask);
            handler.postDelayed(turnTask, turningInterval);
        }
    }

    private class PageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // The LOOP_COUNT virtual pages apply only while looping; otherwise there is one page
            // per item.
            return isLooping() ? LOOP_COUNT : getRealCount();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        @SuppressWarnings("unchecked")
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            final int realPosition = toRealPosition(position);
            // Every instantiated page gets a new holder and a new view, so holders are never
            // reused across pages.
            BannerHolder<T> holder = (BannerHolder<T>) adapter.createHolder();
            View view = holder.createView(container.getContext());
            holder.bindView(container.getContext(), realPosition, data.get(realPosition));
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onBannerListener != null) {
                        // Reports the item index, not the pager position.
                        onBannerListener.onBannerClick(realPosition);
                    }
                }
            });
            // A holder may give a view taken out of an inflated layout.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
