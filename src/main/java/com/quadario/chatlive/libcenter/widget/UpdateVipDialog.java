/*
 * Builds the membership-upgrade dialog: a six-page image pager with a row of indicator dots, three
 * plan rows with prices, a pay button and a close button. Builder.build inflates the layout, fills
 * each page from three parallel resource arrays, wires the pager listener that moves the white
 * dot, and sets up the plan row clicks, which restyle the rows through updatePlanSelection and
 * record the choice in selectedPlan. The pay and close buttons forward to a VipDialogListener with
 * the dialog, and the pay click also passes the plan number. Back-key and cancel behaviour come
 * from flags set on the Builder before build.
 */
package com.quadario.chatlive.libcenter.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.quadario.chatlive.libcenter.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 升级会员对话框
 */
public class UpdateVipDialog extends Dialog {
    public UpdateVipDialog(@NonNull Context context) {
        super(context);
    }

    public UpdateVipDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }


    /**
     * Holds both the options and the views that build finds, and the click handlers read these
     * fields later, so each Builder serves one built dialog; a second build call would overwrite
     * the view fields the first dialog's handlers use.
     */
    public static class Builder {

        private Context context;
        private boolean cancelable = true;
        /**
         * When true, the key listener reports the back key as handled, so the dialog stays open on
         * back.
         */
        private boolean consumeBack = false;
        private VipDialogListener payListener;
        private VipDialogListener cancelListener;
        private ViewPager vipPager;
        private List<View> pageViews;
        private ImageView spot1;
        private ImageView spot2;
        private ImageView spot3;
        private ImageView spot4;
        private ImageView spot5;
        private ImageView spot6;

        private RelativeLayout item1Layout;
        private RelativeLayout item2Layout;
        private RelativeLayout item3Layout;
        private TextView twelveMonthTitle;
        private TextView twelveMonthLabel;
        private TextView twelveMonthPrice;
        private ImageView hotBadge;
        private TextView threeMonthTitle;
        private TextView threeMonthLabel;
        private TextView threeMonthPrice;
        private TextView oneMonthTitle;
        private TextView oneMonthLabel;
        private TextView oneMonthPrice;


        /**
         * The build loop walks pageImages and reads pageTitles and pageMessages at the same index,
         * so all three arrays must keep the same length; there are six entries to match the six
         * indicator dots.
         */
        private int[] pageImages = new int[]{
                R.drawable.vp_vip_view_2,
                R.drawable.vp_vip_view_3,
                R.drawable.vp_vip_view_4,
                R.drawable.vp_vip_view_5,
                R.drawable.vp_vip_view_9,
                R.drawable.vp_vip_view_7,
        };

        private int[] pageTitles = new int[]{
                R.string.vip_dialog_title2,
                R.string.vip_dialog_title3,
                R.string.vip_dialog_title4,
                R.string.vip_dialog_title5,
                R.string.vip_dialog_title9,
                R.string.vip_dialog_title7,

        };

        private int[] pageMessages = new int[]{
                R.string.vip_dialog_msg2,
                R.string.vip_dialog_msg3,
                R.string.vip_dialog_msg4,
                R.string.vip_dialog_msg5,
                R.string.vip_dialog_msg9,
                R.string.vip_dialog_msg10,
        };
        /**
         * Plan number sent to onPayClick: 1 for the twelve-month row, 2 for three months, 3 for
         * one month. It starts at 1, but build does not call updatePlanSelection, so the starting
         * look of the rows comes from the inflated layout.
         */
        private int selectedPlan = 1;

        public Builder(Context context) {
            this.context = context;
        }


        public Builder setCancelable(boolean flag) {
            this.cancelable = flag;
            return this;
        }

        /**
         * Inverted on purpose: setBackAllowed(false) sets consumeBack to true, which makes the
         * back key do nothing.
         */
        public Builder setBackAllowed(boolean flag) {
            this.consumeBack = !flag;
            return this;
        }

        // source: index of the page shown first; isApk: show prices in yuan instead of dollars
        public UpdateVipDialog build(int source, boolean isApk) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Applies the same cancelable flag to both outside touches and the dialog's own cancel
            // handling.
            final UpdateVipDialog dialog = new UpdateVipDialog(context, R.style.DiyDialog);
            dialog.setCanceledOnTouchOutside(cancelable);
            dialog.setCancelable(cancelable);
            // Every other key returns false, so the dialog keeps its default handling for them.
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return consumeBack;
                    } else {
                        return false;
                    }
                }
            });

            View layout = inflater.inflate(R.layout.pl_libcenter_dialog_update_vip, null);

            // The listener field is read when the click happens, so setListener still takes effect
            // if it is called after build.
            layout.findViewById(R.id.iv_vip_dialog_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cancelListener != null) cancelListener.onCancelClick(dialog);
                }
            });

            vipPager = layout.findViewById(R.id.vp_dialog_vip);
            spot1 = layout.findViewById(R.id.vip_dialog_spot_1);
            spot2 = layout.findViewById(R.id.vip_dialog_spot_2);
            spot3 = layout.findViewById(R.id.vip_dialog_spot_3);
            spot4 = layout.findViewById(R.id.vip_dialog_spot_4);
            spot5 = layout.findViewById(R.id.vip_dialog_spot_5);
            spot6 = layout.findViewById(R.id.vip_dialog_spot_6);

            pageViews = new ArrayList<>();
            LayoutInflater inflaterV = LayoutInflater.from(context);


            // Each page gets a freshly inflated view that is kept in pageViews; the adapter reuses
            // these same view objects and never creates new ones.
            for (int i = 0; i < pageImages.length; i++) {
                View pageView = inflaterV.inflate(R.layout.pl_libcenter_vip_dialog_vp_view, null);
                ((ImageView) pageView.findViewById(R.id.iv_bg)).setImageResource(pageImages[i]);

                TextView title = pageView.findViewById(R.id.tv_vip_dialog_vp_title);
                // Title colour depends only on the index: page 0 and page 4 have their own colours
                // and every other page shares a third one.
                if (i == 0) {
                    title.setTextColor(context.getResources().getColor(R.color.c_c7f5ff));
                } else if (i == 4) {
                    title.setTextColor(context.getResources().getColor(R.color.c_d3ffe8));
                } else {
                    title.setTextColor(context.getResources().getColor(R.color.c_ffe63d));
                }

                title.setText(pageTitles[i]);
                ((TextView) pageView.findViewById(R.id.tv_vip_dialog_vp_msg)).setText(pageMessages[i]);
                pageViews.add(pageView);
            }

            // The page listener is added after the adapter and before setCurrentItem below, so
            // moving to the starting page can update the dots.
            MyPagerAdapter pagerAdapter = new MyPagerAdapter(pageViews);
            vipPager.setAdapter(pagerAdapter);
            vipPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Exactly one dot gets the white drawable and the other five get the
                    // transparent one; an index outside 0 to 5 changes no dot.
                    switch (position) {
                        case 0:
                            spot1.setBackgroundResource(R.drawable.pl_libcenter_vip_dialog_spot_white);
                            spot2.setBackgroundResource(R.drawable.pl_libcenter_vip_dialog_spot_transparent);
                            spot3.setBackgroundResource(R.drawable.pl_libcenter_vip_dialog_spot_transparent);
                            spot4.setBackgroundResource(R.drawable.pl_libcenter_vip_dialog_spot_transparent);
                            spot5.setBackgroundResource(R.drawable.pl_libcenter_vip_dialog_spot_transparent);
                            spot6.setBackgroundResource(R.drawable.pl_libcenter_vip_dialog_spot_transparent);
                            break;
                        case 1:
                            spot1.setBackgroundResource(R.drawable.pl_libcenter_vip_dialog_spot_transparent);
                            spot2.setBackgroundResource(R.drawable.pl_libcenter_vip_dialog_spot_white);
                            spot3.setBackgroundResource(R.drawable.pl_libcenter_vip_dialog_spot_transparent);
                            spot4.setBackgroundResource(R.drawable.pl_libcenter_vip_dialog_spot_transparent);
                            spot5.setBackgroundResource(R.drawable.pl_libcenter_vip_dialog_spot_transparent);
                            spot6.setBackgroundResource(R.drawable.pl_libcenter_vip_dialog_spot_transparent);
                            break;
                        case 2:
                            spot1.setBackgroundResource(R.drawable.pl_libcenter_vip_dialog_spot_transparent);
                            spot2.setBackgroundResource(R.drawable.pl_libcenter_vip_dialog_spot_transparent);
                            spot3.setBackgroundResource(R.drawable.pl_libcenter_vip_dialog_spot_white);
                            spot4.setBackgroundResource(R.drawable.pl_libcenter_vip_dialog_spot_transparent);
                            spot5.setBackgroundResource(R.drawable.pl_libcenter_vip_dialog_spot_transparent);
                            spot6.setBackgroundResource(R.drawable.pl_libcenter_vip_dialog_spot_transparent);
                            break;
                        case 3:
                            spot1.setBackgroundResource(R.drawable.pl_libcenter_vip_dialog_spot_transparent);
                            spot2.setBackgroundResource(R.drawable.pl_libcenter_vip_dialog_spot_transparent);
                            spot3.setBackgroundResource(R.drawable.pl_libcenter_vip_dialog_spot_transparent);
                            spot4.setBackgroundResource(R.drawable.pl_libcenter_vip_dialog_spot_white);
                            spot5.setBackgroundResource(R.drawable.pl_libcenter_vip_dialog_spot_transparent);
                            spot6.setBackgroundResource(R.drawable.pl_libcenter_vip_dialog_spot_transparent);
                            break;
                        case 4:
                            spot1.setBackgroundResource(R.drawable.pl_libcenter_vip_dialog_spot_transparent);
                            spot2.setBackgroundResource(R.drawable.pl_libcenter_vip_dialog_spot_transparent);
                            spot3.setBackgroundResource(R.drawable.pl_libcenter_vip_dialog_spot_transparent);
                            spot4.setBackgroundResource(R.drawable.pl_libcenter_vip_dialog_spot_transparent);
                            spot5.setBackgroundResource(R.drawable.pl_libcenter_vip_dialog_spot_white);
                            spot6.setBackgroundResource(R.drawable.pl_libcenter_vip_dialog_spot_transparent);
                            break;
                        case 5:
                            spot1.setBackgroundResource(R.drawable.pl_libcenter_vip_dialog_spot_transparent);
                            spot2.setBackgroundResource(R.drawable.pl_libcenter_vip_dialog_spot_transparent);
                            spot3.setBackgroundResource(R.drawable.pl_libcenter_vip_dialog_spot_transparent);
                            spot4.setBackgroundResource(R.drawable.pl_libcenter_vip_dialog_spot_transparent);
                            spot5.setBackgroundResource(R.drawable.pl_libcenter_vip_dialog_spot_transparent);
                            spot6.setBackgroundResource(R.drawable.pl_libcenter_vip_dialog_spot_white);
                            break;
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            item1Layout = layout.findViewById(R.id.rl_dialog_vip_item_1);
            item2Layout = layout.findViewById(R.id.rl_dialog_vip_item_2);
            item3Layout = layout.findViewById(R.id.rl_dialog_vip_item_3);
            twelveMonthTitle = layout.findViewById(R.id.tv_dialog_vip_12);
            twelveMonthLabel = layout.findViewById(R.id.tv_dialog_vip_12_month);
            twelveMonthPrice = layout.findViewById(R.id.tv_dialog_vip_12_price);
            hotBadge = layout.findViewById(R.id.iv_vip_dialog_hot);
            threeMonthTitle = layout.findViewById(R.id.tv_dialog_vip_3);
            threeMonthLabel = layout.findViewById(R.id.tv_dialog_vip_3_month);
            threeMonthPrice = layout.findViewById(R.id.tv_dialog_vip_3_price);
            oneMonthTitle = layout.findViewById(R.id.tv_dialog_vip_1);
            oneMonthLabel = layout.findViewById(R.id.tv_dialog_vip_1_month);
            oneMonthPrice = layout.findViewById(R.id.tv_dialog_vip_1_price);
            // The prices are fixed strings: yuan amounts when isApk is true and dollar amounts
            // otherwise.
            if (isApk) {
                twelveMonthPrice.setText("￥1098");
                threeMonthPrice.setText("￥328");
                oneMonthPrice.setText("￥118");
            } else {
                twelveMonthPrice.setText("$169.99");
                threeMonthPrice.setText("$49.99");
                oneMonthPrice.setText("$17.99");
            }

            // Each row restyles all three rows and then records its plan number, so a later pay
            // click reports the row tapped last.
            item1Layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updatePlanSelection(1);
                    selectedPlan = 1;
                }
            });
            item2Layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updatePlanSelection(2);
                    selectedPlan = 2;
                }
            });
            item3Layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updatePlanSelection(3);
                    selectedPlan = 3;
                }
            });
            // Sends the stored plan number together with the dialog; when no listener is set the
            // tap does nothing and the dialog stays open.
            layout.findViewById(R.id.bt_vip_dialog_to_pay).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (payListener != null) payListener.onPayClick(dialog, selectedPlan);
                }
            });
            // source must be a valid page index (0 to 5); the pager shows that page first.
            vipPager.setCurrentItem(source);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.setContentView(layout);

            return dialog;
        }


        /**
         * One object receives both the pay and the cancel callbacks; calling this again replaces
         * both.
         */
        public void setListener(VipDialogListener listener) {
            this.payListener = listener;
            this.cancelListener = listener;
        }

        /**
         * Callbacks get the DialogInterface so the receiver can dismiss the dialog itself; the
         * close button alone does not close it.
         */
        public interface VipDialogListener {
            void onPayClick(DialogInterface dialog, int selectPlan);

            void onCancelClick(DialogInterface dialog);
        }

        /**
         * Pager adapter over a fixed list of ready-made page views, using each view as its own
         * page key.
         */
        public class MyPagerAdapter extends PagerAdapter {
            private List<View> pages;

            public MyPagerAdapter(List<View> pages) {
                super();
                this.pages = pages;
            }

            /**
             * 从ViewPager中删除集合中对应索引的View对象
             */
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Detaches the stored view without discarding it, so instantiateItem can attach it
                // again when the page returns.
                container.removeView(pages.get(position));
            }

            /**
             * 获取ViewPager的个数
             */
            public int getCount() {
                return pages.size();
            }


            /**
             * 从View集合中获取对应索引的元素, 并添加到ViewPager中
             */
            public Object instantiateItem(ViewGroup container, int position) {
                // Attaches the prebuilt view and returns it as the key, which is what the identity
                // check in isViewFromObject relies on.
                View view = pages.get(position);
                container.addView(view);
                return view;
            }

            /**
             * 是否将显示的ViewPager页面与instantiateItem方法返回的一个key相关联
             */
            public boolean isViewFromObject(View arg0, Object arg1) {
                // True only when the page view and the key are the same object, since
                // instantiateItem returns the view itself.
                return arg0 == arg1;
            }

            /**
             * 复写默认实现, 返回ViewPager页面的标题
             */
            public CharSequence getPageTitle(int position) {
                // The title is a fixed word plus the index, for example the word followed by 2 for
                // the third page; nothing in this dialog reads it.
                return "标题" + position;
            }
        }


        /**
         * Gives the chosen row the highlight background and the common text colour, and strips the
         * background from the other rows (resource id 0) while painting their text in fixed
         * literal colours; plan values other than 1, 2 or 3 change nothing.
         */
        private void updatePlanSelection(int plan) {
            switch (plan) {
                case 1:
                    item1Layout.setBackgroundResource(R.drawable.pl_libcenter_vip_dialog_month_bg);
                    item2Layout.setBackgroundResource(0);
                    item3Layout.setBackgroundResource(0);

                    twelveMonthTitle.setTextColor(context.getResources().getColor(R.color.c_app_common_text_color));
                    twelveMonthLabel.setTextColor(context.getResources().getColor(R.color.c_app_common_text_color));
                    twelveMonthPrice.setTextColor(context.getResources().getColor(R.color.c_app_common_text_color));

                    threeMonthTitle.setTextColor(0xFF333333);
                    threeMonthLabel.setTextColor(0xFF838383);
                    threeMonthPrice.setTextColor(0xFF333333);

                    oneMonthTitle.setTextColor(0xFF333333);
                    oneMonthLabel.setTextColor(0xFF838383);
                    oneMonthPrice.setTextColor(0xFF333333);

                    // The hot badge is visible only while plan 1 is selected; the other two cases
                    // set it to INVISIBLE, which keeps its space in the layout.
                    hotBadge.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    item1Layout.setBackgroundResource(0);
                    item2Layout.setBackgroundResource(R.drawable.pl_libcenter_vip_dialog_month_bg);
                    item3Layout.setBackgroundResource(0);

                    twelveMonthTitle.setTextColor(0xFF333333);
                    twelveMonthLabel.setTextColor(0xFF838383);
                    twelveMonthPrice.setTextColor(0xFF333333);

                    threeMonthTitle.setTextColor(context.getResources().getColor(R.color.c_app_common_text_color));
                    threeMonthLabel.setTextColor(context.getResources().getColor(R.color.c_app_common_text_color));
                    threeMonthPrice.setTextColor(context.getResources().getColor(R.color.c_app_common_text_color));

                    oneMonthTitle.setTextColor(0xFF333333);
                    oneMonthLabel.setTextColor(0xFF838383);
                    oneMonthPrice.setTextColor(0xFF333333);
                    hotBadge.setVisibility(View.INVISIBLE);
                    break;
                case 3:
                    item1Layout.setBackgroundResource(0);
                    item2Layout.setBackgroundResource(0);
                    item3Layout.setBackgroundResource(R.drawable.pl_libcenter_vip_dialog_month_bg);

                    twelveMonthTitle.setTextColor(0xFF333333);
                    twelveMonthLabel.setTextColor(0xFF838383);
                    twelveMonthPrice.setTextColor(0xFF333333);

                    threeMonthTitle.setTextColor(0xFF333333);
                    threeMonthLabel.setTextColor(0xFF838383);
                    threeMonthPrice.setTextColor(0xFF333333);

                    oneMonthTitle.setTextColor(context.getResources().getColor(R.color.c_app_common_text_color));
                    oneMonthLabel.setTextColor(context.getResources().getColor(R.color.c_app_common_text_color));
                    oneMonthPrice.setTextColor(context.getResources().getColor(R.color.c_app_common_text_color));
                    hotBadge.setVisibility(View.INVISIBLE);
                    break;
            }
        }
    }
}
