/* Replacement of the app's backend: sign-in and account (liblogin): phone check, SMS codes, password and SMS login, registration, reset, social sign-in, phone binding and change, session token, logout. */
package com.quadario.backend;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * A client is signed in by binding its bl_sid cookie to the account (Store.bindClient) at login, registration,
 * password reset or social sign-in; /common/token then gives it the bl_token it sends on every URL.
 * <p>
 * Passwords travel as pwd = Base64(AES/ECB/PKCS5Padding(password, key)) with aeskey = the 16-character key that
 * /common/aeskey handed out (key bytes = its UTF-8 bytes, cut or padded with zeros to 16), as the app's
 * data.callback.CallbackRegistry.encrypt does. Hex ciphertext and CBC with IV = key or zero IV are read too;
 * a pwd that none of these decrypt counts as the password itself.
 */
public class AccountModule implements Module {

    public static final int NOT_REGISTERED = 1001;
    public static final int WRONG_PASSWORD = 1002;
    public static final int WRONG_SMS_CODE = 1003;
    public static final int PHONE_TAKEN = 1004;
    public static final int NO_SMS_CODE = 1005;
    public static final int NOT_VERIFIED = 1006;
    public static final int NO_PHONE = 1007;

    /** A phone whose SMS code a client proved, for the step that follows (register, reset). */
    private static class Verified {
        final String purpose;
        final String regionid;
        final String phone;

        Verified(String purpose, String regionid, String phone) {
            this.purpose = purpose;
            this.regionid = regionid;
            this.phone = phone;
        }
    }

    /** One server's account state. */
    private static class State {
        final Set<String> aesKeys = ConcurrentHashMap.newKeySet();
        final Map<String, Verified> verified = new ConcurrentHashMap<>();
        /** Users who proved their current phone (/change/checksms) and may change it. */
        final Set<String> changeVerified = ConcurrentHashMap.newKeySet();
        /** The bl_token each client was given. */
        final Map<String, String> clientTokens = new ConcurrentHashMap<>();
        /** Instagram user name -> Instagram user id, for the authorize page */
        final Map<String, String> instagram = new ConcurrentHashMap<>();
        /** "type:openid" -> uid */
        final Map<String, String> social = new ConcurrentHashMap<>();
    }

    private final SecureRandom random = new SecureRandom();

    @Override
    public void register(BackendServer server) {
        State st = new State();
        server.route("/common/checkphone", r -> server.store.userByPhone(r.param("regionid"), r.required("phone")) != null);
        server.route("/common/aeskey", r -> {
            String key = randomKey();
            st.aesKeys.add(key);
            return key;
        });
        server.route("/common/sendsms", r -> sendSms(r));
        server.route("/user/checkregsms", r -> checkSms(st, r, "reg"));
        server.route("/forget/checksms", r -> checkSms(st, r, "forget"));
        server.route("/user/reg", r -> registerAccount(st, r));
        server.route("/forget/resetpwd", r -> resetPassword(st, r));
        server.route("/user/login", r -> login(st, r));
        server.route("/common/token", r -> token(st, r));
        server.route("/user/logout", r -> logout(st, r));
        server.route("/other/accesstoken", r -> socialSignIn(st, r));
        server.route("/oauth/authorize", r -> instagramAuthorize(st, r));
        server.route("/other/bindphone", r -> bindPhone(r));
        server.route("/change/sendold", r -> {
            Store.User me = r.requireUser();
            if (me.phone.isEmpty()) throw new BackendServer.ApiError(NO_PHONE, "no phone is bound to this account");
            r.server.store.sendSms(me.regionid, me.phone);
            return true;
        });
        server.route("/change/checksms", r -> {
            Store.User me = r.requireUser();
            boolean ok = codeMatches(r, me.regionid, me.phone, r.required("smscode"));
            if (ok) st.changeVerified.add(me.uid);
            return ok;
        });
        server.route("/change/change", r -> changePhone(st, r));
        server.route("/profile/infofill", r -> {
            Store.User me = r.requireUser();
            String nick = r.param("nick", "").trim();
            if (!nick.isEmpty()) me.nick = nick;
            String avatar = r.param("avatar", "").trim();
            if (!avatar.isEmpty()) ProfileModule.addAvatar(me, avatar);
            me.gender = r.intParam("gender", me.gender);
            me.birthday = r.param("birthday", me.birthday);
            return true;
        });
    }

    // ------------------------------------------------------------------ SMS

    private Object sendSms(Request r) throws BackendServer.ApiError {
        String regionid = r.param("regionid", ""), phone = r.required("phone");
        if (Store.normPhone(phone).isEmpty()) throw new BackendServer.ApiError(1, "enter a valid phone number");
        Store.User owner = r.server.store.userByPhone(regionid, phone);
        Store.User me = r.user();
        switch (r.param("type", "")) {
            case "reg":
                if (owner != null) throw new BackendServer.ApiError(PHONE_TAKEN, "this phone number is already registered");
                break;
            case "login":
            case "forget":
                if (owner == null) throw new BackendServer.ApiError(NOT_REGISTERED, "this phone number is not registered");
                break;
            case "bindphone":
            case "bind":
            case "newphone":
            case "change":
                if (owner != null && owner != me) throw new BackendServer.ApiError(PHONE_TAKEN, "this phone number is bound to another account");
                break;
            default:
                break;
        }
        r.server.store.sendSms(regionid, phone);
        return true;
    }

    private static boolean codeMatches(Request r, String regionid, String phone, String code) {
        String sent = r.server.store.smsCode(regionid, phone);
        return sent != null && sent.equals(code == null ? "" : code.trim());
    }

    private static void requireCode(Request r, String regionid, String phone) throws BackendServer.ApiError {
        if (r.server.store.smsCode(regionid, phone) == null) throw new BackendServer.ApiError(NO_SMS_CODE, "request an SMS code first");
        if (!codeMatches(r, regionid, phone, r.required("smscode"))) throw new BackendServer.ApiError(WRONG_SMS_CODE, "wrong SMS code");
    }

    /** Checks the code for registering (the phone must be free) or resetting (it must be registered); false if wrong. */
    private Object checkSms(State st, Request r, String purpose) throws BackendServer.ApiError {
        String regionid = r.param("regionid", ""), phone = r.required("phone");
        Store.User owner = r.server.store.userByPhone(regionid, phone);
        if ("reg".equals(purpose) && owner != null) throw new BackendServer.ApiError(PHONE_TAKEN, "this phone number is already registered");
        if ("forget".equals(purpose) && owner == null) throw new BackendServer.ApiError(NOT_REGISTERED, "this phone number is not registered");
        if (!codeMatches(r, regionid, phone, r.required("smscode"))) return false;
        st.verified.put(r.clientId(), new Verified(purpose, regionid, phone));
        return true;
    }

    // ------------------------------------------------------------------ register, reset, login

    private Object registerAccount(State st, Request r) throws BackendServer.ApiError {
        String password = password(st, r);
        Verified v = st.verified.get(r.clientId());
        if (v == null || !"reg".equals(v.purpose)) {
            // a signed-in account without a password (social sign-in) sets one
            Store.User me = r.user();
            if (me == null) throw new BackendServer.ApiError(NOT_VERIFIED, "verify the SMS code first");
            me.password = password;
            return true;
        }
        Store.User user;
        synchronized (r.server.store) {
            if (r.server.store.userByPhone(v.regionid, v.phone) != null) {
                throw new BackendServer.ApiError(PHONE_TAKEN, "this phone number is already registered");
            }
            user = r.server.store.newUser();
            user.regionid = Store.normRegion(v.regionid);
            user.phone = Store.normPhone(v.phone);
            user.password = password;
        }
        st.verified.remove(r.clientId());
        signIn(st, r, user);
        return true;
    }

    private Object resetPassword(State st, Request r) throws BackendServer.ApiError {
        String password = password(st, r);
        Verified v = st.verified.get(r.clientId());
        if (v == null || !"forget".equals(v.purpose)) throw new BackendServer.ApiError(NOT_VERIFIED, "verify the SMS code first");
        Store.User user = r.server.store.userByPhone(v.regionid, v.phone);
        if (user == null) throw new BackendServer.ApiError(NOT_REGISTERED, "this phone number is not registered");
        user.password = password;
        st.verified.remove(r.clientId());
        signIn(st, r, user);
        return true;
    }

    private Object login(State st, Request r) throws BackendServer.ApiError {
        String regionid = r.param("regionid", ""), phone = r.required("phone");
        Store.User user = r.server.store.userByPhone(regionid, phone);
        if (user == null) throw new BackendServer.ApiError(NOT_REGISTERED, "this phone number is not registered");
        if (r.param("smscode") != null) {
            requireCode(r, regionid, phone);
        } else {
            List<String> candidates = candidates(st, r.required("pwd"), r.param("aeskey", ""));
            if (user.password.isEmpty() || !candidates.contains(user.password)) {
                throw new BackendServer.ApiError(WRONG_PASSWORD, "wrong password");
            }
        }
        signIn(st, r, user);
        return ProfileModule.loginInfo(r.server, user);
    }

    /** Signs the user in on the requesting client; a bl_token the client held before is closed. */
    private static void signIn(State st, Request r, Store.User user) {
        String old = st.clientTokens.remove(r.clientId());
        if (old != null) r.server.store.closeSession(old);
        r.server.store.bindClient(r.clientId(), user);
    }

    private Object token(State st, Request r) throws BackendServer.ApiError {
        Store.User me = r.requireUser();
        String token = st.clientTokens.get(r.clientId());
        if (token == null || r.server.store.userByToken(token) != me) {
            token = r.server.store.openSession(me);
            st.clientTokens.put(r.clientId(), token);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("bl_time", String.valueOf(System.currentTimeMillis() / 1000));
        data.put("bl_token", token);
        return data;
    }

    private Object logout(State st, Request r) {
        r.server.store.closeSession(r.param("bl_token"));
        String token = st.clientTokens.remove(r.clientId());
        r.server.store.closeSession(token);
        r.server.store.unbindClient(r.clientId());
        return true;
    }

    // ------------------------------------------------------------------ social sign-in, phone binding and change

    /** Finds or creates the account of type+openid and signs it in; hasphone "1" when it has a phone. */
    private Object socialSignIn(State st, Request r) throws BackendServer.ApiError {
        String type = r.required("type");
        String id = r.param("openid", r.param("access_token", r.param("code", "")));
        if (id.isEmpty()) throw new BackendServer.ApiError(1, "missing openid");
        String key = type + ":" + id;
        Store.User user;
        synchronized (st.social) {
            user = r.server.store.user(st.social.get(key));
            if (user == null) {
                user = r.server.store.newUser();
                user.social = key;
                st.social.put(key, user.uid);
            }
        }
        signIn(st, r, user);
        return UserViews.map("hasphone", user.phone.isEmpty() ? "0" : "1");
    }

    /**
     * Instagram's authorize page (the app's web OAuth dialog, implicit flow): without a user name it is the sign-in
     * form; signing in sends the browser to redirect_uri#access_token={Instagram user id}.{client_id}.{random}.
     */
    private Object instagramAuthorize(State st, Request r) throws BackendServer.ApiError {
        String redirect = r.required("redirect_uri");
        if (!"token".equals(r.param("response_type", ""))) throw new BackendServer.ApiError(1, "response_type must be token");
        String name = r.param("username", "").trim();
        // An empty or missing user name returns the sign-in form, and any posted name then signs
        // in. The form has only a user name field and no password check, unlike Instagram's own
        // sign-in, which also asks for the account's password.
        if (name.isEmpty()) {
            String page = "<html><body><h1>Instagram</h1><form method=\"post\"><input name=\"username\"/>"
                    + "<button type=\"submit\">Log in</button></form></body></html>";
            return new BackendServer.Raw(page.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
        }
        String id;
        synchronized (st.instagram) {
            // Each new user name gets an id counted up from a fixed base by how many names signed
            // in before it, so the same name keeps its id while this server runs. Real Instagram
            // ids come from Instagram's accounts, not from the order of sign-in on this server.
            id = st.instagram.computeIfAbsent(name, n -> String.valueOf(1784140000L + st.instagram.size()));
        }
        r.responseHeaders.set("Location", redirect + "#access_token=" + id + "." + r.param("client_id", "") + "." + randomKey());
        return new BackendServer.Raw(new byte[0], "text/html; charset=utf-8");
    }

    /** Binds the phone to the signed-in account; needfill "1" while the profile has no avatar or still the default nick. */
    private Object bindPhone(Request r) throws BackendServer.ApiError {
        Store.User me = r.requireUser();
        String regionid = r.param("regionid", ""), phone = r.required("phone");
        Store.User owner = r.server.store.userByPhone(regionid, phone);
        if (owner != null && owner != me) throw new BackendServer.ApiError(PHONE_TAKEN, "this phone number is bound to another account");
        requireCode(r, regionid, phone);
        me.regionid = Store.normRegion(regionid);
        me.phone = Store.normPhone(phone);
        boolean filled = !me.avatar.isEmpty() && !me.nick.isEmpty() && !me.nick.equals("user" + me.uid);
        return UserViews.map("needfill", filled ? "0" : "1");
    }

    private Object changePhone(State st, Request r) throws BackendServer.ApiError {
        Store.User me = r.requireUser();
        if (!me.phone.isEmpty() && !st.changeVerified.contains(me.uid)) {
            throw new BackendServer.ApiError(NOT_VERIFIED, "verify the current phone first");
        }
        String regionid = r.param("regionid", ""), phone = r.required("phone");
        if (r.server.store.userByPhone(regionid, phone) != null) throw new BackendServer.ApiError(PHONE_TAKEN, "this phone number is already registered");
        requireCode(r, regionid, phone);
        me.regionid = Store.normRegion(regionid);
        me.phone = Store.normPhone(phone);
        st.changeVerified.remove(me.uid);
        return true;
    }

    // ------------------------------------------------------------------ passwords

    private String randomKey() {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 16; i++) sb.append(chars.charAt(random.nextInt(chars.length())));
        return sb.toString();
    }

    /** The password a request sets (pwd decrypted with aeskey). */
    private static String password(State st, Request r) throws BackendServer.ApiError {
        String password = candidates(st, r.required("pwd"), r.param("aeskey", "")).get(0);
        if (password.isEmpty()) throw new BackendServer.ApiError(1, "missing pwd");
        return password;
    }

    /** What pwd may stand for: its decryptions with the key, then pwd itself. */
    static List<String> candidates(State st, String pwd, String key) {
        List<String> out = new ArrayList<>();
        if (key != null && !key.isEmpty()) {
            byte[] k = java.util.Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16);
            List<byte[]> inputs = new ArrayList<>();
            try {
                inputs.add(Base64.getMimeDecoder().decode(pwd.replace('-', '+').replace('_', '/')));
            } catch (IllegalArgumentException ignored) {
                // not Base64
            }
            if (pwd.matches("([0-9a-fA-F]{2})+")) {
                byte[] hex = new byte[pwd.length() / 2];
                for (int i = 0; i < hex.length; i++) hex[i] = (byte) Integer.parseInt(pwd.substring(2 * i, 2 * i + 2), 16);
                inputs.add(hex);
            }
            for (byte[] in : inputs) {
                if (in.length == 0 || in.length % 16 != 0) continue;
                for (byte[] iv : new byte[][] {null, java.util.Arrays.copyOf(k, 16), new byte[16]}) {
                    try {
                        Cipher c = Cipher.getInstance(iv == null ? "AES/ECB/PKCS5Padding" : "AES/CBC/PKCS5Padding");
                        if (iv == null) c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(k, "AES"));
                        else c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(k, "AES"), new IvParameterSpec(iv));
                        String plain = new String(c.doFinal(in), StandardCharsets.UTF_8);
                        if (!plain.isEmpty() && plain.chars().allMatch(ch -> ch >= 32 && ch < 127) && !out.contains(plain)) out.add(plain);
                    } catch (Exception ignored) {
                        // not this mode
                    }
                }
            }
        }
        if (!out.contains(pwd)) out.add(pwd);
        return out;
    }
}
