package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/**
 * Backend stand-in: the account and app-settings routes (ApiEndpoints' Auth / Account and App
 * settings / device regions) and the log upload. The SMS code that smsnew "sends" is the last four
 * digits of the mobile number. Refusals are code 201 with data.message, as the screens read them.
 */
public class AccountRoutes implements Routes {

    private static final String HOME = "/Home/";

    /** mobile -> the SMS code sent to it. */
    private final Map<String, String> smsCodes = new HashMap<>();
    /** The uploaded log records, in order. */
    private final JsonArray logs = new JsonArray();
    private StubServer server;

    @Override
    public void register(StubServer server) {
        this.server = server;
        server.on(HOME + "App/smsnew", this::sendSms);
        server.on(HOME + "App/register", call -> register(call, true));
        server.on(HOME + "App/dregister", call -> register(call, false));
        server.on(HOME + "App/login", this::login);
        server.on(HOME + "App/dlogin", this::loginByCode);
        server.on(HOME + "App/wxlogin", this::wxLogin);
        server.on(HOME + "App/wxbind", this::wxBind);
        server.on(HOME + "App/wxsetpwd", this::wxSetPassword);
        server.on(HOME + "App/resetpassword", this::resetPassword);
        server.on(HOME + "App/settings", this::settings);
        server.on(HOME + "App/myinfo", this::myInfo);
        server.on(HOME + "app/devicetoken", this::deviceToken);
        server.on(HOME + "app/torlevo", this::torlevo);
        server.on(HOME + "app/logout", this::logout);
        server.on("/Logminer/Log/record", this::logRecord);
        server.on("/__stub/logs", call -> logs);
    }

    /** {"code":201,"data":{"message":MESSAGE}}: the refusal the account screens show. */
    private JsonObject refuse(String message) {
        JsonObject answer = server.answer(201, message);
        answer.add("data", message(message));
        return answer;
    }

    private static JsonObject message(String message) {
        JsonObject data = new JsonObject();
        data.addProperty("message", message);
        return data;
    }

    private static boolean validMobile(String mobile) {
        return mobile.matches("^0?1\\d{10}$");
    }

    private boolean codeMatches(String mobile, String code) {
        return !code.isEmpty() && code.equals(smsCodes.get(mobile));
    }

    private Object sendSms(StubServer.Call call) {
        String mobile = call.param("mobile");
        if (!validMobile(mobile)) {
            return refuse("手机号码格式不正确");
        }
        boolean registered = server.user("mobile", mobile) != null;
        String type = call.param("type");
        if (type.equals("1") && registered) {
            return refuse("该手机号已注册");
        }
        if (type.equals("2") && !registered) {
            return refuse("该手机号未注册");
        }
        smsCodes.put(mobile, mobile.substring(mobile.length() - 4));
        return server.ok(message("验证码已发送"));
    }

    /** The login data: the user's fields, its new session's token, account_id and a message. */
    private JsonObject loggedIn(JsonObject user, String message, boolean isNew) {
        JsonObject data = user.deepCopy();
        data.remove("password");
        data.addProperty("token", server.startSession(user));
        data.addProperty("account_id", user.get("userid").getAsString());
        data.addProperty("message", message);
        data.addProperty("isnew", isNew ? 1 : 0);
        return server.ok(data);
    }

    private JsonObject newUser(String mobile, String password) {
        JsonObject user = new JsonObject();
        user.addProperty("userid", String.valueOf(10001 + server.users().size()));
        user.addProperty("mobile", mobile);
        user.addProperty("password", password);
        for (String field : new String[]{"nickname", "headimgurl", "exam_type", "exam_level", "province", "exam_subject"}) {
            user.addProperty(field, "");
        }
        user.addProperty("user_type", 0);
        user.addProperty("isopenclass", "0");
        user.addProperty("isdeleteerrorquestion", "0");
        user.addProperty("InitModeType", 0);
        user.addProperty("ShowSatisfaction", 0);
        server.users().add(user);
        return user;
    }

    private Object register(StubServer.Call call, boolean withPassword) {
        String mobile = call.param("code");
        if (!validMobile(mobile)) {
            return refuse("手机号码格式不正确");
        }
        if (server.user("mobile", mobile) != null) {
            return refuse("该手机号已注册");
        }
        if (!codeMatches(mobile, call.param("mobile_code"))) {
            return refuse("验证码错误");
        }
        if (withPassword && call.param("password").length() < 6) {
            return refuse("密码不能少于6位");
        }
        smsCodes.remove(mobile);
        return loggedIn(newUser(mobile, call.param("password")), "注册成功", true);
    }

    private Object login(StubServer.Call call) {
        JsonObject user = server.user("mobile", call.param("code"));
        if (user == null) {
            return refuse("该手机号未注册");
        }
        if (!user.get("password").getAsString().equals(call.param("password"))) {
            return refuse("密码错误");
        }
        return loggedIn(user, "登录成功", false);
    }

    private Object loginByCode(StubServer.Call call) {
        String mobile = call.param("code");
        JsonObject user = server.user("mobile", mobile);
        if (user == null) {
            return refuse("该手机号未注册");
        }
        if (!codeMatches(mobile, call.param("mobile_code"))) {
            return refuse("验证码错误");
        }
        smsCodes.remove(mobile);
        return loggedIn(user, "登录成功", false);
    }

    /** The stand-in takes the WeChat code as the WeChat account: a new one gets an account without a mobile (isnew 1). */
    private Object wxLogin(StubServer.Call call) {
        String openid = call.param("code");
        if (openid.isEmpty()) {
            return server.answer(201, "微信授权失败");
        }
        JsonObject user = server.user("wx_openid", openid);
        boolean isNew = user == null;
        if (isNew) {
            user = newUser("", "");
            user.addProperty("wx_openid", openid);
        }
        return loggedIn(user, "登录成功", isNew || user.get("mobile").getAsString().isEmpty());
    }

    /** Binds a mobile to the signed-in WeChat account; a mobile that has an account already takes the WeChat account over. */
    private Object wxBind(StubServer.Call call) {
        JsonObject user = call.user();
        String mobile = call.param("mobile");
        if (user == null) {
            return server.answer(201, "请先登录");
        }
        if (!validMobile(mobile) || !codeMatches(mobile, call.param("captcha"))) {
            return server.answer(201, "验证码错误");
        }
        smsCodes.remove(mobile);
        JsonObject owner = server.user("mobile", mobile);
        if (owner != null && owner != user) {
            owner.add("wx_openid", user.get("wx_openid"));
            server.users().remove(user);
            server.endSession(call.token());
            user = owner;
        } else {
            user.addProperty("mobile", mobile);
        }
        return loggedIn(user, "绑定成功", false);
    }

    private Object wxSetPassword(StubServer.Call call) {
        JsonObject user = call.user();
        if (user == null) {
            return server.answer(201, "请先登录");
        }
        if (call.param("password").length() < 6) {
            return server.answer(201, "密码不能少于6位");
        }
        if (!codeMatches(user.get("mobile").getAsString(), call.param("captcha"))) {
            return server.answer(201, "验证码错误");
        }
        user.addProperty("password", call.param("password"));
        JsonObject answer = server.answer(200, "密码设置成功");
        answer.add("data", new JsonArray());
        return answer;
    }

    private Object resetPassword(StubServer.Call call) {
        String mobile = call.param("code");
        JsonObject user = server.user("mobile", mobile);
        if (user == null) {
            return refuse("该手机号未注册");
        }
        if (!codeMatches(mobile, call.param("mobile_code"))) {
            return refuse("验证码错误");
        }
        if (call.param("password").length() < 6) {
            return refuse("密码不能少于6位");
        }
        smsCodes.remove(mobile);
        user.addProperty("password", call.param("password"));
        return server.ok(message("密码重置成功，请重新登录"));
    }

    /** Stores the exam category; level 1, and type 1 at level 2, take no subject (as the category screen checks). */
    private Object settings(StubServer.Call call) {
        JsonObject user = call.user();
        if (user == null) {
            return refuse("请先登录");
        }
        int type = call.intParam("exam_type", 0);
        int level = call.intParam("exam_level", 0);
        int province = call.intParam("province", 0);
        int subject = call.intParam("subject", 0);
        boolean needsSubject = level != 1 && !(type == 1 && level == 2);
        if (type <= 0 || level <= 0 || province <= 0 || (needsSubject && subject <= 0)) {
            return refuse("请完善以上信息");
        }
        user.addProperty("exam_type", String.valueOf(type));
        user.addProperty("exam_level", String.valueOf(level));
        user.addProperty("province", String.valueOf(province));
        user.addProperty("exam_subject", needsSubject ? String.valueOf(subject) : "");
        return server.ok(message("设置成功"));
    }

    private Object myInfo(StubServer.Call call) {
        JsonObject user = call.user();
        if (user == null) {
            return server.answer(201, "请先登录");
        }
        JsonObject data = new JsonObject();
        for (String field : new String[]{"userid", "headimgurl", "nickname", "mobile", "InitModeType", "ShowSatisfaction"}) {
            data.add(field, user.get(field));
        }
        return server.ok(data);
    }

    private Object deviceToken(StubServer.Call call) {
        JsonObject user = call.user();
        if (call.param("devicetoken").isEmpty()) {
            return server.answer(201, "devicetoken为空");
        }
        if (user != null) {
            user.addProperty("devicetype", call.param("devicetype"));
            user.addProperty("devicetoken", call.param("devicetoken"));
        }
        return server.answer(200, "ok");
    }

    /** The video SDK's settings for the signed-in user (the SDK is a stand-in that takes any). */
    private Object torlevo(StubServer.Call call) throws Exception {
        JsonObject user = call.user();
        if (user == null) {
            return refuse("请先登录");
        }
        String id = user.get("userid").getAsString();
        JsonObject sdk = new JsonObject();
        sdk.addProperty("sign", md5("sign " + id));
        sdk.addProperty("privateKey", md5("key " + id).substring(0, 16));
        sdk.addProperty("iv", md5("iv " + id).substring(0, 16));
        JsonObject data = message("ok");
        data.addProperty("account_id", id);
        data.add("sdk", sdk);
        return server.ok(data);
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }

    private Object logout(StubServer.Call call) {
        if (call.user() != null) {
            server.endSession(call.token());
        }
        return server.answer(200, "已退出登录");
    }

    /**
     * The analytics upload (LogUploader, UploadHistoryLog): one record per call, its "data" as
     * EncryptUtil packs it (Base64 of the JSON, see Cmd5Library), kept unpacked; a test reads them
     * at /__stub/logs.
     */
    private Object logRecord(StubServer.Call call) {
        JsonElement record;
        try {
            record = JsonParser.parseString(new String(Base64.getDecoder().decode(call.param("data")), StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            return server.answer(201, "no data");
        }
        if (!record.isJsonObject()) {
            return server.answer(201, "no data");
        }
        logs.add(record);
        return server.answer(200, "recorded " + logs.size());
    }
}
