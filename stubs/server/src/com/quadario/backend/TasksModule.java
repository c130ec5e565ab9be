/* Replacement of the app's backend: daily sign-in and the newbie and daily tasks, their progress read from what the user did, rewards in gold. */
package com.quadario.backend;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

public class TasksModule implements Module {

    /** Days in a sign-in cycle, and the gold each day of it gives. */
    static final int CYCLE = 7;
    static final int[] SIGN_GOLD = {10, 20, 30, 40, 50, 60, 100};

    /** One task: its list, name, what it asks, how much of it, the gold it gives, where it leads. */
    static class Task {
        final String action, name, desc;
        final int limit, gold;
        final String gotoAct;

        Task(String action, String name, String desc, int limit, int gold, String gotoAct) {
            this.action = action;
            this.name = name;
            this.desc = desc;
            this.limit = limit;
            this.gold = gold;
            this.gotoAct = gotoAct;
        }
    }

    static final Task NEWBIE_ALL = new Task("newer", "newer_all", "Finish all newbie tasks", 0, 100, "");
    static final List<Task> NEWER = List.of(
            new Task("newer", "avatar", "Upload an avatar", 1, 20, "bothlive://openEditUserInfo"),
            new Task("newer", "sign", "Write your signature", 1, 20, "bothlive://openEditUserInfo"),
            new Task("newer", "follow", "Follow a host", 1, 20, "bothlive://openleaderboard"),
            new Task("newer", "cover", "Add encounter covers", 1, 20, "bothlive://openencounter"),
            new Task("newer", "moment", "Post your first moment", 1, 20, "bothlive://openpublishtrend"));
    static final List<Task> DAILY = List.of(
            new Task("daily", "signin", "Sign in today", 1, 10, ""),
            new Task("daily", "chat", "Send 3 private messages", 3, 10, "bothlive://openmessage"),
            new Task("daily", "like", "Like 3 moments", 3, 10, "bothlive://openFoundSubPage?subPageIndex=1"),
            new Task("daily", "comment", "Comment on a moment", 1, 10, "bothlive://openFoundSubPage?subPageIndex=1"),
            new Task("daily", "watch", "Watch a live room", 1, 10, "bothlive://openLiveListSubPage"),
            new Task("daily", "share", "Share once", 1, 10, ""),
            new Task("daily", "gift", "Send a gift", 1, 20, "bothlive://openLiveListSubPage"));

    /** Sign-ins and claims of one user. */
    static class Progress {
        final List<LocalDate> signDays = new ArrayList<>();
        /** Tasks claimed: newbie "name", daily "name yyyy-mm-dd". */
        final Set<String> claimed = ConcurrentHashMap.newKeySet();
    }

    private static final Map<BackendServer, Map<String, Progress>> STATES = new WeakHashMap<>();

    static synchronized Progress progress(BackendServer server, String uid) {
        return STATES.computeIfAbsent(server, s -> new ConcurrentHashMap<>()).computeIfAbsent(uid, k -> new Progress());
    }

    @Override
    public void register(BackendServer server) {
        server.route("/sign/info", this::signInfo);
        server.route("/sign/deal", this::sign);
        server.route("/task/newerlist", r -> taskList(r, true));
        server.route("/task/dailylist", r -> taskList(r, false));
        server.route("/task/getreward", this::claim);
    }

    // ---- sign-in ----

    private static Map<String, Object> goldReward(int gold) {
        return UserViews.map("addincome", "", "giftdesc", "", "giftid", "", "giftname", "Gold", "icon", "",
                "num", String.valueOf(gold), "price", "", "time", "", "type", "gold");
    }

    /** Days signed in a row in the current cycle (0 after a missed day or a full cycle). */
    static int streak(Progress p) {
        synchronized (p) {
            LocalDate today = LocalDate.now();
            int n = 0;
            LocalDate expect = p.signDays.contains(today) ? today : today.minusDays(1);
            for (int i = p.signDays.size() - 1; i >= 0 && p.signDays.get(i).equals(expect); i--) {
                n++;
                expect = expect.minusDays(1);
            }
            if (n == 0) return 0;
            int inCycle = n % CYCLE;
            // a finished cycle shows as full on its last day, and starts over the day after
            if (inCycle == 0) return p.signDays.contains(today) ? CYCLE : 0;
            return inCycle;
        }
    }

    private Map<String, Object> signData(Progress p) {
        List<Object> days = new ArrayList<>();
        for (int i = 0; i < CYCLE; i++) {
            List<Object> reward = new ArrayList<>();
            reward.add(goldReward(SIGN_GOLD[i]));
            days.add(UserViews.map("desc", "Day " + (i + 1), "icon", "", "name", "Day " + (i + 1), "reward", reward));
        }
        boolean today;
        int total;
        synchronized (p) {
            today = p.signDays.contains(LocalDate.now());
            total = p.signDays.size();
        }
        return UserViews.map("todaysign", today ? 1 : 0, "signnum", streak(p), "signtotal", total, "cycle", CYCLE,
                "reward", days);
    }

    private Object signInfo(Request r) throws Exception {
        Store.User me = r.requireUser();
        return signData(progress(r.server, me.uid));
    }

    private Object sign(Request r) throws Exception {
        Store.User me = r.requireUser();
        Progress p = progress(r.server, me.uid);
        int day;
        synchronized (p) {
            if (p.signDays.contains(LocalDate.now())) throw new BackendServer.ApiError(1, "you already signed in today");
            day = streak(p);
            p.signDays.add(LocalDate.now());
        }
        synchronized (me) {
            me.gold += SIGN_GOLD[Math.min(day, CYCLE - 1)];
        }
        return signData(p);
    }

    // ---- tasks ----

    private static long startOfToday() {
        return LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
    }

    /** How far the user got in the task (up to its limit). */
    static int current(BackendServer server, Store.User u, Task t) {
        long today = startOfToday();
        int n = 0;
        switch (t.name) {
            case "avatar":
                n = u.avatar.isEmpty() ? 0 : 1;
                break;
            case "sign":
                n = u.sign.trim().isEmpty() ? 0 : 1;
                break;
            case "follow":
                n = u.follows.size();
                break;
            case "cover":
                n = EncounterModule.covers(u).size();
                break;
            case "moment":
                n = DiscoverModule.moments(server).byUser(u.uid).size();
                break;
            case "signin":
                Progress p = progress(server, u.uid);
                synchronized (p) {
                    n = p.signDays.contains(LocalDate.now()) ? 1 : 0;
                }
                break;
            case "chat":
                n = MessagesModule.sentSince(server, u.uid, today);
                break;
            case "like":
            case "comment":
                for (DiscoverModule.Moment m : DiscoverModule.moments(server).all()) {
                    synchronized (m) {
                        if (t.name.equals("like")) {
                            Long at = m.likes.get(u.uid);
                            if (at != null && at >= today) n++;
                        } else {
                            for (DiscoverModule.Comment c : m.comments) if (c.uid.equals(u.uid) && c.addtime >= today) n++;
                        }
                    }
                }
                break;
            case "watch":
                for (LiveRooms.Watch w : LiveRooms.of(server).history(u.uid)) if (w.time >= today) n++;
                break;
            case "share":
                n = DiscoverModule.moments(server).sharesSince(u.uid, today);
                break;
            case "gift":
                for (LiveRooms.Gift g : LiveRooms.of(server).gifts()) if (g.fromUid.equals(u.uid) && g.time >= today) n++;
                break;
            default:
                n = 0;
        }
        return Math.min(n, Math.max(1, t.limit));
    }

    private static String claimKey(Task t) {
        return "daily".equals(t.action) ? t.name + " " + LocalDate.now() : t.name;
    }

    /** 0 not done, 1 done and not claimed, 2 claimed. */
    static int status(BackendServer server, Store.User u, Task t) {
        Progress p = progress(server, u.uid);
        if (p.claimed.contains(claimKey(t))) return 2;
        if (t == NEWBIE_ALL) return newbieDone(server, u) == NEWER.size() ? 1 : 0;
        return current(server, u, t) >= t.limit ? 1 : 0;
    }

    static int newbieDone(BackendServer server, Store.User u) {
        int done = 0;
        for (Task t : NEWER) if (current(server, u, t) >= t.limit) done++;
        return done;
    }

    private Map<String, Object> view(BackendServer server, Store.User u, Task t) {
        List<Object> reward = new ArrayList<>();
        reward.add(goldReward(t.gold));
        boolean all = t == NEWBIE_ALL;
        return UserViews.map("action", t.action, "taskname", t.name, "name", t.desc, "desc", t.desc, "icon", "",
                "current", String.valueOf(all ? newbieDone(server, u) : current(server, u, t)),
                "limit", String.valueOf(all ? NEWER.size() : t.limit), "reward", reward,
                "status", status(server, u, t), "goto", UserViews.map("act", t.gotoAct.isEmpty() ? "" : "scheme", "act_val", t.gotoAct));
    }

    private Object taskList(Request r, boolean newer) throws Exception {
        Store.User me = r.requireUser();
        List<Object> items = new ArrayList<>();
        if (newer) {
            items.add(view(r.server, me, NEWBIE_ALL));
            for (Task t : NEWER) items.add(view(r.server, me, t));
        } else {
            for (Task t : DAILY) items.add(view(r.server, me, t));
        }
        return UserViews.items(items);
    }

    private Object claim(Request r) throws Exception {
        Store.User me = r.requireUser();
        String name = r.required("taskname").trim();
        Task task = NEWBIE_ALL.name.equals(name) ? NEWBIE_ALL : null;
        for (Task t : NEWER) if (t.name.equals(name)) task = t;
        for (Task t : DAILY) if (t.name.equals(name)) task = t;
        if (task == null) throw new BackendServer.ApiError(1, "no such task");
        Progress p = progress(r.server, me.uid);
        synchronized (p) {
            int status = status(r.server, me, task);
            if (status == 2) throw new BackendServer.ApiError(1, "the reward was already claimed");
            if (status == 0) throw new BackendServer.ApiError(1, "the task is not finished yet");
            p.claimed.add(claimKey(task));
        }
        synchronized (me) {
            me.gold += task.gold;
        }
        return true;
    }
}
