/*
 * Shows a bottom-anchored, screen-wide dialog listing administrators from an AdminListModel, one
 * row per item with avatar, nickname and level badge. Callers go through Builder.build, which
 * creates the dialog and sets up its window; onCreate then inflates the layout, gets the
 * IMViewModel from the hosting activity and fills the adapter. A row's remove button asks the view
 * model to remove that user as manager and closes the dialog, and a tap on the root view closes it
 * too.
 */
package com.quadario.chatlive.stream.view.dialog;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quadario.chatlive.base.utils.ViewModelHelper;
import com.quadario.chatlive.base.viewmodel.IMViewModel;
import com.quadario.chatlive.biz2.model.im.AdminListModel;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.util.GenderUtils;
import com.quadario.libres.BadgeRes;
import com.makeramen.roundedimageview.RoundedImageView;

public class AdminListDialog extends Dialog {
    private Context context;
    private AdminListModel model;
    RecyclerView recyclerView;
    private AdminAdapter adapter;
    private IMViewModel imViewModel;

    /**
     * Private so that instances come from Builder, which applies the window settings. The context
     * must be a FragmentActivity, since initViewModel casts it to one.
     */
    private AdminListDialog(@NonNull Context context, AdminListModel model) {
        super(context, R.style.pl_libshare_TransparentBottomDialog);
        this.context = context;
        this.model = model;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.pl_stream_dialog_host_admin_list, null);
        // Matching the parent's width lets the list fill the full window width set by Builder,
        // while the height follows the content.
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        initViewModel();
        initList(view);
    }

    private void initViewModel() {
        // The cast throws ClassCastException if the dialog was built with a context that is not a
        // FragmentActivity.
        imViewModel = ViewModelHelper.getViewModel((FragmentActivity) context, IMViewModel.class);
    }

    private void initList(View view) {
        // A tap anywhere on the root view that no child consumes dismisses the dialog.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        recyclerView = view.findViewById(R.id.rv_admin_list);
        adapter = new AdminAdapter();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(recyclerView.getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);

        // The rows are filled once from the model passed at construction; the list does not change
        // while the dialog stays open.
        adapter.setNewData(model.data.items);
    }

    public static class Builder {
        private AdminListDialog dialog;
        private Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * The window already exists right after construction, so padding, gravity and width are
         * set before the caller shows the dialog. Width becomes the full display width in pixels,
         * and height is left as the theme gives it.
         */
        public AdminListDialog build(AdminListModel model) {
            dialog = new AdminListDialog(context, model);
            dialog.setCanceledOnTouchOutside(true);
            Window dialogWindow = dialog.getWindow();
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

            Display d = dialogWindow.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
            WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
            p.width = (int) (d.getWidth());

            dialogWindow.setAttributes(p);
            return dialog;
        }
    }

    private class AdminAdapter extends BaseQuickAdapter<AdminListModel.DataBean.ItemsBean, BaseViewHolder> {

        public AdminAdapter() {
            super(R.layout.pl_stream_adapter_item_host_admin_info);
        }

        @Override
        protected void convert(BaseViewHolder helper, final AdminListModel.DataBean.ItemsBean item) {
            RoundedImageView avatar = helper.getView(R.id.civ_user_avatar);
            TextView nickName = helper.getView(R.id.tv_username);
            TextView level = helper.getView(R.id.tv_ulevel);
            RelativeLayout levelBg = helper.getView(R.id.rl_ulevel_bg);

            // The gender "0" default avatar serves as the placeholder while loading and as the
            // fallback on error; dontAnimate turns off Glide's transition.
            RequestOptions options = new RequestOptions()
                    .error(GenderUtils.getDefaultAvatar("0"))
                    .placeholder(GenderUtils.getDefaultAvatar("0"))
                    .dontAnimate();


            Glide.with(mContext).load(item.uinfo.avatar).apply(options).into(avatar);
            nickName.setText(item.uinfo.nick);

            level.setText(String.valueOf(item.uinfo.level));
            // The badge background is chosen from the same level value that is shown as text.
            int userLevelRes = BadgeRes.getUserLevelRes(item.uinfo.level);
            levelBg.setBackgroundResource(userLevelRes);

            // The item's uid goes to removeManager as a string, and the dialog closes right away
            // without waiting for a result.
            helper.setOnClickListener(R.id.rb_remove_admin, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imViewModel.removeManager(String.valueOf(item.uid));
                    dismiss();
                }
            });
        }
    }
}
