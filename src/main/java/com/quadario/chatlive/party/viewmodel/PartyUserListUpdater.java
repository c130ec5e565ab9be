/*
 * Applies merge-by-uid inserts and deletes to a LiveData list of users and posts each new list,
 * remembering per LiveData the list posted but not yet delivered. postValue hands the value to the
 * main thread later, so getValue would still return the old list. currentUsers reads the pending
 * list first, so two quick updates from background threads build on each other instead of the
 * second discarding the first. The public methods and the main-thread cleanup lock the same class
 * monitor. The cleanup removes an entry only if it still holds the very list it was queued for.
 */
package com.quadario.chatlive.party.viewmodel;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

import com.quadario.chatlive.biz2.model.login.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PartyUserListUpdater {

    // Lists posted but not yet delivered on the main thread, keyed by their LiveData.
    private static final Map<MutableLiveData<List<UserInfo>>, List<UserInfo>> pendingUsers = new HashMap<>();
    /**
     * Cleanup runnables are queued on the main looper behind the postValue call that precedes
     * them.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Prefers the list still waiting for delivery over the delivered value; null if neither
     * exists.
     */
    private static List<UserInfo> currentUsers(MutableLiveData<List<UserInfo>> applyUsers) {
        List<UserInfo> pending = pendingUsers.get(applyUsers);
        return pending != null ? pending : applyUsers.getValue();
    }

    private static void postUsers(final MutableLiveData<List<UserInfo>> applyUsers, final List<UserInfo> users) {
        pendingUsers.put(applyUsers, users);
        applyUsers.postValue(users);
        mainHandler.post(() -> {
            synchronized (PartyUserListUpdater.class) {
                // Identity check: if a newer list was posted for this LiveData since, its entry
                // must stay pending.
                if (pendingUsers.get(applyUsers) == users) pendingUsers.remove(applyUsers);
            }
        });
    }

    /**
     * A null user is ignored and posts nothing.
     */
    public synchronized static void insertUser(MutableLiveData<List<UserInfo>> applyUsers, UserInfo userInfo) {
        if(userInfo != null) {
            insertUsers(applyUsers, Collections.singletonList(userInfo));
        }
    }

    /**
     * The result is built from a HashMap, so its order is not the insertion order. A post happens
     * only when a new uid appears. Example: current uids [1, 2]; adding uid 2 with new data posts
     * nothing and the new data is dropped. Adding uid 3 posts three users.
     */
    public synchronized static void insertUsers(MutableLiveData<List<UserInfo>> applyUsers, List<UserInfo> users) {
        List<UserInfo> current = currentUsers(applyUsers);
        if(current == null) {
            current = new ArrayList<>();
        }
        if(users == null) {
            users = new ArrayList<>();
        }
        Map<String, UserInfo> collector = new HashMap<>();
        // Entries with the same uid collapse to the last one seen.
        for(UserInfo u: current) {
            collector.put(u.uid, u);
        }
        boolean changed = false;
        for(UserInfo u: users) {
            if(!collector.containsKey(u.uid)) {
                if(!changed) changed = true;
            }
            collector.put(u.uid, u);
        }
        ArrayList<UserInfo> newApplyUsers = new ArrayList<>(collector.values());
        if(changed) {
            postUsers(applyUsers, newApplyUsers);
            PartyLiveViewModel.logApplyUsers(newApplyUsers, "insertUser");
        }
    }

    /**
     * Posts only if the uid is present; the remaining users come back in HashMap order.
     */
    public synchronized static void deleteUser(MutableLiveData<List<UserInfo>> applyUsers, String id) {
        List<UserInfo> applyUsers1 = currentUsers(applyUsers);
        if(applyUsers1 == null) {
            applyUsers1 = new ArrayList<>();
        }

        Map<String, UserInfo> collector = new HashMap<>();
        for(UserInfo u: applyUsers1) {
            collector.put(u.uid, u);
        }
        boolean update = false;
        if(collector.containsKey(id)) {
            update = true;
            collector.remove(id);
        }
        ArrayList<UserInfo> newApplyUsers = new ArrayList<>(collector.values());
        if(update) {
            postUsers(applyUsers, newApplyUsers);
            PartyLiveViewModel.logApplyUsers(newApplyUsers, "deleteUser");
        }
    }
}
