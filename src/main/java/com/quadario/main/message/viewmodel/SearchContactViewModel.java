/*
 * Feeds a contact list from the local chat database of the signed-in user. loadContacts publishes
 * every stored user as a full reload, and searchContacts publishes the users matching a keyword,
 * tagged with the caller's load event. The last keyword is kept so that loadData can tell whether
 * a search is active. Only during a search does it publish, for events other than init or retry,
 * an empty model carrying just the event.
 */
package com.quadario.main.message.viewmodel;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.quadario.chatlive.biz2.db.manager.ChatDbManager;
import com.quadario.chatlive.biz2.model.db.ChatUserModel;
import com.quadario.chatlive.biz2.model.db.User;
import com.quadario.chatlive.biz2.model.list.LoadEvent;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.libuikit.viewmodel.BaseListFragmentViewModel;

import java.util.List;

public class SearchContactViewModel extends BaseListFragmentViewModel<ChatUserModel> {

    String keyword;
    private ChatDbManager contactDao;
    public SearchContactViewModel(@NonNull Application application) {
        super(application);
        // The database manager is bound to the user id that was signed in at construction.
        contactDao= ChatDbManager.getInstance(application, UserSessionManager.getInstance().getUserId());
    }

    public void searchContacts(final LoadEvent loadEvent, int code, final String keyword){
        // The keyword is stored before the asynchronous search starts, so loadData sees it at
        // once.
        this.keyword=keyword;
        contactDao.searchUsers(keyword, new ChatDbManager.UserSearchCallback() {
            @Override
            public void onUsersSearched(List<User> userList) {
                // The existing model object is reused and its data replaced. When there is no
                // value yet, a new model is created.
                ChatUserModel old=listLiveData.getValue();
                if(null==old){
                    old=new ChatUserModel();
                }
                old.event=loadEvent;
                old.data=userList;
                getListLiveData().setValue(old);
            }
        });
    }

    public void loadContacts(){
        contactDao.loadUsers(new ChatDbManager.UserListCallback() {
            @Override
            public void onUsersLoaded(List<User> userList) {
                ChatUserModel old=listLiveData.getValue();
                if(null==old){
                    old=new ChatUserModel();
                }
                old.event=LoadEvent.EVENT_LOAD_INIT_OR_RETRY;
                old.data=userList;
                getListLiveData().setValue(old);
            }
        });
    }

    @Override
    public void loadData(int currentRequestId, LoadEvent event) {
        // Nothing is published when there is no keyword or when the event is init or retry. For
        // example, keyword "ann" with any other event yields an empty model tagged with that
        // event.
        if(TextUtils.isEmpty(keyword)){
            return;
        }
        if(event==LoadEvent.EVENT_LOAD_INIT_OR_RETRY){
            return;
        }else{
            ChatUserModel model=new ChatUserModel();
            model.event=event;
            getListLiveData().setValue(model);
        }
    }
}
