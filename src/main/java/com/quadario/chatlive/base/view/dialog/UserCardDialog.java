/*
 * Builds and shows a bottom-anchored user card dialog whose content depends on three network calls
 * run in a fixed order. show() creates a fresh dialog and inflates its view, then starts the
 * follow-state check. On success that call loads the user card, and that in turn loads the guard
 * data. Only when all three succeed does bindAndShow pass the results to UserCardDialog2 for
 * binding and show the dialog. If any step fails, the user gets a toast, the dialog is dismissed
 * and the loading indicator is hidden. The context is cast to LifecycleOwner for every request, so
 * it must implement that interface.
 */
package com.quadario.chatlive.base.view.dialog;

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

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import com.quadario.chatlive.biz2.follow.CheckFollowManager;
import com.quadario.chatlive.biz2.model.live.UserCardGuardModel;
import com.quadario.chatlive.biz2.model.live.UserCardModel;
import com.quadario.chatlive.biz2.model.user.CheckFollowResponse;
import com.quadario.chatlive.biz2.usercard.UserCardApi;
import com.quadario.chatlive.net2.ResultListener;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.util.ToastUtils;
import com.quadario.libuikit.DialogUtils;

public class UserCardDialog extends Dialog {

  public UserCardDialog(@NonNull Context context) {
    super(context);
  }

  public UserCardDialog(Context context, int themeResId) {
    super(context, themeResId);
  }


  /**
   * One Builder holds a single dialog and view at a time, and each call to show replaces both. The
   * flags set on the Builder apply to the next show call.
   */
  public static class Builder {
    private Context context;
    private boolean cancelable = true;
    private boolean backKeyBlocked = false;
    private View view;
    private boolean isSelf = false;
    private boolean readOnly = false;
    private UserCardDialog dialog;

    public Builder(Context context) {
      this.context = context;
    }

    public Builder setCancelable(boolean cancelable) {
      this.cancelable = cancelable;
      return this;
    }

    public Builder setBackKeyEnabled(boolean enabled) {
      this.backKeyBlocked = !enabled;
      return this;
    }

    /**
     * Reports false until show has created a dialog. A dialog still waiting on its requests is not
     * showing yet.
     */
    public boolean isShowing() {
      if (dialog != null) {
        return dialog.isShowing();
      }
      return false;
    }

    /**
     * The returned dialog is not visible yet. It appears only after the request chain succeeds, so
     * callers should not call show on it themselves.
     */
    public UserCardDialog show(String currentUserId, String userId, String roomId, boolean readOnly) {
      LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

      dialog = new UserCardDialog(context, R.style.pl_libshare_BottomDialog);
      view = inflater.inflate(R.layout.pl_stream_dialog_user_plate, null);
      dialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
      dialog.setCanceledOnTouchOutside(cancelable);
      dialog.setCancelable(cancelable);
      dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
          // Returning true consumes the back key, so back closes the dialog only when
          // setBackKeyEnabled(false) has not been called.
          return keyCode == KeyEvent.KEYCODE_BACK && backKeyBlocked;
        }
      });

      // isSelf is only ever set to true here, never reset, so a reused Builder keeps it once it
      // has shown the current user's own card.
      if (userId.equals(currentUserId)) {
        isSelf = true;
      }

      this.readOnly = readOnly;
      // The requests start before the window is sized and the content is set. Their callbacks run
      // later and use the dialog and view fields assigned above.
      loadFollowState((LifecycleOwner) context, currentUserId, userId, roomId);

      Window w = dialog.getWindow();
      w.setGravity(Gravity.CENTER | Gravity.BOTTOM);
      Display d = w.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
      WindowManager.LayoutParams lp = w.getAttributes(); // 获取对话框当前的参数值
      // The factor of 1 makes the dialog exactly as wide as the display, for example 1080 pixels
      // on a 1080-pixel-wide screen.
      lp.width = (int) (1 * d.getWidth());
      w.setAttributes(lp);

      dialog.setContentView(view);
      return dialog;
    }

    /**
     * Only this overload shows the loading indicator. Every success and failure path of the chain
     * hides it again.
     */
    public UserCardDialog show(String currentUserId, String userId, String roomId) {
      DialogUtils.showLoading(context);
      return show(currentUserId, userId, roomId, false);
    }

    private void loadFollowState(LifecycleOwner lifecycleOwner, String currentUserId, String userId, String roomId) {
      CheckFollowManager.getInstance().checkFollow(lifecycleOwner, userId, "room", new ResultListener<CheckFollowResponse>() {
        @Override
        public void onSuccess(String url, CheckFollowResponse response) {
          // The response maps user ids to follow flags. The boxed value found for this user is
          // unboxed when it reaches loadUserGuard's boolean parameter.
          Boolean isFollowed = response.data.get(userId);
          loadUserCard((LifecycleOwner) context, currentUserId, userId, isFollowed, roomId);
        }

        @Override
        public void onError(String url, String errorCode, String errorMsg) {
          ToastUtils.show(context, errorMsg);
          dialog.dismiss();
          DialogUtils.hideLoading(context);
        }
      });
    }

    private void loadUserCard(LifecycleOwner lifecycleOwner, String currentUserId, String userId, Boolean isFollowed, String roomId) {
      UserCardApi.getInstance().loadUserCard(lifecycleOwner, userId, currentUserId, roomId, new ResultListener<UserCardModel>() {
        @Override
        public void onSuccess(String url, UserCardModel model) {
          loadUserGuard(userId, roomId, isFollowed, model);
        }

        @Override
        public void onError(String url, String errorCode, String errorMsg) {
          ToastUtils.show(context, errorMsg);
          dialog.dismiss();
          DialogUtils.hideLoading(context);
        }
      });
    }

    private void loadUserGuard(String userId, final String roomId, final boolean isFollowed, final UserCardModel userCardData) {
      UserCardApi.getInstance().loadUserGuard((LifecycleOwner) context, userId, new ResultListener<UserCardGuardModel>() {
        @Override
        public void onSuccess(String url, UserCardGuardModel data) {
          bindAndShow(roomId, isFollowed, userCardData, data);
        }

        @Override
        public void onError(String url, String errorCode, String errorMsg) {
          ToastUtils.show(context, errorMsg);
          dialog.dismiss();
          DialogUtils.hideLoading(context);
        }
      });
    }

    /**
     * Binding is done by UserCardDialog2 on the Builder's current dialog and view. The loading
     * indicator is hidden just before the dialog is shown.
     */
    public void bindAndShow(String roomId, boolean isFollowed, UserCardModel userCardData, UserCardGuardModel userCardGuardData) {
      new UserCardDialog2().show2(context, dialog, view, isSelf, userCardData, roomId, isFollowed, readOnly, userCardGuardData);

      DialogUtils.hideLoading(context);
      dialog.show();
    }
  }


}
