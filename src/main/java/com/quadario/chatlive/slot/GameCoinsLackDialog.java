/*
 * Shows a notice with a single button for when game coins run short; tapping the button closes the
 * dialog and then calls the registered listener's onConfirm. The nested CoinsLackListener
 * interface is also the callback type AwardDialog uses for its play-again button, so both dialogs
 * report their confirm action through the same interface. The listener is optional and may be set
 * any time before the tap, because it is read when the click happens.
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
import android.widget.Button;

import com.quadario.chatlive.stream.R;

/**
 * 游戏币不足提示
 */
public class GameCoinsLackDialog extends Dialog {

    private Context context;
    private CoinsLackListener listener;//dismiss监听

    public GameCoinsLackDialog(Context context) {
        super(context, R.style.commenDialogStyle);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.pl_stream_slot_dialog_game_coins_lack, null);
        setContentView(view);
        bindClickListener(view);
    }

    private void bindClickListener(View view) {
        Button btn = view.findViewById(R.id.slotGameCoinsLackDialogBtn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss runs before the callback, so by the time onConfirm runs, this dialog has
                // already been asked to close.
                dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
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

    public void setListener(CoinsLackListener listener) {
        this.listener = listener;
    }

    public interface CoinsLackListener {

        void onConfirm();
    }
}
