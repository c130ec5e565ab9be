/*
 * Displays a fixed explanation of how game coins are obtained, with no data loading. onCreate
 * inflates the layout through the context's LayoutInflater, sets it as content and then wires the
 * close icon, which only dismisses the dialog. No result or callback leaves this dialog, so
 * callers only construct and show it.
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

/**
 * 游戏币获取说明
 */
public class GameCoinsRuleDialog extends Dialog {

    private Context context;

    public GameCoinsRuleDialog(Context context) {
        // Themed with commenDialogStyle, the same style the other slot dialogs in this package
        // pass to the Dialog constructor.
        super(context, R.style.commenDialogStyle);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.pl_stream_slot_dialog_get_game_coins, null);
        setContentView(view);
        bindViews(view);
    }

    private void bindViews(View view) {
        ImageView close = view.findViewById(R.id.slotGetGameCoinsRuleClose);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    //设置window属性
    private void setWindowStyle() {
        Window win = getWindow();
        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; //设置宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; //设置高度
        lp.gravity = Gravity.BOTTOM; //底部
        win.setAttributes(lp);
        win.setWindowAnimations(R.style.PKActivityDialogStyleAnimation);
    }
}
