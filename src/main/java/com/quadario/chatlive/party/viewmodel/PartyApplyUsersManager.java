/*
 * Keeps the list of users who have asked to go on mic in a party room, held in a LiveData and
 * changed both by two socket event streams of the room and by direct calls from the view model's
 * package. Apply events insert the event's user and cancel events delete by uid. Both paths go
 * through PartyUserListUpdater, which merges by uid and posts a new list, so readers should
 * observe getApplyUsers rather than keep the list. The event hub is looked up by the view model's
 * room id at the moment observeApplyEvents runs. Every change made through the observers,
 * deleteUser or insertUsers is traced as a JSON array of ids.
 */
package com.quadario.chatlive.party.viewmodel;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.quadario.chatlive.biz2.model.im.party.PartyApply;
import com.quadario.chatlive.biz2.model.login.UserInfo;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.log.trace.TraceLogger;
import com.quadario.libsocket.client.SocketClient;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PartyApplyUsersManager {
    @NonNull
    private PartyLiveViewModel viewModel;

    public static final String TAG = "PartyApplyUsersManager";
    private final int timeoutMillis = 1000 * 60 * 10;
    private final int systemUid = 100001;
    private final int maxApplyCount = 3;

    /**
     * Starts with no value, which is why readers below treat null like an empty list. Writes
     * arrive through postValue, so getValue can still show the old list just after a change until
     * the main thread delivers it.
     */
    @NonNull
    private MutableLiveData<List<UserInfo>> applyUsers = new MutableLiveData<>();

    public PartyApplyUsersManager(@NonNull PartyLiveViewModel partyViewModel) {
        this.viewModel = partyViewModel;
    }

    /**
     * Registers both the apply and the cancel observers, each bound to the owner's lifecycle, so
     * they stop when the owner is destroyed.
     */
    public void observeApplyEvents(LifecycleOwner owner) {
        observeCancelEvents(owner);
    }

    private void observeCancelEvents(LifecycleOwner owner) {
        // The hub is resolved once here, so these observers stay on the room that matched the room
        // id at this call.
        SocketClient.ImEventHub hub = SocketClient.getInstance().getRoom(viewModel.getRoomId()).partyEventHub;
        hub.applyEvent.observeEvent(owner, new Observer() {
            @Override
            public void onChanged(Object o) {
                // The observer is raw, so an event of another type would fail this cast with
                // ClassCastException.
                handleApply((PartyApply) o);
            }
            public void handleApply(PartyApply apply) {
                // A null event skips the insert, but the list is still traced below; a null user
                // inside the event is ignored by insertUser.
                if(apply != null) {
                    // 用户申请上麦
                    PartyUserListUpdater.insertUser(applyUsers, apply.getUinfo());
                    if(PartyLiveViewModel.debugEnabled && apply.getUinfo() != null) {
                        viewModel.debugLog.postValue("IM 申请上麦 id:"+ apply.getUinfo().uid +" nick:"+ apply.getUinfo().nick);
                    }
                }
                TraceLogger.log(TAG, "apply users: %s", usersToJson());
            }
        });
        hub.cancelApplyEvent.observeEvent(owner, new Observer() {
            @Override
            public void onChanged(Object o) {
                handleCancel((UserInfo) o);
            }
            public void handleCancel(UserInfo user) {
                if(user != null) {
                    // Removing a uid that is not in the list posts nothing.
                    PartyUserListUpdater.deleteUser(applyUsers, user.uid);
                    if(PartyLiveViewModel.debugEnabled) {
                        viewModel.debugLog.postValue("IM 取消上麦 id:"+ user.uid +" nick:"+ user.nick);
                    }
                }
                TraceLogger.log(TAG, "cancelApply users: %s", usersToJson());
            }
        });
    }

    @NonNull
    public MutableLiveData<List<UserInfo>> getApplyUsers() {
        return applyUsers;
    }

    /**
     * An empty or null id is ignored and nothing is traced.
     */
    void deleteUser(String id) {
        if(TextUtils.isEmpty(id)) {
            return;
        }
        PartyUserListUpdater.deleteUser(applyUsers, id);
        TraceLogger.log(TAG, "deleteUser users: %s", usersToJson());
    }

    public void insertUser(UserInfo user) {
        if(user != null) {
            PartyUserListUpdater.insertUser(applyUsers, user);
        }
    }

    /**
     * Unlike insertUser, this traces the list even when the input is null and nothing changed.
     */
    void insertUsers(List<UserInfo> users) {
        if(users != null) {
            PartyUserListUpdater.insertUsers(applyUsers, users);
        }
        TraceLogger.log(TAG, "insertUser users: %s", usersToJson());
    }

    /**
     * Reads getValue directly, so a change posted a moment ago from a background thread may not be
     * seen yet.
     */
    public boolean isSelfApplied() {
        return containsUser(UserSessionManager.getInstance().getUserId());
    }

    public boolean containsUser(String id) {
        if(TextUtils.isEmpty(id)) {
            return false;
        }
        List<UserInfo> users = applyUsers.getValue();
        if(users == null || users.isEmpty()) {
            return false;
        }
        for(UserInfo u: users) {
            if(id.equals(u.uid)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns "" while the list has no value or if building the JSON throws; otherwise ids only,
     * e.g. [{"id":"7"},{"id":"9"}], in the list's current order.
     */
    String usersToJson() {
        try {
            List<UserInfo> ul = applyUsers.getValue();
            if(ul == null) {
                return "";
            }
            JSONArray array = new JSONArray();
            for(UserInfo u: ul) {
                JSONObject o = new JSONObject();
                o.put("id", u.uid);
                array.put(o);
            }
            return array.toString();
        } catch (Throwable t) {
            t.printStackTrace();
            return "";
        }
    }

    public void dispose() {

    }
}
