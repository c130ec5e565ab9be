/*
 * Builds a custom level-up dialog from a layout with a title, message, level text, an OK button
 * and a close view. Builder collects text and behaviour through chained setters. create() then
 * inflates the layout, fills or hides each view according to what was set, and wires the key,
 * click and dismiss listeners. It returns the dialog without showing it. Every dismissal is
 * forwarded to the optional DismissListener, so the host can react however the dialog was closed.
 */
package com.quadario.main.levelup.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import com.quadario.main.R;

public class LevelUpDialog extends Dialog {
    public LevelUpDialog(@NonNull Context context) {
        super(context);
    }

    public LevelUpDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    /**
     * Setters that take an int treat it as a string resource id and resolve it at once through the
     * context passed to the constructor.
     */
    public static class Builder {

        private Context context;
        private String message;
        private String level;
        private String title;
        private String okText;
        private android.content.DialogInterface.OnClickListener okListener;

        /**
         * By default, both outside touches and the back key cancel the dialog.
         */
        private boolean canceledOnTouchOutside = true;
        /**
         * Stored inverted: setBackCancelable(false) makes this true, and the key listener then
         * consumes back presses.
         */
        private boolean backDisabled = false;
        private DismissListener dismissCallback;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(int message) {
            this.message = (String) context.getText(message);
            return this;
        }

        public Builder setTitle(int title) {
            this.title = (String) context.getText(title);
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setLevel(int level) {
            this.level = (String) context.getText(level);
            return this;
        }

        public Builder setLevel(String level) {
            this.level = level;
            return this;
        }


        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder setBackCancelable(boolean backCancelable) {
            this.backDisabled = !backCancelable;
            return this;
        }

        public Builder setOkButton(int okBtnText,
                                   android.content.DialogInterface.OnClickListener okBtnListener) {
            this.okText = (String) context.getText(okBtnText);
            this.okListener = okBtnListener;
            return this;
        }

        public Builder setOkButton(String okBtnText,
                                   android.content.DialogInterface.OnClickListener okBtnListener) {
            this.okText = okBtnText;
            this.okListener = okBtnListener;
            return this;
        }

        /**
         * Returns void, unlike the other setters, so it cannot sit inside a chain.
         */
        public void setDismissCallback(DismissListener listener) {
            this.dismissCallback = listener;
        }

        /**
         * Called with no arguments from the dismiss listener that create() installs, whatever the
         * cause of the dismissal.
         */
        public interface DismissListener {
            public void onDismiss2();
        }

        private android.content.DialogInterface.OnClickListener cancelListener;

        public LevelUpDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The layout is inflated with no parent, so its size comes from the MATCH_PARENT by
            // WRAP_CONTENT params given to addContentView.
            final LevelUpDialog dialog = new LevelUpDialog(context, R.style.DiyDialog);
            View layout = inflater.inflate(R.layout.zj_libmain_level_up_dialog, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            dialog.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    // Consume the back key when back cancelling is disabled
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // Returning true swallows the back key and keeps the dialog open;
                        // returning false lets the default handling cancel it.
                        return backDisabled;
                    }

                    return false;
                }
            });
            // With no title set, the title view keeps whatever text the layout gives it.
            if (title != null)
                ((TextView) layout.findViewById(R.id.update_dialog_title))
                        .setText(title);


            if (okText != null) {
                ((TextView) layout.findViewById(R.id.update_dialog_ok)).setText(okText);
                // A click only calls the listener with BUTTON_POSITIVE and leaves closing to the
                // listener; OK text without a listener shows a button that does nothing.
                if (okListener != null) {
                    ((TextView) layout.findViewById(R.id.update_dialog_ok))
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    okListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                                }
                            });
                }
            } else {
                // With no OK text, the button is removed from the layout entirely rather than left
                // empty.
                layout.findViewById(R.id.update_dialog_ok).setVisibility(View.GONE);
            }

            if (message != null)
                ((TextView) layout.findViewById(R.id.update_dialog_mag))
                        .setText(message);
            else {
                ((TextView) layout.findViewById(R.id.update_dialog_mag))
                        .setVisibility(View.GONE);
            }

            // With no level set, the level view keeps its layout text.
            if (level != null)
                ((TextView) layout.findViewById(R.id.tv_level))
                        .setText(level);

            // The close view always dismisses, regardless of the cancel and back settings.
            layout.findViewById(R.id.view_dis).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            // Fires for every dismissal path, including a dismiss() called from the OK listener,
            // so the callback runs exactly once per close.
            dialog.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (dismissCallback != null) {
                        dismissCallback.onDismiss2();
                    }
                }
            });

            dialog.setContentView(layout);
            return dialog;
        }

    }

}
