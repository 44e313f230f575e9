// Part of the backend stand-in (see BackendServer): the personal centre. The user's signature is the
// greeting of their current smile photo; hobbies, honours and volunteer work are kept per user.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;

public class PersonalApi {

    static void register(BackendServer server) {
        Store store = server.store;

        // the user's current smile photo and its greeting (the signature): /app/api/imageinfo/uid/{uid}/t/{t}
        server.route("/app/api/imageinfo", call -> {
            JsonObject photo = WallApi.current(store).get(call.param("uid"));
            if (photo == null) {
                return Store.answer(1, "还没有上传笑脸");
            }
            JsonObject answer = Store.ok();
            answer.add("data", photo);
            return answer;
        });

        // a new avatar (Base64): stored as a file; its URL becomes the user's headpic
        server.route("/app/oauth/headpic", call -> {
            JsonObject user = store.find("users", "uid", call.param("uid"));
            if (user == null) {
                return Store.answer(1, "用户不存在");
            }
            String name = "head_" + call.param("uid") + "_" + (store.files.size() + 1) + ".png";
            store.files.put(name, Base64.getMimeDecoder().decode(call.param("pic")));
            user.addProperty("headpic", server.url() + "/files/" + name);
            JsonObject data = new JsonObject();
            data.addProperty("pic", Store.str(user, "headpic"));
            data.addProperty("headpic", Store.str(user, "headpic"));
            JsonObject answer = Store.ok();
            answer.add("data", data);
            return answer;
        });

        server.route("/app/api/hobby", call -> list(store.table("hobbies")));

        server.route("/app/api/userhobby", call -> list(hobbiesOf(store, call.param("uid"))));

        // the user's hobbies replaced by the ones sent (EditSubHobby)
        server.route("/app/api/edituserhobby", call -> {
            if (store.find("users", "uid", call.param("uid")) == null) {
                return Store.answer(1, "用户不存在");
            }
            setHobbies(store, call.param("uid"), call.body.getAsJsonArray("hobby"));
            return Store.ok();
        });

        // the user's messages, newest first, a page at a time; the page shown is read
        server.route("/app/oauth/advice", call -> {
            JsonArray all = store.table("messages");
            List<JsonObject> mine = new ArrayList<>();
            for (int i = all.size() - 1; i >= 0; i--) {
                JsonObject message = all.get(i).getAsJsonObject();
                if (call.param("uid").equals(Store.str(message, "uid"))) {
                    mine.add(message);
                }
            }
            int count = call.intParam("count", mine.size());
            int from = Math.min((call.intParam("page", 1) - 1) * count, mine.size());
            JsonArray data = new JsonArray();
            for (JsonObject message : mine.subList(from, Math.min(from + count, mine.size()))) {
                message.addProperty("read", true);
                JsonObject shown = message.deepCopy();
                shown.addProperty("addtime", new SimpleDateFormat("yyyy-MM-dd HH:mm")
                        .format(new Date(Long.parseLong(Store.str(message, "addtime")) * 1000)));
                data.add(shown);
            }
            return list(data);
        });

        // the activities the user took part in ("activityMembers"), as the activity list shows them
        server.route("/app/bbs/myactivity", call -> {
            JsonArray data = new JsonArray();
            for (JsonElement row : store.table("activityMembers")) {
                JsonObject member = row.getAsJsonObject();
                JsonObject activity = store.find("activities", "title", Store.str(member, "title"));
                if (call.param("uid").equals(Store.str(member, "uid")) && activity != null) {
                    JsonObject item = activity.deepCopy();
                    item.addProperty("stattime", Store.str(member, "stattime"));
                    data.add(item);
                }
            }
            return list(data);
        });

        server.route("/app/oauth/addhonor", call -> addRecord(server, call, "honors"));
        server.route("/app/oauth/addwork", call -> addRecord(server, call, "works"));
    }

    /**
     * A profile change through /app/api/upload (WallApi tells it from a smile photo by its phone
     * number): the signature (PersonalUploadUserRequest, image is the photo's URL) or the edited
     * profile (UploadUserInfoReq, image a new picture in Base64 or none). The message is the
     * greeting of the user's photo; a new picture becomes their photo.
     */
    static JsonObject updateProfile(BackendServer server, BackendServer.Call call) throws Exception {
        Store store = server.store;
        JsonObject user = store.find("users", "uid", call.param("uid"));
        if (user == null) {
            return Store.answer(1, "用户不存在");
        }
        String image = call.param("image");
        if (!image.isEmpty() && !image.startsWith("http")) {
            WallApi.uploadPhoto(server, call);
        } else if (WallApi.current(store).containsKey(call.param("uid"))) {
            WallApi.current(store).get(call.param("uid")).addProperty("greetings", call.param("message"));
        }
        user.addProperty("message", call.param("message"));
        user.addProperty("phonenumber", store.decrypt(call.param("phonenumber")));
        for (String field : new String[] {"realname", "unit"}) {
            if (call.body.has(field)) {
                user.addProperty(field, call.param(field));
            }
        }
        if (call.body.has("hobby")) {
            setHobbies(store, call.param("uid"), call.body.getAsJsonArray("hobby"));
        }
        return Store.ok();
    }

    private static JsonArray hobbiesOf(Store store, String uid) {
        JsonArray hobbies = new JsonArray();
        for (JsonElement row : store.table("userHobbies")) {
            if (uid.equals(Store.str(row.getAsJsonObject(), "uid"))) {
                JsonObject hobby = new JsonObject();
                hobby.addProperty("id", Store.str(row.getAsJsonObject(), "id"));
                hobby.addProperty("name", Store.str(row.getAsJsonObject(), "name"));
                hobbies.add(hobby);
            }
        }
        return hobbies;
    }

    private static void setHobbies(Store store, String uid, JsonArray hobbies) {
        JsonArray rows = store.table("userHobbies");
        for (int i = rows.size() - 1; i >= 0; i--) {
            if (uid.equals(Store.str(rows.get(i).getAsJsonObject(), "uid"))) {
                rows.remove(i);
            }
        }
        for (JsonElement hobby : hobbies) {
            JsonObject row = new JsonObject();
            row.addProperty("uid", uid);
            row.addProperty("id", Store.str(hobby.getAsJsonObject(), "id"));
            row.addProperty("name", Store.str(hobby.getAsJsonObject(), "name"));
            rows.add(row);
        }
    }

    /** An honour (HonorAdd) or a volunteer work (WorkAddReq): its picture stored as a file; answers its id. */
    private static JsonObject addRecord(BackendServer server, BackendServer.Call call, String table) {
        Store store = server.store;
        if (store.find("users", "uid", call.param("uid")) == null) {
            return Store.answer(1, "用户不存在");
        }
        String id = store.nextId(table, "id");
        JsonObject record = new JsonObject();
        record.addProperty("id", id);
        for (String field : new String[] {"uid", "title", "dates", "site", "speech"}) {
            record.addProperty(field, call.param(field));
        }
        String image = "";
        if (!call.param("image").isEmpty()) {
            String name = table + "_" + id + ".jpg";
            store.files.put(name, Base64.getMimeDecoder().decode(call.param("image")));
            image = server.url() + "/files/" + name;
        }
        record.addProperty("image", image);
        store.table(table).add(record);
        JsonObject answer = Store.ok();
        answer.addProperty("data", id);
        return answer;
    }

    private static JsonObject list(JsonArray rows) {
        JsonObject answer = Store.ok();
        answer.add("data", rows);
        return answer;
    }
}
