/*
 * Builds a dialog that plays a win, fail or draw animation for a finished battle, chosen by an
 * integer flag. The dialog uses the pl_libutil_DiyDialog style, wraps its content and closes on an
 * outside touch.
 */
package com.quadario.chatlive.pk.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.util.animation.AnimationHelper;

public class PkResultDialog extends Dialog {
    public PkResultDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Keeps the context so each create call can inflate a new layout and build a new dialog.
     */
    public static class Factory {
        private Context context;

        public Factory(Context context) {
            this.context = context;
        }

        public Dialog create(int flag) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            PkResultDialog dialog = new PkResultDialog(context, R.style.pl_libutil_DiyDialog);

            View view = inflater.inflate(R.layout.pl_live_layout_pk_cut_state, null);

            ImageView iv = view.findViewById(R.id.iv);
            // Flag 0 plays the win animation and 2 the fail animation; any other value, such as 1
            // or −1, falls through to the draw animation.
            if (flag == 0) {
                AnimationHelper.play(R.drawable.pk_win_animation, iv, null, null);
            } else if (flag == 2) {
                AnimationHelper.play(R.drawable.pk_fail_animation, iv, null, null);
            } else {
                AnimationHelper.play(R.drawable.pk_draw_animation, iv, null, null);
            }

            dialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.setCanceledOnTouchOutside(true);
            // Returning false leaves every key event to the dialog's default handling, so Back
            // still dismisses it.
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                    return false;
                }
            });

            dialog.setContentView(view);
            return dialog;
        }
    }

}
