/*
 * Builds a popup tip whose text and background depend on tipType, with a button that closes the
 * popup and then calls the confirm callback. The content is inflated and set up once in the
 * constructor. Callers show it with showAsDropDown, which on older Android versions also places it
 * at a fixed spot first.
 */
package com.quadario.chatlive.libcenter.center;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadario.chatlive.libcenter.R;
import com.quadario.chatlive.util.DisplayUtils2;

public class CenterTipsPopWindow extends PopupWindow{
    private Context context;
    /**
     * 1 selects the personal center tip and 2 the edit profile tip; any other value keeps the
     * layout's default text and background.
     */
    private int tipType;
    // tipType 为 1 表示 个人中心的提示
    // tipType 为 2 表示 编辑资料的提示
    private OnTipsConfirmListener callback;

    public CenterTipsPopWindow(Context context,int tipType,OnTipsConfirmListener callback){
        this.context = context;
        this.tipType = tipType;
        this.callback = callback;
        initView();
    }

    private void initView() {
        // Inflated without a parent, because the popup itself hosts the view.
        View contentView = LayoutInflater.from(context).inflate(R.layout.pl_libcenter_center_popwindow, null);
        RelativeLayout centerPopWindowLayout = contentView
                .findViewById(R.id.centerPopWindowLayout);
        Button btnitem = contentView.findViewById(R.id.centerPopWindowBtn);
        TextView centerTips = contentView.findViewById(R.id.centerPopWindowTxt);
        if(1 == tipType){
            centerTips.setText(R.string.center_fragment_tips);
            // 设置popWindow的背景
            centerPopWindowLayout.setBackgroundResource(R.drawable.center_popwindow_bg);
        }else if(2 == tipType){
            centerTips.setText(R.string.edit_profile_tips);
            centerPopWindowLayout.setBackgroundResource(R.drawable.edit_profile_popwindow_bg);
        }
        //设置popwindow的View
        this.setContentView(contentView);
        //设置popwindow点击外部取消
        this.setOutsideTouchable(true);
        //设置popwindow获得焦点，可以点击其他任意位置消失
        this.setFocusable(true);
        //设置popwindow弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置popwindow弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 点击回调
        btnitem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before calling back, so the popup is already closed when the callback
                // runs.
                dismiss();
                callback.onConfirm();
            }
        });
    }


    @Override
    public void showAsDropDown(View target) {
        //android 7.0 及以下 先在固定位置显示
        if (Build.VERSION.SDK_INT <= 24) {
            // On API level 24 and below, the popup is first shown at 80 px across and 100 dp down
            // with no gravity, and showAsDropDown below is still called after that.
            showAtLocation(target, Gravity.NO_GRAVITY, 80, DisplayUtils2.dipToPx(context,100.0F));
        }
        super.showAsDropDown(target, 0, 0);
    }




    //回调接口
    public interface OnTipsConfirmListener {
        //确认
        void onConfirm();
    }
}
