package com.quadario.chatlive.party.viewmodel;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.quadario.chatlive.biz2.model.im.party.PartyUserList;
import com.quadario.chatlive.biz2.model.party.PartyRoomInfo;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.party.PartyManager;
import com.quadario.chatlive.party.PartyRtcEvents;
import com.quadario.libsocket.client.SocketClient;

import java.util.List;

/**
 * The four seats of a party room. The room's users seat first; the server's user lists then keep
 * the seats and their order, and the RTC events mark who is on the channel and whose video shows.
 * Seat i holds the member with sort i; an empty seat has uid 0.
 */
public class PartyMemberState {

    private static final int SEATS = 4;

    private final PartyLiveViewModel viewModel;
    private final MutableLiveData<PartyRoomInfo.PartyMemberBean[]> members = new MutableLiveData<>(emptySeats());
    private boolean bound = false;

    public PartyMemberState(PartyLiveViewModel viewModel) {
        this.viewModel = viewModel;
    }

    private static PartyRoomInfo.PartyMemberBean[] emptySeats() {
        PartyRoomInfo.PartyMemberBean[] seats = new PartyRoomInfo.PartyMemberBean[SEATS];
        for (int i = 0; i < SEATS; i++) {
            seats[i] = new PartyRoomInfo.PartyMemberBean();
            seats[i].sort = i;
        }
        return seats;
    }

    public LiveData<PartyRoomInfo.PartyMemberBean[]> getMembers() {
        return members;
    }

    /**
     * Seats the room's users and follows the room's seat events while owner lives.
     */
    public void bind(LifecycleOwner owner, PartyRoomInfo room) {
        bound = true;
        members.setValue(emptySeats());
        if (room != null && room.users != null) {
            seatUsers(room.users);
        }

        SocketClient.getInstance().getRoom(viewModel.getRoomId()).party.partyUserList.observeEvent(owner, new Observer<PartyUserList>() {
            @Override
            public void onChanged(PartyUserList list) {
                if (list != null && list.users != null) {
                    PartyUsersDao.syncUserSort(list.users, members);
                    seatUsers(list.users);
                }
            }
        });

        PartyRtcEvents events = PartyManager.getInstance().getCallbacks();
        events.channelJoined.observeEvent(owner, new Observer<Void>() {
            @Override
            public void onChanged(Void unused) {
                // A viewer on the party's channel takes part as a member, until leaving it.
                if (!viewModel.isHost()) {
                    viewModel.roleData.setValue(PartyLiveViewModel.ROLE_MEMBER);
                }
                PartyUsersDao.setLocalVideoReady(members, selfUid());
            }
        });
        events.channelLeft.observeEvent(owner, new Observer<Void>() {
            @Override
            public void onChanged(Void unused) {
                if (viewModel.isMember()) {
                    viewModel.roleData.setValue(PartyLiveViewModel.ROLE_AUDIENCE);
                }
                PartyUsersDao.removeUser(members, selfUid());
            }
        });
        events.remoteVideoStarting.observeEvent(owner, new Observer<Integer>() {
            @Override
            public void onChanged(Integer uid) {
                if (uid != null && containsMember(uid)) {
                    PartyUsersDao.setFirstFrameDecoded(members, uid);
                }
            }
        });
        events.userOffline.observeEvent(owner, new Observer<PartyRtcEvents.UserEvent>() {
            @Override
            public void onChanged(PartyRtcEvents.UserEvent event) {
                if (event != null) {
                    PartyUsersDao.removeUser(members, event.uid);
                }
            }
        });
    }

    /**
     * Seats users not seated yet and refreshes the names, pictures and audio/video of those who
     * are.
     */
    private void seatUsers(List<PartyRoomInfo.PartyMemberBean> users) {
        for (PartyRoomInfo.PartyMemberBean user : users) {
            if (user != null && user.isValidated() && !containsMember(user.getUidNum())) {
                PartyRoomInfo.PartyMemberBean member = new PartyRoomInfo.PartyMemberBean();
                member.uid = user.uid;
                member.nick = user.nick;
                member.avatar = user.avatar;
                member.gender = user.gender;
                member.audio = user.audio;
                member.video = user.video;
                member.sort = user.sort >= 0 && user.sort < SEATS ? user.sort : -1;
                PartyUsersDao.updateOrInsertUser(members, member, member.getUidNum());
            }
        }
        PartyUsersDao.refreshUsers(users, members, true);
    }

    private static int selfUid() {
        return UserSessionManager.getInstance().getUserIdAsInt();
    }

    public boolean containsSelf() {
        return containsMember(selfUid());
    }

    public boolean containsMember(int uid) {
        return getSort(String.valueOf(uid)) >= 0;
    }

    public int getMemberCount() {
        int count = 0;
        PartyRoomInfo.PartyMemberBean[] seats = members.getValue();
        if (seats != null) {
            for (PartyRoomInfo.PartyMemberBean seat : seats) {
                if (seat.isValidated()) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * The seat of uid, or -1 when uid holds none.
     */
    public int getSort(String uid) {
        PartyRoomInfo.PartyMemberBean[] seats = members.getValue();
        if (seats == null || uid == null || uid.isEmpty() || "0".equals(uid)) {
            return -1;
        }
        for (int i = 0; i < seats.length; i++) {
            if (uid.equals(seats[i].uid)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The user takes part in the room's party as a member (accepted to a seat).
     */
    public boolean isActive() {
        return bound && viewModel.isMember();
    }

    public void setAudioMuted(int uid, boolean muted) {
        PartyUsersDao.setUserAudio(members, uid, !muted);
    }

    public void setVideoEnabled(int uid, boolean enabled) {
        PartyUsersDao.setUserVideo(members, uid, enabled);
    }
}
