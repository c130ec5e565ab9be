/*
 * A wrap-content guide popup whose drop-down display is first placed at a fixed spot on older
 * Android versions.
 */
package com.quadario.main.message.view.dialog;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.quadario.chatlive.util.DisplayUtils2;
import com.quadario.main.R;

public class SayHelloGuidePopup extends PopupWindow {

    private Context context;

    public SayHelloGuidePopup(Context context) {
        this.context = context;
        initView();
    }

    private void initView() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.zj_libmain_say_hello_guide_popwindow, null);
        setContentView(contentView);
        setOutsideTouchable(true);
        // Being focusable as well as outside-touchable lets a touch outside the popup dismiss it.
        setFocusable(true);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void showAsDropDown(View anchor) {
        // On API 24 and below, the popup is first shown at x 80 px and y 100 dp (converted by
        // DisplayUtils2.dipToPx) in the anchor's window, before the normal drop-down call.
        if (Build.VERSION.SDK_INT <= 24) {
            showAtLocation(anchor, Gravity.NO_GRAVITY, 80, DisplayUtils2.dipToPx(context, 100.0F));
        }
        super.showAsDropDown(anchor, 0, 0);
    }
}
