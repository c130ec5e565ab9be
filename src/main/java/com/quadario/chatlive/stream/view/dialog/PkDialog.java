/*
 * Hosts the PK flow in one bottom-anchored dialog. Its layout holds a PK page container with home,
 * matching and list pages, plus separate invitation and inviting panels. Builder creates and sizes
 * the dialog; onCreate inflates the layout, looks up the pages and subscribes to PKHomeViewModel.
 * From then on the view model's flags decide which page is visible and whether the dialog is
 * shown, hidden or cancelable. setPkPageVisible and the pkShowing field work as a pair, so a
 * dialog opened for a panel is hidden again when that panel closes.
 */
package com.quadario.chatlive.stream.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.quadario.chatlive.base.utils.ViewModelHelper;
import com.quadario.chatlive.biz2.model.im.pk.PKApply;
import com.quadario.chatlive.stream.view.pk.PKHomeView;
import com.quadario.chatlive.stream.view.pk.PKInvitationView;
import com.quadario.chatlive.stream.view.pk.PKInvitingView;
import com.quadario.chatlive.stream.view.pk.PKListView;
import com.quadario.chatlive.stream.view.pk.PKMatchingView;
import com.quadario.chatlive.stream.view.pk.viewmodel.PKHomeViewModel;
import com.quadario.chatlive.util.ToastUtils;
import com.quadario.libshare.R;

/**
 * <p>
 * PK弹窗
 */
public class PkDialog extends Dialog{

    private PKHomeViewModel viewModel;
    private View bgBack;
    private PKHomeView homeView;
    private PKMatchingView matchingView;
    private PKListView listView;
    private View pkPageView;
    private PKInvitationView invitationView;
    private PKInvitingView invitingView;
    private boolean pkShowing;
    private View rootView;
    /**
     * The context must be a FragmentActivity: it is cast to FragmentActivity for the view model,
     * to LifecycleOwner for the observers and to Activity for the finishing check in show.
     */
    private PkDialog(@NonNull Context context) {
        super(context, R.style.pl_libshare_TransparentBottomDialog);
        initViewModel(context);
        this.context = context;
    }

    private void initViewModel(Context context) {
        viewModel = ViewModelHelper.getViewModel((FragmentActivity) context,PKHomeViewModel.class);
    }

    Context context;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with the activity: the PK pages cast their context to FragmentActivity, which the
        // dialog's themed context is not.
        rootView = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(com.quadario.chatlive.stream.R.layout.pl_stream_dialog_match, null);
        setContentView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        initViews(rootView);
        observeViewModel(rootView);
    }

    /**
     * 初始化页面
     * @param view 页面view
     */
    private void initViews(View view) {
        // Looked up through the dialog, which finds these views only after setContentView in
        // onCreate.
        bgBack = findViewById(com.quadario.chatlive.stream.R.id.bg_back);
        matchingView = findViewById(com.quadario.chatlive.stream.R.id.pk_page_matching);
        homeView = findViewById(com.quadario.chatlive.stream.R.id.pk_page_home);
        listView = findViewById(com.quadario.chatlive.stream.R.id.pk_page_list);
        pkPageView = findViewById(com.quadario.chatlive.stream.R.id.rl_pk_page);
        invitationView = findViewById(com.quadario.chatlive.stream.R.id.rl_pk_invitation);
        invitingView = findViewById(com.quadario.chatlive.stream.R.id.rl_pk_inviting);

        // hide rather than dismiss keeps the dialog and its page state, so a later show restores
        // them; the hide override below may refuse.
        bgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击空白处 Dialog 消失
                if (isShowing())
                    PkDialog.this.hide();
            }
        });
    }

    /**
     * 隐藏二级和三级页面
     */
    public void hideSubPages(){
        homeView.setVisibility(View.GONE);
        matchingView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
    }

    /**
     * 隐藏PK邀请页面
     */
    public void hideInvitePages(){
        invitationView.setVisibility(View.GONE);
        invitingView.setVisibility(View.GONE);
    }

    private void observeViewModel(View view) {
        // Observers are registered once in onCreate against the activity's lifecycle, so they keep
        // receiving updates while the dialog is hidden.
        viewModel.toastMessage.observeEvent((LifecycleOwner) context, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                showToast((String)o);
            }
            public void showToast(@Nullable String s){
                ToastUtils.show(context,s);
            }
        });
        viewModel.getState().observe((LifecycleOwner) context, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                onStateChanged((Integer)o);
            }

            public void onStateChanged(@Nullable Integer s){
                // Only a state value of 0 triggers viewModel.show; other values are ignored here.
                if(s == 0){
                    viewModel.show();
                }
            }
        });
        viewModel.getVisibleFlag().observeEvent((LifecycleOwner) context, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                onVisibleChanged((Boolean)o);
            }
            public void onVisibleChanged(@Nullable Boolean s){
                // Because s is true here, setPkPageVisible(false) runs: it hides the dialog if a
                // panel had opened it, then shows the container, after which only the home page is
                // visible.
                if(s){
                    hideInvitePages();//PK邀请页面隐藏
                    hideSubPages();//二三级页面隐藏
                    setPkPageVisible(!s);//显示PK页面容器
                    homeView.setVisibility(View.VISIBLE);//展示PK主页
                }
            }
        });
        viewModel.getLoadingFlag().observeEvent((LifecycleOwner) context, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                onLoadingChanged((Boolean)o);
            }
            public void onLoadingChanged(@Nullable Boolean s){
                // Loading swaps the visible sub page to the matching page.
                if(s){
                    hideSubPages();
                    matchingView.setVisibility(View.VISIBLE);
                }
            }
        });
        viewModel.getReadyFlag().observeEvent((LifecycleOwner) context, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                onReadyChanged((Boolean)o);
            }
            public void onReadyChanged(@Nullable Boolean s){
                // Ready swaps the visible sub page to the list and reloads its content.
                if(s){
                    hideSubPages();
                    listView.setVisibility(View.VISIBLE);
                    listView.refreshList();
                }
            }
        });
        viewModel.finishEvent.observeEvent((LifecycleOwner) context, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                onFinish((Void) o);
            }

            // Goes through the hide override, so it has no effect while the state value is 5.
            public void onFinish(@Nullable Void s) {
                hide();
            }
        });
        viewModel.getStartedFlag().observeEvent((LifecycleOwner) context, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                onStartedChanged((Boolean)o);
            }
            // While an invitation is shown, the container is hidden and the dialog is made
            // non-cancelable; false reverses all three steps.
            public void onStartedChanged(@Nullable Boolean s){
                if(s){
                    setPkPageVisible(s);
                    hideInvitePages();
                    invitationView.setVisibility(View.VISIBLE);
                    setCancelable(false);
                }else{
                    setPkPageVisible(s);
                    hideInvitePages();
                    setCancelable(true);
                    invitationView.setVisibility(View.GONE);
                }
            }
        });
        viewModel.getEnabledFlag().observeEvent((LifecycleOwner) context, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                onEnabledChanged((Boolean)o);
            }
            // Same pattern for the inviting panel, except that cancelability is left unchanged.
            public void onEnabledChanged(@Nullable Boolean s){
                if(s){
                    setPkPageVisible(s);
                    hideInvitePages();
                    invitingView.setVisibility(View.VISIBLE);
                }else{
                    setPkPageVisible(s);
                    hideInvitePages();
                    invitingView.setVisibility(View.GONE);
                }
            }
        });

    }

    @Override
    public void hide() {
        // Hiding is refused while getStateValue returns 5, which blocks every hide path in this
        // class: the background tap, the finish event and setPkPageVisible(false).
        if(5 == viewModel.getStateValue()) return;
        super.hide();
    }

    /**
     * If the activity is finishing, show returns without showing, but the panel is still filled
     * and pkShowing is still set. Setting pkShowing makes a later setPkPageVisible(false) hide the
     * dialog again.
     */
    public void showInvitation(PKApply apply){
        show();
        invitationView.onApply(apply);
        pkShowing = true;
    }

    @Override
    public void show() {
        // Once the activity is finishing, no dialog window is added for it.
        if(((Activity)context).isFinishing()){
            return;
        }
        super.show();
    }


    /**
     * true 时隐藏PK页面容器并在弹窗不可见时显示弹窗，false 时恢复PK页面容器
     */
    public void setPkPageVisible(boolean visible){
        // Example: with the dialog hidden, a started flag of true hides the container, finds the
        // decor view GONE, sets pkShowing and shows the dialog. A started flag of false then finds
        // pkShowing set, clears it, hides the dialog and restores the container.
        if(visible){
            pkPageView.setVisibility(View.GONE);
            // Dialog.hide() leaves the decor view GONE, while dismiss() leaves it not showing. A
            // dialog closed either way is reopened here, and it is marked so the matching false
            // call hides it again.
            if(!isShowing() || this.getWindow().getDecorView().getVisibility() == View.GONE){
                pkShowing = true;
                show();
            }
        }else{
            // Only a dialog opened by the branch above or by showInvitation is hidden here; one
            // opened by other means stays showing.
            if(pkShowing){
                pkShowing = false;
                hide();
            }
            pkPageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * PK弹窗构造器
     */
    public static class Builder{
        private PkDialog dialog;//弹窗实例
        private Context context;//上下文

        /**
         * 构建器构造方法
         * @param context 上下文
         */
        public Builder(Context context) {
            this.context = context;
        }

        /**
         * 构建PK弹窗
         * @return 弹窗实例
         */
        public PkDialog build() {
            // Window padding, bottom gravity and full display width are set before the caller
            // first shows the dialog.
            dialog = new PkDialog(context);
            dialog.setCanceledOnTouchOutside(true);
            Window dialogWindow = dialog.getWindow();
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

            Display d = dialogWindow.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
            WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
            p.width = (int) (d.getWidth() * 1); // 宽度设置为屏幕宽度

            dialogWindow.setAttributes(p);

            return dialog;
        }
    }
}
