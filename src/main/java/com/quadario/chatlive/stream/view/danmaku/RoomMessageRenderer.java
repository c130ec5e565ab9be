/*
 * Turns live-room messages into styled content for a single TextView. renderMessage switches on
 * the message item type, casts the message to the matching class, and fills a
 * SpannableStringBuilder with inline icons followed by coloured, bold and sometimes clickable
 * text. The icons are guard flags, medals, level badges, role icons and VIP icons. Each icon
 * helper appends a "$" placeholder covered by a drawable span, then a space. Each text helper
 * appends a segment sized to the TextView's text size. One instance is meant to be reused across
 * messages: it holds the viewer's uid, the host activity's IMViewModel, a cached line height and a
 * lazily built user card dialog.
 */
package com.quadario.chatlive.stream.view.danmaku;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.quadario.chatlive.base.view.dialog.UserCardDialog;
import com.quadario.chatlive.base.viewmodel.IMViewModel;
import com.quadario.chatlive.biz2.model.config.GiftListModel;
import com.quadario.chatlive.biz2.model.config.MsgConfigModel;
import com.quadario.chatlive.biz2.model.im.BaseRoomMessage;
import com.quadario.chatlive.biz2.model.im.Guard;
import com.quadario.chatlive.biz2.model.im.RoomCommonSystemMessage;
import com.quadario.chatlive.biz2.model.im.RoomEnter;
import com.quadario.chatlive.biz2.model.im.RoomFollow;
import com.quadario.chatlive.biz2.model.im.RoomGift;
import com.quadario.chatlive.biz2.model.im.RoomMessage;
import com.quadario.chatlive.biz2.model.im.RoomSystemMessage;
import com.quadario.chatlive.biz2.model.im.RoomUserInfo;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.data.action.ActionDispatcher;
import com.quadario.chatlive.data.core.AppCore;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.stream.view.layout.IconDrawableSpan;
import com.quadario.chatlive.stream.view.layout.UserLevelView;
import com.quadario.libgift.view.GiftInfoHelper;
import com.quadario.libres.BadgeRes;
import com.quadario.libuikit.widget.ColorClickSpan;
import com.quadario.libuikit.widget.DrawableSpan;

/**
 * Builds the rich text and bubble background for each chat row. Callers pass the TextView to fill;
 * the renderer replaces its text and usually its background on every call.
 */
public class RoomMessageRenderer {
    /**
     * Cached icon height in pixels, computed by getLineHeight. Zero means it has not been measured
     * yet.
     */
    private int paintTextHeight                     = 0;
    /**
     * Created on the first nickname tap and reused afterwards, so only one user card is open per
     * renderer.
     */
    private UserCardDialog.Builder dialog;
    /**
     * Context passed at construction. Some colour lookups use this field instead of the context
     * passed to renderMessage, so both must resolve the same resources.
     */
    private       Context                           context;
    /**
     * Viewer's uid, read once when the renderer is built. isSelf and the nickname colour compare
     * senders against it.
     */
    private final String                            uid;
    private GiftListModel.DataBean giftBean;
    /**
     * Activity-scoped view model shared with the rest of the room screen. Chat taps write into it
     * and the user card reads the room id and viewer role from it.
     */
    private final IMViewModel                       imViewModel;

    /**
     * The context must be a FragmentActivity, because it is cast to one to obtain the view model.
     * The session's user info LiveData must already hold a value here, since its uid is read
     * directly.
     */
    public RoomMessageRenderer(Context context) {
        this.context = context;
        uid = UserSessionManager.getInstance().getUserInfoLive().getValue().uid;
        imViewModel = ViewModelProviders.of((FragmentActivity) context).get(IMViewModel.class);
    }

    /**
     * Resets the TextView's content for one message. A fresh builder is filled according to
     * message.getItemType(), and most branches call setText at the end. Item types without a case
     * leave the TextView untouched. local holds the icon height from getLineHeight for branches
     * that scale badges.
     */
    public void renderMessage(final Context context, final TextView textView, BaseRoomMessage message) {
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        int local;
        switch (message.getItemType()) {
            // Item type 1 is a chat line. Senders with either guard flag get the full icon row:
            // guard flag, medals, level badge, role icon, VIP icon. Everyone else goes through
            // renderUserName plus renderChat.
            case 1:
                final RoomMessage roomMessage = (RoomMessage) message;
                local = getLineHeight(textView);

                if (roomMessage.from.isZhiZunGuard() || roomMessage.from.isNormalGuard()) {
                    addGuardIcon(context, textView, spannableString, roomMessage);

                    addMedalIcons(context, local, spannableString, roomMessage);

                    addLevelBadge(context, local, spannableString, roomMessage);

                    addRoleIcon(context, spannableString, roomMessage.from.role.lv);

                    addVipIcon(context, spannableString, roomMessage);

                    // The empty string adds no characters. The nickname follows in c_fffd38 and
                    // the message in white.
                    appendColoredText(spannableString, textView, "", context.getResources().getColor(R.color.white));
                    appendColoredText(spannableString, textView, roomMessage.from.nick + "" , this.context.getResources().getColor(R.color.c_fffd38));
                    appendColoredText(spannableString, textView, roomMessage.msg, this.context.getResources().getColor(R.color.white));
                    // Guard senders take the guard bubble here. The non-guard path gets its
                    // background set inside renderUserName instead.
                    setBubbleBackground(textView, roomMessage);
                } else {
                    renderUserName(context, textView, roomMessage, spannableString, local);
                    renderChat(context, textView, roomMessage, spannableString);
                }
                textView.setText(spannableString);
                break;
            // Item type 3 is a room entry. The prefix string and guard flag default to the plain
            // entry text and no icon. The guard checks swap both together, so guardRes != 0 marks
            // a guard sender.
            case 3:
                RoomEnter roomEnter = (RoomEnter) message;
                local = getLineHeight(textView);
                int defaultPrefixRes = R.string.into_room_new_one;
                int guardRes = 0;
                int colorRes = R.color.c_fec421;

                if (roomEnter.from.isNormalGuard()) {
                    guardRes = R.drawable.icon_normal_guard_flag;
                    defaultPrefixRes = R.string.normal_guard_enter_room_desc;
                } else if (roomEnter.from.isZhiZunGuard()) {
                    guardRes = R.drawable.icon_zhizun_guard_flag;
                    defaultPrefixRes = R.string.zhizun_guard_enterrooom_desc;
                }

                // Guards get the full icon row, including an id badge from blauth; addIconResource
                // skips it when the lookup yields 0. Then come the nickname in c_fec421 and the
                // guard-specific entry text in white. Non-guards get only the compact
                // badge-plus-name line with the plain entry text.
                if (guardRes != 0) {
                    addIconResource(context, spannableString, guardRes);
                    addMedalIcons(context, local, spannableString, roomEnter);
                    addLevelBadge(context, local, spannableString, roomEnter);
                    addRoleIcon(context, spannableString, roomEnter.from.role.lv);
                    addVipIcon(context, spannableString, roomEnter);
                    addIconResource(context, spannableString, BadgeRes.getIdBadgeRes(message.from.blauth));

                    appendColoredText(spannableString, textView, "", context.getResources().getColor(R.color.white));
                    appendColoredText(spannableString, textView, roomEnter.from.nick + "", context.getResources().getColor(R.color.c_fec421));
                    appendColoredText(spannableString, textView, context.getResources().getString(defaultPrefixRes), context.getResources().getColor(R.color.white));
                } else {
                    appendTipByResId(context, textView, roomEnter, spannableString, colorRes, R.color.white, defaultPrefixRes);
                }
                // Runs after the text is built, so this bubble choice wins for both guard and
                // non-guard entries.
                setBubbleBackground(textView, roomEnter);
                textView.setText(spannableString);
                break;
            // Item type 7 is a gift. renderGift sets the normal bubble, then setBubbleBackground
            // runs afterwards and replaces it by guard or VIP status. Swapping these two calls
            // would drop the special bubbles.
            case 7:
                final RoomGift roomGift = (RoomGift) message;

                addGuardIcon(context, textView, spannableString, roomGift);
                renderGift(context, textView, roomGift, spannableString);
                setBubbleBackground(textView, message);
                textView.setText(spannableString);
                break;
            // Item type 2 is a follow notice. As with gifts, the bubble is chosen after
            // renderFollow has set the normal background.
            case 2:
                final RoomFollow roomFollow = (RoomFollow) message;
                renderFollow(context, textView, roomFollow, spannableString);
                setBubbleBackground(textView, message);
                textView.setText(spannableString);
                break;
            // Item type 4 is a share tip. The viewer's own nickname is drawn in c_0cdbf3, other
            // senders' in c_fec421, and the tip text in c_fec421. The early normal background is
            // replaced by setBubbleBackground later in the branch.
            case 4:
                textView.setBackgroundResource(R.drawable.room_chat_bg_normal);
                addGuardIcon(context, textView, spannableString, message);
                appendTipByResId(context, textView, message, spannableString, isSelf(message) ? R.color.c_0cdbf3 : R.color.c_fec421, R.color.c_fec421, R.string.chat_share_tip);

                setBubbleBackground(textView, message);
                textView.setText(spannableString);
                break;
            // Item types 8 and 12 are system notices. Their render methods set their own
            // background, so no bubble call follows.
            case 8:
                RoomSystemMessage msg = (RoomSystemMessage) message;
                renderSystem(context, textView, msg, spannableString);
                textView.setText(spannableString);
                break;

            case 12:
                RoomCommonSystemMessage systemMsg = (RoomCommonSystemMessage) message;
                renderCommonSystem(context, textView, systemMsg, spannableString);
                textView.setText(spannableString);
                break;

            // Item type 5 shows the manager-appointment tip on the normal bubble, with the same
            // self/other nickname colours as the share tip.
            case 5:
                textView.setBackgroundResource(R.drawable.room_chat_bg_normal);
                appendTipByResId(context, textView, message, spannableString, isSelf(message) ? R.color.c_0cdbf3 : R.color.c_fec421, R.color.white, R.string.chat_be_manager);
                textView.setText(spannableString);
                break;

            // Item type 10 shows a level badge, then the front tip text, the nickname (self or
            // other colour) and the closing tip text, on the normal bubble.
            case 10:
                textView.setBackgroundResource(R.drawable.room_chat_bg_normal);
                local = getLineHeight(textView);
                addLevelBadge(context, local, spannableString, message);
                appendColoredText(spannableString, textView, context.getString(R.string.chat_slient_new_tip_front), context.getResources().getColor(R.color.white));
                appendColoredText(spannableString, textView, message.from.nick, context.getResources().getColor(isSelf(message) ? R.color.c_0cdbf3 : R.color.c_fec421));
                appendColoredText(spannableString, textView, context.getString(R.string.chat_slient_new_tip), context.getResources().getColor(R.color.white));
                textView.setText(spannableString);
                break;
            // Item type 13 is cast to a config body. renderConfigBody sets the background, the
            // click listener and the text itself, so no setText follows here.
            case 13:
                renderConfigBody(context, textView, (MsgConfigModel.Item.BodyBean) message, spannableString);
                break;
            case 14:
                //开通守护消息
                final Guard guard = (Guard) message;
                // Converts the guard duration to days using 30 per month and 360 per year. For
                // example, timetype "Month" with timenum 3 gives 90. An unrecognised timetype
                // leaves 0.
                local = getLineHeight(textView);
                int daytime = 0;
                if ("day".equalsIgnoreCase(guard.getTimetype())) {
                    daytime = guard.getTimenum();
                } else if ("month".equalsIgnoreCase(guard.getTimetype())) {
                    daytime = guard.getTimenum() * 30;
                } else if ("year".equalsIgnoreCase(guard.getTimetype())) {
                    daytime = guard.getTimenum() * 360;
                }
                // gdtype is lower-cased before comparison, so the match does not depend on case.
                // Any other value leaves the background as it was and adds no flag icon.
                int guardIconRes = 0;
                if (Guard.TYPE_YEAR.equals(guard.getGdtype().toLowerCase())) {
                    textView.setBackgroundResource(R.drawable.room_chat_bg_guard_zhizun);
                    guardIconRes = R.drawable.icon_zhizun_guard_flag;
                } else if (Guard.TYPE_NORMAL.equals(guard.getGdtype().toLowerCase())) {
                    textView.setBackgroundResource(R.drawable.room_chat_bg_guard_normal);
                    guardIconRes = R.drawable.icon_normal_guard_flag;
                }

                if (guardIconRes != 0) {
                    addIconResource(context, spannableString, guardIconRes);
                }
                // Medals, level badge, role icon and VIP icon are added whatever the guard type.
                addMedalIcons(context, local, spannableString, guard);
                addLevelBadge(context, local, spannableString, guard);
                addRoleIcon(context, spannableString, guard.from.role.lv);
                addVipIcon(context, spannableString, guard);


                appendColoredText(spannableString, textView, guard.from.nick, context.getResources().getColor(R.color.c_D7FF38));

                // The room owner sees the host variant, formatted with the day count and
                // guard.getIncome(). Other viewers see the recipient's nickname and the day count.
                appendColoredText(spannableString, textView,
                        guard.isRoomOwner ? context.getString(R.string.user_open_guard_host_notification_desc, daytime, guard.getIncome()) :
                                context.getString(R.string.user_open_guard_liveroom_notification_desc, guard.to.nick, daytime),
                        this.context.getResources().getColor(R.color.white));
                textView.setText(spannableString);

                break;
        }
    }

    /**
     * Picks the bubble by priority. The top-tier guard flag comes first, then the normal guard
     * flag, then svip == 1, then vip == 1. Only the first match applies, so a VIP guard gets the
     * guard bubble.
     */
    private void setBubbleBackground(TextView textView, BaseRoomMessage message) {
        if (message.from.isZhiZunGuard()) {
            textView.setBackgroundResource(R.drawable.room_chat_bg_guard_zhizun);
        } else if (message.from.isNormalGuard()) {
            textView.setBackgroundResource(R.drawable.room_chat_bg_guard_normal);
        } else if (message.from.svip == 1) {
            textView.setBackgroundResource(R.drawable.room_chat_bg_svip);
        } else if (message.from.vip == 1) {
            textView.setBackgroundResource(R.drawable.room_chat_bg_vip);
        } else {
            textView.setBackgroundResource(R.drawable.room_chat_bg_normal);
        }
    }

    /**
     * Adds at most one flag. When the sender has neither guard flag, nothing is appended; the
     * textView parameter is not used.
     */
    private void addGuardIcon(Context context, TextView textView, SpannableStringBuilder spannableString, BaseRoomMessage message) {
        int guardRes = 0;
        if (message.from.isZhiZunGuard()) {
            guardRes = R.drawable.icon_zhizun_guard_flag;
        } else if (message.from.isNormalGuard()) {
            guardRes = R.drawable.icon_normal_guard_flag;
        }

        if (guardRes != 0) {
            addIconResource(context, spannableString, guardRes);
        }
    }

    /**
     * Level 15 appends icon_manager and level 20 appends icon_host. Any other level appends
     * nothing.
     */
    private void addRoleIcon(Context context, SpannableStringBuilder spannableString, int level) {
        //判断是否主播
         if (level == 15) {
            addIconResource(context, spannableString, R.drawable.icon_manager);
        } else if (level == 20) {
            addIconResource(context, spannableString, R.drawable.icon_host);
        }
    }

    /**
     * svip takes precedence over vip, so at most one VIP icon is appended.
     */
    private void addVipIcon(Context context, SpannableStringBuilder spannableString, BaseRoomMessage message) {
        //判断VIP
        if (message.from.svip == 1) {
            addIconResource(context, spannableString, R.drawable.svip_icon);
        } else if (message.from.vip == 1) {
            addIconResource(context, spannableString, R.drawable.vip_icon);
        }
    }

    /**
     * Builds a row from server-configured parts in body.dataX, in list order. Text and gift-name
     * parts take their colour from item.color and fall back to white when parsing fails. Level
     * parts become UserLevelView bitmaps scaled to the line height. Gift-icon and image parts
     * become URL-loaded drawables. Each part other than text requires a non-empty value.
     */
    private void renderConfigBody(Context context, TextView textView, final MsgConfigModel.Item.BodyBean body, SpannableStringBuilder spannableStringBuilder) {
        textView.setBackgroundResource(R.drawable.room_chat_bg_normal);
        int local = getLineHeight(textView);
        for (MsgConfigModel.Item.BodyBean.DataBean item : body.dataX) {
            if (item.isTextType()) {
                int color = Color.WHITE;
                try {
                    color = Color.parseColor(item.color);
                } catch (Exception e) {
                }

                appendColoredText(spannableStringBuilder, textView, item.value, color);
            } else if (item.isUserLvType() && !TextUtils.isEmpty(item.value)) { //用户等级
                // A value that is not a number leaves level 0, and the badge is still drawn for
                // level 0.
                int level = 0;
                try {
                    level = Integer.valueOf(item.value);
                } catch (Exception e) {

                }
                int badgeRes = BadgeRes.getUserLevelRes(level);
                UserLevelView userLevelView = new UserLevelView(context);
                userLevelView.setLevel(badgeRes, String.valueOf(level));
                addBitmapIcon(context, local, spannableStringBuilder, viewToBitmap(userLevelView));

            } else if (item.isUserRoleType() && !TextUtils.isEmpty(item.value)) { //用户角色
                addRoleIcon(context, spannableStringBuilder, Integer.valueOf(item.value));

            } else if (item.isAnchorLvType() && !TextUtils.isEmpty(item.value)) { //主播等级
                int level = 0;
                try {
                    level = Integer.valueOf(item.value);
                } catch (Exception e) {

                }
                int badgeRes = BadgeRes.getVLevelRes(level);
                UserLevelView userLevelView = new UserLevelView(context);
                userLevelView.setLevel(badgeRes, String.valueOf(level));
                addBitmapIcon(context, local, spannableStringBuilder, viewToBitmap(userLevelView));
            } else if (item.isGiftNameType() && !TextUtils.isEmpty(item.value)) { //礼物名称
                // Parts whose name lookup is empty are dropped rather than shown as the raw value.
                String giftname = GiftInfoHelper.getLocalizedGiftName(item.value);
                if (!TextUtils.isEmpty(giftname)) {
                    int color = Color.WHITE;
                    try {
                        color = Color.parseColor(item.color);
                    } catch (Exception e) {
                    }

                    appendColoredText(spannableStringBuilder, textView, giftname, color);
                }
            } else if (item.isGiftIconType() && !TextUtils.isEmpty(item.value)) { //礼物图标
                // Gift ids are resolved through the session's gift list. An unknown id or a gift
                // with no icon URL adds nothing.
                GiftListModel.DataBean giftBean = UserSessionManager.getInstance().getSessionInitializer().getGiftById(item.value);

                if (giftBean != null) {
                    String iconUrl = giftBean.icon;
                    if (!TextUtils.isEmpty(iconUrl)) {
                        SpannableString iconSpan = new SpannableString("$");

                        // The drawable is created with the TextView and line height. Its bounds
                        // and any later loading are handled by UrlDrawableLoader.
                        BitmapDrawable iconDrawable = new UrlDrawableLoader(context, textView, local, iconUrl).load();

                        iconSpan.setSpan(new DrawableSpan(iconDrawable), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableStringBuilder.append(iconSpan);

                        spannableStringBuilder.append(" ");
                    }
                }
            } else if (item.isImgType() && !TextUtils.isEmpty(item.value)) {
                SpannableString iconSpan = new SpannableString("$");

                BitmapDrawable iconDrawable = new UrlDrawableLoader(context, textView, local, item.value).load();

                iconSpan.setSpan(new DrawableSpan(iconDrawable), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableStringBuilder.append(iconSpan);

                spannableStringBuilder.append(" ");
            }
        }

        // The whole row becomes clickable with the body's act and actVal. The appurl action whose
        // value contains openStreamRoom also finishes the current Activity after dispatching, so
        // that the room being opened replaces it. The context must therefore be an Activity for
        // that case.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String action = body.act;
                String value = body.actVal;
                if (!TextUtils.isEmpty(action) && !TextUtils.isEmpty(value) && action.equals("appurl") && value.contains("openStreamRoom")) {
                    ActionDispatcher.dispatch(context, action, value);
                    ((Activity)context).finish();
                } else {
                    ActionDispatcher.dispatch(context, action, value);
                }
            }
        });
        textView.setText(spannableStringBuilder);
    }

    /**
     * Resolves msgResId to a string and delegates to appendNameLine.
     */
    private void appendTipByResId(Context context, TextView textView, BaseRoomMessage message, SpannableStringBuilder spannableString, int nickColorRes, int msgColorRes, int msgResId) {
        appendNameLine(context, textView, message, spannableString, nickColorRes, msgColorRes, context.getString(msgResId));
    }

    /**
     * Produces badge, nickname, text. Senders with a blauth id badge show that badge instead of
     * the level badge, never both. The empty segment between name and text adds no characters.
     */
    private void appendNameLine(Context context, TextView textView, BaseRoomMessage message, SpannableStringBuilder spannableString, int nickColorRes, int msgColorRes, String msg) {
        int local = getLineHeight(textView);
        //徽章
        if (!TextUtils.isEmpty(message.from.blauth)) {
            addIconResource(context, spannableString, BadgeRes.getIdBadgeRes(message.from.blauth));
        } else {
            addLevelBadge(context, local, spannableString, message);
        }

        appendColoredText(spannableString, textView, message.from.nick, context.getResources().getColor(nickColorRes));
        appendColoredText(spannableString, textView, "", context.getResources().getColor(nickColorRes));
        appendColoredText(spannableString, textView, msg, context.getResources().getColor(msgColorRes));
    }

    /**
     * The follower's nickname is in c_0cdbf3 for the viewer, c_fec421 otherwise. The follow tip is
     * in c_e758f6, optionally preceded by a guard flag.
     */
    private void renderFollow(Context context, final TextView textView, final RoomFollow roomFollow, SpannableStringBuilder spannableString) {
        int color = isSelf(roomFollow) ? R.color.c_0cdbf3 : R.color.c_fec421;
        textView.setBackgroundResource(R.drawable.room_chat_bg_normal);
        addGuardIcon(context, textView, spannableString, roomFollow);
        appendTipByResId(context, textView, roomFollow, spannableString, color, R.color.c_e758f6, R.string.chat_follow_tip);

    }

    /**
     * When the gift id is not in the session gift list, nothing is appended, leaving only the
     * background for this row.
     */
    private void renderGift(Context context, final TextView textView, final RoomGift roomGift, SpannableStringBuilder spannableString) {
        textView.setBackgroundResource(R.drawable.room_chat_bg_normal);
        GiftListModel.DataBean bean = UserSessionManager.getInstance().getSessionInitializer().getGiftById(roomGift.giftid);
        if (bean != null) {
            AppCore.GiftDisplay display = UserSessionManager.getInstance().getSessionInitializer().getGiftDisplay(bean);

            // The base tip is formatted with the gift count and the display name from the session.
            String tips = String.format(context.getString(R.string.chat_send_gift_tip), roomGift.count, display.name);
            //额外奖励信息
            if ("addition_source".equals(roomGift.addition_source)) {
                String addition = String.format(context.getString(R.string.chat_send_gift_addition_tip), String.valueOf(roomGift.addition));
                tips = tips.concat(addition);
            }
            //如果是自己并且奖励类型为bullet，附加奖励消息
            if (roomGift.from.uid.equals(UserSessionManager.getInstance().getUserId()) &&
                    roomGift.reward.type.equalsIgnoreCase("bullet")) {
                AppCore.GiftDisplay rewardDis = UserSessionManager.getInstance().getSessionInitializer().getGiftDisplayById(roomGift.reward.giftid);
                if (rewardDis != null) {
                    String extraTips = String.format(context.getString(R.string.chat_send_gift_tip_2), rewardDis.name, roomGift.reward.count + "");
                    tips += "\n" + extraTips;
                }
            }

            appendNameLine(context, textView, roomGift, spannableString, R.color.c_fec421, R.color.c_ff4c83, tips);
        }

    }

    /**
     * Appends one icon per entry in the sender's medal list, in list order, each scaled to the
     * given line height. An empty list appends nothing.
     */
    private void addMedalIcons(Context context, int local, SpannableStringBuilder spannableString, BaseRoomMessage message) {
        //勋章
        for (int i = 0; i < message.from.medal.size(); i++) {
            addDrawableIcon(context, local, spannableString, UserSessionManager.getInstance().getSessionInitializer().getMedalDrawable(message.from.medal.get(i)));
        }
    }

    /**
     * Renders a UserLevelView offscreen for the sender's level and inlines it as a bitmap scaled
     * to the line height.
     */
    private void addLevelBadge(Context context, int local, SpannableStringBuilder spannableString, BaseRoomMessage message) {
        int badgeRes = BadgeRes.getUserLevelRes(message.from.level);
        UserLevelView userLevelView = new UserLevelView(context);
        userLevelView.setLevel(badgeRes, String.valueOf(message.from.level));
        addBitmapIcon(context, local, spannableString, viewToBitmap(userLevelView));
    }

    /**
     * Only the empty leading segment gets the tier colour: c_ff2f2f for svip, c_e7ff1a for vip,
     * and c_64c5fc or white otherwise. The message body uses colorNameHost, which is white in
     * every branch.
     */
    private void renderChat(Context context, final TextView textView, final RoomMessage roomMessage, SpannableStringBuilder spannableString) {
        int colorNameHost;
        int colorMsg;

        if (roomMessage.from.svip == 1) {
            colorNameHost = context.getResources().getColor(R.color.white);
            colorMsg = context.getResources().getColor(R.color.c_ff2f2f);
        } else if (roomMessage.from.vip == 1) {
            colorNameHost = context.getResources().getColor(R.color.white);
            colorMsg = context.getResources().getColor(R.color.c_e7ff1a);
        } else {
            colorNameHost = context.getResources().getColor(R.color.white);
            colorMsg = isSelf(roomMessage) ? context.getResources().getColor(R.color.c_64c5fc) : context.getResources().getColor(R.color.white);
        }

        appendColoredText(spannableString, textView, "", colorMsg);

        final String msg = roomMessage.msg;
        // Other people's messages are tappable. A tap pushes the message text into
        // imViewModel.statusText, and the viewer's own messages stay plain text.
        if (isSelf(roomMessage)) {
            appendColoredText(spannableString, textView, msg, colorNameHost);
        } else {
            appendClickableText(spannableString, textView, msg, colorNameHost, new ColorClickSpan.SpanClickListener() {
                @Override
                public void onSpanClick(ColorClickSpan span) {
                    imViewModel.statusText.update(msg);
                }
            });
        }
    }

    /**
     * Title and message colours come from hex strings and fall back to white when parsing fails.
     * The message part is clickable only when both act and actVal are non-empty. It uses the same
     * dispatch rule as config bodies: the appurl action opening a stream room also finishes the
     * Activity.
     */
    private void renderSystem(Context context, final TextView textView, RoomSystemMessage roomSystemMessage, SpannableStringBuilder spannableString) {
        final String title = roomSystemMessage.title;
        final String msg = roomSystemMessage.msg;
        final String act = roomSystemMessage.act;
        final String actVal = roomSystemMessage.act_val;

        int msgColor = Color.WHITE;
        int titleColor = Color.WHITE;
        try {
            titleColor = Color.parseColor(roomSystemMessage.title_color);
        } catch (Exception e) {
        }
        try {
            msgColor = Color.parseColor(roomSystemMessage.msg_color);
        } catch (Exception e) {
        }
        textView.setBackgroundResource(R.drawable.room_chat_bg_normal);

            appendColoredText(spannableString, textView, title, titleColor);
            if (!TextUtils.isEmpty(act) && !TextUtils.isEmpty(actVal)) {
                appendClickableText(spannableString, textView, msg, msgColor, new ColorClickSpan.SpanClickListener() {
                    @Override
                    public void onSpanClick(ColorClickSpan span) {
                        if (!TextUtils.isEmpty(act) && !TextUtils.isEmpty(actVal) && act.equals("appurl") && actVal.contains("openStreamRoom")) {
                            ActionDispatcher.dispatch(context, act, actVal);
                            ((Activity)context).finish();
                        } else {
                            ActionDispatcher.dispatch(context, act, actVal);
                        }
                    }
                });
            } else {
                appendColoredText(spannableString, textView, msg, msgColor);
            }
    }

    /**
     * Works like renderSystem, but with an optional background colour as well. A bg_color that is
     * missing, unparsable or exactly white results in the standard bubble. Any other colour
     * becomes a rectangle rounded by the dp_14 dimension.
     */
    private void renderCommonSystem(Context context, final TextView textView, RoomCommonSystemMessage roomSystemMessage, SpannableStringBuilder spannableString) {
        final String title = roomSystemMessage.title;
        final String msg = roomSystemMessage.msg;
        final String act = roomSystemMessage.act;
        final String actVal = roomSystemMessage.act_val;

        int titleColor = Color.WHITE;
        try {
            titleColor = Color.parseColor(roomSystemMessage.title_color);
        } catch (Exception e) {
        }
        int msgColor = Color.WHITE;
        try {
            msgColor = Color.parseColor(roomSystemMessage.msg_color);
        } catch (Exception e) {
        }
        int bgColor = Color.WHITE;
        try {
            bgColor = Color.parseColor(roomSystemMessage.bg_color);
        } catch (Exception e) {
        }


        if (bgColor != Color.WHITE) {
            GradientDrawable gradientDrawableBg = new GradientDrawable();
            gradientDrawableBg.setShape(GradientDrawable.RECTANGLE);

            gradientDrawableBg.setColor(bgColor);

            gradientDrawableBg.setCornerRadius(this.context.getResources().getDimension(R.dimen.dp_14));
            textView.setBackground(gradientDrawableBg);
        } else {
            textView.setBackgroundResource(R.drawable.room_chat_bg_normal);
        }

        appendColoredText(spannableString, textView, title, titleColor);
        if (!TextUtils.isEmpty(act) && !TextUtils.isEmpty(actVal)) {
            appendClickableText(spannableString, textView, msg, msgColor, new ColorClickSpan.SpanClickListener() {
                @Override
                public void onSpanClick(ColorClickSpan span) {
                    if (!TextUtils.isEmpty(act) && !TextUtils.isEmpty(actVal) && act.equals("appurl") && actVal.contains("openStreamRoom")) {
                        ActionDispatcher.dispatch(context, act, actVal);
                        ((Activity)context).finish();
                    } else {
                        ActionDispatcher.dispatch(context, act, actVal);
                    }
                }
            });
        } else {
            appendColoredText(spannableString, textView, msg, msgColor);
        }
    }

    /**
     * Builds the chat prefix: medals, an id badge or else a level badge, a role icon, then the
     * clickable nickname. It also sets the row background. Tier colours for the nickname are
     * c_ff2f2f for svip and c_e7ff1a for vip. Otherwise the viewer's own name is c_64c5fc and
     * everyone else's is white.
     */
    private void renderUserName(final Context context, final TextView textView, final BaseRoomMessage message, SpannableStringBuilder spannableString, int local) {
        //勋章
        if (message.from.medal.size() > 0) {
            addMedalIcons(context, local, spannableString, message);
        }
        //徽章
        if (!TextUtils.isEmpty(message.from.blauth)) {
            addIconResource(context, spannableString, BadgeRes.getIdBadgeRes(message.from.blauth));
        } else {
            addLevelBadge(context, local, spannableString, message);
        }

        int colorNameHost;
        if (message.from.svip == 1) {
            textView.setBackgroundResource(R.drawable.room_chat_bg_svip);
            colorNameHost = context.getResources().getColor(R.color.c_ff2f2f);
        } else if (message.from.vip == 1) {
            textView.setBackgroundResource(R.drawable.room_chat_bg_vip);
            colorNameHost = context.getResources().getColor(R.color.c_e7ff1a);
        } else {
            textView.setBackgroundResource(R.drawable.room_chat_bg_normal);
            colorNameHost = (!TextUtils.isEmpty(uid) && uid.equals(message.from.uid)) ?
                    context.getResources().getColor(R.color.c_64c5fc) : context.getResources().getColor(R.color.white);
        }

        //判断是否主播
        if (message.from.role != null && message.from.role.lv >= 15) {
            if (message.from.role.lv == 15) {
                addIconResource(context, spannableString, R.drawable.icon_manager);
            } else if (message.from.role.lv == 20) {
                addIconResource(context, spannableString, R.drawable.icon_host);
            }
        }

        //名字
        appendClickableText(spannableString, textView, message.from.nick, colorNameHost, new ColorClickSpan.SpanClickListener() {
            @Override
            public void onSpanClick(ColorClickSpan span) {
                final String roomId = imViewModel.getRoomId();
                RoomUserInfo mUserInfo = imViewModel.userInfo.getValue();
                if (dialog == null) {
                    dialog = new UserCardDialog.Builder(context);
                }
                if (!dialog.isShowing()) {
                    dialog.show(roomId, message.from.uid, String.valueOf(mUserInfo.data.role.lv));
                }
            }
        });
    }

    /**
     * Returns false when the viewer's uid is empty, so nobody counts as self before a uid is
     * known.
     */
    public boolean isSelf(BaseRoomMessage msg) {
        return !TextUtils.isEmpty(uid) && uid.equals(msg.from.uid);
    }

    /**
     * A resource id of 0 means no icon and appends nothing. Resource icons keep their intrinsic
     * size rather than being scaled to the line height like the bitmap and medal icons.
     */
    private void addIconResource(Context context, SpannableStringBuilder spannableString, int iconRes) {
        if (iconRes == 0) {
            return;
        }

        // The single "$" character carries the image span, so the image replaces it on screen. The
        // space that follows separates consecutive icons.
        SpannableString span = new SpannableString("$");
        Drawable bmpDrawable = context.getResources().getDrawable(iconRes);
        bmpDrawable.setBounds(0, 0, bmpDrawable.getIntrinsicWidth(), bmpDrawable.getIntrinsicHeight());
        span.setSpan(new IconDrawableSpan(bmpDrawable), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.append(span);
        spannableString.append(" ");
    }

    /**
     * Scales the bitmap to the line height while keeping its aspect ratio. For example, a 120x40
     * bitmap with a local of 30 gets bounds 90x30.
     */
    private void addBitmapIcon(Context context, int local, SpannableStringBuilder spannableString, Bitmap bitmap) {
        SpannableString span = new SpannableString("$");
        BitmapDrawable bmpDrawable = new BitmapDrawable(context.getResources(), bitmap);
        float bmWidth = bmpDrawable.getIntrinsicWidth();
        float bmHeight = bmpDrawable.getIntrinsicHeight();
        int newWidth = (int) (local * (bmWidth / bmHeight));
        bmpDrawable.setBounds(0, 0, newWidth, local);
        span.setSpan(new DrawableSpan(bmpDrawable), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.append(span);
        spannableString.append(" ");
    }

    /**
     * Uses the same scaling as addBitmapIcon. It sets the bounds on the drawable it is given, so a
     * drawable shared between rows carries the last bounds applied to it.
     */
    private void addDrawableIcon(Context context, int local, SpannableStringBuilder spannableString, Drawable drawable) {
        SpannableString span = new SpannableString("$");
        float bmWidth = drawable.getIntrinsicWidth();
        float bmHeight = drawable.getIntrinsicHeight();
        int newWidth = (int) (local * (bmWidth / bmHeight));
        drawable.setBounds(0, 0, newWidth, local);
        span.setSpan(new DrawableSpan(drawable), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.append(span);
        spannableString.append(" ");
    }

    /**
     * Non-clickable form of appendClickableText.
     */
    public static void appendColoredText(SpannableStringBuilder spannableString, TextView view, CharSequence text, int textColor) {
        appendClickableText(spannableString, view, text, textColor, null);
    }

    /**
     * Appends text with a colour span, bold style and an absolute size equal to the TextView's
     * current text size in pixels. A listener switches the colour span to a ColorClickSpan that
     * reports taps. Otherwise a plain ForegroundColorSpan is used.
     */
    public static void appendClickableText(SpannableStringBuilder spannableString, TextView view, CharSequence text, int textColor, ColorClickSpan.SpanClickListener clickListener) {
        SpannableString subString = new SpannableString(text);
        if (clickListener != null) {
            subString.setSpan(new ColorClickSpan(textColor, clickListener), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            subString.setSpan(new ForegroundColorSpan(textColor), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        float size = view.getTextSize();
        //字体大小
        subString.setSpan(new AbsoluteSizeSpan((int) size), 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        //加粗
        subString.setSpan(new StyleSpan(Typeface.BOLD), 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.append(subString);
    }

    /**
     * Measures the view unconstrained so it takes its natural size, lays it out at the origin, and
     * returns its drawing cache bitmap. The view must have been populated before this call.
     */
    public Bitmap viewToBitmap(View view) {
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, heightSpec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    /**
     * Icon height is the text paint's font height, top to bottom, rounded up. For example, top
     * -38.2 and bottom 9.5 give ceil(47.7) = 48. The value is computed from the first TextView
     * passed and cached in paintTextHeight, so later calls return it whatever their TextView's
     * text size.
     */
    public int getLineHeight(TextView textView) {
        if (paintTextHeight == 0) {
            Paint paint = new Paint();
            float size = textView.getTextSize();
            paint.setTextSize(size);

            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            paintTextHeight = (int) Math.ceil(fontMetrics.bottom - fontMetrics.top);
            return paintTextHeight;
        } else {
            return paintTextHeight;
        }
    }
}
