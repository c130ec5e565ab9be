/*
 * Shows a one-at-a-time banner for users entering the room, fed by the room's enter-message stream
 * while the view is attached to a window. Entries that qualify go through addEnter. The first is
 * shown at once, and later ones wait in a queue while the banner is visible. Each time the banner
 * becomes visible it plays a two-part enter animation. When the content part ends, hideRunnable
 * runs two seconds later, hides the banner and shows the next queued entry, so the queue drains as
 * a chain of show-and-hide cycles.
 */
package com.quadario.chatlive.stream.view.layout;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.quadario.chatlive.base.utils.ViewModelHelper;
import com.quadario.chatlive.base.viewmodel.IMViewModel;
import com.quadario.chatlive.biz2.model.im.RoomEnter;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.util.DisplayUtils;
import com.quadario.libsocket.client.SocketClient;

import java.util.concurrent.LinkedBlockingQueue;

public class EnterBannerLayout extends RelativeLayout {

    private View visitorInView;
    private View visitorContentView;
    private TextView levelText;
    private TextView nameText;
    /**
     * Holds entries that arrive while a banner is showing; only addEnter and hideRunnable poll it.
     */
    private LinkedBlockingQueue<RoomEnter> enterQueue = new LinkedBlockingQueue<>();
    /**
     * Bound to the looper of the thread that builds the view; its only job is to run hideRunnable
     * after a delay.
     */
    private Handler handler = new Handler();

    private Animation enterAnimation;
    private Animation contentEnterAnimation;
    private Animation exitAnimation;

    private IMViewModel viewModel;

    /**
     * Hiding first matters: setVisibility ignores calls that do not change visibility, so going
     * GONE and then VISIBLE is what replays the enter animation for the next entry. With an empty
     * queue the banner stays gone, and the next addEnter shows its entry directly.
     */
    Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            setVisibility(GONE);
            RoomEnter data = enterQueue.poll();
            if (data != null) {
                reset();
                setData(data);
                setVisibility(VISIBLE);
            }
        }
    };

    private Observer<RoomEnter> enterObserver = new Observer<RoomEnter>() {
        @Override
        public void onChanged(@Nullable RoomEnter roomEnter) {
            handleEnter(roomEnter);
        }

        public void handleEnter(@Nullable RoomEnter roomEnter) {
            // Only non-svip users who are vip or at least level 30 get a banner. For example, a
            // level 35 non-vip user passes, a level 20 vip user passes, and any svip user is
            // skipped.
            if (roomEnter.from.svip != 1 && (roomEnter.from.level >= 30 || roomEnter.from.vip == 1)) {
                addEnter(roomEnter);
            }
        }
    };

    public EnterBannerLayout(Context context) {
        this(context, null);
    }

    public EnterBannerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EnterBannerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The cast requires a FragmentActivity context; the view model supplies the room id used
        // to subscribe and unsubscribe.
        viewModel = ViewModelHelper.getViewModel((FragmentActivity) context, IMViewModel.class);

        inflate(context, R.layout.item_visitor_in_master_room, this);
        // Starting GONE lets the very first addEnter show its entry instead of queueing it.
        setVisibility(GONE);

        initViews(context);
        initAnimations(context);
    }

    /**
     * Vip users get the vip background with the level hidden; everyone else gets the high-level
     * background with the level shown. INVISIBLE keeps the level slot's space in the layout.
     */
    public void setData(RoomEnter data) {
        levelText.setText(String.valueOf(data.from.level));
        nameText.setText(DisplayUtils.truncate(data.from.nick, 5));
        if (data.from.vip != 1) {
            visitorInView.setBackgroundResource(R.drawable.high_in_room);
            levelText.setVisibility(VISIBLE);
        } else {
            visitorInView.setBackgroundResource(R.drawable.vip_in_room);
            levelText.setVisibility(INVISIBLE);
        }
    }

    /**
     * Timing: the outer view slides in over 600 ms, and the content waits 600 ms and then takes
     * 400 ms. The content therefore lands about 1000 ms after the start, and its end posts the
     * hide 2000 ms later, roughly three seconds on screen in all.
     */
    private void initAnimations(Context context) {
        exitAnimation = AnimationUtils.loadAnimation(context, R.anim.layout_ltr_out);
        exitAnimation.setDuration(200);

        enterAnimation = AnimationUtils.loadAnimation(context, R.anim.layout_ltr_enter);
        enterAnimation.setDuration(600);

        contentEnterAnimation = AnimationUtils.loadAnimation(context, R.anim.layout_ltr_enter);
        contentEnterAnimation.setStartOffset(600);
        contentEnterAnimation.setDuration(400);
        contentEnterAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                //进场播放后隐藏提示语
                handler.postDelayed(hideRunnable, 2000);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void initViews(Context context) {
        visitorInView = findViewById(R.id.rl_visitor_in);
        visitorContentView = findViewById(R.id.rl_visitor_content);
        levelText = findViewById(R.id.tv_user_level);
        nameText = findViewById(R.id.tv_user_name);
    }

    /**
     * Clears the previous entry's text and background before the next one is bound.
     */
    public void reset() {
        levelText.setText("");
        nameText.setText("");
        visitorInView.setBackgroundResource(R.color.transparent);
    }

    public void addEnter(RoomEnter data) {
        if (enterQueue == null) enterQueue = new LinkedBlockingQueue<>();
        enterQueue.offer(data);
        // While a banner is visible the new entry just waits for hideRunnable. Otherwise the head
        // of the queue is shown, which is the entry just offered whenever nothing was waiting.
        if (getVisibility() == VISIBLE) return;

        RoomEnter enterData = enterQueue.poll();
        setData(enterData);

        // Drops any pending hide so that a callback scheduled for an earlier banner cannot end
        // this one early.
        handler.removeCallbacks(hideRunnable);
        clearAnimations();
        setVisibility(VISIBLE);
    }

    //进场动画
    public void playEnterAnimation() {
        if (visitorInView == null || visitorContentView == null) {
            return;
        }
        visitorInView.startAnimation(enterAnimation);
        visitorContentView.startAnimation(contentEnterAnimation);
    }

    public void clearAnimations() {
        if (visitorInView == null || visitorContentView == null) {
            return;
        }
        visitorInView.clearAnimation();
        visitorContentView.clearAnimation();
        // Also clears the exit animation that playExitAnimation sets on the layout itself.
        clearAnimation();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        //进场消息
        SocketClient.getInstance().getRoom(viewModel.getRoomId()).enterMessages.addObserver(enterObserver);
    }

    @Override
    protected void onDetachedFromWindow() {
        clearAnimations();

        // Uses the same room id lookup as onAttachedToWindow, so the same observer is removed from
        // the same room stream.
        SocketClient.getInstance().getRoom(viewModel.getRoomId()).enterMessages.removeObserver(enterObserver);

        super.onDetachedFromWindow();
    }

    @Override
    public void setVisibility(int visibility) {
        // Repeated calls with the current visibility return early, so running animations are not
        // restarted.
        if (visibility == getVisibility()) return;

        super.setVisibility(visibility);
        clearAnimations();

        if (visibility == VISIBLE) {
            super.setVisibility(visibility);
            playEnterAnimation();
        } else {
            playExitAnimation();
            super.setVisibility(visibility);
        }
    }

    private void playExitAnimation() {
        setAnimation(exitAnimation);
    }
}
