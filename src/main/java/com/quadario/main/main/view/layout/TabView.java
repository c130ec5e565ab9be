/*
 * Builds one bottom tab from a shared item layout and picks its icon and title by tab type from
 * two parallel arrays. Selection goes through select and unselect, which set the view's selected
 * state and start or stop the icon pulse. Only a message tab watches the session's unread total,
 * from attach to detach, and turns it into the badge text.
 */
package com.quadario.main.main.view.layout;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.main.R;

/**
 * A bottom tab of the main screen: icon and title of its type (0 encounter, 1 discover, 2 live,
 * 3 message, 4 mine). The message tab also shows the unread total. The icon pulses when the tab
 * is selected.
 */
public class TabView extends RelativeLayout implements TabAnimatable {

    public static final int TAB_ENCOUNTER = 0;
    public static final int TAB_DISCOVER = 1;
    public static final int TAB_LIVE = 2;
    public static final int TAB_MESSAGE = 3;
    public static final int TAB_MINE = 4;

    /**
     * Indexed by tab type, so the order must match the TAB_ constants and TITLES; a new tab needs
     * an entry in all three.
     */
    private static final int[] ICONS = {
            R.drawable.zj_libmain_tab_encounter_selector,
            R.drawable.zj_libmain_tab_discover_selector,
            R.drawable.zj_libmain_tab_live_selector,
            R.drawable.zj_libmain_tab_message_selector,
            R.drawable.zj_libmain_tab_mine_selector
    };

    private static final int[] TITLES = {
            R.string.zj_libmain_tab_encounter,
            R.string.zj_libmain_tab_discover,
            R.string.zj_libmain_tab_live,
            R.string.zj_libmain_tab_message,
            R.string.zj_libmain_tab_mine
    };

    private final int tabType;
    private ImageView iconView;
    private TextView badgeView;
    private AnimatorSet animatorSet;

    /**
     * Kept in a field so the same instance can be removed on detach; a null total counts as 0.
     */
    private final Observer<Integer> unreadObserver = new Observer<Integer>() {
        @Override
        public void onChanged(Integer count) {
            showUnread(count == null ? 0 : count);
        }
    };

    public TabView(Context context, int tabType) {
        super(context);
        this.tabType = tabType;
        initViews();
    }

    private void initViews() {
        View.inflate(getContext(), R.layout.zj_libmain_layout_tab_item, this);
        iconView = findViewById(R.id.iv_tab_icon);
        TextView titleView = findViewById(R.id.tv_tab_title);
        badgeView = findViewById(R.id.tv_tab_badge);
        // A type outside 0 to 4 leaves the icon and title as the layout defines them instead of
        // throwing.
        if (tabType >= 0 && tabType < ICONS.length) {
            iconView.setImageResource(ICONS[tabType]);
            titleView.setText(TITLES[tabType]);
        }
        // Starts hidden until a positive count arrives; on tabs other than message it stays
        // hidden.
        badgeView.setVisibility(View.GONE);
    }

    /**
     * 0 hides the badge; above 99 shows "99+".
     */
    private void showUnread(int count) {
        if (count <= 0) {
            badgeView.setVisibility(View.GONE);
        } else {
            badgeView.setVisibility(View.VISIBLE);
            // For example, 7 shows "7" and 100 shows "99+".
            badgeView.setText(count > 99 ? "99+" : String.valueOf(count));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (tabType == TAB_MESSAGE) {
            // observeForever ignores lifecycles, so the registration lasts until the matching
            // removeObserver in onDetachedFromWindow; attach and detach must stay paired, or the
            // view keeps getting updates after it leaves the screen.
            UserSessionManager.getInstance().getTotal().observeForever(unreadObserver);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (tabType == TAB_MESSAGE) {
            UserSessionManager.getInstance().getTotal().removeObserver(unreadObserver);
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void startAnimation() {
        // Cancelling first means a repeated select restarts the pulse instead of running two sets
        // on the same icon.
        stopAnimation();
        // The scale goes up to 1.15, back, up to 1.1 and back, and ends at normal size when the
        // set runs to completion.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(iconView, "scaleX", 1.0f, 1.15f, 1.0f, 1.1f, 1.0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(iconView, "scaleY", 1.0f, 1.15f, 1.0f, 1.1f, 1.0f);
        animatorSet = new AnimatorSet();
        animatorSet.play(scaleX).with(scaleY);
        animatorSet.setDuration(560);
        animatorSet.start();
    }

    @Override
    public void stopAnimation() {
        if (animatorSet != null) {
            // Dropping the reference lets stopAnimation run any number of times, since
            // startAnimation and unselect both call it.
            animatorSet.cancel();
            animatorSet = null;
        }
    }
}
