/*
 * Shows a dialog for sending a private message to a preset list of contacts. The constructor
 * stores the anchor avatar URL and the contact list, and onCreate inflates the layout, fills a
 * horizontal avatar strip and wires the two buttons. Pressing OK dismisses the dialog and hands
 * the typed text and the same contact list to the OnSendListener registered through setListener.
 * Cancel only dismisses.
 */
package com.quadario.chatlive.base.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quadario.chatlive.biz2.model.live.SelectContactsModel;
import com.quadario.chatlive.image.glide.ImageLoader;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.util.GenderUtils;

import java.util.List;

public class SendPrivateMsgDialog extends Dialog implements View.OnClickListener {
  private Context context;
  private String userId;
  private String avatarUrl;

  private SimpleDraweeView anchorPic;
  private EditText editText;
  private TextView cancelView;
  private TextView okView;
  private RecyclerView recyclerView;
  private ContactsAdapter adapter;
  /**
   * The list passed to the constructor is kept as is: it feeds the avatar strip and is also the
   * list handed back to the listener on send.
   */
  private List<SelectContactsModel.Item> contacts;

  private OnSendListener listener;

  public SendPrivateMsgDialog(Context context, String userId, String avatarUrl, List<SelectContactsModel.Item> contacts) {
    super(context, R.style.commenDialogStyle);
    this.context = context;
    this.userId = userId;
    this.avatarUrl = avatarUrl;
    this.contacts = contacts;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.pl_libstream_dialog_send_private_msg);

    // initViews must run first because bindListeners sets click listeners on the views it looks
    // up.
    initViews();
    bindListeners();
  }

  private void initViews() {
    anchorPic = findViewById(R.id.sendPrivateMsgDialogAnchorPic);
    editText = findViewById(R.id.sendPrivateMsgDialogEdit);
    cancelView = findViewById(R.id.sendPrivateMsgDialogCancel);
    okView = findViewById(R.id.sendPrivateMsgDialogOK);
    recyclerView = findViewById(R.id.sendPrivateMsgDialogRecyclerView);

    LinearLayoutManager manager = new LinearLayoutManager(context);
    manager.setOrientation(LinearLayoutManager.HORIZONTAL);
    recyclerView.setLayoutManager(manager);
    adapter = new ContactsAdapter(R.layout.pl_libstream_select_contacts_avatar);
    recyclerView.setAdapter(adapter);
    // The adapter is filled once, so the strip shows the contacts known when the dialog was
    // created.
    adapter.replaceData(contacts);

    ImageLoader.getInstance().display(anchorPic, 0, 0, avatarUrl);
  }

  private void bindListeners() {
    cancelView.setOnClickListener(this);
    okView.setOnClickListener(this);
  }

  @Override
  public void onClick(View view) {
    int vid = view.getId();
    if (vid == R.id.sendPrivateMsgDialogCancel) {
      dismiss();
    } else if (vid == R.id.sendPrivateMsgDialogOK) {
      // Without a listener, OK does nothing and the dialog stays open, so callers must call
      // setListener before the user can send.
      if (listener != null) {
        dismiss();
        String content = editText.getText().toString();
        // The content may be an empty string; it is passed on unchecked.
        listener.onSend(content, contacts);
      }
    }
  }

  public void setListener(OnSendListener listener) {
    this.listener = listener;
  }

  public interface OnSendListener {
    void onSend(String content, List<SelectContactsModel.Item> contacts);
  }

  /**
   * Binds one avatar per contact and shows a placeholder chosen by gender while the image loads or
   * when it fails.
   */
  private class ContactsAdapter extends BaseQuickAdapter<SelectContactsModel.Item, BaseViewHolder> {

    public ContactsAdapter(int layoutResId) {
      super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, SelectContactsModel.Item item) {
      ImageView imageView = helper.getView(R.id.selectContactsImgAvatar);
      // dontAnimate stops the placeholder-to-image transition, so avatars appear without a fade.
      com.bumptech.glide.Glide
          .with(mContext)
          .load(item.avatar)
          .apply(new com.bumptech.glide.request.RequestOptions()
              .error(GenderUtils.getAvatarPlaceholder(item.gender))
              .placeholder(GenderUtils.getAvatarPlaceholder(item.gender))
              .dontAnimate())
          .into(imageView);
    }
  }

}
