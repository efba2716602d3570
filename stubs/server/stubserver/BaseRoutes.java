package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Backend stand-in: the routes of the base part's screens (data/base.json): the account screen's
 * guide, QR-code login of a waiting web page, WeChat message consent, the class QQ groups, the
 * share templates and share reports, VIP detail, cards and their orders, the homework upload
 * token with the form upload of the upload host (path "/") and the files it serves (the hand-in of
 * their addresses is QuestionRoutes'). What the app reported is kept for the run; a test reads it
 * at /__stub/base.
 */
public class BaseRoutes implements Routes {

    private static final String HOME = "/Home/";

    private final JsonObject data = SeedData.load("base").getAsJsonObject();
    private final JsonObject reported = new JsonObject();
    /** upload token -> user id; the uploaded files by key. */
    static final Map<String, String> uploadTokens = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private int orders;
    private StubServer server;

    @Override
    public void register(StubServer server) {
        this.server = server;
        server.on(HOME + "weekly/guide_info", call -> server.ok(data.get("guide")));
        server.on(HOME + "app/qrlogin", this::qrLogin);
        server.on(HOME + "app/subscribe_msg", this::subscribe);
        server.on(HOME + "live/qqgroupall", this::qqGroups);
        server.on(HOME + "Practice/sharetemplate", this::shareTemplate);
        server.on(HOME + "Practice/share_callback", call -> record("shares", call, "id", "type", "channel"));
        server.on(HOME + "live/vipdetail", this::vipDetail);
        server.on(HOME + "Ads/card_order", this::cards);
        server.on(HOME + "Ads/card_alipay", call -> cardOrder(call, true));
        server.on(HOME + "Ads/card_wxpay", call -> cardOrder(call, false));
        server.on(HOME + "live/cancelpay", call -> record("cancelled_orders", call, "type"));
        server.on(HOME + "Homework/upload_token", this::uploadToken);
        server.on("/", this::upload);
        server.on("/uploads/*", call -> uploads.containsKey(call.rest)
                ? new StubServer.Reply(200, "application/octet-stream", uploads.get(call.rest))
                : server.answer(404, "no such file"));
        server.on("/__stub/base", call -> reported);
    }

    private JsonObject needUser(StubServer.Call call) {
        JsonObject user = call.user();
        if (user == null) {
            throw new StubServer.Unauthorized();
        }
        return user;
    }

    /** Keeps the named parameters (and the user) under KIND, answers ok. */
    private JsonObject record(String kind, StubServer.Call call, String... names) {
        JsonObject user = needUser(call);
        JsonObject entry = new JsonObject();
        entry.add("userid", user.get("userid"));
        for (String name : names) {
            if (call.param(name).isEmpty()) {
                return server.answer(201, "缺少参数 " + name);
            }
            entry.addProperty(name, call.param(name));
        }
        if (!reported.has(kind)) {
            reported.add(kind, new JsonArray());
        }
        reported.getAsJsonArray(kind).add(entry);
        return server.answer(200, "ok");
    }

    /** Confirms a web page's waiting QR login for the signed-in user, once. */
    private Object qrLogin(StubServer.Call call) {
        JsonObject user = needUser(call);
        for (JsonElement e : data.getAsJsonArray("qr_logins")) {
            JsonObject waiting = e.getAsJsonObject();
            if (waiting.get("uuid").getAsString().equals(call.param("uuid"))
                    && waiting.get("token").getAsString().equals(call.param("token")) && !waiting.has("userid")) {
                waiting.add("userid", user.get("userid"));
                return record("qr_logins", call, "uuid");
            }
        }
        return server.answer(201, "二维码已失效");
    }

    private Object subscribe(StubServer.Call call) {
        return record("subscriptions", call, "openid", "scene");
    }

    private Object qqGroups(StubServer.Call call) {
        JsonElement groups = data.getAsJsonObject("qq_groups").get(needUser(call).get("userid").getAsString());
        JsonObject list = new JsonObject();
        list.add("classlist", groups == null ? new JsonArray() : groups);
        return server.ok(list);
    }

    /** The share card of the content TYPE/ID: {"code":200,"result":{...}}, as Share_Bean reads it. */
    private Object shareTemplate(StubServer.Call call) {
        JsonElement template = data.getAsJsonObject("share_templates").get(call.param("type"));
        if (template == null || call.param("id").isEmpty()) {
            return server.answer(201, "无法分享");
        }
        JsonObject card = new JsonObject();
        for (Map.Entry<String, JsonElement> field : template.getAsJsonObject().entrySet()) {
            card.addProperty(field.getKey(), field.getValue().getAsString().replace("{id}", call.param("id")));
        }
        if (!call.param("title").isEmpty()) {
            card.addProperty("title", call.param("title"));
        }
        JsonObject answer = server.answer(200, "ok");
        answer.add("result", card);
        return answer;
    }

    private Object vipDetail(StubServer.Call call) {
        JsonElement vip = data.getAsJsonObject("vip").get(call.param("type"));
        return vip == null ? server.answer(201, "暂无该类型的VIP") : server.ok(vip);
    }

    private Object cards(StubServer.Call call) {
        JsonArray cards = new JsonArray();
        for (JsonElement card : data.getAsJsonArray("vip_cards")) {
            if (card.getAsJsonObject().get("type").getAsString().equals(call.param("type"))) {
                cards.add(card);
            }
        }
        JsonObject list = new JsonObject();
        list.add("card", cards);
        list.addProperty("pay_options", "1,2");
        return server.ok(list);
    }

    /** An unpaid order for the card: Alipay's order string, or WeChat's signed prepay fields. */
    private Object cardOrder(StubServer.Call call, boolean alipay) {
        JsonObject user = needUser(call);
        JsonObject card = null;
        for (JsonElement c : data.getAsJsonArray("vip_cards")) {
            if (c.getAsJsonObject().get("id").getAsString().equals(call.param("cardid"))) {
                card = c.getAsJsonObject();
            }
        }
        if (card == null) {
            return server.answer(201, "会员卡不存在");
        }
        String tradeNo = "VIP" + user.get("userid").getAsString() + "-" + (++orders);
        String price = card.get("price").getAsString();
        JsonObject order = new JsonObject();
        order.addProperty("orderid", String.valueOf(orders));
        order.addProperty("completed", 0);
        if (alipay) {
            order.addProperty("out_trade_no", tradeNo);
            order.addProperty("amount", price);
            order.add("product_name", card.get("title"));
            order.add("product_description", card.get("intro"));
            order.addProperty("notify_url", "https://api.learning.example/Home/Ads/alipay_notify");
            // The order string carries only the trade number and the fee, with no sign or
            // sign_type field, which a real Alipay order string needs before the Alipay SDK will
            // accept it.
            order.addProperty("alipaydata", "out_trade_no=\"" + tradeNo + "\"&total_fee=\"" + price + "\"");
        } else {
            order.addProperty("our_trade_no", tradeNo);
            order.addProperty("machid", "stand-in");
            // prepay_id is built from the trade number here, not obtained from WeChat Pay's
            // unified order API. nonce_str and paysign below are Java hash codes in hex, not a
            // signature made with a merchant key as WeChat Pay checks it.
            order.addProperty("prepay_id", "wx" + tradeNo);
            order.addProperty("nonce_str", Integer.toHexString(tradeNo.hashCode()));
            order.addProperty("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
            order.addProperty("paysign", Integer.toHexString((tradeNo + price).hashCode()));
        }
        return server.ok(order);
    }

    private Object uploadToken(StubServer.Call call) {
        String userId = needUser(call).get("userid").getAsString();
        String token = "up-" + userId + "-" + (uploadTokens.size() + 1);
        uploadTokens.put(token, userId);
        JsonObject answer = new JsonObject();
        answer.add("host", data.get("upload_host"));
        answer.addProperty("key", "homework/" + userId + "/" + uploadTokens.size());
        answer.addProperty("uptoken", token);
        return server.ok(answer);
    }

    /** The upload host's form upload (multipart: token, key, file), with a token that upload_token gave. */
    private Object upload(StubServer.Call call) {
        Map<String, byte[]> parts = multipart(call);
        String token = parts.containsKey("token") ? new String(parts.get("token"), StandardCharsets.UTF_8) : "";
        if (!uploadTokens.containsKey(token) || !parts.containsKey("key") || !parts.containsKey("file")) {
            JsonObject refused = new JsonObject();
            refused.addProperty("error", "bad token");
            return new StubServer.Reply(401, "application/json", refused.toString().getBytes(StandardCharsets.UTF_8));
        }
        String key = new String(parts.get("key"), StandardCharsets.UTF_8);
        uploads.put(key, parts.get("file"));
        JsonObject answer = new JsonObject();
        answer.addProperty("key", key);
        answer.addProperty("hash", Integer.toHexString(java.util.Arrays.hashCode(parts.get("file"))));
        return answer;
    }

    /** The named parts of a multipart/form-data body. */
    private static Map<String, byte[]> multipart(StubServer.Call call) {
        Map<String, byte[]> parts = new HashMap<>();
        String body = new String(call.body, StandardCharsets.ISO_8859_1);
        int lineEnd = body.indexOf("\r\n");
        if (!body.startsWith("--") || lineEnd < 0) {
            return parts;
        }
        String boundary = body.substring(0, lineEnd);
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            int nameAt = part.indexOf("name=\"");
            if (headersEnd < 0 || nameAt < 0 || nameAt > headersEnd) {
                continue;
            }
            String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
            String value = part.substring(headersEnd + 4, part.length() - 2);
            parts.put(name, value.getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }
}
