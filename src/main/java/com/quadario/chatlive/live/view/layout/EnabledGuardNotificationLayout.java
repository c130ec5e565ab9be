/*
 * Shows a notice for each guard event: the sender's nickname and avatar, plus an icon, background
 * and hint that name the recipient. While the layout is attached, it observes the global socket
 * guard event. Each guard with a non-null type goes into a queue, and display starts at once only
 * if the layout is GONE. A shown guard gets an enter call on GiftImageLoader and stays for
 * DISPLAY_DURATION milliseconds. Then an exit call runs, and the end of its animation pulls the
 * next queued guard, so guards are shown one after another in arrival order.
 */
package com.quadario.chatlive.live.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.quadario.chatlive.base.utils.ViewModelHelper;
import com.quadario.chatlive.base.viewmodel.IMViewModel;
import com.quadario.chatlive.biz2.model.im.Guard;
import com.quadario.chatlive.image.glide.ImageLoader;
import com.quadario.chatlive.stream.R;
import com.quadario.libgift.loader.GiftImageLoader;
import com.quadario.libgift.anim.SimpleAnimationListener;
import com.quadario.libsocket.client.SocketClient;

import java.util.concurrent.LinkedBlockingQueue;

public class EnabledGuardNotificationLayout extends ConstraintLayout {
    /**
     * Time in milliseconds between a guard's enter call and its exit call.
     */
    private static final int DISPLAY_DURATION = 5000;
    private ImageView avatarView;
    private TextView nicknameView;
    private TextView descView;
    private ImageView iconView;
    private IMViewModel imViewModel;
    /**
     * Guards waiting to be shown, in arrival order. The queue is unbounded, so offer never rejects
     * a guard.
     */
    private LinkedBlockingQueue<Guard> guardQueue=new LinkedBlockingQueue<>();

    public EnabledGuardNotificationLayout(Context context) {
        this(context,null);
    }

    public EnabledGuardNotificationLayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public EnabledGuardNotificationLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The views are inflated before the view model is fetched, and the layout starts hidden.
        initView(context);
        initViewModel();
    }

    private void initViewModel(){
        // The layout must be inflated with a FragmentActivity context, or this cast throws a
        // ClassCastException.
        imViewModel=ViewModelHelper.getViewModel((FragmentActivity) getContext(),IMViewModel.class);
    }
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The observer is registered only while the layout is in a window, and it is removed again
        // in onDetachedFromWindow.
        SocketClient.getInstance().globalEvents.guardEvent.addObserver(guardObserver);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SocketClient.getInstance().globalEvents.guardEvent.removeObserver(guardObserver);
    }

    private void initView(Context context){
        setVisibility(View.GONE);
        inflate(context,R.layout.pl_live_layout_enable_guard,this);
        avatarView=findViewById(R.id.avatar);
        iconView=findViewById(R.id.icon);
        nicknameView=findViewById(R.id.nickname);
        descView=findViewById(R.id.desc);
        // Selecting the text view lets the description scroll if its layout uses marquee
        // ellipsizing.
        descView.setSelected(true);
    }


    private void cancelGiftAnimation()
    {
        GiftImageLoader.enter(this);
    }

    private void startGiftAnimation()
    {
        // The listener chains the display: when the exit animation ends, the next queued guard is
        // shown, if there is one.
        GiftImageLoader.exit(this, new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                showNextGuard();
            }
        });
    }

    /**
     * This is a raw Observer, so onChanged receives an Object and casts it to Guard.
     */
    Observer<Guard> guardObserver= new Observer() {
        @Override
        public void onChanged(Object o) {
            onGuardChanged((Guard) o);
        }

        public void onGuardChanged(Guard guard){
            // Events with no guard or no guard type are dropped, because setGuardInfo lowercases
            // the type.
            if(guard!=null&&guard.getGdtype()!=null)
            {
                showGuard(guard);
            }
        }
    };

    private void showGuard(Guard guard){
        guardQueue.offer(guard);
        // If the layout is not GONE, the guard only waits; the current guard's exit animation will
        // poll it later.
        if(View.GONE==this.getVisibility())
        {
            showNextGuard();
        }
    }

    /**
     * 显示队列中下一个守护
     */
    private void showNextGuard(){
        // poll returns null on an empty queue, which ends the chain until a new guard arrives.
        Guard arrivedGuard=guardQueue.poll();
        if(arrivedGuard!=null){
            setGuardInfo(arrivedGuard);
        }
    }

    private void setGuardInfo(Guard guard){
        nicknameView.setText(guard.from.nick);
        ImageLoader.with(avatarView).load(guard.from.avatar).circleCrop().dontAnimate().into(avatarView);
        // Types are compared in lower case. Any type other than the year or normal type updates
        // only the nickname and avatar, and keeps the previous background, icon and hint.
        if(Guard.TYPE_YEAR.equals(guard.getGdtype().toLowerCase())){
            setBestGuard(guard);
        }else if(Guard.TYPE_NORMAL.equals(guard.getGdtype().toLowerCase())){
            setNormalGuard(guard);
        }
        cancelGiftAnimation();
        // Each shown guard schedules its own exit after DISPLAY_DURATION.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                startGiftAnimation();
            }
        },DISPLAY_DURATION);
    }

    public void setNormalGuard(Guard guard){
        setBackgroundResource(R.drawable.bg_guard_normal);
        iconView.setImageResource(R.drawable.ic_guard_normal);
        // A "month" time type is turned into days at 30 per month. For example, timenum 3 with
        // "month" gives 90, while any other time type passes timenum through unchanged.
        descView.setText(getResources().getString(R.string.enable_day_guard_hint, guard.to.nick,"month".equals(guard.getTimetype().toLowerCase())?guard.getTimenum()*30:guard.getTimenum()));
    }

    public void setBestGuard(Guard guard){
        setBackgroundResource(R.drawable.bg_guard_best);
        iconView.setImageResource(R.drawable.ic_guard_best);
        descView.setText(getResources().getString(R.string.enable_best_guard_hint,guard.to.nick));
    }
}
