// Part of the backend stand-in (see BackendServer): the home screen and the activity list.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class HomeApi {

    static void register(BackendServer server) {
        Store store = server.store;

        // the home banner (type 1) and the two home tiles (type 3): /app/bbs/indexfocus/type/N
        server.route("/app/bbs/indexfocus", call -> {
            JsonArray data = new JsonArray();
            for (JsonElement row : store.table("focus")) {
                if (call.param("type").equals(Store.str(row.getAsJsonObject(), "type"))) {
                    data.add(row);
                }
            }
            JsonObject answer = Store.ok();
            answer.add("data", data);
            return answer;
        });

        server.route("/app/bbs/activitylist", call -> {
            JsonObject answer = Store.ok();
            answer.add("data", store.table("activities"));
            return answer;
        });

        // the user's unread messages
        server.route("/app/oauth/advicenum", call -> {
            int count = 0;
            for (JsonElement row : store.table("messages")) {
                JsonObject message = row.getAsJsonObject();
                if (call.param("uid").equals(Store.str(message, "uid")) && !message.get("read").getAsBoolean()) {
                    count++;
                }
            }
            JsonObject answer = Store.ok();
            answer.addProperty("count", String.valueOf(count));
            return answer;
        });

        // PushService's poll: the user's oldest unread message, now read, and the poll interval in minutes
        server.route("/app/oauth/message", call -> {
            JsonObject answer = Store.ok();
            for (JsonElement row : store.table("messages")) {
                JsonObject message = row.getAsJsonObject();
                if (call.param("uid").equals(Store.str(message, "uid")) && !message.get("read").getAsBoolean()) {
                    message.addProperty("read", true);
                    answer.add("data", pushMessage(message));
                    break;
                }
            }
            answer.addProperty("interval", Store.str(store.data.getAsJsonObject("push"), "interval"));
            return answer;
        });
    }

    /** A message as the notification shows it: who did what (by MessageResp's types), and when in ms. */
    private static JsonObject pushMessage(JsonObject message) {
        String type = Store.str(message, "type");
        String title;
        String content;
        if ("2".equals(type)) {
            title = Store.str(message, "realname") + "邀请你参加" + Store.str(message, "title");
            content = Store.str(message, "speech");
        } else if ("3".equals(type)) {
            title = Store.str(message, "caption");
            content = Store.str(message, "title");
        } else {
            title = Store.str(message, "sendname") + ("1".equals(type) ? "评论了你的笑脸" : "回复了你的帖子");
            content = Store.str(message, "content");
        }
        JsonObject push = new JsonObject();
        push.addProperty("title", title);
        push.addProperty("content", content);
        push.addProperty("time", String.valueOf(Long.parseLong(Store.str(message, "addtime")) * 1000));
        return push;
    }
}
