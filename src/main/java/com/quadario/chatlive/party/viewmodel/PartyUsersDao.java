/*
 * Maintains the mic slots of a party room as a PartyMemberBean array inside a LiveData, changed by
 * join, leave, audio, video and first-frame events and by member lists from the room. Most updates
 * share one path. findUserBean returns the bean already in a slot for a uid, or a fresh one; the
 * caller sets fields on it; and updateOrInsertUser calls placeUser to put it back in the slot
 * holding that uid or in a free slot. The same array object is then posted. The array is changed
 * in place while postValue notifies observers later on the main thread, so getValue already shows
 * a change before observers hear of it. Every method is synchronized on the class, so these edits
 * never run at the same time as each other.
 */
package com.quadario.chatlive.party.viewmodel;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.quadario.chatlive.biz2.model.login.UserInfo;
import com.quadario.chatlive.biz2.model.party.PartyRoomInfo;
import com.quadario.chatlive.log.core.AppLogger;
import com.quadario.chatlive.util.GsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PartyUsersDao {

    public static final String TAG = "PartyUsersDao";

    /**
     * Values stored in a bean's audio and video fields.
     */
    private static int ON = 1;
    private static int OFF = 0;

    /**
     * 有user加入
     */
    public synchronized static void userJoined(MutableLiveData<PartyRoomInfo.PartyMemberBean[]> partyUsers, int uid) {
        // For a uid not on mic this is a fresh bean, so the user is inserted; for one already on
        // mic the slot's own bean is edited in place.
        PartyRoomInfo.PartyMemberBean m = findUserBean(partyUsers, uid);
        m.uid = String.valueOf(uid);
        m.audio = ON;
        m.video = ON;
        updateOrInsertUser(partyUsers, m, uid);
    }

    /**
     * 远端视频第一帧已解码
     */
    public synchronized static void userVideoDecoded(MutableLiveData<PartyRoomInfo.PartyMemberBean[]> partyUsers, int uid) {
        PartyRoomInfo.PartyMemberBean m = findUserBean(partyUsers, uid);
        m.uid = String.valueOf(uid);
        m.audio = ON;
        m.video = ON;
        m.firstRemoteFrameDecoded = true;
        updateOrInsertUser(partyUsers, m, uid);
    }

    /**
     * user离开
     */
    public synchronized static void removeUser(MutableLiveData<PartyRoomInfo.PartyMemberBean[]> partyUsers, int uid) {
        // Clears without force, so nothing is posted when the uid is not on mic.
        clearUser(partyUsers, uid, false);
    }

    /**
     * user离开，清空其所在的麦位；force 为 true 时总是发布
     */
    public synchronized static void clearUser(MutableLiveData<PartyRoomInfo.PartyMemberBean[]> partyUsers, int uid, boolean force) {
        PartyRoomInfo.PartyMemberBean[] ms = partyUsers.getValue();
        if(ms == null) {
            return;
        }
        boolean changed = false;
        for (int i = 0; i < ms.length; i++) {
            // uid 0 never matches, so clearing 0 posts only when forced. Only the first matching
            // slot is cleared, and its replacement keeps the slot index in sort so placeUser can
            // fill it again.
            if (uid != 0 && ms[i].getUidNum() == uid) {
                PartyRoomInfo.PartyMemberBean memberBean = new PartyRoomInfo.PartyMemberBean();
                memberBean.sort = i;
                ms[i] = memberBean;
                changed = true;
                break;
            }
        }
        if(changed || force) {
            partyUsers.postValue(ms);
        }
    }

    /**
     * 更新audio
     */
    public synchronized static void setUserAudio(MutableLiveData<PartyRoomInfo.PartyMemberBean[]> partyUsers, int uid, boolean enabled) {
        PartyRoomInfo.PartyMemberBean m = findUserBean(partyUsers, uid);
        // An empty uid means findUserBean found no one, so a user who is not already on mic is
        // logged and not inserted.
        if(TextUtils.isEmpty(m.uid)) {
            AppLogger.log("PartyLiveViewModel", "没有找到user uid:%s", uid);
            return;
        }
        m.uid = String.valueOf(uid);
        m.audio = enabled ? ON : OFF;
        updateOrInsertUser(partyUsers, m, uid);
    }

    /**
     * 更新video
     */
    public synchronized static void setUserVideo(MutableLiveData<PartyRoomInfo.PartyMemberBean[]> partyUsers, int uid, boolean enabled) {
        // Same lookup rule as setUserAudio: only users already on mic are changed.
        PartyRoomInfo.PartyMemberBean m = findUserBean(partyUsers, uid);
        if(TextUtils.isEmpty(m.uid)) {
            AppLogger.log("PartyLiveViewModel", "没有找到user uid:%s", uid);
            return;
        }
        m.uid = String.valueOf(uid);
        m.video = enabled ? ON : OFF;
        updateOrInsertUser(partyUsers, m, uid);
    }

    /**
     * 设置已经接收到视频远端视频第一帧
     */
    public synchronized static void setFirstFrameDecoded(MutableLiveData<PartyRoomInfo.PartyMemberBean[]> partyUsers, int uid) {
        // Only marks users already on mic; an unknown uid is logged and dropped.
        PartyRoomInfo.PartyMemberBean m = findUserBean(partyUsers, uid);
        if(TextUtils.isEmpty(m.uid)) {
            AppLogger.log("PartyLiveViewModel", "没有找到user uid:%s", uid);
            return;
        }
        m.uid = String.valueOf(uid);
        m.firstRemoteFrameDecoded = true;
        updateOrInsertUser(partyUsers, m, uid);
    }

    /**
     * 设置本地视频view创建完毕
     */
    public synchronized static void setLocalVideoReady(MutableLiveData<PartyRoomInfo.PartyMemberBean[]> partyUsers, int uid) {
        // Only users already on mic are marked.
        PartyRoomInfo.PartyMemberBean m = findUserBean(partyUsers, uid);
        if(TextUtils.isEmpty(m.uid)) {
            AppLogger.log("PartyLiveViewModel", "没有找到user uid:%s", uid);
            return;
        }
        m.uid = String.valueOf(uid);
        m.isReadyLocalVideoView = true;
        updateOrInsertUser(partyUsers, m, uid);
    }

    /**
     * 更新或者添加用户
     */
    public synchronized static void updateOrInsertUser(MutableLiveData<PartyRoomInfo.PartyMemberBean[]> partyUsers, PartyRoomInfo.PartyMemberBean member, int uid) {
        // Needs a non-null array of at least four slots, because placeUser indexes 0 to 3. If
        // every slot holds someone else, nothing is posted and the member is dropped.
        PartyRoomInfo.PartyMemberBean[] users = partyUsers.getValue();
        boolean placed = placeUser(users, member, uid);
        if(placed) {
            checkDuplicateUids(users);
            partyUsers.postValue(users);
            PartyLiveViewModel.logMembers(partyUsers, "updateOrInsertUser uid:"+ uid);
        }
    }

    /**
     * Runs only in debug logging and never throws to the caller. For example, uids [5, 7, 5, 0]
     * print a stack trace when the second 5 is counted; slots with uid 0 are skipped.
     */
    private synchronized static void checkDuplicateUids(PartyRoomInfo.PartyMemberBean[] users) {
        if (AppLogger.isDebugEnabled()) {
            try {
                Map<String, Integer> ids = new HashMap<>();
                for (PartyRoomInfo.PartyMemberBean user : users) {
                    if (user.getUidNum() == 0) {
                        continue;
                    }
                    if (ids.containsKey(user.uid)) {
                        Integer number = ids.get(user.uid);
                        if (number == null) {
                            throw new RuntimeException("uid not be null");
                        }
                        ids.put(user.uid, number + 1);
                    } else {
                        ids.put(user.uid, 1);
                    }

                    Integer number = ids.get(user.uid);

                    if (number == null) {
                        throw new RuntimeException("uid not be null");
                    }
                    if (number > 1) {
                        throw new RuntimeException("数据重复！请检查。");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 将user放置到数组内部的合适位置
     */
    public synchronized static boolean placeUser(PartyRoomInfo.PartyMemberBean[] partyUsers, PartyRoomInfo.PartyMemberBean member, int uid) {
        // Runs two passes. The first pass finds the slot already holding this nonzero uid and
        // overwrites it. The second pass takes an empty slot: sort -1 takes the first empty slot,
        // while any other sort takes only an empty slot with that same sort. Example: slot uids
        // [3, 0, 8, 0] with sorts 0 to 3 and member uid 9 give slot 1 for sort -1, slot 3 for sort
        // 3, and no slot for sort 2.
        boolean done = false;
        for (int i = 0; i < 4; i++) {
            assert partyUsers != null;
            if (partyUsers[i].getUidNum() == uid && uid != 0) {
                // 定位到已经在麦位上的用户
                member.sort = i;
                partyUsers[i] = member;
                done = true;
                break;
            }
        }

        if (!done) {
            // 将人员放置在合适的位置
            for (int i = 0; i < 4; i++) {
                // The matched slot's index replaces the member's sort, so sort always equals its
                // array position after placement.
                if (partyUsers[i].getUidNum() == 0 && (member.sort == -1 || member.sort == partyUsers[i].sort)) {
                    member.sort = i;
                    partyUsers[i] = member;
                    return true;
                }
            }
        }
        return done;
    }

    /**
     * 在数组中找到对应的user
     */
    private synchronized static PartyRoomInfo.PartyMemberBean findUserBean(LiveData<PartyRoomInfo.PartyMemberBean[]> partyUsers, int uid) {
        // Returns the live bean from the array, so callers' edits change the array before any
        // post. For uid 0 it returns the first bean whose getUidNum is 0.
        PartyRoomInfo.PartyMemberBean[] members = partyUsers.getValue();
        if(members != null) {
            for (PartyRoomInfo.PartyMemberBean member : members) {
                if (member.getUidNum() == uid) {
                    return member;
                }
            }
        }
        return new PartyRoomInfo.PartyMemberBean();
    }

    private synchronized static PartyRoomInfo.PartyMemberBean findUserBeanInList(List<PartyRoomInfo.PartyMemberBean> users, int uid) {
        if(users != null) {
            for (PartyRoomInfo.PartyMemberBean member : users) {
                if (member.getUidNum() == uid) {
                    return member;
                }
            }
        }
        return new PartyRoomInfo.PartyMemberBean();
    }

    /**
     * Builds a bean with audio and video on; sort keeps the bean's default.
     */
    public synchronized static PartyRoomInfo.PartyMemberBean toPartyMember(UserInfo self) {
        PartyRoomInfo.PartyMemberBean me = new PartyRoomInfo.PartyMemberBean();
        me.uid = self.uid;
        me.avatar = self.avatar;
        me.gender = self.gender;
        me.nick = self.nick;
        me.video = 1;
        me.audio = 1;
        return me;
    }

    /**
     * Only members already on mic are refreshed; a uid not found gives a fresh bean with uid 0 and
     * is skipped. Profile fields are always copied, and audio and video only when onlyApplet is
     * set. placeUser returns each found member to its own slot, so any match leads to a post. A
     * null array fails inside placeUser.
     */
    public synchronized static void refreshUsers(List<PartyRoomInfo.PartyMemberBean> roomUsers, MutableLiveData<PartyRoomInfo.PartyMemberBean[]> partyUsers, boolean onlyApplet) {
        PartyRoomInfo.PartyMemberBean[] ms = partyUsers.getValue();
        boolean changed = false;
        for (int i = 0; i < roomUsers.size(); i++) {
            PartyRoomInfo.PartyMemberBean m = findUserBean(partyUsers, roomUsers.get(i).getUidNum());
            if (m.getUidNum() == 0) {
                continue;
            }
            m.nick = roomUsers.get(i).nick;
            m.avatar = roomUsers.get(i).avatar;
            m.gender = roomUsers.get(i).gender;
            if(onlyApplet) {
                m.audio = roomUsers.get(i).audio;
                m.video = roomUsers.get(i).video;
            }
            boolean placed = placeUser(ms, m, m.getUidNum());
            if(placed) {
                changed = true;
            }
        }
        if(changed) {
            partyUsers.postValue(ms);
        }
    }

    /**
     * 同步排麦顺序
     */
    public synchronized static void syncUserSort(List<PartyRoomInfo.PartyMemberBean> users, MutableLiveData<PartyRoomInfo.PartyMemberBean[]> partyUsers) {
        PartyRoomInfo.PartyMemberBean[] ms = partyUsers.getValue();
        if(ms == null) {
            return;
        }
        if(users == null) {
            return;
        }

        boolean update = false;
        for(int i = 0; i < ms.length; i++) {
            // Compares only positions present in both lists. Example: slot uids [5, 7, 0, 0]
            // against a list [5, 7] count as the same order and return early.
            if(users.size() >= i + 1) {
                if (ms[i].getUidNum() != users.get(i).getUidNum()) {
                    update = true;
                    break;
                }
            }
        }

        if(!update) {
            // 顺序一致则跳过
            return;
        }

        AppLogger.log("PartyLiveViewModel", "party user sort");
        AppLogger.log("PartyLiveViewModel", "syncSort im user: %s", GsonUtils.toJson(users));
        AppLogger.log("PartyLiveViewModel", "current users: %s", GsonUtils.toJson(ms));

        // Each fresh slot records its own index in sort so the sort check in placeUser accepts it.
        PartyRoomInfo.PartyMemberBean[] ui = new PartyRoomInfo.PartyMemberBean[4];
        for (int i = 0; i < ui.length; i++) {
            PartyRoomInfo.PartyMemberBean m = new PartyRoomInfo.PartyMemberBean();
            m.sort = i;
            ui[i] = m;
        }

        List<PartyRoomInfo.PartyMemberBean> notFoundUser = new ArrayList<>();
        for (PartyRoomInfo.PartyMemberBean m: ms) {
            // Only members that pass isValidated are carried over; the others are left out of the
            // rebuilt slots.
            if (m.isValidated()) {
                PartyRoomInfo.PartyMemberBean m1 = findUserBeanInList(users, m.getUidNum());
                // The incoming list's sort is used directly as an index into the four rebuilt
                // slots.
                int sort = m1.sort;
                if (m1.isValidated()) {
                    m.sort = sort;
                    ui[sort] = m;
                } else {
                    // sort -1 lets placeUser take the first free slot. Example: slot uids [5, 7,
                    // 9, 0] with a list giving 7 sort 0 and 5 sort 1 rebuild as [7, 5, 9, empty].
                    m.sort = -1;
                    notFoundUser.add(m);
                }
            }
        }
        AppLogger.log("PartyLiveViewModel", "notFoundUser user: %s", GsonUtils.toJson(notFoundUser));
        // 放置未找到的人员到合适的位置
        for (PartyRoomInfo.PartyMemberBean m: notFoundUser) {
            // A member for whom no slot is free is dropped from the rebuilt array.
            placeUser(ui, m, m.getUidNum());
        }

        // Copies the rebuilt slots into the current array when sizes match and posts that array,
        // like the other methods, so later updates read the new order before delivery.
        if (ms.length == ui.length) {
            System.arraycopy(ui, 0, ms, 0, ui.length);
            ui = ms;
        }
        partyUsers.postValue(ui);
        PartyLiveViewModel.logMembers(partyUsers, "syncSort");
    }

}
