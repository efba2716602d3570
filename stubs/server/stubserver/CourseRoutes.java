package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * Backend stand-in: the course routes (the Live, Discount, order, address, group-buy, exchange,
 * teacher and calendar entries of ApiEndpoints) over stubs/server/data/course.json, and the live
 * SDK's track host, which takes a batch only when its signature is right.
 */
public class CourseRoutes implements Routes {

    /** The key the foundation SDK signs its track batches with. */
    private static final String TRACK_KEY = "<SIGN_SECRET>";

    private StubServer server;

    @Override
    public void register(StubServer server) {
        this.server = server;
        server.on("/da/track", this::track);
    }

    /** A track batch: signed over its batch fields, holding at least one event with an id. */
    private Object track(StubServer.Call call) throws Exception {
        JsonObject batch = JsonParser.parseString(new String(call.body, StandardCharsets.UTF_8)).getAsJsonObject();
        Map<String, String> signed = new TreeMap<>();
        for (String field : new String[]{"app_id", "local_ts", "project_id", "project_name"}) {
            signed.put(field, batch.has(field) ? batch.get(field).getAsString() : "");
        }
        signed.put("signatureNonce", call.param("signatureNonce"));
        signed.put("signatureMethod", call.param("signatureMethod"));
        StringBuilder content = new StringBuilder(TRACK_KEY);
        for (Map.Entry<String, String> e : signed.entrySet()) {
            if (!e.getKey().isBlank() && !e.getValue().isBlank()) {
                content.append(e.getKey()).append(e.getValue());
            }
        }
        content.append(TRACK_KEY);
        String sign = String.format("%032X", new BigInteger(1,
                MessageDigest.getInstance("MD5").digest(content.toString().getBytes(StandardCharsets.UTF_8))));
        if (!"MD5".equals(call.param("signatureMethod")) || !sign.equals(call.param("sign"))) {
            return refuse(403, "bad sign");
        }
        if (!batch.has("data_param") || batch.getAsJsonArray("data_param").size() == 0) {
            return refuse(400, "no event");
        }
        for (JsonElement event : batch.getAsJsonArray("data_param")) {
            if (!event.getAsJsonObject().has("event_id")) {
                return refuse(400, "event without id");
            }
        }
        return server.answer(200, "ok");
    }

    private StubServer.Reply refuse(int status, String msg) {
        return new StubServer.Reply(status, "application/json; charset=utf-8",
                server.gson.toJson(server.answer(status, msg)).getBytes(StandardCharsets.UTF_8));
    }
}
