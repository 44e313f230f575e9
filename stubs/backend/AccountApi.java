// Part of the backend stand-in (see BackendServer): start-up, login and account calls.
package backend;

import com.google.gson.JsonObject;

import java.io.InputStream;

public class AccountApi {

    static void register(BackendServer server) {
        Store store = server.store;

        // the WeChat pay keys, AES-encrypted JSON
        server.route("/app/oauth/appsecret", call -> {
            JsonObject answer = Store.ok();
            answer.addProperty("weixin", store.encrypt(store.data.get("payKeys").toString()));
            return answer;
        });

        server.route("/app/api/login", call -> {
            JsonObject user = store.find("users", "username", call.param("username"));
            if (user == null) {
                return Store.answer(1, "用户名不存在");
            }
            if (!Store.str(user, "password").equalsIgnoreCase(call.param("password"))) {
                return Store.answer(1, "密码错误");
            }
            user.addProperty("token", call.param("token"));
            JsonObject answer = Store.ok();
            answer.add("user", publicUser(store, user));
            return answer;
        });

        // the latest Android build: /app/oauth/version/type/2
        server.route("/app/oauth/version", call -> {
            JsonObject version = store.data.getAsJsonObject("version").deepCopy();
            version.addProperty("downurl", server.url() + "/download/" + Store.str(version, "file"));
            version.remove("file");
            JsonObject answer = Store.ok();
            answer.add("data", version);
            return answer;
        });

        server.route("/download", call -> {
            String file = call.path.substring(call.path.lastIndexOf('/') + 1);
            try (InputStream in = AccountApi.class.getResourceAsStream("/backend/" + file)) {
                if (in == null) {
                    return Store.answer(1, "文件不存在");
                }
                return new BackendServer.Binary("application/vnd.android.package-archive", in.readAllBytes());
            }
        });
    }

    /** A user as the app gets it: no password, the phone number AES-encrypted. */
    static JsonObject publicUser(Store store, JsonObject user) throws Exception {
        JsonObject copy = user.deepCopy();
        copy.remove("password");
        copy.remove("token");
        copy.addProperty("phonenumber", store.encrypt(Store.str(user, "phonenumber")));
        return copy;
    }
}
