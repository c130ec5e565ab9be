/*
 * Wraps each layout passed to setContentView(int) in a vertical column: a 48dp title bar on top
 * and the inflated content filling the rest. createTitleBar builds the bar and stores the bar and
 * its two text views in fields, which the getters and setters here read; those fields stay null
 * until that setContentView overload has run, so setTitleText, showTitleBar and hideTitleBar check
 * for null first. The loading methods hand this activity to DialogUtils, and onDestroy detaches it
 * there. Subclasses change behaviour by overriding the boolean hooks and initImmersionBar.
 */
package com.quadario.libuikit;

import android.graphics.Color;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.gyf.immersionbar.ImmersionBar;

/**
 * Screen base with a title bar above the layout given to setContentView: a back button (which
 * closes the screen), the title in the middle and an optional text action on the right. The
 * status bar is laid over the title bar with ImmersionBar; a subclass may override
 * initImmersionBar.
 */
public class BaseActivity extends LanguageActivity {

    /**
     * Set only by initImmersionBar, so it stays null when useImmersionBar returns false.
     */
    public ImmersionBar immersionBar;

    protected View titleBarView;

    private TextView titleTextView;

    private TextView rightTextView;

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // The bar is added first so it sits above the content, and it must exist before
        // initImmersionBar runs, because that method passes titleBarView to ImmersionBar.
        root.addView(createTitleBar(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));
        // Passing root gives the inflater a parent to read the layout's root attributes against;
        // false leaves the adding to the next line, which sets its own layout params.
        View content = LayoutInflater.from(this).inflate(layoutResID, root, false);
        // A height of 0 with weight 1 gives the content all the height left under the 48dp bar.
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        super.setContentView(root);
        // This runs after super.setContentView, so the title bar is already in the window when
        // ImmersionBar sizes it.
        if (useImmersionBar()) {
            initImmersionBar();
        }
    }

    private View createTitleBar() {
        FrameLayout bar = new FrameLayout(this);
        // Fixed ids let the bar and its two texts be found with findViewById as well as through
        // the getters.
        bar.setId(R.id.app_common_toolbar_layout);
        bar.setBackgroundColor(Color.WHITE);

        ImageView back = new ImageView(this);
        back.setImageResource(R.drawable.pl_libutil_common_back_icon);
        back.setScaleType(ImageView.ScaleType.CENTER);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button goes through onBackPressed, so a subclass that overrides it also
                // changes what this button does.
                onBackPressed();
            }
        });
        bar.addView(back, new FrameLayout.LayoutParams(dp(48), ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START | Gravity.CENTER_VERTICAL));

        titleTextView = new TextView(this);
        titleTextView.setId(R.id.app_common_tv_toolbar_title);
        titleTextView.setTextColor(Color.BLACK);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleTextView.setSingleLine(true);
        // Gravity.CENTER in a FrameLayout centres the title across the full bar width, not between
        // the back button and the right action.
        bar.addView(titleTextView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        rightTextView = new TextView(this);
        rightTextView.setId(R.id.app_common_tv_toolbar_subtitle);
        rightTextView.setTextColor(Color.BLACK);
        rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        rightTextView.setGravity(Gravity.CENTER);
        rightTextView.setPadding(dp(12), 0, dp(12), 0);
        rightTextView.setVisibility(View.GONE);
        bar.addView(rightTextView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END | Gravity.CENTER_VERTICAL));

        titleBarView = bar;
        return bar;
    }

    /**
     * Converts dp to pixels and truncates; for example, 48dp at density 2.625 gives 126.0, so 126
     * px.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void initImmersionBar() {
        immersionBar = ImmersionBar.with(this);
        // Asks for dark status-bar icons to suit the white bar; 0.2f is the status-bar alpha
        // ImmersionBar uses where dark icons are not supported.
        immersionBar.titleBar(titleBarView).statusBarDarkFont(true, 0.2f).init();
    }

    /**
     * Whether setContentView lays the status bar over the title bar with initImmersionBar.
     */
    public boolean useImmersionBar() {
        return true;
    }

    /**
     * Whether showLoading shows the loading dialog; a screen with its own progress returns false.
     */
    public boolean shouldShowLoading() {
        return true;
    }

    /**
     * Whether a touch outside the focused input hides the soft keyboard.
     */
    public boolean isKeyboardListenerEnabled() {
        return false;
    }

    public void showLoading() {
        if (shouldShowLoading()) {
            DialogUtils.showLoading(this);
        }
    }

    public void showLoadingMessage(String message) {
        if (shouldShowLoading()) {
            DialogUtils.showLoading(this, message);
        }
    }

    public void hideLoading() {
        DialogUtils.hideLoading(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the start of a gesture is checked, so the keyboard is hidden once per touch and not
        // on every move event.
        if (isKeyboardListenerEnabled() && ev.getAction() == MotionEvent.ACTION_DOWN) {
            View focus = getCurrentFocus();
            if (focus instanceof EditText) {
                Rect rect = new Rect();
                focus.getGlobalVisibleRect(rect);
                // getRawX and getRawY are screen coordinates, compared here with the field's
                // global visible rect; a touch inside the focused field leaves the keyboard open.
                if (!rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
                    }
                }
            }
        }
        // The event is always passed on, so a tap that hides the keyboard still reaches the view
        // under it.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        // Detaching before super.onDestroy dismisses the dialog while the activity's window still
        // exists, and drops its map entry.
        DialogUtils.detach(this);
        super.onDestroy();
    }

    public TextView getTitleView() {
        return titleTextView;
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public void setTitleText(CharSequence title) {
        if (titleTextView != null) {
            titleTextView.setText(title);
        }
    }

    /**
     * The text action on the right of the title bar; it shows once the caller makes it visible.
     */
    public TextView getRightTextView() {
        return rightTextView;
    }

    public void setToolbarTitle(CharSequence title) {
        setTitleText(title);
    }

    public void showTitleBar() {
        if (titleBarView != null) {
            titleBarView.setVisibility(View.VISIBLE);
        }
    }

    public void hideTitleBar() {
        if (titleBarView != null) {
            titleBarView.setVisibility(View.GONE);
        }
    }
}
