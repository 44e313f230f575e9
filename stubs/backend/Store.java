// Part of the backend stand-in (see BackendServer): the data it keeps in memory, seeded from
// seed.json, and the helpers its calls share.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mirero.smilewall.util.AESCrypt;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class Store {

    /** The tables: users, employees, version, payKeys ... as seed.json names them. */
    public final JsonObject data;
    /** Files the app uploaded (photos, avatars), by name. */
    public final Map<String, byte[]> files = new HashMap<>();
    private final AESCrypt aes;

    private Store(JsonObject data) throws Exception {
        this.data = data;
        this.aes = new AESCrypt();
    }

    /** The seed with {server} in its links replaced by the server's own address. */
    static Store seeded(String serverUrl) {
        try (InputStream in = Store.class.getResourceAsStream("/backend/seed.json")) {
            String seed = new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("{server}", serverUrl);
            return new Store(JsonParser.parseString(seed).getAsJsonObject());
        } catch (Exception e) {
            throw new IllegalStateException("seed.json", e);
        }
    }

    public JsonArray table(String name) {
        return data.getAsJsonArray(name);
    }

    /** The first row of the table whose field equals the value, or null. */
    public JsonObject find(String table, String field, String value) {
        for (JsonElement row : table(table)) {
            if (value != null && value.equals(str(row.getAsJsonObject(), field))) {
                return row.getAsJsonObject();
            }
        }
        return null;
    }

    /** A new id for a row of the table: one more than the largest id there. */
    public String nextId(String table, String field) {
        int max = 0;
        for (JsonElement row : table(table)) {
            max = Math.max(max, Integer.parseInt(str(row.getAsJsonObject(), field)));
        }
        return String.valueOf(max + 1);
    }

    /**
     * Leaves a message for a user (a comment on their photo, an invitation ...): the fields of
     * MessageResp.Message plus the receiver's uid, an id and a read flag. The push poll and the
     * message list read them from here.
     */
    public JsonObject addMessage(String uid, String type, JsonObject fields) {
        JsonObject message = fields.deepCopy();
        message.addProperty("id", nextId("messages", "id"));
        message.addProperty("uid", uid);
        message.addProperty("type", type);
        message.addProperty("addtime", String.valueOf(System.currentTimeMillis() / 1000));
        message.addProperty("read", false);
        table("messages").add(message);
        return message;
    }

    public String encrypt(String plain) throws Exception {
        return aes.encrypt(plain);
    }

    public String decrypt(String cipher) throws Exception {
        return aes.decrypt(cipher);
    }

    public static String str(JsonObject row, String field) {
        JsonElement value = row.get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /** The status/msg pair every answer starts with: 0 ok, 1 refused (msg says why), 2 server error. */
    public static JsonObject answer(int status, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        answer.addProperty("msg", msg);
        return answer;
    }

    public static JsonObject ok() {
        return answer(0, "成功");
    }
}
