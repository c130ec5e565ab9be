/* Replacement of the app's backend: the accounts and sessions that every module shares, in memory. */
package com.quadario.backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class Store {

    /** One account, as the app reads it back (uinfo, profile cards, lists). */
    public static class User {
        public String uid;
        public String regionid = "";
        public String phone = "";
        public String password = "";
        public String nick = "";
        public String avatar = "";
        public int gender;
        public String birthday = "";
        public String sign = "";
        public String country = "";
        public String language = "";
        public String social = "";
        public long gold;
        public int vip;
        public int svip;
        public int level = 1;
        public boolean host;
        /** Values that a module keeps per user under its own keys. */
        public final Map<String, Object> extra = new ConcurrentHashMap<>();
    }

    private final AtomicLong nextUid = new AtomicLong(100001);
    public final Map<String, User> users = new ConcurrentHashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** The SMS code last sent to each "regionid phone"; tests read it through smsCode. */
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();

    public User newUser() {
        User user = new User();
        user.uid = String.valueOf(nextUid.getAndIncrement());
        user.nick = "user" + user.uid;
        users.put(user.uid, user);
        return user;
    }

    public User user(String uid) {
        return uid == null ? null : users.get(uid);
    }

    public User userByPhone(String regionid, String phone) {
        for (User u : users.values()) {
            if (u.phone.equals(phone) && u.regionid.equals(regionid)) return u;
        }
        return null;
    }

    public List<User> allUsers() {
        return new ArrayList<>(users.values());
    }

    /** Opens a session for the user: the token the app sends back as bl_token. */
    public String openSession(User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.uid);
        return token;
    }

    public void closeSession(String token) {
        tokens.remove(token);
    }

    public User userByToken(String token) {
        return user(tokens.get(token));
    }

    public String sendSms(String regionid, String phone) {
        String code = String.valueOf(100000 + (int) (Math.random() * 900000));
        smsCodes.put(regionid + " " + phone, code);
        return code;
    }

    /** The code last sent to that phone (what the user reads on the phone; tests read it here). */
    public String smsCode(String regionid, String phone) {
        return smsCodes.get(regionid + " " + phone);
    }
}
