/*
 * Lets the user open or renew a guard for a host inside a bottom window 80% of the screen tall.
 * Guard info decides whether the open button or the renew row with remaining days is shown. A
 * two-column grid lists prices, and a three-column grid shows seven privileges, highlighted when a
 * yearly price is chosen. Picking a price stores selectedItem; either button then sends an
 * openGuard request. A successful reply toasts the bought length in days and closes the screen,
 * reporting RESULT_OK when the "type" extra is 1.
 */
package com.quadario.chatlive.guard.view;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.quadario.chatlive.biz2.constants.UrlConstants;
import com.quadario.chatlive.biz2.model.guard.GuardInfoModel;
import com.quadario.chatlive.biz2.model.guard.GuardPrivilegeModel;
import com.quadario.chatlive.biz2.model.guard.OpenGuardModel;
import com.quadario.chatlive.biz2.model.guard.OpenGuardPriceListModel;
import com.quadario.chatlive.guard.adapter.OpenGuardPriceAdapter;
import com.quadario.chatlive.guard.adapter.OpenGuardPrivilegeAdapter;
import com.quadario.chatlive.guard.viewmodel.OpenGuardViewModel;
import com.quadario.chatlive.router.AppRouter;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.util.ToastUtils;
import com.quadario.chatlive.util.DisplayUtils;
import com.quadario.libuikit.LanguageActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 开通/续费 守护
 */
@Route(path = "/open/guard")
public class OpenGuardActivity extends LanguageActivity implements View.OnClickListener{
    private ImageView back;
    private TextView title;
    private ImageView mark;
    private RecyclerView priceRecyclerView;
    private RecyclerView privilegeRecyclerView;
    private RelativeLayout renewLayout;
    private TextView remainDays;
    private Button renewBtn;
    private Button openBtn;
    private OpenGuardViewModel viewModel;
    private String hostId;
    private String nick;
    private OpenGuardPriceAdapter priceAdapter;
    private OpenGuardPrivilegeAdapter privilegeAdapter;

    /**
     * The three arrays are parallel by index: entry i of each gives the normal icon, the
     * highlighted icon and the text of privilege i, seven in all.
     */
    private int[] privilegeIcons = {R.drawable.guard_privilege_1,R.drawable.guard_privilege_2,R.drawable.guard_privilege_3,R.drawable.guard_privilege_4,R.drawable.guard_privilege_5,R.drawable.guard_privilege_6,R.drawable.guard_privilege_7,};
    private int[] privilegeHighIcons = {R.drawable.guard_privilege_high_1,R.drawable.guard_privilege_high_2,R.drawable.guard_privilege_high_3,R.drawable.guard_privilege_high_4,R.drawable.guard_privilege_high_5,R.drawable.guard_privilege_high_6,R.drawable.guard_privilege_high_7,};
    private int[] privilegeTexts = {R.string.guard_privilege_txt_1,R.string.guard_privilege_txt_2,R.string.guard_privilege_txt_3,R.string.guard_privilege_txt_4,R.string.guard_privilege_txt_5,R.string.guard_privilege_txt_6,R.string.guard_privilege_txt_7,};
    /**
     * Null until a price is tapped; both purchase buttons refuse to send a request while it is
     * null, and the success toast reads the bought length from it.
     */
    private OpenGuardPriceListModel.ItemBean selectedItem;
    /**
     * Read from the "type" extra; 1 makes a successful purchase return RESULT_OK to the caller.
     */
    private int type = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.open_guard_activity);
        setupWindow();
        // initData must follow initViews because it attaches adapters to the recycler views, and
        // initViewModel needs the hostId that initData reads.
        initViews();
        initListeners();
        initData();
        initViewModel();
    }

    /**
     * 设置窗口显示模式
     */
    private void setupWindow() {
        try {
            Window window = this.getWindow();
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams windowManagerParams = window.getAttributes();
            windowManagerParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            int heightPixels = DisplayUtils.getScreenHeight(this);
            // 80% of the screen height, anchored to the bottom at full width.
            windowManagerParams.height = (int) (heightPixels* 0.8);
            windowManagerParams.gravity = Gravity.BOTTOM;
            window.setAttributes(windowManagerParams);
            window.setWindowAnimations(R.style.PKActivityDialogStyleAnimation);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 初始化控件
     */
    private void initViews() {
        back = findViewById(R.id.openGuardBack);
        title = findViewById(R.id.openGuardTitle);
        mark = findViewById(R.id.openGuardMark);
        priceRecyclerView = findViewById(R.id.openGuardPriceRecyclerView);
        privilegeRecyclerView = findViewById(R.id.openGuardPrivilegeRecyclerView);
        renewLayout = findViewById(R.id.openGuardRenewLayout);
        remainDays = findViewById(R.id.openGuardRemainDays);
        renewBtn = findViewById(R.id.openGuardRenewBtn);
        openBtn = findViewById(R.id.openGuardOpenBtn);
        // Prices go in two columns, privileges in three.
        GridLayoutManager glManager = new GridLayoutManager(this,2);
        priceRecyclerView.setLayoutManager(glManager);
        GridLayoutManager priManager = new GridLayoutManager(this,3);
        privilegeRecyclerView.setLayoutManager(priManager);
    }

    /**
     * 设置监听
     */
    private void initListeners() {
        back.setOnClickListener(this);
        mark.setOnClickListener(this);
        renewBtn.setOnClickListener(this);
        openBtn.setOnClickListener(this);
    }

    /**
     * 设置数据
     */
    private void initData() {
        hostId = getIntent().getStringExtra("hostId");
        type = getIntent().getIntExtra("type",0);
        priceAdapter = new OpenGuardPriceAdapter(this);
        priceRecyclerView.setAdapter(priceAdapter);

        // The privilege model holds all three lists, boxed from the arrays; the normal icon list
        // is passed as the row data, giving seven rows.
        GuardPrivilegeModel model = new GuardPrivilegeModel();
        model.iconlist.addAll(toIntegerList(privilegeIcons));
        model.iconHighlist.addAll(toIntegerList(privilegeHighIcons));
        model.txtlist.addAll(toIntegerList(privilegeTexts));
        privilegeAdapter = new OpenGuardPrivilegeAdapter(this,model);
        privilegeRecyclerView.setAdapter(privilegeAdapter);
        privilegeAdapter.setNewData(model.iconlist);

        priceAdapter.setOnPriceSelectListener(new OpenGuardPriceAdapter.OnPriceSelectListener() {
            @Override
            public void onPriceSelected(OpenGuardPriceListModel.ItemBean selectedOne) {
                selectedItem = selectedOne;
                // Only price items with gdtype "year" switch the privilege grid to highlighted;
                // tapping any other price turns it back off.
                if ("year".equals(selectedOne.gdtype)){
                    privilegeAdapter.setHighlight(true);
                }else {
                    privilegeAdapter.setHighlight(false);
                }
            }
        });
    }

    /**
     * 设置监听
     */
    private void initViewModel() {
        viewModel = ViewModelProviders.of(this).get(OpenGuardViewModel.class);

        // Both loads start at once, and the observers below handle their responses independently.
        viewModel.loadGuardInfo(hostId);
        viewModel.loadPriceList(hostId);

        viewModel.guardInfoData.observe(this, new Observer() {
            @Override
            public void onChanged(Object data) {
                handleGuardInfo((GuardInfoModel) data);
            }

            public void handleGuardInfo(GuardInfoModel data) {
                if (null == data) {
                    return;
                }

                if (0 == data.errCode) {
                    showGuardInfo(data);
                } else {
                    ToastUtils.show(OpenGuardActivity.this, data.errMsg);
                }
            }
        });

        viewModel.priceListData.observe(this, new Observer() {
            @Override
            public void onChanged(Object data) {
                handlePriceList((OpenGuardPriceListModel) data);
            }

            public void handlePriceList(OpenGuardPriceListModel data) {
                if (null == data) {
                    return;
                }

                if (0 == data.errCode) {
                    priceAdapter.setNewData(data.data.items);
                } else {
                    ToastUtils.show(OpenGuardActivity.this, data.errMsg);
                }
            }

        });

        viewModel.openGuardData.observe(this, new Observer() {
            @Override
            public void onChanged(Object data) {
                handleOpenResult((OpenGuardModel) data);
            }

            public void handleOpenResult(OpenGuardModel data) {
                if (null == data) {
                    return;
                }

                if (0 == data.errCode) {
                    // A success with no price selected shows nothing and keeps the screen open.
                    if (null != selectedItem){
                        // Length in days: a month counts 30 per unit and a year 360, e.g. timenum
                        // 3 months gives 90 and timenum 1 year gives 360; any other timetype shows
                        // timenum as is.
                        if ("month".equals(selectedItem.timetype)){
                            int day = 30 * selectedItem.timenum;
                            ToastUtils.show(OpenGuardActivity.this,getResources().getString(R.string.guard_open_suc,nick,String.valueOf(day)));
                        }else if ("year".equals(selectedItem.timetype)){
                            int day = 360 * selectedItem.timenum;
                            ToastUtils.show(OpenGuardActivity.this,getResources().getString(R.string.guard_open_suc,nick,String.valueOf(day)));
                        }else {
                            ToastUtils.show(OpenGuardActivity.this,getResources().getString(R.string.guard_open_suc,nick,String.valueOf(selectedItem.timenum)));
                        }
                        // RESULT_OK lets a caller that started this screen for a result, such as
                        // the guard list, close itself too.
                        if (1 == type){
                            setResult(RESULT_OK);
                        }
                        finish();
                    }
                } else {
                    ToastUtils.show(OpenGuardActivity.this, data.errMsg);
                }
            }

        });

    }

    /**
     * 处理 页面显示
     * @param model
     */
    private void showGuardInfo(GuardInfoModel model) {
        nick = model.data.nick;
        // expire 1 means there is no guard yet, so only the open button and the plain title are
        // shown.
        if (1 == model.data.expire){ //尚未开通
            renewLayout.setVisibility(View.GONE);
            openBtn.setVisibility(View.VISIBLE);
            title.setText(getResources().getString(R.string.guard_open_title));
        }else {                      //已开通，显示续费
            // Remaining days are leftday followed by the localized day word, e.g. 12 becomes "12"
            // plus that word.
            remainDays.setText(model.data.leftday+getResources().getString(R.string.day));
            renewLayout.setVisibility(View.VISIBLE);
            openBtn.setVisibility(View.GONE);
            String txt = getResources().getString(R.string.guard_renew_title_1)+
            nick +getResources().getString(R.string.guard_renew_title_2);
            // The span covers the first occurrence of the nick in the joined title, e.g. a
            // 5-character nick starting at 8 spans 8 to 13.
            int start = txt.indexOf(nick);
            int end = start + nick.length();
            SpannableStringBuilder style=new SpannableStringBuilder(txt);
            // The span does nothing on tap; it only paints the nick in the app color without an
            // underline.
            style.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                    ds.setColor(getResources().getColor(R.color.c_common_appcolor));
                }
            },start,end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            title.setText(style);
        }
    }

    @Override
    public void onClick(View v) {
        if (R.id.openGuardBack == v.getId()){
            finish();
        }else if (R.id.openGuardMark == v.getId()){ //说明
            AppRouter.openWebView(UrlConstants.guardHelpUrl,true);
        }else if (R.id.openGuardRenewBtn == v.getId()){ //续费
            // Renew and open send the same openGuard request, with the host id for both id
            // arguments; the two differ only in which button is visible.
            if (null == selectedItem){
                ToastUtils.show(OpenGuardActivity.this,getResources().getString(R.string.guard_select_time));
            }else {
                viewModel.openGuard(hostId,hostId,selectedItem.timenum,selectedItem.timetype);
            }
        }else if (R.id.openGuardOpenBtn == v.getId()){ //开通
            if (null == selectedItem){
                ToastUtils.show(OpenGuardActivity.this,getResources().getString(R.string.guard_select_time));
            }else {
                viewModel.openGuard(hostId,hostId,selectedItem.timenum,selectedItem.timetype);
            }
        }
    }

    /**
     * Boxes each int into a new list so the arrays can be added to the model's Integer lists.
     */
    private List<Integer> toIntegerList(int[] ints){
        List<Integer> list = new ArrayList<Integer>();
        for (int i = 0; i < ints.length; i++) {
            list.add(ints[i]);
        }
        return  list;
    }

    @Override
    public void finish() {
        // Clears the close transition so the screen disappears without animation.
        super.finish();
        overridePendingTransition(0,0);
    }
}
