/*
 * Replacement of the app's backend: the web pages the app opens in its WebViewActivity (car market, guard, income; the
 * agreement, privacy and contact pages of About), plain HTML made from the state and the parameters the app sends: its
 * common parameters (bl_token, __lg) or, on the About pages, lang. A page calls the app through the "android" object
 * the app's WebViewWrapper puts into it, and defines the functions the app calls on it (androidShow, tapgoldx, tapReload).
 */
package com.quadario.backend;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class WebModule implements Module {

    /** The pages' words: English, and Chinese for "zh"/"zhtw"; other languages read the English. */
    private static final Map<String, String[]> WORDS = new HashMap<>();

    static {
        WORDS.put("carmarket", new String[] {"Car market", "座驾商城"});
        WORDS.put("balance", new String[] {"Your coins", "你的金币"});
        WORDS.put("coins", new String[] {"coins", "金币"});
        WORDS.put("preview", new String[] {"Preview", "预览"});
        WORDS.put("guard", new String[] {"Guard", "守护"});
        WORDS.put("guarding", new String[] {"Hosts you guard", "你守护的主播"});
        WORDS.put("guards", new String[] {"Your guards", "守护你的人"});
        WORDS.put("days", new String[] {"days left", "天剩余"});
        WORDS.put("renew", new String[] {"Renew", "续费"});
        WORDS.put("none", new String[] {"None yet", "暂无"});
        WORDS.put("income", new String[] {"My income", "我的收益"});
        WORDS.put("received", new String[] {"Diamonds received", "收到的钻石"});
        WORDS.put("agreement", new String[] {"User agreement", "用户协议"});
        WORDS.put("agreementText", new String[] {"By using the app you agree to treat other users with respect and to follow the rules of the live rooms.",
                "使用本应用即表示你同意尊重其他用户并遵守直播间规则。"});
        WORDS.put("privacy", new String[] {"Privacy policy", "隐私政策"});
        WORDS.put("privacyText", new String[] {"We keep your profile, your messages and your purchases only to run the service, and share them with no one.",
                "我们仅为提供服务而保存你的资料、消息和购买记录，不会与他人分享。"});
        WORDS.put("contact", new String[] {"Contact us", "联系我们"});
        WORDS.put("contactText", new String[] {"Write to us from Help and feedback in the app; we answer within two working days.",
                "请在应用的帮助与反馈中给我们留言，我们会在两个工作日内回复。"});
    }

    @Override
    public void register(BackendServer server) {
        server.route("/web/carmarket", this::carMarket);
        server.route("/web/guard", this::guard);
        server.route("/web/income", this::income);
        server.route("/web/agreement", r -> textPage(r, "agreement"));
        server.route("/web/privacy", r -> textPage(r, "privacy"));
        server.route("/web/contact", r -> textPage(r, "contact"));
    }

    /** The language the app asked for: lang (About's pages) or its common parameter __lg. */
    static String language(Request r) {
        return r.param("lang", r.param("__lg", "en"));
    }

    private static boolean chinese(String lang) {
        return lang.startsWith("zh");
    }

    private static String word(String lang, String key) {
        return WORDS.get(key)[chinese(lang) ? 1 : 0];
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }

    /** A page: its title (what the app's toolbar shows), its body, and the functions the app calls on every page. */
    private static BackendServer.Raw page(String lang, String title, String body) {
        String html = "<!DOCTYPE html>\n<html lang=\"" + escape(lang) + "\"><head><meta charset=\"utf-8\"><title>" + escape(title)
                + "</title>\n<script>function androidShow(s){} function tapgoldx(s){} function tapReload(s){location.reload();}</script>"
                + "</head>\n<body><h1>" + escape(title) + "</h1>\n" + body + "</body></html>\n";
        return new BackendServer.Raw(html.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }

    /** The rides on sale (the gifts with a full-screen animation), their price, the user's coins; a ride's preview plays it. */
    private Object carMarket(Request r) throws Exception {
        Store.User me = r.requireUser();
        String lang = language(r);
        StringBuilder body = new StringBuilder("<p id=\"balance\">" + word(lang, "balance") + ": " + me.gold + "</p>\n<ul>\n");
        for (JsonObject g : LiveArea.of(r).gifts().values()) {
            if (!"1".equals(g.has("supergift") ? g.get("supergift").getAsString() : "0")) continue;
            String id = g.get("id").getAsString();
            body.append("<li id=\"car").append(escape(id)).append("\">").append(escape(giftName(g, lang))).append(" · ")
                    .append(g.get("price").getAsLong()).append(' ').append(word(lang, "coins"))
                    .append(" <button onclick=\"android.previewGift('").append(escape(id)).append("')\">")
                    .append(word(lang, "preview")).append("</button></li>\n");
        }
        return page(lang, word(lang, "carmarket"), body.append("</ul>\n").toString());
    }

    private static String giftName(JsonObject g, String lang) {
        try {
            JsonObject names = g.getAsJsonObject("lang").getAsJsonObject("name");
            return names.has(lang) ? names.get(lang).getAsString() : names.get("en").getAsString();
        } catch (RuntimeException e) {
            return g.get("id").getAsString();
        }
    }

    /** The hosts the user guards (each renewed on the app's guard screen) and the user's own guards, with days left. */
    private Object guard(Request r) throws Exception {
        LiveArea area = LiveArea.of(r);
        Store.User me = r.requireUser();
        String lang = language(r);
        StringBuilder body = new StringBuilder("<h2>" + word(lang, "guarding") + "</h2>\n<ul id=\"guarding\">\n");
        int n = 0;
        for (LiveArea.GuardBuy g : area.guards) {
            if (!g.uid.equals(me.uid) || g.expire <= LiveArea.now()) continue;
            Store.User host = area.user(g.host);
            body.append("<li>").append(escape(host == null ? g.host : host.nick)).append(" · ").append(LiveArea.leftDays(g.expire))
                    .append(' ').append(word(lang, "days")).append(" <button onclick=\"android.openGuard('").append(escape(g.host))
                    .append("')\">").append(word(lang, "renew")).append("</button></li>\n");
            n++;
        }
        if (n == 0) body.append("<li>").append(word(lang, "none")).append("</li>\n");
        body.append("</ul>\n<h2>").append(word(lang, "guards")).append("</h2>\n<ul id=\"guards\">\n");
        n = 0;
        for (LiveArea.GuardBuy g : GuardModule.sorted(area, me.uid)) {
            Store.User fan = area.user(g.uid);
            body.append("<li>").append(escape(fan == null ? g.uid : fan.nick)).append(" · ").append(LiveArea.leftDays(g.expire))
                    .append(' ').append(word(lang, "days")).append("</li>\n");
            n++;
        }
        if (n == 0) body.append("<li>").append(word(lang, "none")).append("</li>\n");
        return page(lang, word(lang, "guard"), body.append("</ul>\n").toString());
    }

    /** What the user received (diamonds from gifts, guards and calls). */
    private Object income(Request r) throws Exception {
        Store.User me = r.requireUser();
        String lang = language(r);
        return page(lang, word(lang, "income"),
                "<p id=\"income\">" + word(lang, "received") + ": " + LiveArea.of(r).income(me.uid) + "</p>\n");
    }

    /** The About pages: open to anyone, in the language asked for. */
    private Object textPage(Request r, String key) {
        String lang = language(r);
        return page(lang, word(lang, key), "<p>" + escape(word(lang, key + "Text")) + "</p>\n");
    }
}
