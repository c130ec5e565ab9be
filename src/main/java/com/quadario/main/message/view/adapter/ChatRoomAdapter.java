/*
 * Binds each chat Message to a row in a two-party private chat list. It picks a left or right
 * layout by the message's item type and fills it with gifts, emoji images, photos, text, videos,
 * shared live rooms, call records, cars, show-love cards or party invites. convert dispatches on
 * the item type, and every bound kind first shows or hides the timestamp by comparing with the
 * next item in the adapter's data, then loads the sender's avatar, then calls a type-specific
 * binder. The signed-in user is read once at construction, while the chat partner's uid, nick,
 * avatar and gender live in fields that setUser can replace. Clicks go out to AppRouter,
 * VoiceCallManager, the MessageViewModel or the ItemActionListener set through setListener, and
 * setBlocked decides what the block tip does.
 */
package com.quadario.main.message.view.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quadario.chatlive.biz2.constants.UrlConstants;
import com.quadario.chatlive.biz2.model.config.GiftListModel;
import com.quadario.chatlive.biz2.model.db.Message;
import com.quadario.chatlive.biz2.model.login.UserInfo;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.data.audio.VoiceCallManager;
import com.quadario.chatlive.data.core.AppCore;
import com.quadario.chatlive.emoji.text.EmojiDataProvider;
import com.quadario.chatlive.image.glide.ImageLoader;
import com.quadario.chatlive.router.AppRouter;
import com.quadario.chatlive.util.DateUtils;
import com.quadario.chatlive.util.GenderUtils;
import com.quadario.chatlive.util.StringUtils;
import com.quadario.chatlive.util.TimeFormatter;
import com.quadario.chatlive.util.ToastUtils;
import com.quadario.libres.UserResUtils;
import com.quadario.main.R;
import com.quadario.main.message.view.layout.VideoPhotoView;
import com.quadario.main.message.viewmodel.MessageViewModel;
import com.quadario.libuikit.dialog.AlertDialogBuilder;

import java.util.ArrayList;

/**
 * 密聊适配器
 */

public class ChatRoomAdapter extends BaseMultiItemQuickAdapter<Message, BaseViewHolder> {
    /**
     * Receives gift clicks and translation requests. It is null until setListener is called, and
     * the translate button checks for that before use.
     */
    private ItemActionListener listener;

    /**
     * The signed-in user, read from the session once in the constructor. Its avatar, gender, nick
     * and ml are used for sent rows, gift captions and call navigation.
     */
    private UserInfo selfUser;
    private UserInfo chatUser;

    /**
     * Copies of the chat partner's fields, set in the constructor and again by setUser. Avatars
     * and nick captions read them at bind time, while profile and call click handlers read them
     * when tapped.
     */
    private String targetUid;
    private String targetNick;
    private String targetAvatar;
    private String targetGender;

    private Context context;
    private MessageViewModel viewModel;
    /**
     * Pixel sizes computed from dp in the constructor; thumbSize is the request size for emoji
     * GIFs.
     */
    private int thumbSize;
    private int imageMaxSize;
    /**
     * Digit drawables indexed by value, so giftNumDrawables[7] is the image for the digit 7. Every
     * index used comes from a % 10 or a two-digit / 10 and stays within 0 to 9.
     */
    private int[] giftNumDrawables = {
            R.drawable.chat_gift_num_0, R.drawable.chat_gift_num_1, R.drawable.chat_gift_num_2,
            R.drawable.chat_gift_num_3, R.drawable.chat_gift_num_4, R.drawable.chat_gift_num_5,
            R.drawable.chat_gift_num_6, R.drawable.chat_gift_num_7, R.drawable.chat_gift_num_8,
            R.drawable.chat_gift_num_9};
    /**
     * Set through setBlocked and read only when the block tip under a call card is tapped, so the
     * latest value applies without rebinding.
     */
    private boolean blocked = false;

    public ChatRoomAdapter(Context context, MessageViewModel viewModel, UserInfo user) {
        // Starts with no data; messages are supplied later through the base adapter's data
        // methods.
        super(null);

        // Taken from the session's current value at construction time; later changes to the
        // session user do not reach this adapter.
        selfUser = UserSessionManager.getInstance().getUserInfo().getValue();

        chatUser = user;
        targetUid = user.uid;
        targetNick = user.nick;
        targetAvatar = user.avatar;
        targetGender = user.gender;

        this.viewModel = viewModel;
        this.context = context;

        // Converts dp to pixels with the screen density, e.g. 100 dp at density 3.0 gives 300 px
        // and 200 dp gives 600 px; the cast drops any fraction.
        thumbSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100f, context.getResources().getDisplayMetrics());
        imageMaxSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200f, context.getResources().getDisplayMetrics());

        // Registers one layout per item type. Odd types from 1 to 21 use left-side layouts and
        // even types from 2 to 22 use right-side ones. Type 0 uses the empty layout, and convert
        // binds nothing for it.
        addItemType(0, R.layout.zj_libmain_adapter_item_empty);
        addItemType(1, R.layout.zj_libmain_adapter_item_left_gift);
        addItemType(2, R.layout.zj_libmain_adapter_item_right_gift);
        addItemType(3, R.layout.zj_libmain_adapter_item_left_image);
        addItemType(4, R.layout.zj_libmain_adapter_item_right_image);
        addItemType(5, R.layout.zj_libmain_adapter_item_left_photo);
        addItemType(6, R.layout.zj_libmain_adapter_item_right_photo);
        addItemType(7, R.layout.zj_libmain_adapter_item_left_message);
        addItemType(8, R.layout.zj_libmain_adapter_item_right_message);
        addItemType(9, R.layout.zj_libmain_adapter_item_left_video);
        addItemType(10, R.layout.zj_libmain_adapter_item_right_video);
        addItemType(11, R.layout.zj_libmain_adapter_item_left_share);
        addItemType(12, R.layout.zj_libmain_adapter_item_right_share);
        addItemType(13, R.layout.zj_libmain_adapter_item_left_phone_voice);
        addItemType(14, R.layout.zj_libmain_adapter_item_right_phone_voice);
        // Types 15 and 16 reuse the same phone layouts as 13 and 14, and convert sends all four to
        // bindVoiceCallMessage.
        addItemType(15, R.layout.zj_libmain_adapter_item_left_phone_voice);
        addItemType(16, R.layout.zj_libmain_adapter_item_right_phone_voice);
        addItemType(17, R.layout.zj_libmain_adapter_item_left_car);
        addItemType(18, R.layout.zj_libmain_adapter_item_right_car);
        addItemType(19, R.layout.zj_libmain_adapter_item_left_showlove);
        addItemType(20, R.layout.zj_libmain_adapter_item_right_showlove);
        addItemType(21, R.layout.zj_libmain_adapter_item_left_party);
        addItemType(22, R.layout.zj_libmain_adapter_item_right_party);
        // Every position takes a span of 1 when the list uses a GridLayoutManager.
        setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                return 1;
            }
        });
    }

    /**
     * Entry point for binding a row. Each left/right pair runs the same three steps in order:
     * timestamp, avatar, then the type's content. Type 0 and any type not listed leave the row
     * untouched.
     */
    @Override
    protected void convert(BaseViewHolder holder, final Message item) {
        if (item == null) {
            return;
        }
        switch (item.getItemType()) {
            case 1:
            case 2:
                bindDateTime(holder, item);
                bindSenderAvatar(holder, item);
                bindGiftMessage(holder, item);
                break;
            case 3:
            case 4:
                bindDateTime(holder, item);
                bindSenderAvatar(holder, item);
                bindImageMessage(holder, item);
                break;
            case 5:
            case 6:
                bindDateTime(holder, item);
                bindSenderAvatar(holder, item);
                bindPhotoMessage(holder, item);
                break;
            case 7:
            case 8:
                bindDateTime(holder, item);
                bindSenderAvatar(holder, item);
                bindTextMessage(holder, item);
                break;
            case 9:
            case 10:
                bindDateTime(holder, item);
                bindSenderAvatar(holder, item);
                bindVideoMessage(holder, item);
                break;
            case 11:
            case 12:
                bindDateTime(holder, item);
                bindSenderAvatar(holder, item);
                bindShareView(holder, item);
                break;
            case 13:
            case 14:
            case 15:
            case 16:
                bindDateTime(holder, item);
                bindSenderAvatar(holder, item);
                bindVoiceCallMessage(holder, item);
                break;
            case 17:
            case 18:
                bindDateTime(holder, item);
                bindSenderAvatar(holder, item);
                bindCarMessage(holder, item);
                break;
            case 19:
            case 20:
                bindDateTime(holder, item);
                bindSenderAvatar(holder, item);
                bindChatButton(holder, item);
                break;
            case 21:
            case 22:
                bindDateTime(holder, item);
                bindSenderAvatar(holder, item);
                bindPartyMessage(holder, item);
                break;
        }
    }

    /**
     * Show-love card: tapping the whole message area opens the show-love web page; no message
     * field is read.
     */
    private void bindChatButton(BaseViewHolder holder, Message item) {
        View layout = holder.getView(R.id.ll_chat_message);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转
                AppRouter.openWebView(UrlConstants.SHOWLOVE_URL, true);
            }
        });
    }

    /**
     * Shared live-room card. It shows title and content text and the host image, with the logo as
     * placeholder and error drawable, and a tap opens the live room of the message's host id.
     */
    private void bindShareView(BaseViewHolder holder, final Message msg) {
        TextView tv_title = holder.getView(R.id.tv_chat_title);
        tv_title.setText(msg.getShareTitle());

        TextView tv_content = holder.getView(R.id.tv_chat_content);
        tv_content.setText(msg.getShareContent());

        ImageView hostImage = holder.getView(R.id.tv_chat_photo);
        RequestOptions options = new RequestOptions()
                .placeholder(com.quadario.libgift.R.drawable.ic_logo)
                .error(com.quadario.libgift.R.drawable.ic_logo);
        Glide.with(mContext)
                .load(msg.getHostImage())
                .apply(options)
                .into(hostImage);

        View layout = holder.getView(R.id.ll_chat_message);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the room with an empty second argument and the source string "18", the
                // same values the party card uses.
                AppRouter.openLiveRoom(msg.getHostId(), "", "18");
            }
        });
    }

    /**
     * Loads the avatar for the side the message is on. Sent rows show the signed-in user's avatar
     * and received rows show the partner's, each with a gender-based default avatar as placeholder
     * and on error. dontAnimate stops the fade when a recycled row gets a new image.
     */
    private void bindSenderAvatar(BaseViewHolder holder, Message msg) {
        if (msg.isSendMsg()) {
            RequestOptions options = new RequestOptions();
            options.placeholder(GenderUtils.getDefaultAvatar(selfUser.gender))
                    .error(GenderUtils.getDefaultAvatar(selfUser.gender))
                    .dontAnimate();
            Glide.with(mContext)
                    .load(selfUser.avatar)
                    .apply(options)
                    .into((ImageView) holder.getView(R.id.iv_chat_user_icon));
        } else {
            RequestOptions options = new RequestOptions();
            options.placeholder(GenderUtils.getDefaultAvatar(targetGender))
                    .error(GenderUtils.getDefaultAvatar(targetGender))
                    .dontAnimate();
            Glide.with(mContext)
                    .load(targetAvatar)
                    .apply(options)
                    .into((ImageView) holder.getView(R.id.iv_chat_user_icon));

            // Only the partner's avatar is tappable; it opens the profile of whatever targetUid
            // holds at tap time.
            holder.setOnClickListener(R.id.iv_chat_user_icon, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppRouter.openUserProfile(targetUid);
                }
            });
        }
    }

    /**
     * Text row: the text is run through the emoji converter, then sent and received rows diverge.
     * Sent rows show any stored translation, an optional hint chip and the resend button. Received
     * rows show the translation, or a translate button that asks the listener for one.
     */
    private void bindTextMessage(BaseViewHolder holder, Message msg) {
        holder.setText(R.id.tv_chat_message, EmojiDataProvider.toEmojiSpannable(mContext, msg.getText()));
        TextView tv = holder.getView(R.id.tv_chat_translate);
        View line = holder.getView(R.id.tv_chat_line);
        TextView ins = holder.getView(R.id.chatInsTxt);
        // Each branch sets visibility explicitly for both the translation text and its divider,
        // because the holder may have shown them for a different message.
        if (msg.isSendMsg()) {
            if (!StringUtils.isEmpty((CharSequence) msg.getTranstext())) {
                tv.setVisibility(View.VISIBLE);
                line.setVisibility(View.VISIBLE);
                tv.setText(msg.getTranstext());
            } else {
                tv.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
            }

            // The hint chip is chosen by first match: error code 1005001 gives say_hello_ins2 and
            // 1005002 gives say_hello_ins3. Otherwise a hello message (isHello "1") with ratecheck
            // "1" gives say_hello_ins1, and any other case hides the chip. Padding is in raw
            // pixels, not dp.
            if ("1005001".equals(msg.getErrorCode())) {
                ins.setVisibility(View.VISIBLE);
                ins.setBackgroundResource(R.drawable.corner_circle_say_hello);
                ins.setPadding(10, 5, 10, 5);
                ins.setText(mContext.getResources().getString(R.string.say_hello_ins2));
            } else if ("1005002".equals(msg.getErrorCode())) {
                ins.setVisibility(View.VISIBLE);
                ins.setBackgroundResource(R.drawable.corner_circle_say_hello);
                ins.setPadding(10, 5, 10, 5);
                ins.setText(mContext.getResources().getString(R.string.say_hello_ins3));
            } else if ("1".equals(msg.getIsHello())) {
                if ("1".equals(msg.getRatecheck())) {
                    ins.setVisibility(View.VISIBLE);
                    ins.setBackgroundResource(R.drawable.corner_circle_say_hello);
                    ins.setPadding(10, 5, 10, 5);
                    ins.setText(mContext.getResources().getString(R.string.say_hello_ins1));
                } else {
                    ins.setVisibility(View.GONE);
                }
            } else {
                ins.setVisibility(View.GONE);
            }

            // The hello flag is handed on so a resend of this text keeps it.
            bindSendAgain(holder, msg, msg.getIsHello());
        } else {
            // Received rows never show the hint chip. The translate icon is shown only while no
            // translation text exists, so a translated message hides it.
            ins.setVisibility(View.GONE);
            final ImageView ivTranslate = holder.getView(R.id.iv_chat_translate);
            if (!StringUtils.isEmpty((CharSequence) msg.getTranstext())) {
                line.setVisibility(View.VISIBLE);
                tv.setVisibility(View.VISIBLE);
                tv.setText(msg.getTranstext());
                ivTranslate.setVisibility(View.GONE);
            } else {
                line.setVisibility(View.GONE);
                tv.setVisibility(View.GONE);
                ivTranslate.setVisibility(View.VISIBLE);
            }
            // The listener is expected to translate and refresh the message. This row only makes
            // the translation view visible at once and hides it again in onTranslateError, calling
            // onTranslateRetry only for error code 1001001.
            holder.setOnClickListener(R.id.iv_chat_translate, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        tv.setVisibility(View.VISIBLE);
                        listener.translate(msg, new MessageViewModel.TranslateCallback() {
                            @Override
                            public void onTranslateError(String originText, String errorCode, String errorMsg) {
                                tv.setVisibility(View.GONE);
                                if ("1001001".equals(errorCode)) {
                                    listener.onTranslateRetry();
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * 图片消息
     */
    private void bindImageMessage(BaseViewHolder holder, Message msg) {
        // Emoji-image row: the emoji id becomes a GIF URL and is loaded at thumbSize by thumbSize
        // pixels. An empty URL skips loading, so the view keeps whatever it showed before. Sent
        // rows get the resend button with hello flag "0".
        SimpleDraweeView ivChatImage = holder.getView(R.id.iv_chat_image);

        String emojiUrl = EmojiDataProvider.buildGifUrl(msg.getEmoji());
        if (!TextUtils.isEmpty(emojiUrl)) {
            ImageLoader.getInstance().loadImage(ivChatImage, thumbSize, thumbSize, emojiUrl);
        }

        if (msg.isSendMsg()) {
            bindSendAgain(holder, msg, "0");
        }
    }

    /**
     * 图片消息
     */
    private void bindPhotoMessage(BaseViewHolder holder, final Message msg) {
        // Photo row. View tags remember which message id and which first URL this view last bound,
        // so a recycled view shows the default image until the new photo loads instead of a stale
        // one.
        holder.getView(R.id.iv_chat_photo).setVisibility(View.VISIBLE);

        /**
         * 设置显示默认图片
         */
        String tag = (String) holder.getView(R.id.iv_chat_photo).getTag(R.id.iv_chat_user_icon);
        // The tag under key iv_chat_user_icon holds the previous message id and is overwritten
        // with the current one; a different id means the view was reused for another message.
        holder.getView(R.id.iv_chat_photo).setTag(R.id.iv_chat_user_icon, msg.getMsgid());
        if (!TextUtils.equals(msg.getMsgid(), tag)) {
            holder.setImageResource(R.id.iv_chat_photo, R.drawable.default_other_page_icon);
        } else {
            // For the same message, the URL tag is filled only when empty or null, so it keeps the
            // first URL bound. If the message's URL later differs from that, the placeholder is
            // shown again.
            if ("".equals(holder.getView(R.id.iv_chat_photo).getTag(R.id.iv_chat_photo))
                    || holder.getView(R.id.iv_chat_photo).getTag(R.id.iv_chat_photo) == null) {
                holder.getView(R.id.iv_chat_photo).setTag(R.id.iv_chat_photo, msg.getImgurl());
            }

            tag = (String) holder.getView(R.id.iv_chat_photo).getTag(R.id.iv_chat_photo);
            if (!TextUtils.equals(msg.getImgurl(), tag)) {
                holder.setImageResource(R.id.iv_chat_photo, R.drawable.default_other_page_icon);
            }
        }

        SimpleDraweeView ivChatPhoto = holder.getView(R.id.iv_chat_photo);
        // A failed sent photo shows the resend icon, which hides itself and asks the view model to
        // resend to chatUser. Otherwise the icon is hidden and its click cleared, so a reused row
        // cannot resend an earlier message.
        if (msg.isSendMsg()) {
            final View sendAgainView = holder.getView(R.id.iv_send_again);
            if (msg.isSendFail()) {
                sendAgainView.setVisibility(View.VISIBLE);
                sendAgainView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendAgainView.setVisibility(View.GONE);
                        viewModel.resendMessage(chatUser, msg);
                    }
                });
            } else {
                sendAgainView.setVisibility(View.GONE);
                sendAgainView.setOnClickListener(null);
            }
        }

        final String imageUrl;
        if (msg.isSendMsg()) {
            String imgPath = msg.getImgPath();
            if (!TextUtils.isEmpty(imgPath)) {
                imageUrl = "file://" + imgPath;
            } else {
                imageUrl = msg.getImgurl();
            }
        } else {
            imageUrl = msg.getImgurl();
        }
        ivChatPhoto.setImageURI(Uri.parse(imageUrl));

        // The browser gets a one-item list with the same URL that was displayed, starting at index
        // 0.
        holder.setOnClickListener(R.id.iv_chat_photo, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> urls = new ArrayList<>();
                urls.add(imageUrl);
                AppRouter.openPictureBrowser("", urls, 0, 0);
            }
        });
    }

    /**
     * Video row. It runs the same recycled-view placeholder check as photos, using the video URL
     * as the remembered tag. Then it adds tap-to-play, resend handling, a local thumbnail when a
     * video file exists, and a progress-or-play indicator that VideoPhotoView updates while
     * loading.
     */
    private void bindVideoMessage(BaseViewHolder holder, final Message msg) {
        holder.getView(R.id.iv_chat_photo).setVisibility(View.VISIBLE);
        final SimpleDraweeView ivChatPhoto = holder.getView(R.id.iv_chat_photo);
        String tag = (String) ivChatPhoto.getTag(R.id.iv_chat_user_icon);

        /**
         * 设置显示默认图片
         **/
        ivChatPhoto.setTag(R.id.iv_chat_user_icon, msg.getMsgid());
        // A new message id resets the thumbnail to the video placeholder; for the same id, a video
        // URL differing from the first one remembered does the same.
        if (!TextUtils.equals(msg.getMsgid(), tag)) {
            ivChatPhoto.setImageResource(R.drawable.chat_video_fresco_placeholder);
        } else {
            if ("".equals(holder.getView(R.id.iv_chat_photo).getTag(R.id.iv_chat_photo))
                    || holder.getView(R.id.iv_chat_photo).getTag(R.id.iv_chat_photo) == null) {
                ivChatPhoto.setTag(R.id.iv_chat_photo, msg.getVideoUrl());
            }

            tag = (String) ivChatPhoto.getTag(R.id.iv_chat_photo);
            if (!TextUtils.equals(msg.getVideoUrl(), tag)) {
                ivChatPhoto.setImageResource(R.drawable.chat_video_fresco_placeholder);
            }
        }

        VideoPhotoView photo = holder.getView(R.id.iv_chat_photo);
        holder.setOnClickListener(R.id.iv_chat_photo, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plays the local file when the message has a video path, otherwise streams the
                // remote video URL.
                AppRouter.openMessageVideo(TextUtils.isEmpty(msg.getVideoPath()) ? msg.getVideoUrl() : msg.getVideoPath());
            }
        });
        if (msg.isSendMsg()) {
            final View sendAgainView = holder.getView(R.id.iv_send_again);
            if (msg.isSendFail()) {
                sendAgainView.setVisibility(View.VISIBLE);
                sendAgainView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendAgainView.setVisibility(View.GONE);
                        viewModel.resendMessage(chatUser, msg);
                        setVideoProgressVisible(holder, false);
                    }
                });
            } else {
                sendAgainView.setVisibility(View.GONE);
                sendAgainView.setOnClickListener(null);
            }
        }

        String imgPath = msg.getVideoPath();
        if (!TextUtils.isEmpty(imgPath)) {
            ivChatPhoto.setImageURI(Uri.parse("file://" + imgPath));
        }

        // Picks the indicator: passing false shows the progress bar and true shows the play icon.
        // Progress shows for a sent message with status 1, for a message with no local path while
        // VideoPhotoView reports downloading, or for a local file with status 2. Every other case
        // shows the play icon.
        if (msg.isSendMsg() && msg.getStatus() == 1) {
            setVideoProgressVisible(holder, false);
        } else if (TextUtils.isEmpty(msg.getVideoPath()) && photo.isDownloading()) {
            setVideoProgressVisible(holder, false);
        } else if (!TextUtils.isEmpty(msg.getVideoPath()) && msg.getStatus() == 2) {
            setVideoProgressVisible(holder, false);
        } else {
            setVideoProgressVisible(holder, true);
        }
        // VideoPhotoView drives the indicator after binding: progress on loading start, play icon
        // on loading end.
        photo.bind(msg, viewModel, new VideoPhotoView.LoadingListener() {
            @Override
            public void onLoadingStart() {
                setVideoProgressVisible(holder, false);
            }

            @Override
            public void onLoadingEnd() {
                setVideoProgressVisible(holder, true);
            }
        });
    }

    /**
     * Swaps the video row between progress bar and play icon: true hides the progress bar and
     * shows the play icon, false does the reverse. Either view may be absent from the layout and
     * is then skipped.
     */
    void setVideoProgressVisible(BaseViewHolder holder, boolean remove) {
        View progress = holder.getView(R.id.pb_chat_video_progress);
        View play = holder.getView(R.id.iv_video_play);
        if (remove) {
            if (progress != null) {
                progress.setVisibility(View.GONE);
            }
            if (play != null) {
                play.setVisibility(View.VISIBLE);
            }
        } else {
            if (progress != null) {
                progress.setVisibility(View.VISIBLE);
            }
            if (play != null) {
                play.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 礼物消息
     */
    private void bindGiftMessage(BaseViewHolder holder, final Message msg) {
        // The caption names the gift's recipient: a received gift is tagged with the signed-in
        // user's nick and a sent gift with the partner's. For example, text "Rose" received gives
        // "Rose", a new line, then "@" followed by one's own nick.
        if (msg.isRecvMsg()) {
            holder.setText(R.id.tv_chat_gift, msg.getText() + "\n@" + selfUser.nick);
        } else {
            holder.setText(R.id.tv_chat_gift, msg.getText() + "\n@" + targetNick);
        }

        View rlChatGift = holder.getView(R.id.rl_chat_gift);
        rlChatGift.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().loadImageWithDimen((SimpleDraweeView) holder.getView(R.id.iv_chat_gift), R.dimen.dp_58, R.dimen.dp_58, msg.getImgurl());
        holder.setOnClickListener(R.id.iv_chat_gift, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Called without a null check, so a listener must be set before gift rows are
                // tapped.
                listener.onGiftClick(msg);
            }
        });

        // A count of 1 or less hides the number row; larger counts are drawn as digit images, one
        // ImageView per place.
        int num = msg.getGiftnum();
        if (num > 1) {
            holder.setVisible(R.id.ll_chat_gift_num, true);
            // Two-digit counts, e.g. 47: units 47 % 10 = 7 and tens 47 / 10 = 4, hundreds hidden.
            if (num > 9 && num < 100) {
                holder.setVisible(R.id.iv_chat_gift_num_one, true);
                holder.setVisible(R.id.iv_chat_gift_num_ten, true);
                holder.getView(R.id.iv_chat_gift_num_hundred).setVisibility(View.GONE);
                int unit = num % 10;
                holder.setBackgroundRes(R.id.iv_chat_gift_num_one, giftNumDrawables[unit]);
                int ten = num / 10;
                holder.setBackgroundRes(R.id.iv_chat_gift_num_ten, giftNumDrawables[ten]);
            } else if (num >= 100) {
                holder.setVisible(R.id.iv_chat_gift_num_one, true);
                holder.setVisible(R.id.iv_chat_gift_num_ten, true);
                holder.setVisible(R.id.iv_chat_gift_num_hundred, true);
                int unit = num % 10;
                holder.setBackgroundRes(R.id.iv_chat_gift_num_one, giftNumDrawables[unit]);
                int ten = num / 10 % 10;
                holder.setBackgroundRes(R.id.iv_chat_gift_num_ten, giftNumDrawables[ten]);
                int hundred = num / 100 % 10;
                holder.setBackgroundRes(R.id.iv_chat_gift_num_hundred, giftNumDrawables[hundred]);
            } else {
                holder.setVisible(R.id.iv_chat_gift_num_one, true);
                holder.getView(R.id.iv_chat_gift_num_ten).setVisibility(View.GONE);
                holder.getView(R.id.iv_chat_gift_num_hundred).setVisibility(View.GONE);
                int unit = num % 10;
                holder.setBackgroundRes(R.id.iv_chat_gift_num_one, giftNumDrawables[unit]);
            }
        } else {
            holder.setVisible(R.id.ll_chat_gift_num, false);
        }
    }

    /**
     * 通话邀请/结束消息
     */
    private void bindVoiceCallMessage(BaseViewHolder holder, final Message msg) {
        // Call record row. The tip under the card is hidden first and shown again only for failure
        // reason 5. A status other than 0 shows the invite bubble with the call duration.
        LinearLayout chatVoicePhoneLayout = holder.getView(R.id.rl_chat_message);
        TextView chatVoicePhoneTxt = holder.getView(R.id.chatVoicePhoneTxt);
        ImageView chatVoicePhoneImg = holder.getView(R.id.chatVoicePhoneImg);
        LinearLayout chatVoicePhoneEndLayout = holder.getView(R.id.chatVoicePhoneEndLayout);
        LinearLayout chatVoicePhoneTipLayout = holder.getView(R.id.chatVoicePhoneTipLayout);
        chatVoicePhoneTipLayout.setVisibility(View.GONE);
        // Status 0 means the call failed, and the reason code picks the bubble. Reasons 1 and 7
        // show the invite bubble to the sender and the call-back card to the receiver. Reason 2
        // always shows the call-back card. A reason outside 0 to 7 changes no views besides the
        // block tip, so the recycled row otherwise keeps its previous state.
        if (msg.getVoicechatStatus() == 0) {//失败
            if (msg.getVoicechatFailReason() == 0) {
                showCallInvite(chatVoicePhoneEndLayout, chatVoicePhoneLayout, chatVoicePhoneImg, msg);
                chatVoicePhoneTxt.setText(context.getResources().getString(R.string.invite_you_for_voice_chat_fail));
            } else if (1 == msg.getVoicechatFailReason()) { //主动邀请被取消
                if (msg.isSendMsg()) {
                    showCallInvite(chatVoicePhoneEndLayout, chatVoicePhoneLayout, chatVoicePhoneImg, msg);
                    chatVoicePhoneTxt.setText(context.getResources().getString(R.string.invite_you_for_voice_chat_cancel));
                } else {
                    //被邀请后取消
                    showCallEnd(holder, chatVoicePhoneEndLayout, chatVoicePhoneLayout, msg);
                }
            } else if (2 == msg.getVoicechatFailReason()) {
                showCallEnd(holder, chatVoicePhoneEndLayout, chatVoicePhoneLayout, msg);
            } else if (3 == msg.getVoicechatFailReason()) {//被邀请方拒绝
                showCallInvite(chatVoicePhoneEndLayout, chatVoicePhoneLayout, chatVoicePhoneImg, msg);
                chatVoicePhoneTxt.setText(context.getResources().getString(R.string.invite_you_for_voice_chat_refuesd_to));
            } else if (4 == msg.getVoicechatFailReason()) {//占线
                showCallInvite(chatVoicePhoneEndLayout, chatVoicePhoneLayout, chatVoicePhoneImg, msg);
                chatVoicePhoneTxt.setText(context.getResources().getString(R.string.invite_you_for_voice_chat_engaged_to));
            } else if (5 == msg.getVoicechatFailReason()) {//拒绝接受密聊消息
                showCallInvite(chatVoicePhoneEndLayout, chatVoicePhoneLayout, chatVoicePhoneImg, msg);
                chatVoicePhoneTxt.setText(context.getResources().getString(R.string.invite_you_for_voice_chat_refuesd));
                chatVoicePhoneTipLayout.setVisibility(View.VISIBLE);
            } else if (6 == msg.getVoicechatFailReason()) {//无应答
                showCallInvite(chatVoicePhoneEndLayout, chatVoicePhoneLayout, chatVoicePhoneImg, msg);
                chatVoicePhoneTxt.setText(context.getResources().getString(R.string.invite_you_for_voice_chat_no_reply));
            } else if (7 == msg.getVoicechatFailReason()) {//未接听
                if (msg.isSendMsg()) {
                    showCallInvite(chatVoicePhoneEndLayout, chatVoicePhoneLayout, chatVoicePhoneImg, msg);
                    chatVoicePhoneTxt.setText(context.getResources().getString(R.string.invite_you_for_voice_chat_miss));
                } else {
                    showCallEnd(holder, chatVoicePhoneEndLayout, chatVoicePhoneLayout, msg);
                }
            }
        } else {
            // Duration is multiplied by 1000 before formatting, so it is treated as seconds and
            // passed on in milliseconds, e.g. 75 becomes 75000.
            showCallInvite(chatVoicePhoneEndLayout, chatVoicePhoneLayout, chatVoicePhoneImg, msg);
            //通话结束
            chatVoicePhoneTxt.setText(context.getResources().getString(R.string.invite_you_for_chat_duration) + "  " + TimeFormatter.formatDuration(msg.getVoicechatDuration() * 1000));
        }

        // Tapping the bubble starts a call to the partner: type 1 for a "voicechat" message, type
        // 2 for anything else. It does nothing when no signed-in user was loaded.
        chatVoicePhoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selfUser == null) {
                    return;
                }

                int type;
                if ("voicechat".equals(msg.getType())) {
                    type = 1;
                } else {
                    type = 2;
                }
                VoiceCallManager.getInstance().navigateToCall(type, targetUid, targetNick, targetAvatar, targetGender, UserResUtils.convertMl(selfUser.ml));

            }
        });
        /**
         * 已屏蔽时提示，否则弹窗确认
         */
        chatVoicePhoneTipLayout.setOnClickListener(new View.OnClickListener() {
            // With blocked set, only a toast is shown. Otherwise a confirmation dialog opens; its
            // OK button asks the view model to delete the message's fid from the blacklist, and
            // cancel just dismisses.
            @Override
            public void onClick(View v) {
                if (blocked) {
                    ToastUtils.show(context, R.string.chat_item_block_tip);
                } else {
                    AlertDialogBuilder builder = new AlertDialogBuilder(mContext);
                    builder.setTitle(R.string.dialog_note);
                    builder.setMessage(R.string.chat_item_block_message);
                    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            viewModel.deleteBlacklist(msg.getFid());
                            dialog.dismiss();
                        }
                    });

                    builder.create().show();
                }
            }
        });
    }


    /**
     * Shows the invite bubble and hides the call-back card, picking the voice icon for "voicechat"
     * messages and the video icon for any other type. The second round of the same calls leaves
     * the views in the same state.
     */
    private void showCallInvite(LinearLayout chatVoicePhoneEndLayout, LinearLayout chatVoicePhoneLayout, ImageView chatVoicePhoneImg, Message msg) {
        chatVoicePhoneEndLayout.setVisibility(View.GONE);
        chatVoicePhoneLayout.setVisibility(View.VISIBLE);
        if ("voicechat".equals(msg.getType())) {
            chatVoicePhoneImg.setImageResource(R.drawable.chat_phone_voice_icon);
        } else {
            chatVoicePhoneImg.setImageResource(R.drawable.chat_phone_video_icon);
        }
        chatVoicePhoneEndLayout.setVisibility(View.GONE);
        chatVoicePhoneLayout.setVisibility(View.VISIBLE);
        if ("voicechat".equals(msg.getType())) {
            chatVoicePhoneImg.setImageResource(R.drawable.chat_phone_voice_icon);
        } else {
            chatVoicePhoneImg.setImageResource(R.drawable.chat_phone_video_icon);
        }
    }

    /**
     * 被邀请
     */
    private void showCallEnd(BaseViewHolder holder, LinearLayout chatVoicePhoneEndLayout, LinearLayout chatVoicePhoneLayout, final Message msg) {
        // Shows the call-back card instead of the invite bubble. The voice or video text, white
        // icon and top background follow the message type, and the price line is formatted with
        // the message's call price. The call button starts the same call as the bubble tap and
        // does nothing without a signed-in user.
        chatVoicePhoneEndLayout.setVisibility(View.VISIBLE);
        chatVoicePhoneLayout.setVisibility(View.GONE);

        LinearLayout chatVoicePhoneEndTopLayout = holder.getView(R.id.chatVoicePhoneEndTopLayout);
        TextView chatVoicePhoneEndTxt1 = holder.getView(R.id.chatVoicePhoneEndTxt1);
        TextView chatVoicePhoneEndTxt2 = holder.getView(R.id.chatVoicePhoneEndTxt2);
        ImageView chatVoicePhoneEndImg = holder.getView(R.id.chatVoicePhoneEndImg);
        TextView chatVoicePhoneEndTxtPrice = holder.getView(R.id.chatVoicePhoneEndTxtPrice);
        if ("voicechat".equals(msg.getType())) {
            chatVoicePhoneEndTxt1.setText(R.string.invite_you_for_voice_chat_receive);
            chatVoicePhoneEndImg.setImageResource(R.drawable.chat_phone_voice_white_icon);
            chatVoicePhoneEndTopLayout.setBackgroundResource(R.drawable.chat_voice_phone_item_corner_top);
        } else {
            chatVoicePhoneEndTxt1.setText(R.string.invite_you_for_video_chat_receive);
            chatVoicePhoneEndImg.setImageResource(R.drawable.chat_phone_video_white_icon);
            chatVoicePhoneEndTopLayout.setBackgroundResource(R.drawable.chat_video_phone_item_corner_top);
        }

        chatVoicePhoneEndTxtPrice.setText(context.getResources().getString(R.string.invite_you_for_voice_chat_price, msg.getVoicechatPrice()));
        chatVoicePhoneEndTxt2.setText(R.string.invite_you_for_voice_chat_call);

        chatVoicePhoneEndTxt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selfUser == null) {
                    return;
                }
                int type;
                if ("voicechat".equals(msg.getType())) {
                    type = 1;
                } else {
                    type = 2;
                }
                VoiceCallManager.getInstance().navigateToCall(type, targetUid, targetNick, targetAvatar, targetGender, UserResUtils.convertMl(selfUser.ml));
            }
        });
    }

    /**
     * Car gift row: the car image is loaded with a 0 by 0 request size, and the name comes from
     * the gift list entry matching the message's cid. A tap opens the car web page.
     */
    private void bindCarMessage(BaseViewHolder holder, final Message msg) {
        SimpleDraweeView mCarImageIcon = holder.getView(R.id.chatCarImageIcon);
        TextView mCarTxtName = holder.getView(R.id.chatCarTxtName);
        ImageLoader.getInstance().loadImage(mCarImageIcon, 0, 0, msg.getImgurl());
        // If no gift matches the cid, the name text is not set and keeps whatever the view held
        // before.
        GiftListModel.DataBean giftbag = UserSessionManager.getInstance().getSessionInitializer().findGift(msg.getCid());
        if (giftbag != null) {
            AppCore.GiftDisplay giftDisplay = UserSessionManager.getInstance().getSessionInitializer().getGiftDisplay(giftbag);
            mCarTxtName.setText(mContext.getResources().getString(R.string.chat_car_name, giftDisplay.name));
        }

        View llChatMessage = holder.getView(R.id.ll_chat_message);
        llChatMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppRouter.openWebView(UrlConstants.CAR_URL, true);
            }
        });
    }

    /**
     * 派对消息
     */
    private void bindPartyMessage(BaseViewHolder viewHolder, final Message message) {
        // Party invite: the avatar from the message is shown, and a tap opens the live room whose
        // id is the message's rid.
        SimpleDraweeView view = (SimpleDraweeView) viewHolder.getView(R.id.chatPartyAvatar);
        ImageLoader.getInstance().loadImage(view, 0, 0, message.getAvatar());

        View llChatMessage = viewHolder.getView(R.id.ll_chat_message);
        llChatMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppRouter.openLiveRoom(message.getRid(), "", "18");
            }
        });
    }

    /**
     * Shows a resend button only for failed sends. Tapping hides it at once and resends through
     * resendMessageWithTag, carrying the hello flag. Non-failed rows hide it and clear the click,
     * so a reused row cannot resend an older message.
     */
    public void bindSendAgain(BaseViewHolder holder, final Message msg, final String isHello) {
        final View sendAgainView = holder.getView(R.id.iv_send_again);
        // Layouts without a resend view return here, so the method can be called for any row.
        if (sendAgainView == null) {
            return;
        }
        if (msg.isSendFail()) {
            sendAgainView.setVisibility(View.VISIBLE);
            sendAgainView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendAgainView.setVisibility(View.GONE);
                    viewModel.resendMessageWithTag(chatUser, msg, isHello);
                }
            });
        } else {
            sendAgainView.setVisibility(View.GONE);
            sendAgainView.setOnClickListener(null);
        }
    }

    /**
     * 消息显示的时间
     */
    private void bindDateTime(BaseViewHolder holder, Message msg) {
        // Shows the timestamp on the last position always. Elsewhere it shows only when
        // DateUtils.getTimeDiff between this message and the one at the next position returns 2 or
        // more; otherwise the label is hidden.
        Long addTime = msg.getAddtime();

        int position = holder.getLayoutPosition();
        if (position == getItemCount() - 1) {
            // addtime is multiplied by 1000 before formatting, so it is treated as seconds, e.g.
            // 1700 becomes 1700000 milliseconds.
            String dateTime = DateUtils.formatChatTime(addTime * 1000L);
            holder.setText(R.id.chat_date_time, dateTime);
            holder.setVisible(R.id.chat_date_time, true);
        } else {
            // Reads the neighbour from getData() using the holder's layout position, so the result
            // depends on the data order and on positions matching list indexes.
            Long lastTime = getData().get(position + 1).getAddtime();
            long result = DateUtils.getTimeDiff(addTime, lastTime);
            if (result >= 2L) {
                holder.setText(R.id.chat_date_time, DateUtils.formatChatTime(addTime * 1000L));
                holder.setVisible(R.id.chat_date_time, true);
            } else {
                holder.getView(R.id.chat_date_time).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Replaces the listener used by gift and translate clicks; handlers read the field when
     * tapped.
     */
    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * Swaps the chat partner. Avatars and nick captions already bound keep the old values until
     * their rows are rebound, while profile and call clicks read the new fields at once.
     */
    public void setUser(UserInfo user) {
        this.chatUser = user;
        this.targetUid = user.uid;
        this.targetNick = user.nick;
        this.targetAvatar = user.avatar;
        this.targetGender = user.gender;
    }

    /**
     * Takes effect on the next tap of a block tip, with no rebind needed.
     */
    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    /**
     * 消息点击事件监听接口
     */
    public interface ItemActionListener {
        /**
         * 礼物点击事件
         *
         * @param message
         */
        void onGiftClick(Message message);

        /**
         * 文字翻译
         *
         * @param message
         * @param translateCallback
         */
        void translate(Message message, MessageViewModel.TranslateCallback translateCallback);

        /**
         * 翻译返回错误码 1001001 时回调
         */
        void onTranslateRetry();
    }

}
