/*
 * Supplies the tab titles and the underline indicator for a MagicIndicator navigator over the
 * notice categories. Each title view shows the icon from ICON_IDS and the text from
 * NewsNoticeAdapter.titleResIds at the same position. For positions 0 to 3 it also binds a small
 * circle to one of four session counts, showing the circle only while that count is positive. Taps
 * on a title are passed, with the position, to whatever listener setListener last stored.
 */
package com.quadario.main.message.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.libcenter.adapter.NewsNoticeAdapter;
import com.quadario.main.R;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

public class NewsNoticeTitleAdapter extends CommonNavigatorAdapter {

    /**
     * 标题图标
     */
    private static final int[] ICON_IDS = {
            R.drawable.news_notice_gift,
            R.drawable.news_notice_praise,
            R.drawable.news_notice_comment,
            R.drawable.news_notice_visitor
    };

    /**
     * Read when a click happens, not when the view is built, so a listener set after the titles
     * exist still gets clicks. While it is null, taps do nothing.
     */
    OnTitleClickListener listener;

    @Override
    public int getCount() {
        // The tab count comes from the shared title table. ICON_IDS is indexed by the same
        // position in getTitleView, so it needs at least as many entries.
        return NewsNoticeAdapter.titleResIds.length;
    }

    @Override
    public IPagerTitleView getTitleView(final Context context, final int position) {
        CommonPagerTitleView titleView = new CommonPagerTitleView(context);
        titleView.setContentView(R.layout.zj_libmain_news_notice_title);
        ((ImageView) titleView.findViewById(R.id.iv_notice_title)).setImageResource(ICON_IDS[position]);
        ((TextView) titleView.findViewById(R.id.tv_notice_title)).setText(NewsNoticeAdapter.titleResIds[position]);

        ImageView circle = titleView.findViewById(R.id.iv_notice_title_circle);
        // Each count is observed with context cast to LifecycleOwner, so context must be one, such
        // as an activity, or the cast throws. The subscription then follows that owner's
        // lifecycle. Positions above 3 get no observer, and the circle keeps the visibility set in
        // the layout.
        switch (position) {
            case 0:
                UserSessionManager.getInstance().getFirstCount().observe((LifecycleOwner)context, new VisibilityObserver(circle));
                break;
            case 1:
                UserSessionManager.getInstance().getSecondCount().observe((LifecycleOwner)context, new VisibilityObserver(circle));
                break;
            case 2:
                UserSessionManager.getInstance().getThirdCount().observe((LifecycleOwner)context, new VisibilityObserver(circle));
                break;
            case 3:
                UserSessionManager.getInstance().getFourthCount().observe((LifecycleOwner)context, new VisibilityObserver(circle));
                break;
            default:
                break;
        }

        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTitleClick(v, position);
                }
            }
        });
        return titleView;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        // MODE_EXACTLY draws the line at the fixed 28dp width set below instead of sizing it to
        // the title. Height and corner radius are both 3dp.
        indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
        indicator.setLineHeight(UIUtil.dip2px(context,3));
        indicator.setLineWidth(UIUtil.dip2px(context,28));
        indicator.setRoundRadius(UIUtil.dip2px(context,3));
        indicator.setStartInterpolator(new AccelerateInterpolator());
        indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
        indicator.setColors(context.getResources().getColor(R.color.c_app_common_text_color));
        return indicator;
    }

    public void setListener(OnTitleClickListener listener) {
        this.listener = listener;
    }

    public interface OnTitleClickListener {
        void onTitleClick(View view, int position);
    }

    /**
     * Links one view to a count: above zero shows it, zero or below hides it with GONE so it takes
     * no space. For example, 3 gives VISIBLE and 0 gives GONE.
     */
    private static class VisibilityObserver implements Observer {

        View view;

        public VisibilityObserver(View view) {
            this.view = view;
        }

        public void updateVisibility(@Nullable Integer integer) {
            if (integer > 0) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }

        /**
         * The raw Observer passes an Object, so the value is cast to Integer before the visibility
         * check.
         */
        @Override
        public void onChanged(@Nullable Object o) {
            updateVisibility((Integer) o);
        }
    }

}
