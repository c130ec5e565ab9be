/*
 * Modal tip dialog that shows one of two icon-and-text pairs, chosen by an integer type fixed at
 * construction. Both buttons notify an optional listener and then dismiss the dialog. The child
 * views are looked up in onCreate, which the framework runs the first time the dialog is shown.
 * The binding helpers depend on those lookups having run first.
 */
package com.quadario.libres.honeychat;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadario.libres.R;

public class HoneyChatTipDialog extends Dialog {

    /**
     * Only 1 and 2 are handled. Any other value leaves the image and text as the layout defines
     * them.
     */
    private int type;//type:1 心 type:2 纸飞机
    private ImageView imageView;
    private TextView contentText;
    private Button goButton;
    private Button cancelButton;
    /**
     * May be null. In that case the buttons only dismiss the dialog.
     */
    private HoneyChatTipListener listener;

    public HoneyChatTipDialog(Context context, int type, HoneyChatTipListener listener) {
        super(context, R.style.commenDialogStyle);
        this.type = type;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.zj_libres_honey_chat_tip_dialog);
        imageView = findViewById(R.id.honeyChatDialogImg);
        contentText = findViewById(R.id.honeyChatDialogContent);
        goButton = findViewById(R.id.honeyChatDialogBtnGo);
        cancelButton = findViewById(R.id.honeyChatDialogBtnCancel);
        // Both helpers use the fields assigned just above, so they must run after the findViewById
        // calls.
        bindClickListeners();
        bindContent();
    }

    private void bindClickListeners(){
        goButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if(listener != null){
                listener.onConfirm();
            }
            // The dialog dismisses after the callback, so code in onConfirm still runs while the
            // dialog is showing.
            dismiss();
          }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if(listener != null){
                listener.onCancel();
            }
            dismiss();
          }
        });
    }
    private void bindContent(){
        // Type 1 pairs the heart icon with content string 2, and type 2 pairs the plane icon with
        // content string 1.
        if(1 == type){
            imageView.setImageResource(R.drawable.honey_chat_dialog_heart_icon);
            contentText.setText(R.string.honey_chat_dialog_content_2);
        }else if(2 == type){
            imageView.setImageResource(R.drawable.honey_chat_dialog_plane_icon);
            contentText.setText(R.string.honey_chat_dialog_content_1);
        }
    }

    public interface HoneyChatTipListener{
        void onConfirm();
        void onCancel();
    }
}
