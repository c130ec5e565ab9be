/*
 * Feeds a contact-picker screen through two LiveData streams. loadRecentChats reads recent users
 * from a local database opened for the signed-in user id. Only when that list is empty does it ask
 * ImRepository for chat list page 1 with 30 entries, and either result is posted to
 * chatListLiveData. The screen passes that model to buildRecentItems, which sorts its users and
 * maps them to picker items. loadContacts posts one contact page, or an error model, to
 * contactsLiveData, and matchesPattern supports case-insensitive filtering.
 */
package com.quadario.chatlive.base.viewmodel;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.quadario.chatlive.biz2.db.manager.ChatDbManager;
import com.quadario.chatlive.biz2.contact.ContactListApi;
import com.quadario.chatlive.biz2.model.db.User;
import com.quadario.chatlive.biz2.model.im.ChatListModel;
import com.quadario.chatlive.biz2.model.live.SelectContactsModel;
import com.quadario.chatlive.biz2.im.ImRepository;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.net2.ResultListener;
import com.quadario.chatlive.stream.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SelectContactsViewModel extends AndroidViewModel {

    /**
     * Passed as the size argument of every contact page: each page asks for 10.
     */
    private final int pageSize = 10;

    /**
     * Receives one of three things: a model built from local users, the fetched chat list, or null
     * when the fetch fails with a numeric error code.
     */
    public MutableLiveData<ChatListModel> chatListLiveData;
    /**
     * Receives each contact page on success, or a fresh model carrying only the parsed errCode on
     * failure.
     */
    public MutableLiveData<SelectContactsModel> contactsLiveData;

    /**
     * Opened once, in the constructor, for the user id current at that moment.
     */
    private ChatDbManager userDatabase;

    public SelectContactsViewModel(@NonNull Application application) {
        super(application);
        chatListLiveData = new MutableLiveData<>();
        contactsLiveData = new MutableLiveData<>();
        String userId = UserSessionManager.getInstance().getUserId();
        userDatabase = ChatDbManager.create(application, userId);
    }

    /**
     * 加载最近联系人
     */
    public void loadRecentChats() {
        userDatabase.queryRecentUsers(new ChatDbManager.UserListCallback() {
            @Override
            public void onUsersLoaded(final List<User> users) {
                if (users.isEmpty()) {
                    ImRepository.getInstance().getChatList(null, 1, 30,
                            new ResultListener<ChatListModel>() {
                                @Override
                                public void onSuccess(String url, ChatListModel chatListModel) {
                                    chatListLiveData.setValue(chatListModel);
                                }

                                @Override
                                public void onError(String url, String errCode, String msg) {
                                    // A numeric errCode leads to null being posted. A non-numeric
                                    // one makes parseInt throw, so the exception is printed and
                                    // observers get no update at all.
                                    try {
                                        ChatListModel chatListModel = new ChatListModel();
                                        chatListModel.errCode = Integer.parseInt(errCode);
                                        chatListLiveData.setValue(null);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            });
                } else {
                    // Local users are wrapped in the same ChatListModel type the network path
                    // delivers, so observers handle one shape.
                    ChatListModel chatListModel = new ChatListModel();
                    List<ChatListModel.DataBean.ItemsBean> list = toItemBeans(users);
                    chatListModel.data.items.addAll(list);
                    chatListLiveData.setValue(chatListModel);
                }
            }
        });
    }

    /**
     * Sorts in place, with higher online values first and, among equal online values, the larger
     * updateTime first. For example, if online values compare as 1 above 0, then (online 1, time
     * 5), (0, 9), (1, 7) becomes (1, 7), (1, 5), (0, 9). Lists of fewer than two entries are left
     * untouched.
     */
    private void sortByOnlineStatus(List<User> loadUser) {
        if (loadUser.size() < 2) return;
        Collections.sort(loadUser, new Comparator() {
            @Override
            public int compare(Object object1, Object object2) {
                User to1 = (User) object1;
                User to2 = (User) object2;
                // Mapping a positive compareTo to -1 reverses the natural order, so the higher
                // online value sorts first.
                int lastResult = to1.getOnline().compareTo(to2.getOnline()); //先按在线状态排序
                if (lastResult > 0) {
                    return -1;
                } else if (lastResult < 0) {
                    return 1;
                } else {
                    final long updateTime1 = to1.getUpdateTime();
                    final long updateTime2 = to2.getUpdateTime();
                    if (updateTime1 > updateTime2) {
                        return -1;
                    } else if (updateTime1 < updateTime2) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            }
        });
    }

    /**
     * Copies only uid, name, gender and icon into each item's uinfo, keeping list order; an empty
     * input gives an empty list.
     */
    private List<ChatListModel.DataBean.ItemsBean> toItemBeans(List<User> users) {
        List<ChatListModel.DataBean.ItemsBean> list = new ArrayList<>();
        for (User user : users) {
            ChatListModel.DataBean.ItemsBean itemsBean = new ChatListModel.DataBean.ItemsBean();
            itemsBean.uinfo.uid = user.getUid();
            itemsBean.uinfo.nick = user.getName();
            itemsBean.uinfo.gender = user.getGender();
            itemsBean.uinfo.avatar = user.getIcon();
            list.add(itemsBean);
        }
        return list;
    }

    /**
     * Returns an empty list for a null model or a null user list. The user list is sorted in place
     * before mapping, so the model's own list order changes too. Every item gets the same resource
     * text as type and the same flag value.
     */
    public List<SelectContactsModel.Item> buildRecentItems(ChatListModel chatListModel, Context context) {
        List<SelectContactsModel.Item> recentItem = new ArrayList<>();
        if (chatListModel != null && chatListModel.getUserList() != null) {
            List<User> loadUser = chatListModel.getUserList();
            sortByOnlineStatus(loadUser);
            for (int i = 0; i < loadUser.size(); i++) {
                SelectContactsModel.Item item = new SelectContactsModel.Item();
                item.avatar = loadUser.get(i).getIcon();
                item.nick = loadUser.get(i).getName();
                item.uid = loadUser.get(i).getUid();
                item.gender = loadUser.get(i).getGender();
                item.type = context.getResources().getString(R.string.select_contacts_recent);
                item.flag = "最近聊天";
                recentItem.add(item);
            }
        }
        return recentItem;
    }

    /**
     * 加载联系人
     */
    public void loadContacts(String pageNo) {
        // pageNo is sent as given, and the page size constant 10 is sent as the string "10".
        ContactListApi.getInstance().getContacts(null, pageNo, String.valueOf(pageSize),
                new ResultListener<SelectContactsModel>() {
                    @Override
                    public void onSuccess(String url, SelectContactsModel selectContactsModel) {
                        contactsLiveData.setValue(selectContactsModel);
                    }

                    @Override
                    public void onError(String url, String errCode, String msg) {
                        // A non-numeric errCode makes parseInt throw; the exception is only
                        // printed, and contactsLiveData gets no value for this failure.
                        try {
                            SelectContactsModel contactsModel = new SelectContactsModel();
                            contactsModel.errCode = Integer.parseInt(errCode);
                            contactsLiveData.setValue(contactsModel);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * 忽略大小写判断content中是否有匹配regex的内容
     */
    public boolean matchesPattern(String content, String regex) {
        // Null or empty content returns false before any regex is compiled.
        if (TextUtils.isEmpty(content)) {
            return false;
        }
        // The regex is compiled on every call, and an invalid one throws PatternSyntaxException to
        // the caller. find() accepts a match anywhere in content, so "li" matches "ALICE".
        Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(content);
        return matcher.find();
    }

}
