/* Stand-in for the Agora RTC SDK (io.agora.rtc.live): the mixed-stream layout for CDN publishing. */
package io.agora.rtc.live;

import java.util.ArrayList;

public class LiveTranscoding {

    public static class TranscodingUser {
        public int uid;
        public int x;
        public int y;
        public int width;
        public int height;
        public int zOrder;
        public int audioChannel;
    }

    public int width = 360;
    public int height = 640;
    public int videoBitrate = 400;
    public int videoFramerate = 15;
    public boolean lowLatency;

    private ArrayList<TranscodingUser> users = new ArrayList<>();

    /**
     * Returns the new user count in this stub, whereas Agora's addUser returns 0 on success.
     */
    public int addUser(TranscodingUser user) {
        users.add(user);
        return users.size();
    }

    public void setUsers(ArrayList<TranscodingUser> users) {
        this.users = users != null ? users : new ArrayList<TranscodingUser>();
    }
}
