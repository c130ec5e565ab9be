package com.quadario.main.message.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;

import com.quadario.chatlive.arch.EventLiveData2;
import com.quadario.chatlive.biz2.db.manager.ChatDbManager;
import com.quadario.chatlive.biz2.im.ImRepository;
import com.quadario.chatlive.biz2.model.db.Message;
import com.quadario.chatlive.biz2.model.db.User;
import com.quadario.chatlive.biz2.model.im.ChatListModel;
import com.quadario.chatlive.biz2.model.im.RedDotListModel;
import com.quadario.chatlive.biz2.model.im.UserMessage;
import com.quadario.chatlive.biz2.model.list.BaseListModel;
import com.quadario.chatlive.biz2.model.list.LoadEvent;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.net2.BaseResponse;
import com.quadario.chatlive.net2.ResultListener;
import com.quadario.libsocket.client.SocketClient;
import com.quadario.libuikit.viewmodel.BaseListFragmentViewModel;

/**
 * The message tab: the conversation list (GET /pmsg/chatlist) and the unread badges. The unread
 * messages of the first page and the news red dots (GET /dot/list) go to UserSessionManager's
 * counts, whose total the message tab shows. A received private message adds one and reloads the
 * list. The loaded conversations' users are stored in the chat database.
 */
public class UserListViewModel extends BaseListFragmentViewModel<BaseListModel<User>> {

    private static final int PAGE_SIZE = 20;

    /**
     * The uid of a conversation the server deleted.
     */
    public final EventLiveData2<String> deleteResult = new EventLiveData2<>();

    private boolean started;

    private final Observer<UserMessage> messageObserver = new Observer<UserMessage>() {
        @Override
        public void onChanged(UserMessage message) {
            if (message != null && message.status == Message.STATUS_RECEIVED) {
                UserSessionManager.getInstance().addCoin(1);
                load(LoadEvent.EVENT_PULL_TO_REFRESH);
            }
        }
    };

    public UserListViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Loads the list and the badges once, then follows received messages.
     */
    public void start() {
        if (started) {
            return;
        }
        started = true;
        SocketClient.getInstance().events.messages.addObserver(messageObserver);
        load(LoadEvent.EVENT_LOAD_INIT_OR_RETRY);
    }

    @Override
    public void loadData(final int page, final LoadEvent event) {
        ImRepository.getInstance().getChatList(null, page, PAGE_SIZE, new ResultListener<ChatListModel>() {
            @Override
            public void onSuccess(String url, ChatListModel chatListModel) {
                BaseListModel<User> model = new BaseListModel<>();
                model.event = event;
                model.setListData(chatListModel.getUserList());
                if (page == FIRST_PAGE) {
                    refreshBadges(model);
                }
                // Kept as the local contacts, which the contact search and the contact picker read.
                ChatDbManager.getInstance(getApplication(), UserSessionManager.getInstance().getUserId())
                        .saveUsers(model.getListData());
                getListLiveData().setValue(model);
            }

            @Override
            public void onError(String url, String code, String message) {
                BaseListModel<User> model = new BaseListModel<>();
                model.event = event;
                try {
                    model.errCode = Integer.parseInt(code);
                } catch (NumberFormatException e) {
                    model.errCode = -1;
                }
                model.errMsg = message;
                getListLiveData().setValue(model);
                onLoadFailed();
            }
        });
    }

    /**
     * The unread messages of the first page, and the red dots of the news notices.
     */
    private void refreshBadges(BaseListModel<User> firstPage) {
        int unread = 0;
        for (User user : firstPage.getListData()) {
            unread += user.getUnReadMsgCount();
        }
        UserSessionManager session = UserSessionManager.getInstance();
        session.resetCoin();
        session.addCoin(unread);
        ImRepository.getInstance().getRedDotList(null, new ResultListener<RedDotListModel>() {
            @Override
            public void onSuccess(String url, RedDotListModel model) {
                if (model.data == null) {
                    return;
                }
                UserSessionManager session = UserSessionManager.getInstance();
                session.setFirstCount(model.data.receivegift);
                session.setSecondCount(model.data.like);
                session.setThirdCount(model.data.comment);
                session.setFourthCount(model.data.view);
                session.setFifthCount(model.data.support);
                session.setSixthCount(model.data.sysmsg);
            }

            @Override
            public void onError(String url, String code, String message) {
            }
        });
    }

    /**
     * The user opened the conversation: its unread messages leave the badge.
     */
    public void markRead(User user) {
        if (user.getUnReadMsgCount() > 0) {
            UserSessionManager.getInstance().subtractCoin(user.getUnReadMsgCount());
            user.setUnReadMsgCount(0);
        }
    }

    /**
     * Deletes the conversation with uid; deleteResult tells the uid when done.
     */
    public void deleteChat(final User user) {
        ImRepository.getInstance().deleteChat(null, user.getUid(), new ResultListener<BaseResponse>() {
            @Override
            public void onSuccess(String url, BaseResponse response) {
                markRead(user);
                deleteResult.setEvent(user.getUid());
            }

            @Override
            public void onError(String url, String code, String message) {
            }
        });
    }

    @Override
    protected void onCleared() {
        SocketClient.getInstance().events.messages.removeObserver(messageObserver);
        super.onCleared();
    }
}
