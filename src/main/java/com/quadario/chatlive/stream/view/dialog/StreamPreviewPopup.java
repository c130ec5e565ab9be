/*
 * Wraps a preview layout in a focusable, outside-touchable popup sized to its content, and
 * overrides showAsDropDown to place it below an anchor view.
 */
package com.quadario.chatlive.stream.view.dialog;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.util.DisplayUtils2;

/**
 * <p>
 * 开播预览Pop
 */

public class StreamPreviewPopup extends PopupWindow {

    private Context context;

    public StreamPreviewPopup(Context context) {
        this.context = context;
        initView();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.pl_libstream_start_stream_preview_popwindow, null);
        setContentView(contentView);
        setOutsideTouchable(true);
        setFocusable(true);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void showAsDropDown(View anchor) {
        // On API 24 and lower the popup is first shown at a fixed point in the anchor's window: x
        // 80 px and y 100 dp converted to px. super.showAsDropDown still runs afterwards, but
        // PopupWindow ignores a show request while it is already showing, so on those versions the
        // fixed point is where the popup stays.
        if (Build.VERSION.SDK_INT <= 24) {
            showAtLocation(anchor, Gravity.NO_GRAVITY, 80, DisplayUtils2.dipToPx(context, 100f));
        }
        super.showAsDropDown(anchor, 0, 0);
    }
}
