/*
 * Builds a custom-styled dialog from a fluent Builder that collects a title, a message or custom
 * content view, up to two buttons with listeners, the touch-outside flag and back-key handling.
 * build() inflates one layout, creates the dialog with the DiyDialog style, then fills or hides
 * each part. A null title or button text hides that view, and a message takes precedence over a
 * content view. The key and click handlers read the builder's fields when events arrive, so
 * setters called after build still change that dialog's back-key and click behaviour.
 */
package com.quadario.main.message.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadario.main.R;

/**
 * 自定义的dialog
 */
public class DiySystemDialog extends Dialog {
    public DiySystemDialog(Context context) {
        super(context);
    }

    public DiySystemDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private String message, title, positiveText, negativeText;
        /**
         * Defaults to true, so a built dialog is cancelled by a tap outside unless the caller
         * turns this off.
         */
        private boolean canceledOnTouchOutside = true;
        /**
         * Defaults to false: back presses are not consumed, so back cancels the dialog as usual.
         */
        private boolean backKeyConsumed = false;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        private View contentView;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Set the Dialog message from String
         */
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Set the Dialog message from resource
         */
        public Builder setMessage(int message) {
            // getText returns a CharSequence and it is cast to String, so this and the other
            // resource overloads need plain-text resources.
            this.message = (String) context.getText(message);
            return this;
        }

        /**
         * Set the Dialog title from resource
         */
        public Builder setTitle(int title) {
            this.title = (String) context.getText(title);
            return this;
        }

        /**
         * Set the Dialog title from String
         */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Set the View of the contentView
         */
        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        /**
         * Sets whether the dialog is canceled when touched outside the window's
         * bounds. If setting to true, the dialog is set to be cancelable if not
         * already set.
         */
        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        // When disabled, back key presses are consumed by the dialog
        public Builder setBackKeyEnabled(boolean enable) {
            // Stored inverted: enable=false sets backKeyConsumed to true, which the key listener
            // made in build() returns for KEYCODE_BACK.
            this.backKeyConsumed = !enable;
            return this;
        }

        /**
         * Set the Dialog message positive button
         */
        public Builder setPositiveButton(int positiveText, final OnClickListener listener) {
            // OnClickListener here resolves to DialogInterface.OnClickListener through Dialog, so
            // the listener later receives the dialog and BUTTON_POSITIVE.
            this.positiveText = (String) context.getText(positiveText);
            this.positiveListener = listener;
            return this;
        }

        /**
         * Set the Dialog message positive button
         */
        public Builder setPositiveButton(String positiveText,
                                         final OnClickListener listener) {
            this.positiveText = positiveText;
            this.positiveListener = listener;
            return this;
        }

        /**
         * Set the Dialog message negative button
         */
        public Builder setNegativeButton(int negativeText, final OnClickListener listener) {
            this.negativeText = (String) context.getText(negativeText);
            this.negativeListener = listener;
            return this;
        }

        /**
         * Set the Dialog message negative button
         */
        public Builder setNegativeButton(String negativeText,
                                         final OnClickListener listener) {
            this.negativeText = negativeText;
            this.negativeListener = listener;
            return this;
        }

        /**
         * Each call creates a new dialog and inflates a fresh layout; showing it is left to the
         * caller.
         */
        public DiySystemDialog build() {

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final DiySystemDialog dialog = new DiySystemDialog(context, R.style.DiyDialog);
            // Inflated with a null parent; the layout params are supplied when the view is
            // attached on the next line.
            View layout = inflater.inflate(R.layout.zj_libmain_diy_sysytem_dialog, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            dialog.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Returning true for back consumes the event so the dialog stays open; other
                    // keys return false and keep their default handling.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return backKeyConsumed;
                    }
                    return false;
                }
            });

            // set the dialog title
            if (title != null) {
                ((TextView) layout.findViewById(R.id.diy_dialog_title)).setText(title);
            } else {
                ((TextView) layout.findViewById(R.id.diy_dialog_title)).setVisibility(View.GONE);
            }
            // set the confirm button
            if (positiveText != null) {
                ((TextView) layout.findViewById(R.id.diy_dialog_ok)).setText(positiveText);
                // With text but no listener, the button is shown but has no click handler. Clicks
                // do not dismiss the dialog by themselves; a listener that wants that must call
                // dismiss on the dialog it is given.
                if (positiveListener != null) {
                    ((TextView) layout.findViewById(R.id.diy_dialog_ok))
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // positiveListener is read from the builder at click time, not
                                    // captured when build() ran.
                                    positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                                }
                            });
                }
            } else {
                // No text means no button: the view is hidden with GONE so it takes no space.
                layout.findViewById(R.id.diy_dialog_ok).setVisibility(View.GONE);
            }
            // set the cancel button
            if (negativeText != null) {
                ((TextView) layout.findViewById(R.id.diy_dialog_cancle)).setText(negativeText);
                if (negativeListener != null) {
                    ((TextView) layout.findViewById(R.id.diy_dialog_cancle))
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                                }
                            });
                }
            } else {
                layout.findViewById(R.id.diy_dialog_cancle).setVisibility(View.GONE);
            }

            // set the content message
            if (message != null) {
                ((TextView) layout.findViewById(R.id.diy_dialog_msg)).setText(message);
            } else if (contentView != null) {// if no message set
                // add the contentView to the dialog body
                ((LinearLayout) layout.findViewById(R.id.diy_dialog_msg_ll)).removeAllViews();
                ((LinearLayout) layout.findViewById(R.id.diy_dialog_msg_ll)).addView(contentView,
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // Runs after every part is filled. If both message and contentView are null, the
            // message area keeps whatever the layout defines.
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
