/*
 * Builds an Agora LiveTranscoding layout that tiles up to four party members as a 2x2 grid of
 * 360x334 cells on a 720x668 canvas. It reads the member array once from the LiveData, always
 * places slot 0 at the top-left, and adds slots 1 to 3 only when the array is long enough and that
 * slot has a nonzero uid. It then sets the output size, bitrate, frame rate and low latency, and
 * logs the user layout as JSON.
 */
package com.quadario.chatlive.party.viewmodel;

import androidx.lifecycle.LiveData;

import com.quadario.chatlive.biz2.model.party.PartyRoomInfo;
import com.quadario.chatlive.log.trace.TraceLogger;
import com.quadario.chatlive.util.GsonUtils;

import io.agora.rtc.live.LiveTranscoding;

import java.util.ArrayList;
import java.util.List;

public class PartyTranscodingBuilder {

    public static LiveTranscoding buildTranscoding(LiveData<PartyRoomInfo.PartyMemberBean[]> members, List<Integer> interestingUids) {
        PartyRoomInfo.PartyMemberBean[] partyMembers = members.getValue();
        // interestingUids only sets the initial capacity; its contents are never read.
        ArrayList<LiveTranscoding.TranscodingUser> users = new ArrayList<>(interestingUids.size());
        LiveTranscoding.TranscodingUser u1 = new LiveTranscoding.TranscodingUser();
        LiveTranscoding transcoding = new LiveTranscoding();
        // Slot 0 is read with no length check, so a null or empty member array fails on the next
        // line rather than here when assertions are off.
        assert partyMembers != null;
        // Slot 0 is added even when its uid is 0, unlike slots 1 to 3.
        u1.uid = partyMembers[0].getUidNum();
        u1.x = 0;
        u1.y = 0;
        u1.width = 360;
        u1.height = 334;
        u1.zOrder = 1;
        u1.audioChannel = 0;
        users.add(u1);
        // Slot 1 fills the top-right cell, starting at x = 360, one cell width.
        if (partyMembers.length > 1 && partyMembers[1].getUidNum() != 0) {
            LiveTranscoding.TranscodingUser u2 = new LiveTranscoding.TranscodingUser();
            u2.uid = partyMembers[1].getUidNum();
            u2.x = 360;
            u2.y = 0;
            u2.width = 360;
            u2.height = 334;
            u2.zOrder = 1;
            u2.audioChannel = 0;
            users.add(u2);
        }
        // Slot 2 fills the bottom-left cell, starting at y = 334, one cell height.
        if (partyMembers.length > 2 && partyMembers[2].getUidNum() != 0) {
            LiveTranscoding.TranscodingUser u3 = new LiveTranscoding.TranscodingUser();
            u3.uid = partyMembers[2].getUidNum();
            u3.x = 0;
            u3.y = 334;
            u3.width = 360;
            u3.height = 334;
            u3.zOrder = 1;
            u3.audioChannel = 0;
            users.add(u3);
        }
        // Slot 3 fills the bottom-right cell at (360, 334).
        if (partyMembers.length > 3 && partyMembers[3].getUidNum() != 0) {
            LiveTranscoding.TranscodingUser u4 = new LiveTranscoding.TranscodingUser();
            u4.uid = partyMembers[3].getUidNum();
            u4.x = 360;
            u4.y = 334;
            u4.width = 360;
            u4.height = 334;
            u4.zOrder = 1;
            u4.audioChannel = 0;
            users.add(u4);
        }
        transcoding.setUsers(users);
        // The canvas is exactly two cells each way: 2 × 360 = 720 wide and 2 × 334 = 668 high.
        transcoding.width = 720;
        transcoding.height = 668;
        transcoding.videoBitrate = 800;
        transcoding.videoFramerate = 15;
        transcoding.lowLatency = true;
        // A failure while logging is printed and ignored so the transcoding is still returned.
        try {
            TraceLogger.log("LiveTranscodingManager", GsonUtils.toJson(users), new Object[0]);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return transcoding;
    }
}
