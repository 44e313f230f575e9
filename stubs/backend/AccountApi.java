// Part of the backend stand-in (see BackendServer): start-up, login and account calls.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.security.SecureRandom;

public class AccountApi {

    private static final SecureRandom random = new SecureRandom();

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

        // the SMS code for a phone: made and kept here (the SMS itself would go through the gateway),
        // returned AES-encrypted for the app to compare
        server.route("/app/api/note", call -> {
            JsonObject data = new JsonObject();
            data.addProperty("verify", store.encrypt(newCode(store, store.decrypt(call.param("mobile")))));
            JsonObject answer = Store.ok();
            answer.add("data", data);
            return answer;
        });

        // the SMS host's own call (RtxLoginValidationActivity): plain phone in, plain code out
        server.route("/smileapp/smile/getmesssage.do", call -> {
            JsonObject answer = Store.ok();
            answer.addProperty("code", newCode(store, call.param("phonenum")));
            return answer;
        });

        // the employee directory entry of a phone
        server.route("/app/api/mobile", call -> {
            JsonObject employee = store.find("employees", "mobile", store.decrypt(call.param("mobile")));
            if (employee == null) {
                return Store.answer(1, "手机号不存在");
            }
            JsonObject answer = Store.ok();
            answer.add("data", employee.deepCopy());
            return answer;
        });

        // a new account; the directory entry of its phone fills the name and unit, bound once confirmed
        server.route("/app/api/register", call -> {
            if (store.find("users", "username", call.param("username")) != null) {
                return Store.answer(1, "用户名已存在");
            }
            String mobile = store.decrypt(call.param("mobile"));
            JsonObject employee = store.find("employees", "mobile", mobile);
            JsonObject user = new JsonObject();
            user.addProperty("uid", store.nextId("users", "uid"));
            user.addProperty("username", call.param("username"));
            user.addProperty("password", call.param("password"));
            user.addProperty("realname", employee == null ? "" : Store.str(employee, "name"));
            user.addProperty("sex", call.param("sex"));
            user.addProperty("unit", employee == null ? "" : Store.str(employee, "unit"));
            user.addProperty("phonenumber", mobile);
            user.addProperty("rtx_username", employee == null ? "" : Store.str(employee, "rtx_username"));
            user.addProperty("bound", "0");
            for (String field : new String[] {"headpic", "image", "imgid", "message", "birthday", "hireDate", "job", "actid"}) {
                user.addProperty(field, "");
            }
            store.table("users").add(user);
            JsonObject answer = Store.ok();
            answer.addProperty("sso_status", 0);
            answer.add("user", publicUser(store, user));
            return answer;
        });

        // binds a directory account to the user
        server.route("/app/api/rtxaffirm", call -> {
            JsonObject user = store.find("users", "uid", call.param("uid"));
            JsonObject employee = store.find("employees", "rtx_username", call.param("username"));
            if (user == null) {
                return Store.answer(1, "用户不存在");
            }
            if (employee == null) {
                return Store.answer(1, "员工账号不存在");
            }
            user.addProperty("rtx_username", Store.str(employee, "rtx_username"));
            user.addProperty("realname", Store.str(employee, "name"));
            user.addProperty("unit", Store.str(employee, "unit"));
            user.addProperty("phonenumber", Store.str(employee, "mobile"));
            user.addProperty("bound", "1");
            return Store.ok();
        });

        // a phone the directory does not know, kept for the user
        server.route("/app/api/mobilebound", call -> {
            JsonObject user = store.find("users", "uid", call.param("uid"));
            if (user == null) {
                return Store.answer(1, "用户不存在");
            }
            user.addProperty("phonenumber", store.decrypt(call.param("mobile")));
            return Store.ok();
        });

        server.route("/app/oauth/verifyuser", call ->
                store.find("users", "username", call.param("username")) == null ? Store.answer(1, "用户名不存在") : Store.ok());

        // a forgotten password: the name and phone must be the account's own
        server.route("/app/oauth/forgetpw", call -> {
            JsonObject user = store.find("users", "username", call.param("username"));
            if (user == null) {
                return Store.answer(1, "用户名不存在");
            }
            if (!Store.str(user, "realname").equals(call.param("real"))
                    || !Store.str(user, "phonenumber").equals(store.decrypt(call.param("mobile")))) {
                return Store.answer(1, "姓名或手机号有误");
            }
            return Store.ok();
        });

        server.route("/app/oauth/editpw", call -> {
            JsonObject user = store.find("users", "uid", call.param("uid"));
            if (user == null) {
                return Store.answer(1, "用户不存在");
            }
            if (!Store.str(user, "password").equalsIgnoreCase(call.param("passwd"))) {
                return Store.answer(1, "原密码错误");
            }
            user.addProperty("password", call.param("newpasswd"));
            return Store.ok();
        });

        // push on ("1") or off ("2") for one device of a user
        server.route("/app/oauth/push", call -> {
            JsonObject setting = null;
            for (JsonElement row : store.table("pushSettings")) {
                JsonObject r = row.getAsJsonObject();
                if (Store.str(r, "uid").equals(call.param("uid")) && Store.str(r, "token").equals(call.param("token"))) {
                    setting = r;
                }
            }
            if (setting == null) {
                setting = new JsonObject();
                setting.addProperty("uid", call.param("uid"));
                setting.addProperty("token", call.param("token"));
                store.table("pushSettings").add(setting);
            }
            setting.addProperty("push", call.param("push"));
            return Store.ok();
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

    /** A new six-digit SMS code for the phone, kept in smsCodes in place of the last one. */
    static String newCode(Store store, String mobile) {
        String code = String.format("%06d", random.nextInt(1000000));
        JsonObject row = store.find("smsCodes", "mobile", mobile);
        if (row == null) {
            row = new JsonObject();
            row.addProperty("mobile", mobile);
            store.table("smsCodes").add(row);
        }
        row.addProperty("code", code);
        return code;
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
