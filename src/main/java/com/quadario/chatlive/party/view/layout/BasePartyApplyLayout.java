package com.quadario.chatlive.party.view.layout;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.quadario.chatlive.base.utils.ViewModelHelper;
import com.quadario.chatlive.party.viewmodel.PartyLiveViewModel;
import com.quadario.chatlive.util.DisplayUtils2;

/**
 * A bar about the seat queue, placed over the room just above the bottom tools while the party
 * has members. It is placed from the screen's height down: subclasses set their top margin to the
 * height less the offsets below. The context must be a room screen.
 */
public abstract class BasePartyApplyLayout extends RelativeLayout {

    protected PartyLiveViewModel roomViewModel;

    /** The whole screen's height, system bars included. */
    protected int fullHeight;
    /** The height the window gets below the status bar. */
    protected int windowHeight;
    /** The status bar, when the window is not drawn under it. */
    protected int topOffset;
    /** The bar's own height. */
    protected int seatOffset;
    /** The bottom tools panel. */
    protected int panelOffset;
    /** The space under the bottom tools. */
    protected int bottomOffset;
    /** The gap between the bar and the bottom tools. */
    protected int marginOffset;

    public BasePartyApplyLayout(Context context) {
        super(context);
        initViews();
    }

    public BasePartyApplyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public BasePartyApplyLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Subclasses inflate their views after this has run.
     */
    protected void initViews() {
        Context context = getContext();
        roomViewModel = ViewModelHelper.getViewModel((FragmentActivity) context, PartyLiveViewModel.class);
        fullHeight = DisplayUtils2.getRealScreenHeight(context);
        windowHeight = DisplayUtils2.getScreenHeight(context);
        topOffset = useFullHeight() ? 0 : DisplayUtils2.getStatusBarHeight(context);
        seatOffset = DisplayUtils2.dipToPx(context, 44);
        panelOffset = DisplayUtils2.dipToPx(context, 50);
        bottomOffset = DisplayUtils2.dipToPx(context, 10);
        marginOffset = DisplayUtils2.dipToPx(context, 8);
    }

    /**
     * The screen is drawn edge to edge (full screen), so the whole screen height counts.
     */
    protected boolean useFullHeight() {
        Context context = getContext();
        if (context instanceof Activity && ((Activity) context).getWindow() != null) {
            int flags = ((Activity) context).getWindow().getAttributes().flags;
            return (flags & (WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)) != 0;
        }
        return false;
    }
}
