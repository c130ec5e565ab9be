/*
 * Shows the publish-dynamic layout in a popup that takes focus and is sized to its content. The
 * single-argument showAsDropDown places it directly below the anchor view with no offset.
 */
package com.quadario.main.discover.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.quadario.main.R;

public class PublishDynamicPopWindow extends PopupWindow {
    private Context context;

    public PublishDynamicPopWindow(Context context) {
        this.context = context;
        initView();
    }

    private void initView() {
        // The layout is inflated with no parent, so its root layout params are ignored; the size
        // comes from the WRAP_CONTENT calls below.
        View view = LayoutInflater.from(context).inflate(R.layout.pl_libmain_publishdynamic_popwindow, null);
        setContentView(view);
        setOutsideTouchable(false);
        setFocusable(true);

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void showAsDropDown(View view) {
        super.showAsDropDown(view, 0, 0);
    }

}
