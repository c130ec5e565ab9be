/*
 * Builds a paid-membership upsell dialog: a swipeable strip of four feature pages with dot
 * indicators, three selectable plan rows with prices, a pay button and a close icon.
 * Builder.create() inflates the layout, fills the pager from three parallel resource arrays and
 * binds the plan views into Builder fields. Click handlers later read and write those same fields,
 * so selectPlan and the pay click only work after create() has run. The pay and cancel buttons
 * report to a VipDialogListener, which receives the dialog and the chosen plan number.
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
 * Plain Dialog subclass whose two constructors only forward to Dialog; it adds no behavior of its
 * own.
 */
public class UpdateVipDialog2 extends Dialog {

    public UpdateVipDialog2(@NonNull Context context) {
        super(context);
    }

    public UpdateVipDialog2(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    /********************************************
     * Builder for UpdateVipDialog.
     ********************************************/
    public static class Builder {
        private Context context;   //上下文
        private VipDialogListener payListener;    //充值键点击监听
        private VipDialogListener cancelListener;//取消键点击监听

        private boolean cancelable = true;   //是否可取消
        /**
         * When true, the key listener reports the back key as handled, so Android never runs the
         * dialog's default back handling. It is set only through the inverted setBackKeyEnabled
         * flag.
         */
        private boolean consumeBackKey = false; // 是否消费返回键

        private ViewPager vipViewPager; //滑动视图
        private List<View> pageViews; //滑动视图集合
        private ImageView pageDot1; //滑动圆点
        private ImageView pageDot2; //滑动圆点
        private ImageView pageDot3; //滑动圆点
        private ImageView pageDot4; //滑动圆点
        /**
         * pageImages, pageTitles and pageMessages are read with the same index i, one entry per
         * pager page. The loop runs over pageTitles.length, so the other two arrays must be at
         * least that long. The dot views and the onPageSelected switch cover exactly four pages.
         */
        private int[] pageImages = new int[]{R.drawable.vp_vip_view_1, R.drawable.vp_vip_view_6, R.drawable.vp_vip_view_7, R.drawable.vp_vip_view_8}; //滑动图片
        private int[] pageTitles = new int[]{R.string.vip_dialog_title1, R.string.vip_dialog_title6, R.string.vip_dialog_title7, R.string.vip_dialog_title8}; //滑动标题
        private int[] pageMessages = new int[]{R.string.vip_dialog_msg1, R.string.vip_dialog_msg6, R.string.vip_dialog_msg7, R.string.vip_dialog_msg8}; //滑动文字
        private RelativeLayout vipItem1; //十二月会员独立布局
        private RelativeLayout vipItem2; //三月会员独立布局
        private RelativeLayout vipItem3; //一月会员独立布局
        private TextView vip12Title;  //十二月会员标题
        private TextView vip12Month;  //十二月会员文案
        private TextView vip12Price;  //十二月会员价格
        private ImageView vipHotIcon; //十二月会员标记
        private TextView vip3Title;   //三月会员标题
        private TextView vip3Month;   //三月会员文案
        private TextView vip3Price;   //三月会员价格
        private TextView vip1Title;   //一月会员标题
        private TextView vip1Month;   //一月会员文案
        private TextView vip1Price;   //一月会员价格

        /**
         * Holds 1, 2 or 3 and is passed unchanged to onPayClick. It starts at 1, and create()
         * never resets it, so a second create() on the same Builder keeps the earlier choice.
         */
        private int selectedPlan = 1; //选中方案

        /**
         * 点击选中方案
         *
         * @param position 当前选中方案
         */
        private void selectPlan(int position) {
            this.selectedPlan = position;
            switch (position) {
                case 1:
                    vipItem1.setBackgroundResource(R.drawable.pl_libcenter_vip_dialog_month_bg);
                    vipItem2.setBackgroundResource(0);
                    vipItem3.setBackgroundResource(0);

                    vip12Title.setTextColor(context.getResources().getColor(R.color.c_app_common_text_color));
                    vip12Month.setTextColor(context.getResources().getColor(R.color.c_app_common_text_color));
                    vip12Price.setTextColor(context.getResources().getColor(R.color.c_app_common_text_color));
                    // Fixed ARGB literals (alpha ff) style the unselected rows, while the selected
                    // row uses the theme color resource. The same literal pair appears in every
                    // case, so a change must be repeated in all three.
                    vip3Title.setTextColor(0xff333333);
                    vip3Month.setTextColor(0xff838383);
                    vip3Price.setTextColor(0xff333333);
                    vip1Title.setTextColor(0xff333333);
                    vip1Month.setTextColor(0xff838383);
                    vip1Price.setTextColor(0xff333333);
                    // The marker beside the first row is visible only when plan 1 is selected;
                    // cases 2 and 3 make it INVISIBLE, which keeps its layout space.
                    vipHotIcon.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    vipItem1.setBackgroundResource(0);
                    vipItem2.setBackgroundResource(R.drawable.pl_libcenter_vip_dialog_month_bg);
                    vipItem3.setBackgroundResource(0);

                    vip12Title.setTextColor(0xff333333);
                    vip12Month.setTextColor(0xff838383);
                    vip12Price.setTextColor(0xff333333);
                    vip3Title.setTextColor(context.getResources().getColor(R.color.c_app_common_text_color));
                    vip3Month.setTextColor(context.getResources().getColor(R.color.c_app_common_text_color));
                    vip3Price.setTextColor(context.getResources().getColor(R.color.c_app_common_text_color));
                    vip1Title.setTextColor(0xff333333);
                    vip1Month.setTextColor(0xff838383);
                    vip1Price.setTextColor(0xff333333);
                    vipHotIcon.setVisibility(View.INVISIBLE);
                    break;
                case 3:
                    vipItem1.setBackgroundResource(0);
                    vipItem2.setBackgroundResource(0);
                    vipItem3.setBackgroundResource(R.drawable.pl_libcenter_vip_dialog_month_bg);

                    vip12Title.setTextColor(0xff333333);
                    vip12Month.setTextColor(0xff838383);
                    vip12Price.setTextColor(0xff333333);
                    vip3Title.setTextColor(0xff333333);
                    vip3Month.setTextColor(0xff838383);
                    vip3Price.setTextColor(0xff333333);
                    vip1Title.setTextColor(context.getResources().getColor(R.color.c_app_common_text_color));
                    vip1Month.setTextColor(context.getResources().getColor(R.color.c_app_common_text_color));
                    vip1Price.setTextColor(context.getResources().getColor(R.color.c_app_common_text_color));
                    vipHotIcon.setVisibility(View.INVISIBLE);
                    break;
            }
        }

        /***
         * 构造方法
         * @param context 上下文
         */
        public Builder(Context context) {
            this.context = context;
        }

        /**
         * One flag drives both cancel-on-touch-outside and general cancelability when create()
         * builds the dialog.
         */
        public Builder setCancelable(boolean cancelable){
            this.cancelable = cancelable;
            return this;
        }

        /**
         * The value is inverted: setBackKeyEnabled(false) stores consumeBackKey = true, so back
         * presses are swallowed.
         */
        public Builder setBackKeyEnabled (boolean backKeyEnable){
            this.consumeBackKey = !backKeyEnable;
            return this;
        }
        /**
         * vipType chooses the starting pager page from 0 to 3. chinaPrice chooses which of the two
         * hard-coded price sets is shown. Every call inflates a fresh layout and rebinds all view
         * fields to it.
         */
        public UpdateVipDialog create(int vipType, boolean chinaPrice) {
            LayoutInflater inflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The dialog is built with the DiyDialog style and captured as final, so the click
            // listeners below can hand it to the callbacks.
            final UpdateVipDialog dialog = new UpdateVipDialog(context, R.style.DiyDialog);
            dialog.setCanceledOnTouchOutside(cancelable);
            dialog.setCancelable(cancelable);
            dialog.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Returning true tells Android the key is consumed. Only KEYCODE_BACK can
                    // return true, and only when consumeBackKey is set; every other key returns
                    // false and keeps its default handling.
                    boolean noConsume = false;
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        noConsume = consumeBackKey;
                    }
                    return noConsume;
                }
            });
            View layout = inflater.inflate(R.layout.pl_libcenter_dialog_update_vip2, null);

            // The close icon only notifies the listener and never dismisses the dialog itself.
            // With no listener set, the tap does nothing.
            layout.findViewById(R.id.iv_vip_dialog_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cancelListener != null) {
                        cancelListener.onCancelClick(dialog);
                    }
                }
            });

            vipViewPager = layout.findViewById(R.id.vp_dialog_vip);
            pageDot1 = layout.findViewById(R.id.vip_dialog_spot_1);
            pageDot2 = layout.findViewById(R.id.vip_dialog_spot_2);
            pageDot3 = layout.findViewById(R.id.vip_dialog_spot_3);
            pageDot4 = layout.findViewById(R.id.vip_dialog_spot_4);

            //设置ViewPager
            pageViews = new ArrayList<>();
            // Each page inflates its own layout with a null parent, so the pager adopts it later
            // in instantiateItem.
            LayoutInflater inflater1 = LayoutInflater.from(context);
            for (int i = 0; i < pageTitles.length; i++) {
                View videoLayout = inflater1.inflate(R.layout.pl_libcenter_vip_dialog_vp_view, null);
                ImageView ivBg = videoLayout.findViewById(R.id.iv_bg); //图片
                ivBg.setImageResource(pageImages[i]);
                TextView vipTitle = videoLayout.findViewById(R.id.tv_vip_dialog_vp_title); //标题
                // Page 0 falls into the else branch and gets the same title color resource as page
                // 2; pages 1 and 3 each have their own.
                if (i == 1) {
                    vipTitle.setTextColor(context.getResources().getColor(R.color.c_c7f5ff));
                } else if (i == 2) {
                    vipTitle.setTextColor(context.getResources().getColor(R.color.c_ffe63d));
                } else if (i == 3) {
                    vipTitle.setTextColor(context.getResources().getColor(R.color.c_d3ffe8));
                } else {
                    vipTitle.setTextColor(context.getResources().getColor(R.color.c_ffe63d));
                }
                vipTitle.setText(pageTitles[i]);
                ((TextView) videoLayout.findViewById(R.id.tv_vip_dialog_vp_msg)).setText(pageMessages[i]); //文案
                pageViews.add(videoLayout);
            }

            // The adapter holds the same list object, so pages added to pageViews afterward would
            // change getCount().
            MyPagerAdapter pagerAdapter = new MyPagerAdapter(pageViews);
            vipViewPager.setAdapter(pagerAdapter);
            vipViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // The dot for the selected page gets the white drawable and the other three
                    // get the transparent one. Positions beyond 3 match no case and leave the dots
                    // unchanged. The dots change only when this callback fires.
                    switch (position){
                        case 0:
                            pageDot1.setBackgroundResource(R.drawable.pl_libcenter_vip_dialog_spot_white);
                            pageDot2.setBackgroundResource(R.drawable.pl_libcenter_vip_dialog_spot_transparent);
                            pageDot3.setBackgroundResource(R.drawable.pl_libcenter_vip_dialog_spot_transparent);
                            pageDot4.setBackgroundResource(R.drawable.pl_libcenter_vip_dialog_spot_transparent);
                            break;
                        case 1:
                            pageDot1.setBackgroundResource(R.drawable.pl_libcenter_vip_dialog_spot_transparent);
                            pageDot2.setBackgroundResource(R.drawable.pl_libcenter_vip_dialog_spot_white);
                            pageDot3.setBackgroundResource(R.drawable.pl_libcenter_vip_dialog_spot_transparent);
                            pageDot4.setBackgroundResource(R.drawable.pl_libcenter_vip_dialog_spot_transparent);
                            break;
                        case 2:
                            pageDot1.setBackgroundResource(R.drawable.pl_libcenter_vip_dialog_spot_transparent);
                            pageDot2.setBackgroundResource(R.drawable.pl_libcenter_vip_dialog_spot_transparent);
                            pageDot3.setBackgroundResource(R.drawable.pl_libcenter_vip_dialog_spot_white);
                            pageDot4.setBackgroundResource(R.drawable.pl_libcenter_vip_dialog_spot_transparent);
                            break;
                        case 3:
                            pageDot1.setBackgroundResource(R.drawable.pl_libcenter_vip_dialog_spot_transparent);
                            pageDot2.setBackgroundResource(R.drawable.pl_libcenter_vip_dialog_spot_transparent);
                            pageDot3.setBackgroundResource(R.drawable.pl_libcenter_vip_dialog_spot_transparent);
                            pageDot4.setBackgroundResource(R.drawable.pl_libcenter_vip_dialog_spot_white);
                            break;
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            //vip item
            vipItem1 = layout.findViewById(R.id.rl_dialog_vip_item_1);
            vipItem2 = layout.findViewById(R.id.rl_dialog_vip_item_2);
            vipItem3 = layout.findViewById(R.id.rl_dialog_vip_item_3);
            // These lookups must run before any plan row is clicked, because selectPlan reads
            // these fields without a null check.
            vip12Title = layout.findViewById(R.id.tv_dialog_vip_12);
            vip12Month = layout.findViewById(R.id.tv_dialog_vip_12_month);
            vip12Price = layout.findViewById(R.id.tv_dialog_vip_12_price);
            vipHotIcon = layout.findViewById(R.id.iv_vip_dialog_hot);
            vip3Title = layout.findViewById(R.id.tv_dialog_vip_3);
            vip3Month = layout.findViewById(R.id.tv_dialog_vip_3_month);
            vip3Price = layout.findViewById(R.id.tv_dialog_vip_3_price);
            vip1Title = layout.findViewById(R.id.tv_dialog_vip_1);
            vip1Month = layout.findViewById(R.id.tv_dialog_vip_1_month);
            vip1Price = layout.findViewById(R.id.tv_dialog_vip_1_price);

            // The prices are literal strings rather than resources, and the currency prefix is
            // part of each string. For example, chinaPrice = false shows $89.99, $27.99 and $9.99
            // on rows 1, 2 and 3.
            if (chinaPrice) {
                vip12Price.setText("￥588"); //十二月会员价格（人民币）
                vip3Price.setText("￥188"); //三月会员价格（人民币）
                vip1Price.setText("￥68"); //一月会员价格（人民币）
            } else {
                vip12Price.setText("$89.99"); //十二月会员价格（美元）
                vip3Price.setText("$27.99"); //三月会员价格（美元）
                vip1Price.setText("$9.99"); //一月会员价格（美元）
            }

            // Rows 1, 2 and 3 map to plan numbers 1, 2 and 3. For example, tapping the second row
            // calls selectPlan(2), and a later pay tap sends plan 2.
            vipItem1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectPlan(1);
                }
            });
            vipItem2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectPlan(2);
                }
            });
            vipItem3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectPlan(3);
                }
            });

            // selectedPlan is read at tap time, not captured here. The pay callback therefore gets
            // whichever row was tapped last, or 1 if none was tapped.
            layout.findViewById(R.id.bt_vip_dialog_to_pay).setOnClickListener(
                    new View.OnClickListener() {
                        public void onClick(View v) {
                            if (payListener != null) {
                                payListener.onPayClick(dialog, selectedPlan);
                            }
                        }
                    });

            // Runs after the page-change listener is attached, so a move away from page 0 reaches
            // onPageSelected and updates the dots. ViewPager clamps an out-of-range vipType into 0
            // to 3.
            vipViewPager.setCurrentItem(vipType); //初始化滑动器位置
            // The layout is attached with MATCH_PARENT width and WRAP_CONTENT height, then passed
            // to setContentView before the dialog is returned unshown.
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.setContentView(layout);
            return dialog;
        }

        /**
         * 设置监听
         *
         * @param listener listener
         */
        public void setVipDialogListener(VipDialogListener listener) {
            this.payListener = listener;
            this.cancelListener = listener;
        }

        /**
         * vipDialog的接口
         */
        public interface VipDialogListener {
            /**
             * plan is the value of selectedPlan at the moment of the tap, always one of 1, 2 or 3.
             */
            void onPayClick(DialogInterface dialog, int plan);

            /**
             * Called on a close-icon tap with the dialog, leaving dismissal to the listener.
             */
            void onCancelClick(DialogInterface dialog);
        }


        /**
         * Serves pages from a fixed list of prebuilt views instead of inflating them, so each page
         * keeps its own view instance for the adapter's lifetime.
         */
        public  class MyPagerAdapter extends PagerAdapter {
            private List<View> pageViews;

            public MyPagerAdapter(List<View> pageViews) {
                this.pageViews = pageViews;
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                // The object returned by instantiateItem is the page view itself, so an identity
                // comparison is enough.
                return arg0 == arg1;
            }

            @Override
            public int getCount() {
                return pageViews.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the cached view from the pager but keeps it in the list, so
                // instantiateItem can add the same instance back later.
                container.removeView(pageViews.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Reuses the prebuilt view and adds it to the container. The view must not still
                // have a parent, which destroyItem ensures by removing it first.
                View view = pageViews.get(position);
                container.addView(view);
                return view;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Returns a fixed prefix followed by the index; for example, position 2 gives the
                // prefix followed by "2".
                return "标题" + position;
            }

        }
    }
}
