/*
 * Shows a popup describing one gift. The Builder holds the context and the chosen gift. create()
 * inflates the detail layout into a dialog with a transparent theme and fills the icon, localized
 * name and description from the session's gift info. It then places the window at the top centre
 * with a fixed width, and the close icon dismisses it.
 */
package com.quadario.libgift.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quadario.chatlive.biz2.model.config.GiftListModel;
import com.quadario.chatlive.biz2.model.gift.GiftModel;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.image.glide.ImageLoader;
import com.quadario.libgift.R;
import com.quadario.libgift.view.GiftInfoHelper;

/**
 * The constructor is private, so instances come only from Builder.create().
 */
public class GiftDetailDialog extends Dialog {

  private GiftDetailDialog(Context context, int theme) {
    super(context, theme);
  }

  public static class Builder {
    private Context context;

    private GiftModel.DataBean.ItemsBean gift;

    public Builder(Context context) {
      this.context = context;
    }

    /**
     * The gift is required: create() reads its id without a null check, so call this before
     * create().
     */
    public Builder setGift(GiftModel.DataBean.ItemsBean favoriteGift) {
      this.gift = favoriteGift;
      return this;
    }

    /**
     * Each call builds a new dialog; the caller shows it. The texts and icon are filled only when
     * the session knows the gift's id. Otherwise the views keep whatever the layout defines.
     */
    public GiftDetailDialog create() {
      LayoutInflater inflater = (LayoutInflater) context
          .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      // instantiate the dialog with the custom Theme
      final GiftDetailDialog dialog = new GiftDetailDialog(context, R.style.pl_libgift_TransparentDialog);
      View layout = inflater.inflate(R.layout.pl_libgift_dialog_gift_detail, null);

      SimpleDraweeView giftIv = layout.findViewById(R.id.iv_gift);
      TextView giftNameTv = layout.findViewById(R.id.tv_gift_name);
      TextView giftDescTv = layout.findViewById(R.id.tv_gift_desc);

      // the close button dismisses the dialog
      layout.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The dialog is captured as a final local, so this listener acts on the same instance
          // that create() returns.
          if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
          }
        }
      });

      // The icon URL comes from the session gift info, but the name comes from the localization
      // helper and the description comes from the gift itself.
      GiftListModel.DataBean giftInfo = UserSessionManager.getInstance().getSessionInitializer().getGiftInfo(gift.getId());
      if (giftInfo != null) {
        ImageLoader.getInstance().load(giftIv, R.drawable.default_gift_icon, R.dimen.dp_58, R.dimen.dp_58, giftInfo.icon);
        giftNameTv.setText(GiftInfoHelper.getLocalizedGiftName(gift.getId()));
        giftDescTv.setText(gift.getMark());
      }
      dialog.addContentView(layout, new ViewGroup.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
      // Placement is applied after the content view is added, by editing and writing back the
      // window attributes.
      Window mWindow = dialog.getWindow();
      mWindow.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
      WindowManager.LayoutParams lp = mWindow.getAttributes();
      // Dimension resources are converted to pixels and truncated to int.
      lp.width = (int) context.getResources().getDimension(R.dimen.dp_228);
      lp.y = (int) context.getResources().getDimension(R.dimen.dp_50);
      mWindow.setAttributes(lp);
      return dialog;
    }
  }
}
