/*
 * Builds a bottom-anchored dialog for upgrading a membership, with a title, a price, up to four
 * selectable option rows, a protocol link, a close icon and a pay button. The nested Builder only
 * stores values through chained setters, and build() later inflates a fresh layout and applies
 * them. Rows or labels whose text was never set are hidden. Clicking a visible row marks it
 * selected, marks the other three unselected, then calls that row's listener with the dialog. The
 * window is then stretched to the full display width.
 */
package com.quadario.chatlive.libcenter.widget;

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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadario.chatlive.libcenter.R;
import com.quadario.chatlive.router.AppRouter;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.util.AppUtils;

/**
 * function:自定义会员升级dialog
 */
public class VipUpgradeDialog extends Dialog {


    public VipUpgradeDialog(Context context) {
        super(context);
    }

    public VipUpgradeDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Holds dialog settings until build(), so the setters may be called in any order and only the
     * last value for each field is used.
     */
    public static class Builder {
        private Context context;
        private String title;
        private String price;
        /**
         * For each option, the BgId is applied to the row's icon view and the SelectId is the
         * indicator drawable shown before any row is clicked.
         */
        private int button1BgId;
        private int button1SelectId;
        private String button1;
        private DialogInterface.OnClickListener option1Listener;
        private int button2BgId;
        private int button2SelectId;
        private String button2;
        private DialogInterface.OnClickListener option2Listener;
        private int button3BgId;
        private int button3SelectId;
        private String button3;
        private DialogInterface.OnClickListener option3Listener;
        private int button4BgId;
        private int button4SelectId;
        private String button4;
        private DialogInterface.OnClickListener option4Listener;
        /**
         * Defaults to true, so the dialog closes on an outside touch or the back key unless the
         * caller turns this off.
         */
        private boolean cancelable = true;
        /**
         * When true, build()'s key listener swallows the back key even if the dialog is
         * cancelable.
         */
        private boolean backKeyBlocked = false;
        private OnClickListener deleteListener;
        private OnClickListener payListener;


        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCancelable(boolean isCancelable) {
            this.cancelable = isCancelable;
            return this;
        }

        /**
         * Stored inverted: setBackKeyEnabled(false) gives backKeyBlocked = true, so the back key
         * is consumed.
         */
        public Builder setBackKeyEnabled(boolean enable) {
            this.backKeyBlocked = !enable;
            return this;
        }

        public Builder setTitle(int titleId) {
            // The resource text is resolved immediately with the builder's context, not when the
            // dialog is built.
            this.title = (String) context.getText(titleId);
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setPrice(String price) {
            this.price = price;
            return this;
        }

        /**
         * Set the option1. The listener will have no effect,
         * if set null.
         *
         * @param option1Listener1 the option1 click listener
         */
        public Builder setOption1(int ImgRes, int stringRes, int ImgSelectRes, OnClickListener option1Listener1) {
            // The label resource is resolved now. ImgRes becomes the icon background and
            // ImgSelectRes the starting indicator background.
            this.button1 = (String) context.getText(stringRes);
            this.button1BgId = ImgRes;
            this.button1SelectId = ImgSelectRes;
            this.option1Listener = option1Listener1;
            return this;
        }

        /**
         * Passing a null label here leaves button1 null, and build() then hides the whole first
         * row.
         */
        public Builder setOption1(int ImgRes, String ImgStr, int ImgSelectRes, OnClickListener option1Listener1) {
            this.button1 = ImgStr;
            this.button1BgId = ImgRes;
            this.button1SelectId = ImgSelectRes;
            this.option1Listener = option1Listener1;
            return this;
        }

        /**
         * Same contract as setOption1, applied to the second row's fields.
         */
        public Builder setOption2(int ImgRes, int stringRes, int ImgSelectRes, OnClickListener option2Listener1) {
            this.button2 = (String) context.getText(stringRes);
            this.button2BgId = ImgRes;
            this.button2SelectId = ImgSelectRes;
            this.option2Listener = option2Listener1;
            return this;
        }

        public Builder setOption2(int ImgRes, String ImgStr, int ImgSelectRes, OnClickListener option2Listener1) {
            this.button2 = ImgStr;
            this.button2BgId = ImgRes;
            this.button2SelectId = ImgSelectRes;
            this.option2Listener = option2Listener1;
            return this;
        }

        /**
         * Same contract as setOption1, applied to the third row's fields.
         */
        public Builder setOption3(int ImgRes, int stringRes, int ImgSelectRes, OnClickListener option3Listener1) {
            this.button3 = (String) context.getText(stringRes);
            this.button3BgId = ImgRes;
            this.button3SelectId = ImgSelectRes;
            this.option3Listener = option3Listener1;
            return this;
        }

        public Builder setOption3(int ImgRes, String ImgStr, int ImgSelectRes, OnClickListener option3Listener1) {
            this.button3 = ImgStr;
            this.button3BgId = ImgRes;
            this.button3SelectId = ImgSelectRes;
            this.option3Listener = option3Listener1;
            return this;
        }

        /**
         * The fourth row can only take a String label; it has no resource-id overload.
         */
        public Builder setOption4(int ImgRes, String ImgStr, int ImgSelectRes, OnClickListener option4Listener1) {
            this.button4 = ImgStr;
            this.button4BgId = ImgRes;
            this.button4SelectId = ImgSelectRes;
            this.option4Listener = option4Listener1;
            return this;
        }

        /**
         * Called from the close icon with Dialog.BUTTON_NEGATIVE. build() never dismisses the
         * dialog itself, so this listener receives the dialog in order to do so.
         */
        public Builder setDeleteListener(OnClickListener deleteListener) {
            this.deleteListener = deleteListener;
            return this;
        }

        /**
         * Called from the pay button, also with Dialog.BUTTON_NEGATIVE, so the which argument does
         * not tell pay apart from close; only the listener does.
         */
        public Builder setPayListener(OnClickListener payListener) {
            this.payListener = payListener;
            return this;
        }

        /**
         * Each call inflates a new layout and creates a new dialog, so one Builder can produce
         * several independent dialogs. The dialog is returned without being shown.
         */
        public VipUpgradeDialog build() {
            // instantiate the dialog with the custom Theme
            final LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // BottomDialog supplies the dialog's theme; its position is set on the window further
            // down.
            final VipUpgradeDialog dialog = new VipUpgradeDialog(context, R.style.BottomDialog);
            View layout = inflater.inflate(R.layout.pl_libcenter_vip_upgrade_bottom_dialog, null);
            // The content takes the full width and only as much height as the layout needs.
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // One flag drives both outside-touch cancelling and back-key cancelling.
            dialog.setCanceledOnTouchOutside(cancelable);
            dialog.setCancelable(cancelable);
            // Returning true from onKey consumes the event before the dialog's default back
            // handling runs. Returning false lets that handling cancel the dialog when it is
            // cancelable.
            dialog.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // With backKeyBlocked true, both key-down and key-up of BACK are consumed,
                        // so the back key never closes the dialog.
                        return backKeyBlocked;
                    }
                    return false;
                }
            });

            // set the dialog title
            if (null != title) {
                ((TextView) layout.findViewById(R.id.tv_dialog_title)).setText(title);
            } else {
                // A null title hides both the text and its container view, so no empty header area
                // is left. An empty string still shows the header.
                layout.findViewById(R.id.tv_dialog_title).setVisibility(View.GONE);
                layout.findViewById(R.id.title_view).setVisibility(View.GONE);
            }

            // set the price
            if (null != price) {
                ((TextView) layout.findViewById(R.id.tv_upgrade_price)).setText(price);
            } else {
                // A null price hides only the price text.
                layout.findViewById(R.id.tv_upgrade_price).setVisibility(View.GONE);
            }

            // The four indicators are captured as finals so that every row's click handler can
            // reset all of them, including indicators of hidden rows.
            final ImageView img1 = layout.findViewById(R.id.iv_upgrade_select1);
            final ImageView img2 = layout.findViewById(R.id.iv_upgrade_select2);
            final ImageView img3 = layout.findViewById(R.id.iv_upgrade_select3);
            final ImageView img4 = layout.findViewById(R.id.iv_upgrade_select4);

            //会员协议
            layout.findViewById(R.id.tv_upgrade_to_protocol).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The URL is the configured web host plus the current language, type=app, and
                    // a millisecond timestamp that makes each click's URL different, for example
                    // host + "?lang=en&type=app&t=" + the current time in milliseconds.
                    String webUrl = AppUtils.sdkConfig.webHost() + "?lang=" + UserSessionManager.getInstance().getRepository().getLanguageLive().getValue() + "&type=app&t=" + System.currentTimeMillis();

                    AppRouter.openWebView(webUrl, false);
                }
            });

            // set the option1 button
            RelativeLayout relativeLayout1 = layout.findViewById(R.id.rl_upgrade_bottom1);
            // The row is shown whenever a label was set, even an empty one. An option listener is
            // not needed for it to appear.
            if (null != this.button1) {
                ((TextView) layout.findViewById(R.id.tv_upgrade_name1)).setText(this.button1);
                ((ImageView) layout.findViewById(R.id.iv_upgrade_icon1)).setBackgroundResource(this.button1BgId);
                // The caller's starting indicator stays until any row is clicked, which replaces
                // it with the shared selected or unselected drawable.
                img1.setBackgroundResource(this.button1SelectId);
                View.OnClickListener clickListener;
                // Without a listener the row is displayed but has no click handler, so it can't
                // change the selection.
                if (null != option1Listener) {
                    relativeLayout1.setOnClickListener(clickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Behaves like a radio group: e.g. clicking row 1 sets img1 to
                            // selected and img2 to img4 to unselected before the listener runs.
                            img1.setBackgroundResource(R.drawable.upgrade_bottom_selected);
                            img2.setBackgroundResource(R.drawable.upgrade_bottom_select_no);
                            img3.setBackgroundResource(R.drawable.upgrade_bottom_select_no);
                            img4.setBackgroundResource(R.drawable.upgrade_bottom_select_no);
                            // Every option passes BUTTON_POSITIVE, so callers tell the options
                            // apart only by which listener fires.
                            option1Listener.onClick(dialog, Dialog.BUTTON_POSITIVE);
                        }
                    });
                }

            } else {
                // GONE removes the row from layout, so the rows that remain close up.
                relativeLayout1.setVisibility(View.GONE);
            }
            /**
             * If we don't have the option2 button, we don't need to set it.
             */
            // set the option2 button
            RelativeLayout relativeLayout2 = layout.findViewById(R.id.rl_upgrade_bottom2);
            // Second row: same handling as the first, with indicator 2 marked selected on click.
            if (null != this.button2) {
                ((TextView) layout.findViewById(R.id.tv_upgrade_name2)).setText(this.button2);
                ((ImageView) layout.findViewById(R.id.iv_upgrade_icon2)).setBackgroundResource(this.button2BgId);
                img2.setBackgroundResource(this.button2SelectId);
                if (null != option2Listener) {
                    relativeLayout2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            img1.setBackgroundResource(R.drawable.upgrade_bottom_select_no);
                            img2.setBackgroundResource(R.drawable.upgrade_bottom_selected);
                            img3.setBackgroundResource(R.drawable.upgrade_bottom_select_no);
                            img4.setBackgroundResource(R.drawable.upgrade_bottom_select_no);
                            option2Listener.onClick(dialog, Dialog.BUTTON_POSITIVE);
                        }
                    });
                }

            } else {
                relativeLayout2.setVisibility(View.GONE);
            }
            /**
             * If we don't have the option3 button, we don't need to set it.
             */
            // set the option3 button
            RelativeLayout relativeLayout3 = layout.findViewById(R.id.rl_upgrade_bottom3);
            // Third row: same handling, with indicator 3 marked selected on click.
            if (null != this.button3) {
                ((TextView) layout.findViewById(R.id.tv_upgrade_name3)).setText(this.button3);
                ((ImageView) layout.findViewById(R.id.iv_upgrade_icon3)).setBackgroundResource(this.button3BgId);
                img3.setBackgroundResource(this.button3SelectId);
                if (null != option3Listener) {
                    relativeLayout3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            img1.setBackgroundResource(R.drawable.upgrade_bottom_select_no);
                            img2.setBackgroundResource(R.drawable.upgrade_bottom_select_no);
                            img3.setBackgroundResource(R.drawable.upgrade_bottom_selected);
                            img4.setBackgroundResource(R.drawable.upgrade_bottom_select_no);
                            option3Listener.onClick(dialog, Dialog.BUTTON_POSITIVE);
                        }
                    });
                }

            } else {
                relativeLayout3.setVisibility(View.GONE);
            }
            /**
             * If we don't have the option4 button, we don't need to set it.
             */
            // set the option4 button
            RelativeLayout relativeLayout4 = layout.findViewById(R.id.rl_upgrade_bottom4);
            // Fourth row: same handling, with indicator 4 marked selected on click.
            if (null != this.button4) {
                ((TextView) layout.findViewById(R.id.tv_upgrade_name4)).setText(this.button4);
                ((ImageView) layout.findViewById(R.id.iv_upgrade_icon4)).setBackgroundResource(this.button4BgId);
                img4.setBackgroundResource(button4SelectId);
                if (null != option4Listener) {
                    relativeLayout4.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            img1.setBackgroundResource(R.drawable.upgrade_bottom_select_no);
                            img2.setBackgroundResource(R.drawable.upgrade_bottom_select_no);
                            img3.setBackgroundResource(R.drawable.upgrade_bottom_select_no);
                            img4.setBackgroundResource(R.drawable.upgrade_bottom_selected);
                            option4Listener.onClick(dialog, Dialog.BUTTON_POSITIVE);
                        }
                    });
                }

            } else {
                // The fourth row is hidden when setOption4 was never called.
                relativeLayout4.setVisibility(View.GONE);
            }

            //关闭
            layout.findViewById(R.id.iv_upgrade_delect).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The close icon does not dismiss the dialog; dismissing is left to
                    // deleteListener.
                    deleteListener.onClick(dialog, Dialog.BUTTON_NEGATIVE);
                }
            });
            //开通会员
            layout.findViewById(R.id.bt_upgrade_to_pay).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The pay button leaves the dialog open as well; dismissing is left to
                    // payListener.
                    payListener.onClick(dialog, Dialog.BUTTON_NEGATIVE);
                }
            });

            Window window = dialog.getWindow();

            // Anchors the window at the bottom of the screen, centred horizontally.
            window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);                  //此处可以设置dialog显示的位置
            WindowManager m = window.getWindowManager();
            Display d = m.getDefaultDisplay();                //获取屏幕宽度
            WindowManager.LayoutParams p = window.getAttributes();    //获取对话框当前的参数值
            // Width is the default display's width in pixels, e.g. 1080 on a 1080-pixel-wide
            // screen, so the dialog spans edge to edge.
            p.width = d.getWidth() * 1;          //用于设置dialog的宽度
            // The changed attributes take effect only once they are written back to the window.
            window.setAttributes(p);

            dialog.setContentView(layout);
            // The caller must call show() on the returned dialog.
            return dialog;
        }
    }
}
