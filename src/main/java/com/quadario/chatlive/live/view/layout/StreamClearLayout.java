/*
 * Swipe layer that slides a separate view, supplied through setScrollView, off to the right and
 * back by one width of this layout. onInterceptTouchEvent claims single-finger horizontal drags,
 * and onTouchEvent turns each move step into a hide or show call to slideTo. slideTo runs one
 * animation at a time, flips hidden and reports through HideListener. The PK loading state from
 * PkBizViewModel toggles clickable and, while loading, brings a hidden view back.
 */
package com.quadario.chatlive.live.view.layout;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewConfigurationCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.quadario.chatlive.base.utils.ViewModelHelper;
import com.quadario.chatlive.pk.viewmodel.PkBizViewModel;
import com.quadario.chatlive.util.DisplayUtils2;

public class StreamClearLayout extends LinearLayout {

    /**
     * Raw screen X at ACTION_DOWN, used only to measure the total drag against the touch slop.
     */
    private float downX;
    /**
     * Raw X of the previous event; onTouchEvent measures each step from here, not from downX.
     */
    private float lastX;
    private float moveX;
    /**
     * Paging touch slop scaled for the device, which the total drag must exceed before this layout
     * takes the gesture.
     */
    private int touchSlop;
    private float offsetX =0;
    private Scroller scroller;
    /**
     * Must be set before any slide starts, because slideTo animates it directly.
     */
    private View scrollView;
    /**
     * Set when slideTo starts an animation and cleared on end or cancel; while it is set, further
     * slide requests are dropped.
     */
    private boolean animating =false;
    /**
     * Flips when an animation starts, not when it ends.
     */
    private boolean hidden =false;
    private PkBizViewModel pkViewModel;

    public StreamClearLayout(@NonNull Context context) {
        super(context);
        init(context);
    }

    public StreamClearLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public StreamClearLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setScrollView(View scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Multi-touch gestures are left to the default handling and never intercepted here.
        if (ev.getPointerCount() > 1) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                lastX = downX;
                break;
            case MotionEvent.ACTION_MOVE:
                moveX = ev.getRawX();
                // Distance from the down point; this local shadows the offsetX field.
                float offsetX = Math.abs(moveX - downX);
                lastX = moveX;
                // Once the drag passes the slop, the gesture is taken from the children, which
                // then receive ACTION_CANCEL, and later moves arrive at onTouchEvent.
                if (offsetX > touchSlop) {
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                moveX = event.getRawX();
                // Step since the previous event: lastX 300 and moveX 340 give -40, a drag to the
                // right. At 3 px per dp the 10 dp threshold is 30 px, so 40 passes and a visible
                // view is hidden.
                int scolledX = (int) (lastX - moveX);
                if (Math.abs(scolledX) > DisplayUtils2.dipToPx(getContext(), 10.0F)) {
                    if (scolledX < 0 && !hidden) {
                        slideTo(true);
                    } else if (scolledX > 0 && hidden) {
                        slideTo(false);
                    }
                }
                lastX = moveX;
                break;
        }
        // Returns View's default handling, which consumes the event when the view is clickable;
        // the loading-state observer toggles that flag.
        return super.onTouchEvent(event);
    }

    void init(Context context) {
        ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
        touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(viewConfiguration);
        initViewModel(context);
        observeHide(context);
    }

    private void observeHide(Context context) {
        pkViewModel.getLoadingState().observeEvent((LifecycleOwner) context, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                // A false state makes the layout clickable again; a true state makes it
                // unclickable and also brings a hidden view back into place.
                if(!aBoolean){
                    setClickable(true);
                }else{
                    setClickable(false);
                    //有动画的话要等动画消失在隐藏，不然动画会出问题
                    if(hidden){
                        if(animating) {
                            // The 500 ms delay is a single retry: if slideTo still finds an
                            // animation running at that point, the request is dropped.
                            postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    slideTo(false);
                                }
                            },500);
                        }else {
                            slideTo(false);
                        }
                    }
                }
            }
        });
    }

    private void initViewModel(Context context) {
        pkViewModel = ViewModelHelper.getViewModel((FragmentActivity) context, PkBizViewModel.class);
    }


    private void slideTo(boolean show) {
        if (animating){
            return;
        }else {
            animating = true;
        }
        // The distance is this layout's width, not the scrolled view's: show true moves the view
        // right by that width, hiding it, and false moves it left by the same amount.
        scrollView.animate()
                .translationXBy(show?getWidth():-getWidth())
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // Flipping at start means onTouchEvent and the loading observer treat a
                        // half-finished slide as already done.
                        hidden = !hidden;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The listener hears only completed slides; a cancelled slide clears
                        // animating but leaves hidden flipped and reports nothing.
                        animating =false;
                        if(hideListener!=null){
                            hideListener.onHideChanged(hidden);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        animating=false;
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                })
                .start();
    }

    /**
     * Optional; a null listener simply skips the callback.
     */
    HideListener hideListener;

    public void setHideListener(@Nullable HideListener listener){
        hideListener = listener;
    }

    public interface HideListener{
        void onHideChanged(boolean hide);
    }
}
