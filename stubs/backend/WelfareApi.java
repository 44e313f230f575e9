// Part of the backend stand-in (see BackendServer): the charity activity (its intro and counts,
// donors, progress, love wall), the orders and donations the two pay services settle, and the
// invitations users send to colleagues of the employee directory.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WelfareApi {

    private final Store store;
    /** The merchant key the Alipay orders are signed with, made when first needed. */
    private KeyPair alipayKey;

    private WelfareApi(Store store) {
        this.store = store;
    }

    static void register(BackendServer server) {
        Store store = server.store;
        WelfareApi api = new WelfareApi(store);

        // the activity with the user's part in it
        server.route("/app/oauth/actintr", call -> {
            JsonObject act = store.find("welfareActs", "actid", call.param("actid"));
            JsonObject user = store.find("users", "uid", call.param("uid"));
            if (act == null || user == null) {
                return Store.answer(1, act == null ? "活动不存在" : "用户不存在");
            }
            JsonObject data = act.deepCopy();
            JsonObject counts = api.counts(call.param("uid"), call.param("actid"));
            data.add("version", counts.get("peoplenum")); // the app reads the number of people here
            for (String field : new String[] {"goodsnum", "moneynum", "donornum", "pergood"}) {
                data.add(field, counts.get(field));
            }
            JsonObject invitation = api.invitationOf(user, call.param("actid"));
            if (invitation != null) {
                JsonObject inviter = store.find("users", "uid", Store.str(invitation, "invid"));
                JsonObject info = new JsonObject();
                info.addProperty("uid", Store.str(inviter, "uid"));
                info.addProperty("username", Store.str(inviter, "realname"));
                info.addProperty("image", Store.str(inviter, "headpic"));
                info.addProperty("invtime", Store.str(invitation, "invtime"));
                info.addProperty("speech", Store.str(invitation, "speech"));
                data.add("info", info);
            }
            JsonArray invite = new JsonArray();
            for (JsonObject row : api.rows("invitations", "invid", call.param("uid"), call.param("actid"))) {
                JsonObject name = new JsonObject();
                name.addProperty("username", Store.str(store.find("employees", "mobile", Store.str(row, "mobile")), "name"));
                invite.add(name);
            }
            data.add("invite", invite);
            data.addProperty("inv_status", invite.size() > 0 ? 1 : 0);
            data.addProperty("status", api.status(user, call.param("actid")));
            return data(data);
        });

        server.route("/app/oauth/actlist", call -> {
            JsonObject user = store.find("users", "uid", call.param("uid"));
            if (user == null) {
                return Store.answer(1, "用户不存在");
            }
            JsonArray acts = new JsonArray();
            for (JsonElement row : store.table("welfareActs")) {
                JsonObject act = row.getAsJsonObject().deepCopy();
                act.addProperty("status", api.status(user, Store.str(act, "actid")));
                acts.add(act);
            }
            return data(page(acts, call.intParam("page", 1), call.intParam("count", 10)));
        });

        // the 30 newest donors
        server.route("/app/oauth/donornewlist", call ->
                data(page(api.donors(call.param("actid")), 1, 30)));

        server.route("/app/oauth/donoractlist", call ->
                data(page(api.donors(call.param("actid")), call.intParam("page", 1), call.intParam("count", 60))));

        server.route("/app/oauth/project", call -> {
            JsonArray data = new JsonArray();
            for (JsonObject row : api.rows("progress", "actid", call.param("actid"), null)) {
                data.add(row);
            }
            return data(data);
        });

        // a WeChat order, before the app hands it to WeChat
        server.route("/app/oauth/orderid", call -> {
            JsonObject refusal = api.checkOrder(call.param("uid"), call.param("actid"), call.param("goodsnum"));
            if (refusal != null) {
                return refusal;
            }
            JsonObject order = api.newOrder("WX", call.param("uid"), call.param("actid"), call.param("goodsnum"), call.param("money"));
            JsonObject data = new JsonObject();
            data.add("orderid", order.get("orderid"));
            return data(data);
        });

        // three calls share this path: the relay (GET), the donation submit (its body has the
        // order id) and the Alipay order signing
        server.route("/app/oauth/paysign", call -> {
            if (call.method.equals("GET")) {
                return api.relay(call.param("uid"), call.param("actid"));
            }
            return call.body.has("orderid") ? api.submit(call) : api.signAlipayOrder(call);
        });

        server.route("/app/oauth/mycertificate", call -> {
            JsonObject counts = api.counts(call.param("uid"), call.param("actid"));
            if (counts.get("pergood").getAsInt() == 0) {
                return Store.answer(1, "您还没有参与爱心捐赠，暂无爱心证书");
            }
            return data(counts);
        });

        // colleagues to invite: the directory less the user
        server.route("/app/oauth/interested", call -> {
            JsonObject user = store.find("users", "uid", call.param("uid"));
            if (user == null) {
                return Store.answer(1, "用户不存在");
            }
            String mobile = Store.str(user, "phonenumber");
            JsonArray data = new JsonArray();
            for (JsonElement row : store.table("employees")) {
                if (!mobile.equals(Store.str(row.getAsJsonObject(), "mobile"))) {
                    data.add(api.partner(row.getAsJsonObject(), call.param("actid")));
                }
            }
            return data(data);
        });

        // shaking: up to three colleagues picked at random among those not invited or joined yet
        server.route("/app/oauth/sharkit", call -> {
            List<JsonObject> free = new ArrayList<>();
            for (JsonElement row : store.table("employees")) {
                JsonObject partner = api.partner(row.getAsJsonObject(), call.param("actid"));
                if (partner.get("status").getAsInt() == 0) {
                    free.add(partner);
                }
            }
            Collections.shuffle(free);
            JsonArray data = new JsonArray();
            free.stream().limit(3).forEach(data::add);
            return data(data);
        });

        // colleagues whose name, unit or account holds the keyword
        server.route("/app/oauth/seek", call -> {
            String keyword = call.param("keyword");
            JsonArray found = new JsonArray();
            for (JsonElement row : store.table("employees")) {
                JsonObject employee = row.getAsJsonObject();
                if (Store.str(employee, "name").contains(keyword) || Store.str(employee, "unit").contains(keyword)
                        || Store.str(employee, "rtx_username").contains(keyword)) {
                    found.add(api.partner(employee, call.param("actid")));
                }
            }
            return data(page(found, call.intParam("page", 1), call.intParam("count", 10)));
        });

        // invitations to colleagues (mobiles comma-separated); invitees who use the app get a message
        server.route("/app/oauth/addinv", call -> {
            JsonObject inviter = store.find("users", "uid", call.param("invid"));
            JsonObject act = store.find("welfareActs", "actid", call.param("actid"));
            if (inviter == null || act == null) {
                return Store.answer(1, inviter == null ? "用户不存在" : "活动不存在");
            }
            String[] mobiles = call.param("mobile").split(",");
            for (int i = 0; i < mobiles.length; i++) {
                JsonObject employee = store.find("employees", "mobile", mobiles[i]);
                if (employee == null) {
                    return Store.answer(1, "手机号" + mobiles[i] + "不是集团员工");
                }
                if (api.partner(employee, call.param("actid")).get("status").getAsInt() == 1
                        || Arrays.asList(mobiles).indexOf(mobiles[i]) < i) {
                    return Store.answer(1, Store.str(employee, "name") + "已被邀请或已参加活动");
                }
            }
            for (String mobile : mobiles) {
                JsonObject invitation = new JsonObject();
                invitation.addProperty("actid", call.param("actid"));
                invitation.addProperty("invid", call.param("invid"));
                invitation.addProperty("mobile", mobile);
                invitation.addProperty("speech", call.param("speech"));
                invitation.addProperty("invtime", LocalDate.now().toString());
                store.table("invitations").add(invitation);
                JsonObject invitee = store.find("users", "phonenumber", mobile);
                if (invitee != null) {
                    JsonObject fields = new JsonObject();
                    fields.addProperty("realname", Store.str(inviter, "realname"));
                    fields.addProperty("headpic", Store.str(inviter, "headpic"));
                    fields.addProperty("invid", call.param("invid"));
                    fields.addProperty("invtime", Store.str(invitation, "invtime"));
                    fields.addProperty("actid", call.param("actid"));
                    fields.addProperty("speech", call.param("speech"));
                    fields.addProperty("title", Store.str(act, "title"));
                    store.addMessage(Store.str(invitee, "uid"), "2", fields);
                }
            }
            return Store.ok();
        });

        server.route("/app/oauth/lovinglist", call -> {
            JsonObject picture = store.find("loveWall", "loveimgid", call.param("loveimgid"));
            return picture == null ? Store.answer(1, "爱心墙照片不存在") : data(picture);
        });

        // a user's donations, newest first: /app/oauth/donorlist/uid/N/page/N/count/N
        server.route("/app/oauth/donorlist", call -> {
            JsonArray rows = new JsonArray();
            double total = 0;
            for (JsonObject donation : api.rows("donations", "uid", call.param("uid"), null)) {
                JsonObject row = new JsonObject();
                row.add("dates", donation.get("dates"));
                row.addProperty("title", Store.str(store.find("welfareActs", "actid", Store.str(donation, "actid")), "title"));
                row.add("money", donation.get("money"));
                rows.add(row);
                total += Double.parseDouble(Store.str(donation, "money"));
            }
            JsonArray newest = new JsonArray();
            for (int i = rows.size() - 1; i >= 0; i--) {
                newest.add(rows.get(i));
            }
            JsonObject answer = data(page(newest, call.intParam("page", 1), call.intParam("count", 10)));
            answer.addProperty("moneynum", String.format("%.2f", total));
            answer.addProperty("number", String.valueOf(rows.size()));
            return answer;
        });
    }

    /**
     * The activity's totals with the user's part: people who donated, bags, money; the user's bags,
     * money and donor number (the order of the first donation, 0 before any).
     */
    JsonObject counts(String uid, String actid) {
        List<String> donors = new ArrayList<>();
        int goods = 0, mine = 0;
        double money = 0, myMoney = 0;
        for (JsonObject donation : rows("donations", "actid", actid, null)) {
            String donor = Store.str(donation, "uid");
            if (!donors.contains(donor)) {
                donors.add(donor);
            }
            int num = Integer.parseInt(Store.str(donation, "goodsnum"));
            double sum = Double.parseDouble(Store.str(donation, "money"));
            goods += num;
            money += sum;
            if (donor.equals(uid)) {
                mine += num;
                myMoney += sum;
            }
        }
        JsonObject counts = new JsonObject();
        counts.addProperty("peoplenum", String.valueOf(donors.size()));
        counts.addProperty("goodsnum", String.valueOf(goods));
        counts.addProperty("moneynum", String.format("%.2f", money));
        counts.addProperty("donornum", donors.indexOf(uid) + 1);
        counts.addProperty("pergood", String.valueOf(mine));
        counts.addProperty("permoney", String.format("%.2f", myMoney));
        return counts;
    }

    /** The activity's donors, the latest to donate first: {uid, image}. */
    JsonArray donors(String actid) {
        List<JsonObject> donations = rows("donations", "actid", actid, null);
        List<String> seen = new ArrayList<>();
        JsonArray donors = new JsonArray();
        for (int i = donations.size() - 1; i >= 0; i--) {
            String uid = Store.str(donations.get(i), "uid");
            if (!seen.contains(uid)) {
                seen.add(uid);
                JsonObject donor = new JsonObject();
                donor.addProperty("uid", Integer.parseInt(uid));
                donor.addProperty("image", Store.str(store.find("users", "uid", uid), "headpic"));
                donors.add(donor);
            }
        }
        return donors;
    }

    /** The user's part in the activity: 0 not joined, 1 invited by a colleague, 2 donated. */
    int status(JsonObject user, String actid) {
        if (counts(Store.str(user, "uid"), actid).get("pergood").getAsInt() > 0) {
            return 2;
        }
        return invitationOf(user, actid) != null ? 1 : 0;
    }

    /** The invitation that brought the user to the activity, or null. */
    JsonObject invitationOf(JsonObject user, String actid) {
        List<JsonObject> found = rows("invitations", "mobile", Store.str(user, "phonenumber"), actid);
        return found.isEmpty() ? null : found.get(0);
    }

    /** A colleague as the invitation screens get one; status 1 once invited or donated. */
    JsonObject partner(JsonObject employee, String actid) {
        String mobile = Store.str(employee, "mobile");
        JsonObject user = store.find("users", "phonenumber", mobile);
        boolean joined = !rows("invitations", "mobile", mobile, actid).isEmpty()
                || (user != null && counts(Store.str(user, "uid"), actid).get("pergood").getAsInt() > 0);
        JsonObject partner = new JsonObject();
        partner.add("username", employee.get("rtx_username"));
        partner.add("name", employee.get("name"));
        partner.add("unit", employee.get("unit"));
        partner.add("mobile", employee.get("mobile"));
        partner.addProperty("headpic", Store.str(user == null ? employee : user, "headpic"));
        partner.addProperty("status", joined ? 1 : 0);
        String sex = Store.str(employee.has("sex") || user == null ? employee : user, "sex");
        partner.addProperty("sex", sex.isEmpty() ? 0 : Integer.parseInt(sex));
        return partner;
    }

    /** The relay: the user, who invited them and whom they invited (uid "" for one not using the app). */
    JsonObject relay(String uid, String actid) {
        JsonObject user = store.find("users", "uid", uid);
        if (user == null) {
            return Store.answer(1, "用户不存在");
        }
        JsonObject counts = counts(uid, actid);
        JsonObject data = new JsonObject();
        data.addProperty("uid", uid);
        data.add("username", user.get("realname"));
        data.add("image", user.get("headpic"));
        data.add("unit", user.get("unit"));
        data.add("pergood", counts.get("pergood"));
        data.add("money", counts.get("permoney"));
        JsonObject invitation = invitationOf(user, actid);
        data.addProperty("initiator", invitation == null ? "1" : "0");
        if (invitation != null) {
            JsonObject inviter = store.find("users", "uid", Store.str(invitation, "invid"));
            JsonObject invper = new JsonObject();
            invper.add("uid", inviter.get("uid"));
            invper.add("username", inviter.get("realname"));
            invper.add("image", inviter.get("headpic"));
            data.add("invper", invper);
        }
        JsonArray sub = new JsonArray();
        for (JsonObject row : rows("invitations", "invid", uid, actid)) {
            String mobile = Store.str(row, "mobile");
            JsonObject invitee = store.find("users", "phonenumber", mobile);
            JsonObject part = invitee == null ? null : counts(Store.str(invitee, "uid"), actid);
            JsonObject partner = new JsonObject();
            partner.addProperty("uid", invitee == null ? "" : Store.str(invitee, "uid"));
            partner.addProperty("username", Store.str(store.find("employees", "mobile", mobile), "name"));
            partner.addProperty("image", invitee == null ? "" : Store.str(invitee, "headpic"));
            partner.addProperty("pergood", part == null ? "0" : Store.str(part, "pergood"));
            partner.addProperty("money", part == null ? "0" : Store.str(part, "permoney"));
            sub.add(partner);
        }
        data.add("sub", sub);
        return data(data);
    }

    /** Records a paid order as the user's donation; answers the new counts. */
    JsonObject submit(BackendServer.Call call) {
        JsonObject order = store.find("orders", "orderid", call.param("orderid"));
        if (order == null || !Store.str(order, "uid").equals(call.param("uid"))) {
            return Store.answer(1, "订单不存在");
        }
        if (store.find("donations", "orderid", call.param("orderid")) != null) {
            return Store.answer(1, "该订单已提交");
        }
        JsonObject donation = new JsonObject();
        for (String field : new String[] {"orderid", "uid", "actid", "goodsnum", "dates", "type"}) {
            donation.addProperty(field, call.param(field));
        }
        // the money of the order, in yuan (the WeChat submit counts in fen)
        donation.add("money", order.get("money"));
        store.table("donations").add(donation);
        return data(counts(call.param("uid"), call.param("actid")));
    }

    /** An Alipay order: its parameters signed with the merchant key, the whole AES-encrypted. */
    JsonObject signAlipayOrder(BackendServer.Call call) throws Exception {
        JsonObject refusal = checkOrder(call.param("uid"), call.param("actid"), call.param("goodsnum"));
        if (refusal != null) {
            return refusal;
        }
        JsonObject order = newOrder("AL", call.param("uid"), call.param("actid"), call.param("goodsnum"), call.param("total_fee"));
        JsonObject keys = store.data.getAsJsonObject("alipay");
        Map<String, String> params = new LinkedHashMap<>();
        params.put("partner", Store.str(keys, "partner"));
        params.put("seller_id", Store.str(keys, "seller_id"));
        params.put("out_trade_no", Store.str(order, "orderid"));
        params.put("subject", call.param("subject"));
        params.put("body", call.param("body"));
        params.put("total_fee", call.param("total_fee"));
        params.put("service", "mobile.securitypay.pay");
        params.put("payment_type", "1");
        params.put("_input_charset", "utf-8");
        params.put("it_b_pay", "30m");
        StringBuilder content = new StringBuilder();
        JsonObject paySign = new JsonObject();
        for (Map.Entry<String, String> e : params.entrySet()) {
            content.append(content.length() > 0 ? "&" : "").append(e.getKey()).append("=\"").append(e.getValue()).append('"');
            paySign.addProperty(e.getKey(), e.getValue());
        }
        // The key pair is made in memory here on first use and lives only as long as this object.
        // Alipay checks an RSA order signature against the public key the merchant uploaded, so a
        // signature from this key would not pass Alipay's check the way one made with a real
        // merchant key does.
        if (alipayKey == null) {
            alipayKey = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        }
        Signature rsa = Signature.getInstance("SHA1withRSA");
        rsa.initSign(alipayKey.getPrivate());
        rsa.update(content.toString().getBytes(StandardCharsets.UTF_8));
        paySign.addProperty("sign", Base64.getEncoder().encodeToString(rsa.sign()));
        paySign.addProperty("sign_type", "RSA");
        JsonObject answer = Store.ok();
        answer.addProperty("pay_sign", store.encrypt(paySign.toString()));
        return answer;
    }

    /** Why an order cannot be made, or null. */
    JsonObject checkOrder(String uid, String actid, String goodsnum) {
        if (store.find("users", "uid", uid) == null || store.find("welfareActs", "actid", actid) == null) {
            return Store.answer(1, "用户或活动不存在");
        }
        return goodsnum.matches("[1-9][0-9]*") ? null : Store.answer(1, "至少购买一个爱心书包");
    }

    JsonObject newOrder(String prefix, String uid, String actid, String goodsnum, String money) {
        JsonObject order = new JsonObject();
        order.addProperty("orderid", prefix + System.currentTimeMillis() + store.table("orders").size());
        order.addProperty("uid", uid);
        order.addProperty("actid", actid);
        order.addProperty("goodsnum", goodsnum);
        order.addProperty("money", money);
        store.table("orders").add(order);
        return order;
    }

    /** The rows of a table whose field equals the value (and, given one, of that activity). */
    List<JsonObject> rows(String table, String field, String value, String actid) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement row : store.table(table)) {
            JsonObject o = row.getAsJsonObject();
            if (value.equals(Store.str(o, field)) && (actid == null || actid.equals(Store.str(o, "actid")))) {
                rows.add(o);
            }
        }
        return rows;
    }

    static JsonArray page(JsonArray all, int page, int count) {
        JsonArray rows = new JsonArray();
        for (int i = (page - 1) * count; i >= 0 && i < all.size() && i < page * count; i++) {
            rows.add(all.get(i));
        }
        return rows;
    }

    static JsonObject data(JsonElement data) {
        JsonObject answer = Store.ok();
        answer.add("data", data);
        return answer;
    }
}
