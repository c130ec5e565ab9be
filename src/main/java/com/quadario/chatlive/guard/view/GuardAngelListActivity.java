/*
 * Shows a host's guards in a bottom window 80% of the screen tall. The window has a top guard,
 * whose count goes in the title, then a paged list of guards, and a bottom bar that opens the
 * guard purchase screen. onCreate wires views, listeners and intent extras, then asks
 * OpenGuardViewModel for the star and the first list page. Results come back through two observed
 * LiveData fields. The page field is shared by the load-more listener and the list observer, which
 * uses it to choose between replacing and appending. A successful purchase on the opened screen
 * closes this one too.
 */
package com.quadario.chatlive.guard.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.quadario.chatlive.biz2.constants.UrlConstants;
import com.quadario.chatlive.biz2.model.guard.GuardListModel;
import com.quadario.chatlive.biz2.model.guard.GuardStarModel;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.guard.adapter.GuardAngleListAdapter;
import com.quadario.chatlive.guard.viewmodel.OpenGuardViewModel;
import com.quadario.chatlive.router.AppRouter;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.util.ToastUtils;
import com.quadario.chatlive.util.DisplayUtils;
import com.quadario.libres.BadgeRes;
import com.quadario.libuikit.LanguageActivity;
import com.makeramen.roundedimageview.RoundedImageView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.Collection;

/**
 * Reached through the router path; callers pass the host id as the "hostId" extra and may pass an
 * int "from" extra that controls the bottom bar and the empty text.
 */
@Route(path = "/guard/angel/list")
public class GuardAngelListActivity extends LanguageActivity implements View.OnClickListener{
    private TextView title;
    private ImageView mark;
    private RecyclerView recyclerView;
    private RoundedImageView avatar;
    private TextView name;
    private Button btn;
    private RelativeLayout bottomLayout;
    /**
     * Host whose guards are listed, read from the intent in initData and sent with every load
     * request.
     */
    private String hostId;
    /**
     * One-based page of the guard list last requested; the list observer reads it to decide
     * whether a response replaces or extends the list.
     */
    private int page = 1;
    private OpenGuardViewModel viewModel;
    private GuardAngleListAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    private LinearLayout starLayout;
    private RelativeLayout starAvatarBgLayout;
    private RoundedImageView starAvatarImg;
    private TextView starNameTxt;
    private ImageView starIcon;
    private TextView starLevelTxt;
    private TextView starRemainDaysTxt;
    private LinearLayout starInfoLayout;
    private TextView noData;
    private TextView starNoData;
    /**
     * Caller context from the intent, default 0: only 0 can show the bottom bar, and 1 selects the
     * viewer-side empty text.
     */
    private int from = 0;
    /**
     * hostAvatar and hostNick are filled from the star response in showStarInfo.
     */
    private String hostAvatar;
    private String hostNick;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guard_angel_list_activity);
        // Order matters: views must be found before listeners and initData touch them, and
        // initData must read hostId before the view model issues its first loads.
        setupWindow();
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
            // Height is 80% of the screen height, e.g. a 2000 px screen gives a 1600 px window
            // anchored to the bottom.
            windowManagerParams.height = (int) (heightPixels* 0.8);
            windowManagerParams.gravity = Gravity.BOTTOM;
            window.setAttributes(windowManagerParams);
            window.getDecorView().setBackgroundResource(R.drawable.corner_circle_top);
            window.setWindowAnimations(R.style.PKActivityDialogStyleAnimation);

        } catch (Exception e) {
            // Any failure leaves the default window attributes in place and only logs the stack
            // trace.
            e.printStackTrace();
        }

    }

    /**
     * 初始化控件
     */
    private void initViews() {
        title = findViewById(R.id.guardAngelListTitle);
        mark = findViewById(R.id.guardAngelListMark);
        recyclerView = findViewById(R.id.guardAngelListRecyclerView);
        avatar = findViewById(R.id.guardAngelListAvatar);
        name = findViewById(R.id.guardAngelListName);
        btn = findViewById(R.id.guardAngelListBtn);
        bottomLayout = findViewById(R.id.guardAngelListBottomLayout);
        starLayout = findViewById(R.id.guardAngelListStarLayout);
        starAvatarBgLayout = findViewById(R.id.guardAngelListStarAvatarBgLayout);
        starAvatarImg = findViewById(R.id.guardAngelListStarAvatarImg);
        starNameTxt = findViewById(R.id.guardAngelListStarNameTxt);
        starIcon = findViewById(R.id.guardAngelListStarIcon);
        starLevelTxt = findViewById(R.id.guardAngelListStarLevelTxt);
        starRemainDaysTxt = findViewById(R.id.guardAngelListStarRemainDaysTxt);
        starInfoLayout = findViewById(R.id.guardAngelListStarInfoLayout);
        noData = findViewById(R.id.guardAngelListNoData);
        refreshLayout = findViewById(R.id.guardAngelListRefreshLayout);
        // Pull-to-refresh is off, so only load-more fires the listener below.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(true);
        starNoData = findViewById(R.id.guardAngelListStarNoData);
        LinearLayoutManager llManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(llManager);
        // The same adapter instance receives both first-page data and appended pages from the list
        // observer.
        adapter = new GuardAngleListAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * 设置监听
     */
    private void initListeners() {
        mark.setOnClickListener(this);
        btn.setOnClickListener(this);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page advances before the request; if that page fails, the observer steps it
                // back so the next load-more retries it.
                ++page;
                if (null != viewModel) {
                    viewModel.loadGuardList(hostId, page);
                }
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resets to the first page so the observer replaces the list rather than
                // appending.
                page = 1;
                if (null != viewModel) {
                    viewModel.loadGuardList(hostId, page);
                }
            }
        });
        adapter.setOnAngleClickListener(new GuardAngleListAdapter.OnAngleClickListener() {
            @Override
            public void onAngleClick(GuardListModel.Star star) {
                // Tapping a guard row opens that user's personal center by uid.
                AppRouter.openPersonalCenter(star.uid);
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        hostId = getIntent().getStringExtra("hostId");
        from = getIntent().getIntExtra("from", 0);
        // The bar shows only when from is 0 and the host is not the logged-in user; e.g. from 1,
        // or viewing one's own id, hides it.
        if (0 == from){
            if (hostId.equals(UserSessionManager.getInstance().getUserId())){
                bottomLayout.setVisibility(View.GONE);
            }else {
                bottomLayout.setVisibility(View.VISIBLE);
            }
        }else {
            bottomLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 设置监听
     */
    private void initViewModel() {
        // Load requests go out before the observers are attached; LiveData still delivers the
        // latest value once observing starts.
        viewModel = ViewModelProviders.of(this).get(OpenGuardViewModel.class);
        viewModel.loadGuardStar(hostId);
        viewModel.loadGuardList(hostId, page);
        viewModel.guardStarData.observe(this, new Observer() {
            @Override
            public void onChanged(Object data) {
                handleStarInfo((GuardStarModel) data);
            }

            public void handleStarInfo(GuardStarModel data) {
                // A null emission is ignored; a non-zero errCode shows the server message as a
                // toast.
                if (null == data) {
                    return;
                }

                if (0 == data.errCode) {
                    showStarInfo(data);
                } else {
                    ToastUtils.show(GuardAngelListActivity.this, data.errMsg);
                }
            }
        });

        viewModel.guardListData.observe(this, new Observer() {
            @Override
            public void onChanged(Object data) {
                handleListData((GuardListModel) data);
            }

            public void handleListData(GuardListModel data) {
                if (null == data) {
                    return;
                }

                if (0 == data.errCode) {
                    // Uses the current page field, so the most recent request decides how this
                    // response is applied.
                    if (1 == page) {
                        if (data.data.items.size() > 0) {
                            // A first page with exactly one guard gets a placeholder Star marked
                            // noData = -1 appended, so the adapter receives two entries.
                            if (1 == data.data.items.size()){
                                GuardListModel.Star noDataStar = new GuardListModel.Star();
                                noDataStar.noData = -1;
                                data.data.items.add(noDataStar);
                            }
                            adapter.setNewData(data.data.items);
                            recyclerView.setVisibility(View.VISIBLE);
                            noData.setVisibility(View.GONE);
                        } else {
                            // An empty first page hides the list; from 1 picks the viewer-side
                            // text, and any other from value picks the host-side text.
                            recyclerView.setVisibility(View.GONE);
                            noData.setVisibility(View.VISIBLE);
                            if (1 == from){
                                noData.setText(R.string.guard_list_angel_no_data);
                            }else {
                                noData.setText(R.string.guard_list_angel_no_data_host);
                            }
                        }
                    } else {
                        // Later pages close the load-more spinner and append to the rows already
                        // shown.
                        refreshLayout.finishLoadMore();
                        adapter.addData((Collection) data.data.items);
                    }
                } else {
                    // On a failed later page the spinner ends as failed and page is rolled back,
                    // e.g. from 3 to 2, so the same page is requested again next time.
                    if (1 < page) {
                        refreshLayout.finishLoadMore(false);
                        --page;
                    }
                    ToastUtils.show(GuardAngelListActivity.this, data.errMsg);
                }
            }

        });
    }

    /**
     * 处理 守护天使数据
     * @param model GuardStarModel
     */
    private void showStarInfo(GuardStarModel model) {
        try {
            // No star, or a guard count of zero or less, shows the empty star placeholder and the
            // plain title.
            if (null == model.data.star || 0 >= model.data.number){
                title.setText(getResources().getString(R.string.guard_list_angel_1));
                starAvatarBgLayout.setBackgroundResource(R.drawable.guard_list_star_no_icon);
                starAvatarImg.setVisibility(View.GONE);
                starInfoLayout.setVisibility(View.GONE);
                starRemainDaysTxt.setVisibility(View.GONE);
                starNoData.setVisibility(View.VISIBLE);
            }else {
                // The count is formatted into the title, e.g. number 5 passes "5" as the format
                // argument.
                title.setText(getResources().getString(R.string.guard_list_angel_2, "" + model.data.number));
                starAvatarBgLayout.setBackgroundResource(R.drawable.guard_list_star_icon);
                starAvatarImg.setVisibility(View.VISIBLE);
                starInfoLayout.setVisibility(View.VISIBLE);
                starRemainDaysTxt.setVisibility(View.VISIBLE);
                starNoData.setVisibility(View.GONE);

                Glide.with(this).load(model.data.star.uinfo.avatarck).into(starAvatarImg);
                starNameTxt.setText(model.data.star.uinfo.nick);
                // Only gdtype "normal" gets the normal flag; any other value, including null, gets
                // the other flag icon.
                if ("normal".equals(model.data.star.gdtype)) {
                    starIcon.setImageResource(R.drawable.icon_normal_guard_flag);
                } else {
                    starIcon.setImageResource(R.drawable.icon_zhizun_guard_flag);
                }
                Glide.with(this).load(model.data.star.uinfo.avatar).into(starAvatarImg);
                starLevelTxt.setText(model.data.star.uinfo.level);
                // The level string must be numeric; parseInt throws otherwise, and the catch below
                // skips every step after it, including the host section.
                starLevelTxt.setBackgroundResource(BadgeRes.getUserLevelRes(Integer.parseInt(model.data.star.uinfo.level)));
                starRemainDaysTxt.setText(getResources().getString(R.string.guard_list_angel_remain_days, model.data.star.leftday));
            }

            // The host avatar and bottom text are filled in both branches, from huinfo.
            hostAvatar = model.data.huinfo.avatar;
            hostNick = model.data.huinfo.nick;
            Glide.with(this).load(hostAvatar).into(avatar);
            name.setText(R.string.guard_list_angel_bottom_txt);
            // gdinfo.expire 0 labels the button as renew; any other value labels it as open.
            if (0 == model.data.gdinfo.expire){
                btn.setText(R.string.guard_renew);
            }else {
                btn.setText(R.string.guard_open);
            }
            // The listener reads model.data.star only when tapped; it matters only while the
            // avatar is visible, which needs a star.
            starAvatarImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppRouter.openPersonalCenter(model.data.star.uid);
                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        // The mark icon opens the help page; the bottom button opens the purchase screen with
        // request code 1, which onActivityResult matches.
        if (R.id.guardAngelListMark == v.getId()){ //说明
            AppRouter.openWebView(UrlConstants.guardHelpUrl,true);
        }else if (R.id.guardAngelListBtn == v.getId()){
            AppRouter.openGuardForResult(this,hostId,1,1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the purchase screen reports RESULT_OK for request code 1, this list closes as well;
        // other results leave it open.
        if (1 == requestCode && Activity.RESULT_OK == resultCode){
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the close runs with no activity transition.
        overridePendingTransition(0,0);
    }
}
