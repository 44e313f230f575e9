// Part of the backend stand-in (see BackendServer): the lottery catalogue (banner, news, prizes),
// the shake draw and the user's winnings.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ThreadLocalRandom;

public class LotteryApi {

    static void register(BackendServer server) {
        Store store = server.store;

        server.route("/app/bbs/getfocus", call -> list(store.table("lotteryFocus")));
        server.route("/app/bbs/newlist", call -> list(store.table("news")));
        server.route("/app/bbs/getwelfare", call -> list(store.table("prizes")));

        // one shake for a prize: /app/bbs/shake/uid/{uid}/id/{id}; a win takes one from the stock
        server.route("/app/bbs/shake", call -> {
            if (store.find("users", "uid", call.param("uid")) == null) {
                return Store.answer(1, "用户不存在");
            }
            JsonObject prize = store.find("prizes", "id", call.param("id"));
            if (prize == null) {
                return Store.answer(1, "奖品不存在");
            }
            JsonObject result = new JsonObject();
            int stock = prize.get("stock").getAsInt();
            if (stock <= 0 || ThreadLocalRandom.current().nextInt(100) >= prize.get("odds").getAsInt()) {
                result.addProperty("flag", 0);
                result.addProperty("title", stock <= 0 ? "奖品已被抽完，下次早点来哦" : "很遗憾，没有摇中，再摇一次吧");
            } else {
                prize.addProperty("stock", stock - 1);
                JsonArray codes = prize.getAsJsonArray("codes");
                String code = codes == null || codes.isEmpty() ? "" : codes.remove(0).getAsString();
                JsonObject win = new JsonObject();
                win.addProperty("id", store.nextId("wins", "id"));
                win.addProperty("userid", call.param("uid"));
                win.addProperty("title", Store.str(prize, "title"));
                win.addProperty("type", Store.str(prize, "type"));
                win.addProperty("inputtime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
                win.addProperty("images", Store.str(prize, "image"));
                win.addProperty("url", Store.str(prize, "url"));
                win.addProperty("address", Store.str(prize, "address"));
                win.addProperty("code", code);
                win.addProperty("isCode", code.isEmpty() ? 0 : 1);
                store.table("wins").add(win);
                result.addProperty("flag", 1);
                result.addProperty("title", Store.str(prize, "title"));
                result.addProperty("description", Store.str(prize, "description"));
                result.addProperty("image", Store.str(prize, "image"));
                result.addProperty("url", Store.str(prize, "url"));
                result.addProperty("code", code);
            }
            JsonObject answer = Store.ok();
            answer.add("data", result);
            return answer;
        });

        // the user's wins, newest first
        server.route("/app/bbs/shakelog", call -> {
            JsonArray wins = store.table("wins");
            JsonArray data = new JsonArray();
            for (int i = wins.size() - 1; i >= 0; i--) {
                if (call.param("uid").equals(Store.str(wins.get(i).getAsJsonObject(), "userid"))) {
                    data.add(wins.get(i));
                }
            }
            return list(data);
        });
    }

    private static JsonObject list(JsonArray rows) {
        JsonObject answer = Store.ok();
        answer.add("data", rows);
        return answer;
    }
}
