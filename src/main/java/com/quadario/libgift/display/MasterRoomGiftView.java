/*
 * Shows incoming room gifts in three on-screen slots, each with its own queue, and drives them all
 * through one Handler. addGift picks a slot by sender uid, queues the gift there and posts a
 * dequeue or resume message. A dequeue binds the gift to the slot's views and plays either the
 * slide-in animation (slot idle) or only the count animation (slot already showing); the end of
 * each count animation posts the next dequeue, so a slot drains its queue one gift at a time. An
 * empty queue schedules a hide check 3 seconds later, and if still empty the slot plays its exit
 * animation and resetSlot frees it for a new sender. The animating flags mark a slot as on screen,
 * and the ready flags block dequeues while an animation runs.
 */
package com.quadario.libgift.display;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.quadario.chatlive.biz2.model.im.RoomGift;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.util.StringUtils;
import com.quadario.chatlive.util.ViewUtils;
import com.quadario.libgift.R;
import com.quadario.libgift.anim.GiftAnimationFactory;
import com.quadario.libgift.anim.SimpleAnimationListener;
import com.quadario.libgift.model.GiftItem;
import com.quadario.libgift.helper.GiftAnimConfig;
import com.quadario.libgift.helper.GiftAnimationCallback;
import com.quadario.libgift.helper.GiftAnimationHelper;
import com.quadario.libgift.api.GiftShowView;
import com.quadario.libgift.view.layout.LuckGiftImageView;
import com.quadario.libgift.widget.GiftColorTextView;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.concurrent.ConcurrentLinkedQueue;

public class MasterRoomGiftView implements GiftShowView {

    // 取出队列中的下一个礼物并展示
    private static final int MESSAGE_DEQUEUE_ONE = 6544;
    /**
     * Each slot has its own dequeue code, so one slot's messages can be sent or removed without
     * touching the other two; the hide check instead shares one code and carries the slot number
     * in obj.
     */
    private static final int MESSAGE_DEQUEUE_TWO = 6545;
    private static final int MESSAGE_DEQUEUE_THREE = 6549;
    // 队列空闲一段时间后再检查一次，仍为空则隐藏对应位置（obj 为位置序号）
    private static final int MESSAGE_HIDE_DIMISS = 6546;
    // 数量动画结束后取消隐藏并继续取队列
    private static final int MESSAGE_RESUME_ONE = 6547;
    /**
     * Sent by addGift when the chosen slot is already animating, instead of a direct dequeue.
     */
    private static final int MESSAGE_RESUME_TWO = 6548;
    private static final int MESSAGE_RESUME_THREE = 6550;

    /**
     * Saved by every accepted addGift call and read by bindGift for string and color resources;
     * bindGift only runs on gifts polled from a queue, so addGift has always set this first.
     */
    private Context context;
    /**
     * True from the start of a slot's enter animation until its exit animation ends. While true, a
     * dequeue only replays the count animation instead of sliding the slot in again, and addGift
     * sends a resume instead of a dequeue.
     */
    private boolean animatingOne = false;
    private boolean animatingTwo = false;
    private boolean animatingThree = false;
    /**
     * Rebuilt on every playEnterAnimation call; kept in fields only as the most recent instance
     * per slot.
     */
    private Animation enterAnimOne, enterAnimTwo, enterAnimThree;
    /**
     * False while a slot's enter, count or exit animation runs. Resume and dequeue messages are
     * ignored then, because the end of that animation continues the queue itself.
     */
    private boolean oneReady = true;
    private boolean twoReady = true;
    private boolean threeReady = true;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds this view, so every
     * message below, and the animations they start, run on that thread one after another.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            GiftItem gift;
            switch (msg.what) {
                case MESSAGE_DEQUEUE_ONE:
                    // Dropped while the slot is not ready; the running animation's end continues
                    // the queue itself (count end posts a dequeue, exit end dequeues if gifts are
                    // waiting).
                    if (!oneReady) {
                        break;
                    }
                    // poll returns null on an empty queue, which leads to the hide-check branch
                    // below.
                    gift = queueOne.poll();
                    if (gift != null) {
                        bindGift(1, gift);
                        // A slot already on screen keeps its layout and only re-runs the count
                        // animation with the new gift's number; an idle slot slides in first, and
                        // the end of that slide plays the count.
                        if (animatingOne) {
                            playCountAnimation(1, gift);
                        } else {
                            playEnterAnimation(1, gift);
                        }
                        // The lucky-gift display is triggered for each lucky gift, alongside the
                        // normal slot update.
                        if (gift.isLuck) {
                            luckGiftOne.showLuckGift();
                        }
                    } else {
                        // Empty queue: schedule a hide check 3000 ms later with obj set to the
                        // slot number. A resume for this slot before then removes it, so a new
                        // gift keeps the slot on screen.
                        Message message = handler.obtainMessage();
                        message.what = MESSAGE_HIDE_DIMISS;
                        message.obj = 1;
                        MasterRoomGiftView.this.handler.sendMessageDelayed(message, 3 * 1000);
                    }
                    break;
                case MESSAGE_DEQUEUE_TWO:
                    if (!twoReady) {
                        break;
                    }
                    gift = queueTwo.poll();
                    if (gift != null) {
                        bindGift(2, gift);
                        if (animatingTwo) {
                            playCountAnimation(2, gift);
                        } else {
                            playEnterAnimation(2, gift);
                        }
                        if (gift.isLuck) {
                            luckGiftTwo.showLuckGift();
                        }
                    } else {
                        Message message = handler.obtainMessage();
                        message.what = MESSAGE_HIDE_DIMISS;
                        message.obj = 2;
                        MasterRoomGiftView.this.handler.sendMessageDelayed(message, 3 * 1000);
                    }
                    break;
                case MESSAGE_DEQUEUE_THREE:
                    if (!threeReady) {
                        break;
                    }
                    gift = queueThree.poll();
                    if (gift != null) {
                        bindGift(3, gift);
                        if (animatingThree) {
                            playCountAnimation(3, gift);
                        } else {
                            playEnterAnimation(3, gift);
                        }
                        if (gift.isLuck) {
                            luckGiftThree.showLuckGift();
                        }
                    } else {
                        Message message = handler.obtainMessage();
                        message.what = MESSAGE_HIDE_DIMISS;
                        message.obj = 3;
                        MasterRoomGiftView.this.handler.sendMessageDelayed(message, 3 * 1000);
                    }
                    break;
                case MESSAGE_RESUME_ONE:
                    if (oneReady) {
                        // The obj is the autoboxed Integer 1, and Handler matches obj by
                        // reference; small Integers are cached, so this is the same instance as
                        // the one posted with the hide check and the removal finds it.
                        MasterRoomGiftView.this.handler.removeMessages(MESSAGE_HIDE_DIMISS, 1);
                        MasterRoomGiftView.this.handler.sendEmptyMessage(MESSAGE_DEQUEUE_ONE);
                    }
                    break;
                case MESSAGE_RESUME_TWO:
                    if (twoReady) {
                        MasterRoomGiftView.this.handler.removeMessages(MESSAGE_HIDE_DIMISS, 2);
                        MasterRoomGiftView.this.handler.sendEmptyMessage(MESSAGE_DEQUEUE_TWO);
                    }
                    break;
                case MESSAGE_RESUME_THREE:
                    if (threeReady) {
                        MasterRoomGiftView.this.handler.removeMessages(MESSAGE_HIDE_DIMISS, 3);
                        MasterRoomGiftView.this.handler.sendEmptyMessage(MESSAGE_DEQUEUE_THREE);
                    }
                    break;
                // Runs 3 s after a slot's queue was found empty. There is no ready check here: a
                // gift that arrived during the wait is bound and shown with the count animation
                // only, because the slot is still on screen from its last gift; otherwise the slot
                // exits.
                case MESSAGE_HIDE_DIMISS:
                    // obj was boxed from a slot number 1 to 3; any other value matches no branch
                    // and nothing happens.
                    int stage = (int) msg.obj;
                    if (stage == 1) {
                        gift = queueOne.poll();
                        if (gift != null) {
                            bindGift(1, gift);
                            playCountAnimation(1, gift);
                            if (gift.isLuck) {
                                luckGiftOne.showLuckGift();
                            }
                        } else {
                            hideSlot(stage);
                        }
                    } else if (stage == 2) {
                        gift = queueTwo.poll();
                        if (gift != null) {
                            bindGift(2, gift);
                            playCountAnimation(2, gift);
                            if (gift.isLuck) {
                                luckGiftTwo.showLuckGift();
                            }
                        } else {
                            hideSlot(stage);
                        }
                    } else if (stage == 3) {
                        gift = queueThree.poll();
                        if (gift != null) {
                            bindGift(3, gift);
                            playCountAnimation(3, gift);
                            if (gift.isLuck) {
                                luckGiftThree.showLuckGift();
                            }
                        } else {
                            hideSlot(stage);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Maps slot 1, 2 or 3 to its dequeue code and posts it without delay; other numbers, or a
     * handler nulled by release, send nothing.
     */
    private void sendDequeueMessage(int stage) {
        if (handler != null) {
            if (stage == 1) {
                handler.sendEmptyMessage(MESSAGE_DEQUEUE_ONE);
            } else if (stage == 2) {
                handler.sendEmptyMessage(MESSAGE_DEQUEUE_TWO);
            } else if (stage == 3) {
                handler.sendEmptyMessage(MESSAGE_DEQUEUE_THREE);
            }
        }
    }

    /**
     * Same mapping for the resume codes, with the same handling of unknown slots and a released
     * handler.
     */
    private void sendResumeMessage(int stage) {
        if (null != handler) {
            if (stage == 1) {
                handler.sendEmptyMessage(MESSAGE_RESUME_ONE);
            } else if (stage == 2) {
                handler.sendEmptyMessage(MESSAGE_RESUME_TWO);
            } else if (stage == 3) {
                handler.sendEmptyMessage(MESSAGE_RESUME_THREE);
            }
        }
    }

    /**
     * Concurrent queues let addGift offer gifts from any thread while the handler thread polls
     * them; each queue is first-in, first-out.
     */
    private ConcurrentLinkedQueue<GiftItem> queueOne = new ConcurrentLinkedQueue<>();
    private ConcurrentLinkedQueue<GiftItem> queueTwo = new ConcurrentLinkedQueue<>();
    private ConcurrentLinkedQueue<GiftItem> queueThree = new ConcurrentLinkedQueue<>();

    private RelativeLayout containerOne;//第一个礼物位置的根布局RelativeLayout
    private RoundedImageView avatarOne;//用户头像
    private TextView senderNameOne;//送礼用户名称
    private TextView giftInfoOne;//礼物详情
    private ImageView giftImageOne;//礼物图像
    private GiftColorTextView giftCountOne;//礼物数量倍数控件
    private ImageView giftBadgeOne;//礼物信息图标
    private LuckGiftImageView luckGiftOne;//幸运礼物中奖展示控件

    /**
     * Slots two and three hold the same set of views as slot one, found under the matching two and
     * three ids.
     */
    private RelativeLayout containerTwo;
    private RoundedImageView avatarTwo;
    private TextView senderNameTwo;
    private TextView giftInfoTwo;
    private ImageView giftImageTwo;
    private GiftColorTextView giftCountTwo;
    private ImageView giftBadgeTwo;
    private LuckGiftImageView luckGiftTwo;

    private RelativeLayout containerThree;
    private RoundedImageView avatarThree;
    private TextView senderNameThree;
    private TextView giftInfoThree;
    private ImageView giftImageThree;
    private GiftColorTextView giftCountThree;
    private ImageView giftBadgeThree;
    private LuckGiftImageView luckGiftThree;

    /**
     * Clears the given layout and adds one inflated view holding all three slots; inflation uses
     * the session context rather than the layout's own context.
     */
    public MasterRoomGiftView(@NonNull LinearLayout params) {
        params.removeAllViews();
        Context mContext = UserSessionManager.getInstance().getContext();
        // With a null parent the root's XML layout attributes are not applied; addView below gives
        // it the container's default layout params instead.
        View root = LayoutInflater.from(mContext).inflate(R.layout.pl_libgift_item_master_room_gift_show, null, false);
        containerOne = root.findViewById(R.id.rl_gift_one);
        avatarOne = root.findViewById(R.id.civ_user_avatar_one);
        senderNameOne = root.findViewById(R.id.tv_user_name_one);
        giftInfoOne = root.findViewById(R.id.tv_gift_info_one);
        giftImageOne = root.findViewById(R.id.tv_gift_img_one);
        giftCountOne = root.findViewById(R.id.tv_gift_num_one);
        giftBadgeOne = root.findViewById(R.id.rb_gift_info_one);
        luckGiftOne = root.findViewById(R.id.luck_gift_image1);

        containerTwo = root.findViewById(R.id.rl_gift_two);
        avatarTwo = root.findViewById(R.id.civ_user_avatar_two);
        senderNameTwo = root.findViewById(R.id.tv_user_name_two);
        giftInfoTwo = root.findViewById(R.id.tv_gift_info_two);
        giftImageTwo = root.findViewById(R.id.tv_gift_img_two);
        giftCountTwo = root.findViewById(R.id.tv_gift_num_two);
        giftBadgeTwo = root.findViewById(R.id.rb_gift_info_two);
        luckGiftTwo = root.findViewById(R.id.luck_gift_image2);

        containerThree = root.findViewById(R.id.rl_gift_three);
        avatarThree = root.findViewById(R.id.civ_user_avatar_three);
        senderNameThree = root.findViewById(R.id.tv_user_name_three);
        giftInfoThree = root.findViewById(R.id.tv_gift_info_three);
        giftImageThree = root.findViewById(R.id.tv_gift_img_three);
        giftCountThree = root.findViewById(R.id.tv_gift_num_three);
        giftBadgeThree = root.findViewById(R.id.rb_gift_info_three);
        luckGiftThree = root.findViewById(R.id.luck_gift_image3);

        params.addView(root);

        // Starts every slot hidden with an empty tag, so the first gifts are routed to free slots
        // in order one, two, three.
        resetSlot(1);
        resetSlot(2);
        resetSlot(3);
    }

    /**
     * 添加礼物
     */
    @Override
    public synchronized void addGift(RoomGift roomGiftData, Context ctx) {
        // A null gift or context, or a RoomGift that GiftItem.from turns into null, is dropped
        // without queuing anything.
        if (roomGiftData == null || ctx == null) {
            return;
        }
        context = ctx;
        GiftItem gift = GiftItem.from(roomGiftData);
        if (gift == null) {
            return;
        }
        // Set on every gift queued through this view.
        gift.inMasterRoom = true;

        // 同一送礼用户优先进入其正在展示的位置，否则进入空闲位置，都不满足则进入第一个位置
        String stageOneUid = (String) containerOne.getTag();
        String stageTwoUid = (String) containerTwo.getTag();
        String stageThreeUid = (String) containerThree.getTag();
        // Example: slot one shows uid A, slot two is free, slot three shows B. A gift from B joins
        // queue three, a gift from C takes free slot two, and if all three slots showed other
        // senders C would wait behind slot one.
        if (StringUtils.isEqual((CharSequence) stageOneUid, (CharSequence) roomGiftData.from.uid)) {
            queueOne.offer(gift);
            // A slot that is not animating goes straight to a dequeue, which starts the enter
            // animation. Otherwise a resume is sent, which cancels a pending hide check and
            // dequeues only when the slot is ready.
            if (!animatingOne) {
                sendDequeueMessage(1);
            } else {
                sendResumeMessage(1);
            }
        } else if (StringUtils.isEqual((CharSequence) stageTwoUid, (CharSequence) roomGiftData.from.uid)) {
            queueTwo.offer(gift);
            if (!animatingTwo) {
                sendDequeueMessage(2);
            } else {
                sendResumeMessage(2);
            }
        } else if (StringUtils.isEqual((CharSequence) stageThreeUid, (CharSequence) roomGiftData.from.uid)) {
            queueThree.offer(gift);
            if (!animatingThree) {
                sendDequeueMessage(3);
            } else {
                sendResumeMessage(3);
            }
        } else if (StringUtils.isEmpty((CharSequence) stageOneUid)) {
            queueOne.offer(gift);
            if (!animatingOne) {
                sendDequeueMessage(1);
            } else {
                sendResumeMessage(1);
            }
        } else if (StringUtils.isEmpty((CharSequence) stageTwoUid)) {
            queueTwo.offer(gift);
            if (!animatingTwo) {
                sendDequeueMessage(2);
            } else {
                sendResumeMessage(2);
            }
        } else if (StringUtils.isEmpty((CharSequence) stageThreeUid)) {
            queueThree.offer(gift);
            if (!animatingThree) {
                sendDequeueMessage(3);
            } else {
                sendResumeMessage(3);
            }
        } else {
            // The fallback gift is later bound into slot one while it is still on screen, so it
            // plays only the count animation and the slot's tag keeps the earlier sender's uid.
            queueOne.offer(gift);
            if (!animatingOne) {
                sendDequeueMessage(1);
            } else {
                sendResumeMessage(1);
            }
        }
    }

    /**
     * The empty tag set here is what addGift reads as a free slot, and the empty count text clears
     * the last number. Numbers other than 1 to 3 do nothing.
     */
    public void resetSlot(int stage) {
        if (stage == 1) {
            ViewUtils.hide(containerOne);
            giftCountOne.setText("");
            containerOne.setTag("");
        } else if (stage == 2) {
            ViewUtils.hide(containerTwo);
            giftCountTwo.setText("");
            containerTwo.setTag("");
        } else if (stage == 3) {
            ViewUtils.hide(containerThree);
            giftCountThree.setText("");
            containerThree.setTag("");
        }
    }

    /**
     * 隐藏动画
     */
    private void hideSlot(final int stage) {
        // Acts only on a visible container, so a hide check for an already hidden slot does
        // nothing. Ready stays false for the 500 ms exit, so dequeues posted meanwhile are
        // dropped.
        if (stage == 1) {
            if (containerOne.getVisibility() == View.VISIBLE) {
                oneReady = false;
                GiftAnimationHelper.Options one = new GiftAnimationHelper.Options();
                one.view = containerOne;
                one.duration = 500;
                one.callback = new GiftAnimationCallback() {
                    @Override
                    public void onStart() {}
                    @Override
                    public void onEnd() {
                        // Reset comes before the flags are cleared, so a dequeue sent below finds
                        // the slot hidden, untagged and not animating, and plays a fresh enter
                        // animation.
                        resetSlot(stage);
                        animatingOne = false;
                        oneReady = true;
                        // Gifts from this sender that arrived during the exit were still routed
                        // here by the tag, and their resume was dropped while not ready; this
                        // dequeue is what shows them.
                        if (!queueOne.isEmpty()) {
                            sendDequeueMessage(stage);
                        }
                    }
                };
                // A language value of "ar" selects the right-to-left exit; the enter animation
                // uses the same test, so a slot leaves toward the side it came from.
                if ("ar".equals(UserSessionManager.getInstance().getAppConfig().getLanguage().getValue())) {
                    GiftAnimationHelper.exitRtl(one);
                } else {
                    GiftAnimationHelper.exit(one);
                }
            }
        } else if (stage == 2) {
            if (containerTwo.getVisibility() == View.VISIBLE) {
                twoReady = false;
                GiftAnimationHelper.Options two = new GiftAnimationHelper.Options();
                two.view = containerTwo;
                two.duration = 500;
                two.callback = new GiftAnimationCallback() {
                    @Override
                    public void onStart() {}
                    @Override
                    public void onEnd() {
                        resetSlot(stage);
                        animatingTwo = false;
                        twoReady = true;
                        if (!queueTwo.isEmpty()) {
                            sendDequeueMessage(stage);
                        }
                    }
                };
                if ("ar".equals(UserSessionManager.getInstance().getAppConfig().getLanguage().getValue())) {
                    GiftAnimationHelper.exitRtl(two);
                } else {
                    GiftAnimationHelper.exit(two);
                }
            }
        } else if (stage == 3) {
            if (containerThree.getVisibility() == View.VISIBLE) {
                threeReady = false;
                GiftAnimationHelper.Options three = new GiftAnimationHelper.Options();
                three.view = containerThree;
                three.duration = 500;
                three.callback = new GiftAnimationCallback() {
                    @Override
                    public void onStart() {}
                    @Override
                    public void onEnd() {
                        resetSlot(stage);
                        animatingThree = false;
                        threeReady = true;
                        if (!queueThree.isEmpty()) {
                            sendDequeueMessage(stage);
                        }
                    }
                };
                if ("ar".equals(UserSessionManager.getInstance().getAppConfig().getLanguage().getValue())) {
                    GiftAnimationHelper.exitRtl(three);
                } else {
                    GiftAnimationHelper.exit(three);
                }
            }
        }
    }


    /**
     * Fills a slot's views from the gift without changing visibility, tag or count; the count is
     * shown by playCountAnimation and the tag by playEnterAnimation.
     */
    private void bindGift(int stage, GiftItem gift) {
        if (stage == 1) {
            // badgeRes and textColor are resource ids, resolved here against the context saved by
            // addGift.
            giftBadgeOne.setImageResource(gift.badgeRes);
            loadGiftIcon(avatarOne, gift.avatar);
            senderNameOne.setText(context.getString(R.string.gift_to_from, gift.fromName));
            // The info text view is optional in the layout; when it is absent the receiver name
            // and color are skipped.
            if (giftInfoOne != null) {
                giftInfoOne.setTextColor(context.getResources().getColor(gift.textColor));
                giftInfoOne.setText(context.getString(R.string.gift_to_to, gift.toName));
            }
            loadGiftIcon(giftImageOne, gift.giftIcon);
        } else if (stage == 2) {
            giftBadgeTwo.setImageResource(gift.badgeRes);
            loadGiftIcon(avatarTwo, gift.avatar);
            senderNameTwo.setText(context.getResources().getString(R.string.gift_to_from, gift.fromName));
            if (giftInfoTwo != null) {
                giftInfoTwo.setTextColor(context.getResources().getColor(gift.textColor));
                giftInfoTwo.setText(context.getResources().getString(R.string.gift_to_to, gift.toName));
            }
            loadGiftIcon(giftImageTwo, gift.giftIcon);
        } else if (stage == 3) {
            giftBadgeThree.setImageResource(gift.badgeRes);
            loadGiftIcon(avatarThree, gift.avatar);
            senderNameThree.setText(context.getResources().getString(R.string.gift_to_from, gift.fromName));
            if (giftInfoThree != null) {
                giftInfoThree.setTextColor(context.getResources().getColor(gift.textColor));
                giftInfoThree.setText(context.getResources().getString(R.string.gift_to_to, gift.toName));
            }
            loadGiftIcon(giftImageThree, gift.giftIcon);
        }
    }

    /**
     * Loads an avatar or gift icon into the view with Glide, bound to the session context, with
     * the default gift icon shown while loading and on failure; dontAnimate turns off Glide's
     * transition so the image appears at once.
     */
    private void loadGiftIcon(ImageView imageView, String gifticon) {
        Context context = UserSessionManager.getInstance().getContext();
        Glide.with(context)
                .load(gifticon)
                .apply(new RequestOptions().placeholder(R.drawable.default_gift_icon).error(R.drawable.default_gift_icon).dontAnimate())
                .into((imageView));
    }

    /**
     * Plays a 500 ms slide-in; slot one uses ENTER_FIRST and slots two and three ENTER_DEFAULT.
     * Its end starts the count animation, whose end in turn posts the next dequeue.
     */
    private void playEnterAnimation(final int stage, final GiftItem showGiftInfo) {
        if (stage == 1) {
            if ("ar".equals(UserSessionManager.getInstance().getAppConfig().getLanguage().getValue())) {
                enterAnimOne = GiftAnimationFactory.createEnterRtl(500, GiftAnimConfig.ENTER_FIRST);
            } else {
                enterAnimOne = GiftAnimationFactory.createEnter(500, GiftAnimConfig.ENTER_FIRST);
            }
            enterAnimOne.setAnimationListener(new SimpleAnimationListener(){
                @Override
                public void onAnimationStart(Animation animation) {
                    // The flag and sender tag are also set before the animation is started, so
                    // addGift sees this slot as taken from the moment the gift is dequeued.
                    animatingOne = true;
                    // The container was hidden by resetSlot, so it is shown only once the slide
                    // begins.
                    ViewUtils.show(containerOne);
                    containerOne.setTag(showGiftInfo.fromUid);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    playCountAnimation(stage, showGiftInfo);
                }
            });
            animatingOne = true;
            // Clearing ready makes dequeues posted by addGift during the slide-in no-ops; the
            // gifts stay queued until the count animation ends.
            oneReady = false;
            containerOne.setTag(showGiftInfo.fromUid);
            containerOne.startAnimation(enterAnimOne);
        } else if (stage == 2) {
            if ("ar".equals(UserSessionManager.getInstance().getAppConfig().getLanguage().getValue())) {
                enterAnimTwo = GiftAnimationFactory.createEnterRtl(500, GiftAnimConfig.ENTER_DEFAULT);
            } else {
                enterAnimTwo = GiftAnimationFactory.createEnter(500, GiftAnimConfig.ENTER_DEFAULT);
            }
            enterAnimTwo.setAnimationListener(new SimpleAnimationListener(){
                @Override
                public void onAnimationStart(Animation animation) {
                    animatingTwo = true;
                    ViewUtils.show(containerTwo);
                    containerTwo.setTag(showGiftInfo.fromUid);
                }
                @Override
                public void onAnimationEnd(Animation animation) {
                    playCountAnimation(stage, showGiftInfo);
                }
            });
            animatingTwo = true;
            twoReady = false;
            containerTwo.setTag(showGiftInfo.fromUid);
            containerTwo.startAnimation(enterAnimTwo);
        } else if (stage == 3) {
            if ("ar".equals(UserSessionManager.getInstance().getAppConfig().getLanguage().getValue())) {
                enterAnimThree = GiftAnimationFactory.createEnterRtl(500, GiftAnimConfig.ENTER_DEFAULT);
            } else {
                enterAnimThree = GiftAnimationFactory.createEnter(500, GiftAnimConfig.ENTER_DEFAULT);
            }
            enterAnimThree.setAnimationListener(new SimpleAnimationListener(){
                @Override
                public void onAnimationStart(Animation animation) {
                    animatingThree = true;
                    ViewUtils.show(containerThree);
                    containerThree.setTag(showGiftInfo.fromUid);
                }
                @Override
                public void onAnimationEnd(Animation animation) {
                    playCountAnimation(stage, showGiftInfo);
                }
            });
            animatingThree = true;
            threeReady = false;
            containerThree.setTag(showGiftInfo.fromUid);
            containerThree.startAnimation(enterAnimThree);
        }
    }

    /**
     * Shows the gift number through showNum with a 150 ms scale. The end posts a dequeue and then
     * sets ready; the dequeue only runs after this listener returns, so it always finds the slot
     * ready.
     */
    private void playCountAnimation(final int stage, final GiftItem gift) {
        if (stage == 1) {
            // Without a count view neither ready is cleared nor a dequeue posted, so the queue
            // advances only through later resume or dequeue messages.
            if (null != giftCountOne) {
                oneReady = false;
                // Scales from 2x down to 1x on both axes around the view's center, so the number
                // appears to land in place.
                ScaleAnimation scaleAnimation = new ScaleAnimation(2.0f, 1, 2.0f, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                scaleAnimation.setDuration(150);
                scaleAnimation.setAnimationListener(new SimpleAnimationListener(){
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // If the queue is now empty this dequeue schedules the 3 s hide check,
                        // which is how a slot leaves after its last gift.
                        sendDequeueMessage(stage);
                        oneReady = true;
                    }
                });
                giftCountOne.showNum(gift.giftNum, scaleAnimation);
            }
        } else if (stage == 2) {
            if (null != giftCountTwo) {
                twoReady = false;
                ScaleAnimation scaleAnimation = new ScaleAnimation(2.0f, 1, 2.0f, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                scaleAnimation.setDuration(150);
                scaleAnimation.setAnimationListener(new SimpleAnimationListener(){
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        sendDequeueMessage(stage);
                        twoReady = true;
                    }
                });
                giftCountTwo.showNum(gift.giftNum, scaleAnimation);
            }
        } else if (stage == 3) {
            if (null != giftCountThree) {
                threeReady = false;
                ScaleAnimation scaleAnimation = new ScaleAnimation(2.0f, 1, 2.0f, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                scaleAnimation.setDuration(150);
                scaleAnimation.setAnimationListener(new SimpleAnimationListener(){
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        sendDequeueMessage(stage);
                        threeReady = true;
                    }
                });
                giftCountThree.showNum(gift.giftNum, scaleAnimation);
            }
        }
    }

    @Override
    public void release() {
        // Removes pending messages of all seven codes and nulls the handler, so later send
        // helpers, including those called from animation ends, do nothing. Queued gifts and
        // running animations are left as they are.
        if (handler != null) {
            handler.removeMessages(MESSAGE_DEQUEUE_ONE);
            handler.removeMessages(MESSAGE_DEQUEUE_TWO);
            handler.removeMessages(MESSAGE_DEQUEUE_THREE);
            // Without an obj argument this removes the hide checks of all three slots at once.
            handler.removeMessages(MESSAGE_HIDE_DIMISS);
            handler.removeMessages(MESSAGE_RESUME_ONE);
            handler.removeMessages(MESSAGE_RESUME_TWO);
            handler.removeMessages(MESSAGE_RESUME_THREE);
            handler = null;
        }
    }

}
