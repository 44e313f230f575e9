// Part of the backend stand-in (see BackendServer): the smile wall. Each user's photo on the wall
// is their latest row in "photos"; likes and comments are kept per photo.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WallApi {

    private static final Comparator<JsonObject> NEWEST_FIRST = Comparator
            .comparingLong((JsonObject photo) -> Long.parseLong(Store.str(photo, "addtime")))
            .thenComparingInt(photo -> Integer.parseInt(Store.str(photo, "imgid"))).reversed();

    private static final Comparator<JsonObject> MOST_LIKED_FIRST = Comparator
            .comparingInt((JsonObject photo) -> Integer.parseInt(Store.str(photo, "num"))).reversed()
            .thenComparing(NEWEST_FIRST);

    static void register(BackendServer server) {
        Store store = server.store;

        // everyone's photo, newest first
        server.route("/app/api/userlist", call -> page(call, wall(store, NEWEST_FIRST)));

        // the ranking: type 0 by likes, type 1 by time
        server.route("/app/api/most", call ->
                page(call, wall(store, "0".equals(call.param("type")) ? MOST_LIKED_FIRST : NEWEST_FIRST)));

        // by name (type 1) or by department (type 2)
        server.route("/app/api/search", call -> {
            String field = "2".equals(call.param("type")) ? "unit" : "realname";
            List<JsonObject> hits = new ArrayList<>();
            for (JsonObject entry : wall(store, NEWEST_FIRST)) {
                if (Store.str(entry, field).contains(call.param("keyword"))) {
                    hits.add(entry);
                }
            }
            return hits.isEmpty() ? Store.answer(1, "没有找到相关的同事") : page(call, hits);
        });

        // colleagues with photos in random order
        server.route("/app/api/shake", call -> {
            List<JsonObject> all = wall(store, NEWEST_FIRST);
            Collections.shuffle(all);
            return list(all.subList(0, Math.min(all.size(), call.intParam("count", all.size()))));
        });

        // the user's photo: /app/api/getuser/?uid
        server.route("/app/api/getuser", call -> {
            JsonObject photo = current(store).get(call.param("uid"));
            if (photo == null) {
                return Store.answer(1, "还没有上传笑脸");
            }
            JsonObject answer = Store.ok();
            answer.add("data", entry(store, photo));
            return answer;
        });

        server.route("/app/api/like", call -> {
            JsonObject photo = store.find("photos", "imgid", call.param("imageid"));
            if (photo == null) {
                return Store.answer(1, "照片不存在");
            }
            photo.addProperty("num", String.valueOf(Integer.parseInt(Store.str(photo, "num")) + 1));
            JsonObject user = store.find("users", "uid", call.param("uid"));
            JsonObject like = new JsonObject();
            like.addProperty("pra_id", store.nextId("likes", "pra_id"));
            like.addProperty("img_id", call.param("imageid"));
            like.addProperty("user_id", call.param("uid"));
            like.addProperty("user_name", user == null ? "" : Store.str(user, "username"));
            like.addProperty("realname", user == null ? call.param("username") : Store.str(user, "realname"));
            like.addProperty("pra_time", now());
            store.table("likes").add(like);
            return Store.ok();
        });

        // who liked the photo, latest first
        server.route("/app/api/likelist", call -> {
            List<JsonObject> likes = rowsOf(store, "likes", "img_id", call.param("imageid"));
            Collections.reverse(likes);
            return page(call, likes);
        });

        server.route("/app/api/reviewlist", call -> list(reviews(store, call.param("imageid"))));

        // a comment to the photo's owner (type 1) or a reply to a commenter (type 2); the receiver
        // gets a message
        server.route("/app/api/review", call -> {
            JsonObject photo = store.find("photos", "imgid", call.param("imageid"));
            if (photo == null) {
                return Store.answer(1, "照片不存在");
            }
            String receiver = call.param("receive_uid").isEmpty() ? Store.str(photo, "uid") : call.param("receive_uid");
            JsonObject review = new JsonObject();
            review.addProperty("id", store.nextId("reviews", "id"));
            review.addProperty("pid", "0");
            review.addProperty("img_id", call.param("imageid"));
            review.addProperty("send_uid", call.param("send_uid"));
            review.addProperty("send_name", call.param("send_name"));
            review.addProperty("receive_uid", receiver);
            review.addProperty("receive_name", call.param("receive_name"));
            review.addProperty("content", call.param("content"));
            review.addProperty("create_time", now());
            review.addProperty("status", "1");
            review.addProperty("type", call.param("type"));
            store.table("reviews").add(review);

            if (!receiver.equals(call.param("send_uid"))) {
                JsonObject sender = store.find("users", "uid", call.param("send_uid"));
                JsonObject message = new JsonObject();
                message.addProperty("sendid", call.param("send_uid"));
                message.addProperty("sendname", call.param("send_name"));
                message.addProperty("headpic", sender == null ? "" : Store.str(sender, "headpic"));
                message.addProperty("imgid", call.param("imageid"));
                message.addProperty("content", call.param("content"));
                store.addMessage(receiver, "1", message);
            }
            return list(reviews(store, call.param("imageid")));
        });

        // a smile photo (UploadInfoBean), or a profile change (the signature's PersonalUploadUserRequest,
        // the edit screen's UploadUserInfoReq), which alone send the phone number
        server.route("/app/api/upload", call -> call.body.has("phonenumber")
                ? PersonalApi.updateProfile(server, call) : uploadPhoto(server, call));
    }

    /**
     * A smile photo (UploadInfoBean): stored as the user's new photo on the wall, served under the
     * thumbnail (_150.) and large (_300.) names; a user without an avatar gets it as avatar.
     */
    static JsonObject uploadPhoto(BackendServer server, BackendServer.Call call) {
        Store store = server.store;
        JsonObject user = store.find("users", "uid", call.param("uid"));
        if (user == null) {
            return Store.answer(1, "用户不存在");
        }
        String imgid = store.nextId("photos", "imgid");
        byte[] picture = Base64.getMimeDecoder().decode(call.param("image"));
        store.files.put("smile_" + imgid + "_150.png", picture);
        store.files.put("smile_" + imgid + "_300.png", picture);
        String img = server.url() + "/files/smile_" + imgid + "_150.png";

        JsonObject photo = new JsonObject();
        photo.addProperty("imgid", imgid);
        photo.addProperty("uid", call.param("uid"));
        photo.addProperty("img", img);
        photo.addProperty("greetings", call.param("message"));
        photo.addProperty("addtime", now());
        photo.addProperty("num", "0");
        store.table("photos").add(photo);
        user.addProperty("image", img);
        user.addProperty("imgid", imgid);
        if (Store.str(user, "headpic").isEmpty()) {
            user.addProperty("headpic", img);
        }

        JsonObject data = new JsonObject();
        data.addProperty("pic", img);
        data.addProperty("headpic", Store.str(user, "headpic"));
        JsonObject answer = Store.ok();
        answer.add("data", data);
        return answer;
    }

    /** Each user's latest photo, by uid. */
    static Map<String, JsonObject> current(Store store) {
        Map<String, JsonObject> latest = new LinkedHashMap<>();
        for (JsonElement row : store.table("photos")) {
            JsonObject photo = row.getAsJsonObject();
            JsonObject before = latest.get(Store.str(photo, "uid"));
            if (before == null || Integer.parseInt(Store.str(photo, "imgid")) > Integer.parseInt(Store.str(before, "imgid"))) {
                latest.put(Store.str(photo, "uid"), photo);
            }
        }
        return latest;
    }

    /** The photos on the wall as the app shows them (UserInfoCommonEntity), in the given order. */
    private static List<JsonObject> wall(Store store, Comparator<JsonObject> order) {
        List<JsonObject> photos = new ArrayList<>(current(store).values());
        photos.sort(order);
        List<JsonObject> entries = new ArrayList<>();
        for (JsonObject photo : photos) {
            entries.add(entry(store, photo));
        }
        return entries;
    }

    /** A photo with its owner's name and department. */
    private static JsonObject entry(Store store, JsonObject photo) {
        JsonObject entry = photo.deepCopy();
        JsonObject owner = store.find("users", "uid", Store.str(photo, "uid"));
        entry.addProperty("realname", owner == null ? "" : Store.str(owner, "realname"));
        entry.addProperty("unit", owner == null ? "" : Store.str(owner, "unit"));
        return entry;
    }

    /** The photo's comments, latest first. */
    private static List<JsonObject> reviews(Store store, String imgid) {
        List<JsonObject> reviews = rowsOf(store, "reviews", "img_id", imgid);
        Collections.reverse(reviews);
        return reviews;
    }

    private static List<JsonObject> rowsOf(Store store, String table, String field, String value) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement row : store.table(table)) {
            if (value.equals(Store.str(row.getAsJsonObject(), field))) {
                rows.add(row.getAsJsonObject());
            }
        }
        return rows;
    }

    /** Page `page` (from 1) of `count` rows. */
    private static JsonObject page(BackendServer.Call call, List<JsonObject> rows) {
        int count = call.intParam("count", rows.size());
        int from = (call.intParam("page", 1) - 1) * count;
        return list(rows.subList(Math.min(from, rows.size()), Math.min(from + count, rows.size())));
    }

    private static JsonObject list(List<JsonObject> rows) {
        JsonArray data = new JsonArray();
        rows.forEach(data::add);
        JsonObject answer = Store.ok();
        answer.add("data", data);
        return answer;
    }

    private static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}
