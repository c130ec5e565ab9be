/*
 * Assembles an update prompt dialog through a fluent Builder. The setters only record title,
 * message, button texts, listeners and two dismissal flags. create() then inflates the layout,
 * applies those values and returns the dialog without showing it. A field left null hides its
 * view, except the message, which falls back to the literal "Update APP". A button click only
 * forwards the dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE to the supplied listener, so closing
 * the dialog is up to that listener.
 */
package com.quadario.main.upgrade.dialog;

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

public class UpdateDialog extends Dialog {

    public UpdateDialog(@NonNull Context context) {
        super(context);
    }

    public UpdateDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private Context context;
        private String message;
        private String title;
        private String okText;
        private String cancelText;
        /**
         * Defaults to true and is handed to Dialog.setCanceledOnTouchOutside in create.
         */
        private boolean cancelableOutside = true;
        /**
         * Holds the inverse of the value given to setCancelable. When it is true, the key listener
         * swallows the back key and the dialog stays open.
         */
        private boolean backConsumed = false;
        private OnClickListener okListener;
        private OnClickListener cancelListener;

        public Builder(Context context){
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * The int overloads resolve a string resource through the builder's context at call time
         * and cast the result to String.
         */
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

        /**
         * 显示弹窗时，点击外面是否可以取消。默认可以
         */
        public Builder setCanceledOnTouchOutside(boolean cancelableOutside) {
            this.cancelableOutside = cancelableOutside;
            return this;
        }

        /**
         * 是否可通过按返回键关闭弹窗，默认可以
         */
        public Builder setCancelable(boolean backDismissible) {
            // Does not call Dialog.setCancelable; it only sets backConsumed. For example,
            // setCancelable(false) makes backConsumed true, and create's key listener then
            // consumes the back key.
            this.backConsumed = !backDismissible;
            return this;
        }

        public Builder setPositiveButton(int okText, OnClickListener listener) {
            this.okText = (String) context.getText(okText);
            this.okListener = listener;
            return this;
        }

        public Builder setPositiveButton(String okText, OnClickListener listener) {
            this.okText = okText;
            this.okListener = listener;
            return this;
        }

        public Builder setNegativeButton(int cancelText, OnClickListener listener) {
            this.cancelText = (String) context.getText(cancelText);
            this.cancelListener = listener;
            return this;
        }

        public Builder setNegativeButton(String cancelText, OnClickListener listener) {
            this.cancelText = cancelText;
            this.cancelListener = listener;
            return this;
        }

        /**
         * Setters can be called in any order because nothing is read until here, and each call
         * builds a separate dialog with its own inflated layout.
         */
        public UpdateDialog create() {
            final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The builder always uses the themed constructor with R.style.DiyDialog.
            final UpdateDialog dialog = new UpdateDialog(context, R.style.DiyDialog);
            View layout = inflater.inflate(R.layout.zj_libmain_update_apk_dialog, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.setCanceledOnTouchOutside(cancelableOutside);
            // Returning true from onKey marks the key as handled, so Dialog skips its own back
            // handling and does not cancel. Returning false for other keys leaves them to the
            // default behaviour.
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // 监听返回键被点击
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return backConsumed;
                    }
                    return false;
                }
            });

            if (title != null) {
                ((TextView) layout.findViewById(R.id.update_dialog_title)).setText(title);
            } else {
                ((TextView) layout.findViewById(R.id.update_dialog_title)).setVisibility(View.GONE);
            }
            if (okText != null) {
                ((TextView) layout.findViewById(R.id.update_dialog_ok)).setText(okText);
                // If okText is set but no listener is, the button is shown but this code attaches
                // no click handler to it.
                if (okListener != null) {
                    ((TextView) layout.findViewById(R.id.update_dialog_ok)).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // The dialog passed here is the one built in create, so the listener
                            // can dismiss it directly.
                            okListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                    });
                }
            } else {
                layout.findViewById(R.id.update_dialog_ok).setVisibility(View.GONE);
            }
            // Mirrors the OK button handling, reporting BUTTON_NEGATIVE instead.
            if (cancelText != null) {
                ((TextView) layout.findViewById(R.id.update_dialog_cancle)).setText(cancelText);
                if (cancelListener != null) {
                    ((TextView) layout.findViewById(R.id.update_dialog_cancle)).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            cancelListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        }
                    });
                }
            } else {
                layout.findViewById(R.id.update_dialog_cancle).setVisibility(View.GONE);
            }
            //内容
            if (message != null) {
                ((TextView) layout.findViewById(R.id.update_dialog_mag)).setText(message);
            } else {
                ((TextView) layout.findViewById(R.id.update_dialog_mag)).setText("Update APP");
            }
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
