/* Replacement of the app's backend: paying: the products (gold, VIP, SVIP), orders per channel (they stay unpaid), recharge records, Google verification. */
package com.quadario.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.quadario.backend.LiveArea.error;
import static com.quadario.backend.LiveArea.map;
import static com.quadario.backend.LiveArea.num;
import static com.quadario.backend.LiveArea.str;

public class PayModule implements Module {

    /** One order. No payment ever completes here: the status stays "unpaid" (0). */
    static class Order {
        String id;
        String uid;
        String goodsId;
        String kind;
        String channel;
        long cny;
        long usd;
        long quantity;
        String status = "0";
        String note = "";
        long addtime = LiveArea.now();
    }

    static class Orders extends CopyOnWriteArrayList<Order> {
    }

    static List<Order> orders(LiveArea area) {
        return area.part(Orders.class, Orders::new);
    }

    @Override
    public void register(BackendServer server) {
        server.route("/index", r -> LiveArea.of(r).data("products.json"));
        server.route("/api/order/orderG", r -> order(r, "google"));
        server.route("/api/order/orderawp", r -> order(r, r.param("pay_channel", "paypal")));
        server.route("/api/order/ordervtc", r -> order(r, r.param("pay_channel", "vtc_app")));
        server.route("/api/order/orderDoky", r -> order(r, "dokypay"));
        server.route("/return/google/verify", this::verify);
        server.route("/api/bill/rechargeList", this::records);
        server.route("/pay/checkout", this::checkout);
    }

    /** The product goods_id of /index: its kind (gold, vip, svip) and its entry. */
    static Object[] product(LiveArea area, String goodsId) throws BackendServer.ApiError {
        JsonElement e = area.data("products.json");
        if (e.isJsonObject()) {
            for (String kind : new String[] {"gold", "vip", "svip"}) {
                JsonElement list = e.getAsJsonObject().get(kind);
                if (list == null || !list.isJsonArray()) continue;
                for (JsonElement p : list.getAsJsonArray()) {
                    if (goodsId.equals(str(p.getAsJsonObject(), "id", ""))) return new Object[] {kind, p.getAsJsonObject()};
                }
            }
        }
        throw error(1, "no such product");
    }

    /** A new order for goods_id through channel; the answer carries what that channel's launcher reads. */
    private Object order(Request r, String channel) throws Exception {
        LiveArea area = LiveArea.of(r);
        Store.User me = r.requireUser();
        Object[] product = product(area, r.required("goods_id").trim());
        JsonObject p = (JsonObject) product[1];
        Order o = new Order();
        o.id = "BL" + System.currentTimeMillis() + area.nextId();
        o.uid = me.uid;
        o.goodsId = str(p, "id", "");
        o.kind = (String) product[0];
        o.channel = channel;
        o.cny = num(p, "CNY", 0);
        o.usd = num(p, "USD", 0);
        o.quantity = "gold".equals(o.kind) ? num(p, "quantity", 0) + num(p, "give", 0) : num(p, "days", 0);
        orders(area).add(o);
        String url = r.baseUrl() + "/pay/checkout?order_id=" + o.id;
        return map("order_id", o.id, "approvalUrl", url, "appid", "wx-replacement", "mch_id", "replacement",
                "nonce_str", o.id, "prepay_id", "prepay" + o.id, "sign", "unsigned:" + o.id, "timestamp", LiveArea.now());
    }

    /** A Google purchase to verify: no purchase here is real, so it is never verified and its order stays unpaid. */
    private Object verify(Request r) throws Exception {
        LiveArea area = LiveArea.of(r);
        Store.User me = r.requireUser();
        String data = r.param("purchase_data", "");
        for (Order o : orders(area)) {
            if (o.uid.equals(me.uid) && !data.isEmpty() && data.contains(o.id)) o.note = "verification failed";
        }
        throw error(107101, "the purchase could not be verified");
    }

    /** My orders, newest first (page from 1, page_num). */
    private Object records(Request r) throws Exception {
        LiveArea area = LiveArea.of(r);
        Store.User me = r.requireUser();
        List<Order> mine = new ArrayList<>();
        for (Order o : orders(area)) if (o.uid.equals(me.uid)) mine.add(o);
        Collections.reverse(mine);
        List<Map<String, Object>> items = new ArrayList<>();
        for (Order o : mine) {
            items.add(map("order_id", o.id, "goods_id", o.goodsId, "type", o.kind, "quantity", o.quantity,
                    "amount", String.format("%.2f", o.usd / 100.0), "CNY", o.cny, "USD", o.usd, "currency", "USD",
                    "pay_channel", o.channel, "status", o.status, "note", o.note, "addtime", o.addtime));
        }
        return map("total", items.size(), "items", UserViews.page(items, r, 20));
    }

    /** The web checkout an approvalUrl opens: it only tells the order is waiting for a payment that never comes. */
    private Object checkout(Request r) throws Exception {
        String id = r.param("order_id", "");
        Order found = null;
        for (Order o : orders(LiveArea.of(r))) if (o.id.equals(id)) found = o;
        String text = found == null ? "No such order." : "Order " + found.id + " (" + found.goodsId + "): unpaid.";
        String html = "<html><body><p>" + text.replace("<", "&lt;") + "</p></body></html>";
        return new BackendServer.Raw(html.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }
}
