/*
 * A text-only guard counter that shows the room's guard number through the room_guard_num_desc
 * format string. Setup, window attach and detach, and clicks are handed to a GuardEntryController
 * created with this view. Only the three update callbacks change what is displayed.
 */
package com.quadario.chatlive.live.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.quadario.chatlive.biz2.model.guard.GuardStarModel;
import com.quadario.chatlive.biz2.model.im.Guard;
import com.quadario.chatlive.biz2.model.user.ZjUnifoBean;
import com.quadario.chatlive.stream.R;

public class RoomGuardNumLayout extends AppCompatTextView implements View.OnClickListener, RoomGuardListener {

    /**
     * Created in init with this view passed in; every lifecycle and click method here forwards to
     * it, and the constructor runs init so it exists before attach.
     */
    private GuardEntryController guardHelper;

    public RoomGuardNumLayout(Context context) {
        this(context, null);
    }

    public RoomGuardNumLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoomGuardNumLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    public void init(Context context) {
        setOnClickListener(this);
        guardHelper = new GuardEntryController(this);
        guardHelper.init(context);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        guardHelper.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        guardHelper.onDetachedFromWindow();
    }

    @Override
    public void onClick(View v) {
        guardHelper.onClick(v);
    }

    @Override
    public void onGuardStarChanged(GuardStarModel starModel) {
        // A null model and a zero number take the same path and both render the format with 0, so
        // an earlier count is always replaced.
        if (starModel != null && starModel.data.number != 0) {
            setText(getResources().getString(R.string.room_guard_num_desc, starModel.data.number));
        } else {
            setText(getResources().getString(R.string.room_guard_num_desc, 0));
        }
    }

    @Override
    public void onGuardChanged(Guard guard) {
        // Takes the new total straight from the guard event without comparing it to the current
        // text.
        setText(getResources().getString(R.string.room_guard_num_desc, guard.getNewnum()));
    }

    @Override
    public void onUserChanged(ZjUnifoBean user) {

    }

}
