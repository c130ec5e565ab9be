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
        /** 1 = "hide me" (settings): left out of the people lists and visitor notices. */
        public int ishide;
        /** Registration time, seconds. */
        public long regtime = System.currentTimeMillis() / 1000;
        /** Users this user follows: uid -> since (seconds). Fans of X = users whose follows hold X. */
        public final Map<String, Long> follows = new ConcurrentHashMap<>();
        /** Users this user blocked (blacklist): uid -> since (seconds). */
        public final Map<String, Long> blocked = new ConcurrentHashMap<>();
        /** Values that a module keeps per user under its own keys ("ismanager" = 1 marks a super manager). */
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

    /** The account with that phone; regionid and phone are compared as normPhone gives them. */
    public User userByPhone(String regionid, String phone) {
        String r = normRegion(regionid), p = normPhone(phone);
        if (p.isEmpty()) return null;
        for (User u : users.values()) {
            if (normPhone(u.phone).equals(p) && normRegion(u.regionid).equals(r)) return u;
        }
        return null;
    }

    /** A country code as the app may send it ("+86", "86 ") reduced to its digits. */
    public static String normRegion(String regionid) {
        return regionid == null ? "" : regionid.replaceAll("[^0-9]", "");
    }

    /** A phone number reduced to its digits without leading zeros (the app drops one leading 0 on some screens). */
    public static String normPhone(String phone) {
        return phone == null ? "" : phone.replaceAll("[^0-9]", "").replaceFirst("^0+", "");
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
        if (token != null) tokens.remove(token);
    }

    /** Ends every session of the user (the server expiring them): its clients and tokens answer 801 from then on. */
    public void closeSessions(User user) {
        tokens.values().removeIf(user.uid::equals);
        clients.values().removeIf(user.uid::equals);
    }

    public User userByToken(String token) {
        return token == null ? null : user(tokens.get(token));
    }

    /** Client (the app's cookie bl_sid) -> the user signed in on it by login, registration or social sign-in. */
    private final Map<String, String> clients = new ConcurrentHashMap<>();

    /** Signs the user in on that client; /common/token then hands the client its bl_token. */
    public void bindClient(String clientId, User user) {
        if (clientId != null && user != null) clients.put(clientId, user.uid);
    }

    public void unbindClient(String clientId) {
        if (clientId != null) clients.remove(clientId);
    }

    public User clientUser(String clientId) {
        return clientId == null ? null : user(clients.get(clientId));
    }

    public String sendSms(String regionid, String phone) {
        String code = String.valueOf(100000 + (int) (Math.random() * 900000));
        smsCodes.put(normRegion(regionid) + " " + normPhone(phone), code);
        return code;
    }

    /** The code last sent to that phone (what the user reads on the phone; tests read it here). */
    public String smsCode(String regionid, String phone) {
        return smsCodes.get(normRegion(regionid) + " " + normPhone(phone));
    }
}
