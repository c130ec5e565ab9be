/*
 * Builds a bottom-anchored, full-width menu dialog from a builder that collects an optional title,
 * three action rows and a cancel row, each with its own click listener. Setters only store values.
 * build() inflates the layout, hides each row whose text is null, and wires each row's click to
 * its listener, passing the built dialog as the DialogInterface. The album, org and report rows
 * all report BUTTON_POSITIVE, and the cancel row reports BUTTON_NEGATIVE, so one listener shared
 * by several action rows cannot tell them apart by that argument. A click does not dismiss the
 * dialog; the listener must do that.
 */
package com.quadario.liblogin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.quadario.liblogin.R;

public class BottomMenuDialog extends Dialog {
    /**
     * Holds the dialog settings until build() runs. Any text left null hides its row, and each
     * setter returns the builder for chaining.
     */
    public static class Builder {
        private Context context;
        private String title;
        private String albumText;
        private String orgText;
        private String reportText;
        private String cancelText;
        private DialogInterface.OnClickListener albumListener;
        private DialogInterface.OnClickListener orgListener;
        private DialogInterface.OnClickListener reportListener;
        private DialogInterface.OnClickListener cancelListener;
        /**
         * Governs both outside touches and the back key; defaults to true.
         */
        private boolean cancelable = true;
        /**
         * When true, the back key is consumed even if the dialog is cancelable; defaults to false.
         */
        private boolean backKeyBlocked = false;

        private boolean touchOutsideDisabled = false;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Stores the inverse, so setBackKeyEnabled(false) makes the key listener swallow back
         * presses.
         */
        public Builder setBackKeyEnabled(boolean enabled) {
            this.backKeyBlocked = !enabled;
            return this;
        }

        public Builder setTitle(int title) {
            // Resolves the resource id at once through the builder's context; apart from that, the
            // int and String overloads behave the same.
            this.title = (String) context.getText(title);
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setAlbumButton(int albumText,
                                      DialogInterface.OnClickListener listener) {
            this.albumText = (String) context.getText(albumText);
            this.albumListener = listener;
            return this;
        }

        public Builder setAlbumButton(String albumText,
                                      DialogInterface.OnClickListener listener) {
            this.albumText = albumText;
            this.albumListener = listener;
            return this;
        }

        public Builder setOrgButton(int orgText,
                                    DialogInterface.OnClickListener listener) {
            this.orgText = (String) context.getText(orgText);
            this.orgListener = listener;
            return this;
        }

        public Builder setOrgButton(String orgText,
                                    DialogInterface.OnClickListener listener) {
            this.orgText = orgText;
            this.orgListener = listener;
            return this;
        }

        public Builder setReportButton(int reportText,
                                       DialogInterface.OnClickListener listener) {
            this.reportText = (String) context.getText(reportText);
            this.reportListener = listener;
            return this;
        }

        public Builder setReportButton(String reportText,
                                       DialogInterface.OnClickListener listener) {
            this.reportText = reportText;
            this.reportListener = listener;
            return this;
        }

        public Builder setCancelButton(int cancelText,
                                       DialogInterface.OnClickListener listener) {
            this.cancelText = (String) context.getText(cancelText);
            this.cancelListener = listener;
            return this;
        }

        public Builder setCancelButton(String cancelText,
                                       DialogInterface.OnClickListener listener) {
            this.cancelText = cancelText;
            this.cancelListener = listener;
            return this;
        }

        /**
         * Each call creates a new dialog and new view wiring from the builder's current values.
         */
        public BottomMenuDialog build() {
            LayoutInflater inflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final BottomMenuDialog dialog = new BottomMenuDialog(context,
                    R.style.pl_libutil_BottomDialog);
            // Inflated without a parent, so the layout's size comes from the LayoutParams passed
            // next.
            View layout = inflater.inflate(R.layout.page_more_dialog, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // Outside-touch and back-key cancellation both follow the single cancelable flag.
            dialog.setCanceledOnTouchOutside(cancelable);
            dialog.setCancelable(cancelable);
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                    // 4 is KeyEvent.KEYCODE_BACK. Returning true consumes both the down and the up
                    // event, so the dialog is not cancelled; returning false lets Dialog's default
                    // handling run.
                    if (keyCode == 4) {
                        // backKeyBlocked is read from the builder when the key arrives, so a
                        // setBackKeyEnabled call made after build() still affects this dialog.
                        return backKeyBlocked;
                    }
                    return false;
                }
            });
            // A null title hides both the title text and its container view.
            if (title != null) {
                ((TextView) layout.findViewById(R.id.tv_dialog_title))
                        .setText(title);
            } else {
                layout.findViewById(R.id.tv_dialog_title).setVisibility(
                        View.GONE);
                layout.findViewById(R.id.title_view).setVisibility(
                        View.GONE);
            }
            if (albumText != null) {
                ((TextView) layout.findViewById(R.id.tv_dialog_album))
                        .setText(albumText);
                // Text without a listener shows the row but attaches no click handler to it.
                if (albumListener != null) {
                    ((TextView) layout.findViewById(R.id.tv_dialog_album))
                            .setOnClickListener(new android.view.View.OnClickListener() {
                                public void onClick(View v) {
                                    // albumListener is read from the builder at click time, not at
                                    // build time: a listener swapped in later is the one called,
                                    // but a row built with no listener never gets a handler.
                                    albumListener.onClick(dialog,
                                            DialogInterface.BUTTON_POSITIVE);
                                }
                            });
                }
            } else {
                layout.findViewById(R.id.tv_dialog_album).setVisibility(
                        View.GONE);
            }
            if (orgText != null) {
                ((TextView) layout.findViewById(R.id.tv_dialog_zuzhi))
                        .setText(orgText);
                if (orgListener != null) {
                    ((TextView) layout.findViewById(R.id.tv_dialog_zuzhi))
                            .setOnClickListener(new android.view.View.OnClickListener() {
                                public void onClick(View v) {
                                    orgListener.onClick(dialog,
                                            DialogInterface.BUTTON_POSITIVE);
                                }
                            });
                }
            } else {
                layout.findViewById(R.id.tv_dialog_zuzhi).setVisibility(
                        View.GONE);
            }
            if (reportText != null) {
                ((TextView) layout.findViewById(R.id.tv_dialog_jubao))
                        .setText(reportText);
                if (reportListener != null) {
                    ((TextView) layout.findViewById(R.id.tv_dialog_jubao))
                            .setOnClickListener(new android.view.View.OnClickListener() {
                                public void onClick(View v) {
                                    reportListener.onClick(dialog,
                                            DialogInterface.BUTTON_POSITIVE);
                                }
                            });
                }
            } else {
                // When the report row is missing, its separator line is hidden too, so no stray
                // divider remains.
                layout.findViewById(R.id.page_more_line).setVisibility(
                        View.GONE);
                layout.findViewById(R.id.tv_dialog_jubao).setVisibility(
                        View.GONE);
            }
            // These two rows and their separators are hidden on every build; no builder setter
            // controls them.
            layout.findViewById(R.id.page_lahei_line).setVisibility(View.GONE);
            layout.findViewById(R.id.tv_dialog_lahei).setVisibility(View.GONE);
            layout.findViewById(R.id.page_five_line).setVisibility(View.GONE);
            layout.findViewById(R.id.tv_dialog_five).setVisibility(View.GONE);
            if (cancelText != null) {
                ((TextView) layout.findViewById(R.id.tv_dialog_cancel))
                        .setText(cancelText);
                if (cancelListener != null) {
                    ((TextView) layout.findViewById(R.id.tv_dialog_cancel))
                            .setOnClickListener(new android.view.View.OnClickListener() {
                                public void onClick(View v) {
                                    // Like the action rows, this reads cancelListener from the
                                    // builder at click time.
                                    cancelListener.onClick(dialog,
                                            DialogInterface.BUTTON_NEGATIVE);
                                }
                            });
                }
            } else {
                layout.findViewById(R.id.tv_dialog_cancel).setVisibility(
                        View.GONE);
            }

            Window dialogWindow = dialog.getWindow();
            // Anchors the window to the bottom edge, centred horizontally.
            dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER);
            Display display = dialogWindow.getWindowManager()
                    .getDefaultDisplay();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();

            // Sets the width to the display width in pixels, so the sheet spans the screen; on a
            // 1080-pixel-wide display, for example, the width is 1080.
            lp.width = display.getWidth() * 1;
            dialogWindow.setAttributes(lp);
            dialog.setContentView(layout);
            return dialog;
        }
    }

    public BottomMenuDialog(Context context) {
        super(context);
    }

    /**
     * build() uses this constructor with the bottom-dialog style.
     */
    public BottomMenuDialog(Context context, int theme) {
        super(context, theme);
    }
}
