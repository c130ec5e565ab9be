/*
 * Passes guard-related live updates to the RoomGuardListener given at construction. init stores
 * the activity context, takes the room id from the activity-scoped IMViewModel as the target uid,
 * and observes the guard-star LiveData. onAttachedToWindow then subscribes to guard events from
 * that room and from the global room, plus user-info events from that room. onDetachedFromWindow
 * removes the same observers. init must run before attach, because the socket subscriptions use
 * the target uid that init sets.
 */
package com.quadario.chatlive.live.view.layout;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.quadario.chatlive.base.utils.ViewModelHelper;
import com.quadario.chatlive.base.viewmodel.IMViewModel;
import com.quadario.chatlive.biz2.model.guard.GuardStarModel;
import com.quadario.chatlive.biz2.model.im.Guard;
import com.quadario.chatlive.biz2.model.user.ZjUnifoBean;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.guard.viewmodel.OpenGuardViewModel;
import com.quadario.chatlive.live.viewmodel.LiveControllerViewModel;
import com.quadario.chatlive.router.AppRouter;
import com.quadario.libsocket.client.SocketClient;

public class GuardEntryController implements RoomGuardListener {

    /**
     * Room id read from IMViewModel in init; guard events are forwarded only when their recipient
     * uid matches it.
     */
    private String targetUid;

    private Context context;

    /**
     * True when the logged-in user owns the room, meaning the room id equals their user id.
     */
    private boolean isSelfTarget;

    /**
     * Receives every guard, guard-star and user-info update that passes the filters below.
     */
    private RoomGuardListener callback;

    private IMViewModel imViewModel;

    Observer<Guard> guardObserver = new Observer() {
        @Override
        public void onChanged(Object o) {
            handleGuard((Guard) o);
        }

        void handleGuard(Guard guard) {
            // Events with no guard or no guard type are dropped before guard.to is read.
            if (guard == null || guard.getGdtype() == null) return;
            // Guard events from the global room also arrive here, so this check keeps only those
            // addressed to this room.
            if (guard.to.uid.equals(targetUid)) {
                onGuardChanged(guard);
            }
        }
    };

    Observer<ZjUnifoBean> userInfoObserver = new Observer() {
        @Override
        public void onChanged(Object o) {
            handleUserInfo((ZjUnifoBean) o);
        }

        void handleUserInfo(ZjUnifoBean bean) {
            if (bean != null) {
                callback.onUserChanged(bean);
            }
        }
    };

    public GuardEntryController(RoomGuardListener listener) {
        callback = listener;
    }

    @Override
    public void init(Context context) {
        this.context = context;
        OpenGuardViewModel openGuardViewModel = getOpenGuardViewModel();
        imViewModel = getImViewModel();
        targetUid = imViewModel.getRoomId();
        // Example: room id "100" with logged-in id "100" gives true, and "100" with "205" gives
        // false; a null room id makes this call throw.
        isSelfTarget = targetUid.equals(UserSessionManager.getInstance().getUserId());

        // The cast requires the context to be a LifecycleOwner, and LiveData stops delivering to
        // this observer once that owner is destroyed.
        openGuardViewModel.guardStarModel.observe((LifecycleOwner) context, new Observer() {
            @Override
            public void onChanged(Object o) {
                handleGuardStar((GuardStarModel) o);
            }

            void handleGuardStar(GuardStarModel model) {
                onGuardStarChanged(model);
            }
        });
    }

    @Override
    public void onAttachedToWindow() {
        // One observer is shared by the room and global guard sources; handleGuard's uid check
        // separates them.
        SocketClient.getInstance().getRoom(targetUid).guardEvent.addObserver(this.guardObserver);
        SocketClient.getInstance().globalRoom.guardEvent.addObserver(this.guardObserver);
        SocketClient.getInstance().getRoom(targetUid).userInfoEvent.addObserver(this.userInfoObserver);
    }

    @Override
    public void onDetachedFromWindow() {
        // These calls mirror the attach calls with the same targetUid, so the same observer
        // instances are removed.
        SocketClient.getInstance().getRoom(targetUid).guardEvent.removeObserver(this.guardObserver);
        SocketClient.getInstance().globalRoom.guardEvent.removeObserver(this.guardObserver);
        SocketClient.getInstance().getRoom(targetUid).userInfoEvent.removeObserver(userInfoObserver);
    }

    @Override
    public void onClick(View view) {
        // Passes 1 when the viewer owns the room and 0 otherwise; the room id is read again from
        // the view model rather than from targetUid.
        AppRouter.openAngelList(imViewModel.getRoomId(), isSelfTarget ? 1 : 0);
    }

    @Override
    public void onUserChanged(ZjUnifoBean userStatusChange) {
    }

    @Override
    public void onGuardStarChanged(GuardStarModel guardStarModel) {
        callback.onGuardStarChanged(guardStarModel);
    }

    @Override
    public void onGuardChanged(Guard guardModel) {
        callback.onGuardChanged(guardModel);
    }

    /**
     * Both lookups are scoped to the activity, so they return the instances other components of
     * that activity share; context must already be set by init.
     */
    public OpenGuardViewModel getOpenGuardViewModel() {
        return ViewModelProviders.of((FragmentActivity) context).get(OpenGuardViewModel.class);
    }

    public IMViewModel getImViewModel() {
        return ViewModelProviders.of((FragmentActivity) context).get(IMViewModel.class);
    }

    public LiveControllerViewModel getLiveControllerViewModel() {
        return ViewModelHelper.getViewModel((FragmentActivity) context, LiveControllerViewModel.class);
    }
}
