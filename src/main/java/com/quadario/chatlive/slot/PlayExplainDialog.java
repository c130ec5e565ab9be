/*
 * Shows the slot game's rules page in a web view inside a bottom sheet sized to a fraction of the
 * screen height. onCreate sets the content, then loads the address returned by
 * AppUtils.ServerConfig.getSlotPlayExplainUrl() and wires the back icon to dismiss. It then
 * applies the window layout, with the same height ratio as the other slot list dialogs.
 */
package com.quadario.chatlive.slot;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.util.AppUtils;
import com.quadario.chatlive.util.DisplayUtils;
import com.quadario.chatlive.webview.WebViewWrapper;

/**
 * 游戏介绍
 */
public class PlayExplainDialog extends Dialog {

    private Context context;
    private WebViewWrapper webView;

    public PlayExplainDialog(Context context) {
        super(context, R.style.commenDialogStyle);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.pl_stream_slot_dialog_play_explain, null);
        setContentView(view);
        bindViews(view);
        setWindowStyle();
    }

    private void bindViews(View view) {
        webView = view.findViewById(R.id.slotPlayRecordDialogWebview);
        ImageView back = view.findViewById(R.id.slotPlayRecordDialogTitleImgBack);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The page is loaded while the views are bound, so it starts fetching as soon as the
        // dialog is created, before the window is resized.
        webView.loadUrl(AppUtils.ServerConfig.getSlotPlayExplainUrl(), true);
    }

    //设置window属性
    private void setWindowStyle() {
        // Any exception while adjusting the window is caught and printed, leaving the window as
        // the theme set it.
        try {
            Window win = getWindow();
            win.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = win.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT; //设置宽度
            //计算高度
            float count = (float) DisplayUtils.divide(7, 9, 1);
            lp.height = (int) ((DisplayUtils.getScreenHeight(context)) * count);
            lp.gravity = Gravity.BOTTOM;//底部
            win.setAttributes(lp);
            win.setWindowAnimations(R.style.PKActivityDialogStyleAnimation);
            // The rounded top background goes on the decor view, after the attributes are applied,
            // rather than through the window background as in LuckyUserDialog.
            win.getDecorView().setBackgroundResource(R.drawable.corner_circle_slot_top_bg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
