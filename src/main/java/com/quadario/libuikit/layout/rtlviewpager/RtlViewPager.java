/*
 * When the default locale reads right to left, setAdapter wraps the adapter in ReversingAdapter,
 * so inner position p shows the caller's page count - 1 - p. convert applies the same mapping in
 * both directions, and setCurrentItem, getCurrentItem and the page-change listener go through it,
 * so callers work in reading order. Whether positions are reversed depends on whether the set
 * adapter is wrapped. Whether a listener is wrapped depends on the locale at the time it is added.
 */
package com.quadario.libuikit.layout.rtlviewpager;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.text.TextUtilsCompat;
import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.Locale;

/**
 * A ViewPager that, in a right-to-left language, shows its pages from right to left: the adapter
 * and the item positions the callers see stay in reading order.
 */
public class RtlViewPager extends ViewPager {

    public RtlViewPager(Context context) {
        super(context);
    }

    public RtlViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Reads the default locale on each call, not the view's layout direction.
     */
    private boolean isRtl() {
        return TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == ViewCompat.LAYOUT_DIRECTION_RTL;
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        // A null adapter, or a left-to-right locale, is passed straight through, so convert then
        // leaves positions as they are.
        super.setAdapter(adapter != null && isRtl() ? new ReversingAdapter(adapter) : adapter);
        // super.setCurrentItem skips convert, which would turn count - 1 back into 0; with 5
        // pages, inner item 4 is the caller's page 0.
        if (super.getAdapter() instanceof ReversingAdapter) {
            // the first page in reading order is the last one inside
            super.setCurrentItem(adapter.getCount() - 1, false);
        }
    }

    /**
     * The caller's own adapter, never the reversing one.
     */
    @Override
    public PagerAdapter getAdapter() {
        PagerAdapter adapter = super.getAdapter();
        return adapter instanceof ReversingAdapter ? ((ReversingAdapter) adapter).adapter : adapter;
    }

    /**
     * The listener is told positions in reading order.
     */
    @Override
    public void addOnPageChangeListener(@NonNull final OnPageChangeListener listener) {
        super.addOnPageChangeListener(!isRtl() ? listener : new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // between inner pages p and p + 1 is between reading pages count - 2 - p and count - 1 - p
                if (positionOffset > 0) {
                    // Example with 5 pages: inner position 1 at offset 0.25 becomes reading
                    // position convert(2) = 2 at offset 0.75, and the pixels are measured from the
                    // other side of a page plus its margin.
                    listener.onPageScrolled(convert(position + 1), 1 - positionOffset, getWidth() + getPageMargin() - positionOffsetPixels);
                } else {
                    // With no offset the page sits still, so only the position needs mapping.
                    listener.onPageScrolled(convert(position), 0, 0);
                }
            }

            @Override
            public void onPageSelected(int position) {
                listener.onPageSelected(convert(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                listener.onPageScrollStateChanged(state);
            }
        });
    }

    /**
     * The mapping is its own inverse (n - 1 - (n - 1 - x) = x), so the same method turns reading
     * positions into inner ones and back. It uses the live count, so after a data change positions
     * follow the new size.
     */
    private int convert(int position) {
        PagerAdapter adapter = super.getAdapter();
        if (adapter instanceof ReversingAdapter) {
            return adapter.getCount() - 1 - position;
        }
        return position;
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(convert(item));
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(convert(item), smoothScroll);
    }

    @Override
    public int getCurrentItem() {
        return convert(super.getCurrentItem());
    }

    /**
     * The wrapped adapter's pages in the opposite order.
     */
    private static class ReversingAdapter extends PagerAdapter {
        private final PagerAdapter adapter;

        ReversingAdapter(PagerAdapter adapter) {
            this.adapter = adapter;
            // Forwards the wrapped adapter's data changes, so notifyDataSetChanged on the caller's
            // adapter also reaches the ViewPager, which observes this wrapper.
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }
            });
        }

        /**
         * With 5 pages, inner 0 is wrapped 4 and inner 4 is wrapped 0; the objects returned by the
         * wrapped adapter pass back and forth unchanged.
         */
        private int reverse(int position) {
            return adapter.getCount() - 1 - position;
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return adapter.isViewFromObject(view, object);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            return adapter.instantiateItem(container, reverse(position));
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            adapter.destroyItem(container, reverse(position), object);
        }

        @Override
        public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            adapter.setPrimaryItem(container, reverse(position), object);
        }

        @Override
        public void startUpdate(@NonNull ViewGroup container) {
            adapter.startUpdate(container);
        }

        @Override
        public void finishUpdate(@NonNull ViewGroup container) {
            adapter.finishUpdate(container);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            int position = adapter.getItemPosition(object);
            // Negative results are PagerAdapter's POSITION_UNCHANGED and POSITION_NONE markers and
            // must not be reversed; a real position is reversed.
            return position < 0 ? position : reverse(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return adapter.getPageTitle(reverse(position));
        }

        @Override
        public Parcelable saveState() {
            return adapter.saveState();
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            adapter.restoreState(state, loader);
        }
    }
}
