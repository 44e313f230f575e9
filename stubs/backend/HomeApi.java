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
    }
}
