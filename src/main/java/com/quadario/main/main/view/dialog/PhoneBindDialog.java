/*
 * The nested Builder assembles the dialog: create() inflates the layout, sets its texts, makes
 * both buttons dismiss it and installs the view as full-width content. The dialog is created first
 * and held in a final local so the click listeners can close it. Each create() call returns a new
 * dialog, which the caller then shows.
 */
package com.quadario.main.main.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import com.quadario.chatlive.router.AppRouter;
import com.quadario.main.R;

/**
 * Asks a user without a phone number to bind one: "bind" opens the phone binding screen, "later"
 * closes the dialog.
 */
public class PhoneBindDialog extends Dialog {

    public PhoneBindDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public PhoneBindDialog create() {
            final PhoneBindDialog dialog = new PhoneBindDialog(context, R.style.DiyDialog);
            // Inflating with a null parent drops the root's layout attributes; the LayoutParams
            // given to setContentView supply width and height instead.
            View layout = LayoutInflater.from(context).inflate(R.layout.zj_libmain_dialog_phone_bind, null);
            ((TextView) layout.findViewById(R.id.tv_phone_bind_title)).setText(R.string.bind_phone1);
            ((TextView) layout.findViewById(R.id.tv_phone_bind_content)).setText(R.string.zj_libmain_phone_bind_tip);

            TextView bindButton = layout.findViewById(R.id.tv_phone_bind_ok);
            // The confirm button uses the same string as the title.
            bindButton.setText(R.string.bind_phone1);
            bindButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissed before routing, so the dialog is not left open behind the binding
                    // screen.
                    dialog.dismiss();
                    AppRouter.openBindingPhone();
                }
            });

            TextView laterButton = layout.findViewById(R.id.tv_phone_bind_cancel);
            laterButton.setText(R.string.cancel);
            laterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Touching outside does not close it; back still does, since the cancelable setting
            // keeps its default.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return dialog;
        }
    }
}
