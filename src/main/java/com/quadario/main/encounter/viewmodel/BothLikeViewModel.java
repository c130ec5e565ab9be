/*
 * Backs a paged list of mutually liked users and lets one of them be removed from it. loadData
 * asks FriendRepository for a page and publishes the result on the base class list LiveData,
 * tagged with the caller's LoadEvent. On failure it publishes an error model instead, tagged the
 * same way. sendLike records the uid as the target, sends a delete-like request and, on success,
 * emits the list position through removeEvent. removeUser later uses the recorded uid to take that
 * user out of the given list.
 */
package com.quadario.main.encounter.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

import com.quadario.chatlive.arch.EventLiveData2;
import com.quadario.chatlive.biz2.encounter.FriendRepository;
import com.quadario.chatlive.biz2.model.encounter.DoLikeResponse;
import com.quadario.chatlive.biz2.model.encounter.UserListModel;
import com.quadario.chatlive.biz2.model.list.LoadEvent;
import com.quadario.chatlive.net2.ResultListener;
import com.quadario.libuikit.viewmodel.BaseListFragmentViewModel;

import java.util.List;

public class BothLikeViewModel extends BaseListFragmentViewModel<UserListModel> {
    /**
     * Carries the adapter position passed to sendLike, emitted only after the delete request
     * succeeds.
     */
    public final EventLiveData2<Integer> removeEvent = new EventLiveData2<>();
    /**
     * Uid from the latest sendLike call; it starts empty, so removeUser matches no real uid until
     * a request has been made.
     */
    private String targetUid = "";
    public BothLikeViewModel(@NonNull Application application) {
        super(application);
    }

    @Override
    public void loadData(final int page, final LoadEvent event) {
        FriendRepository.getInstance().fetchBothLikes(null, page, new ResultListener<UserListModel>() {
            @Override
            public void onSuccess(String tag, UserListModel data) {
                // Attaching the caller's event lets the observer know which load produced this
                // page.
                data.event = event;
                getListLiveData().setValue(data);
            }

            @Override
            public void onError(String tag, String errCode, String errMsg) {
                UserListModel userListModel = new UserListModel();
                userListModel.event = event;
                // errCode arrives as text: "404" becomes 404, while an unparseable value such as
                // "timeout", or null, becomes -1.
                try {
                    userListModel.errCode = Integer.valueOf(errCode);
                } catch (NumberFormatException e) {
                    userListModel.errCode = -1;
                }
                getListLiveData().setValue(userListModel);
                onLoadFailed();
            }
        });
    }

    // Removes the user matching the last target uid and returns its former index, or -1.
    public int removeUser(List<UserListModel.UserInListModel> userList){
        for (UserListModel.UserInListModel user: userList) {
            // The comparison ignores case, so a stored "AbC" matches a list uid "abc".
            if (user.uid.equalsIgnoreCase(targetUid)){
                int index = userList.indexOf(user);
                // Returning right after the remove keeps the for-each loop from advancing over a
                // list it has just changed.
                userList.remove(user);
                return index;
            }
        }
        return -1;
    }

    public void sendLike(final String uid, final int position) {
        // Stored before the request so removeUser can find this user once removeEvent fires; a
        // second call before the first completes overwrites it.
        this.targetUid = uid;
        FriendRepository.getInstance().deleteLike(null, uid, new ResultListener<DoLikeResponse>() {
            @Override
            public void onSuccess(String tag, DoLikeResponse data) {
                BothLikeViewModel.this.removeEvent.postEvent(position);
            }

            @Override
            public void onError(String tag, String errCode, String errMsg) {

            }
        });
    }
}
