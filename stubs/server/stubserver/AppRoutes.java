package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Backend stand-in: the routes of the app part's screens (start and splash ad, home, messages and
 * notices, user centre, VIP centre, settings, feedback, invitation, Q&A comments and live-chapter
 * reservations). Seed data: data/app.json. Reads, deletions, feedback, comments, likes, reports and
 * reservations are kept in memory for the run and show in later answers.
 */
public class AppRoutes implements Routes {

    private static final String HOME = "/Home/";
    private static final String K = "/Knowledge/";

    private final JsonObject data = SeedData.load("app").getAsJsonObject();
    /** userid -> ids of the messages the user has read or deleted. */
    private final Map<String, Set<String>> read = new HashMap<>();
    private final Map<String, Set<String>> deleted = new HashMap<>();
    /** userid -> notice types whose list the user has opened. */
    private final Map<String, Set<String>> noticesRead = new HashMap<>();
    /** userid -> live chapters the user has reserved. */
    private final Map<String, Set<String>> reserved = new HashMap<>();
    /** What the app reported, in order; a test reads it, with the users' device tokens, at /__stub/app. */
    private final JsonObject reported = new JsonObject();
    private StubServer server;

    @Override
    public void register(StubServer server) {
        this.server = server;
        server.on(HOME + "App/app_open_notice", call -> server.ok(data.get("open_notices")));
        server.on(HOME + "App/read_notice_message", this::readNotice);
        server.on(HOME + "Practice/adv", this::splashAd);
        server.on(HOME + "Weekly/homeinfo", this::homeInfo);
        server.on(HOME + "Practice/new_message", this::newMessage);
        server.on(HOME + "App/newslist", this::messages);
        server.on(HOME + "App/newsdelete", this::deleteMessage);
        server.on(HOME + "App/newsdetail", this::messagePage);
        server.on(HOME + "App/notice_message", this::notices);
        server.on(HOME + "App/notice_message_list", this::noticeList);
        server.on(K + "user/column_notice", call -> server.ok(maxTime("column_notice_time")));
        server.on(K + "user/reply_notice", call -> server.ok(maxTime("reply_notice_time")));
        server.on(HOME + "App/feedback", this::addFeedback);
        server.on(HOME + "App/isopenclass", this::openClass);
        server.on(HOME + "App/reset", this::changePassword);
        server.on(HOME + "App/headimgurl", this::avatar);
        server.on(HOME + "App/qiniuToken", this::avatarUploadToken);
        server.on(HOME + "Weekly/cancellation", this::cancelAccount);
        server.on(HOME + "Discount/Invite_Friends", call -> server.ok(data.get("invite")));
        server.on(HOME + "ads/myvip", this::myVip);
        server.on(HOME + "ads/vip_knowleage", this::vipKnowledge);
        server.on(HOME + "ads/vip_zx_subjects", this::vipSubjects);
        server.on(HOME + "ads/vip_questions", this::vipQuestions);
        server.on(HOME + "Practice/vip_questions", call -> server.answerOf(HOME + "Practice/question", call));
        server.on(HOME + "ads/viph5", this::vipPage);
        server.on(HOME + "Phone/article_detail_web", this::articlePage);
        server.on(HOME + "ApiJiucuo/article_detail", this::article);
        server.on(HOME + "ApiJiucuo/article_comments", this::comments);
        server.on(HOME + "ApiJiucuo/article_add_comment", this::addComment);
        server.on(HOME + "ApiJiucuo/article_del_comment", this::deleteComment);
        server.on(HOME + "ApiJiucuo/article_like_add", call -> like(call, true));
        server.on(HOME + "ApiJiucuo/article_like_del", call -> like(call, false));
        server.on(HOME + "ApiJiucuo/article_report_types", call -> server.ok(data.get("report_types")));
        server.on(HOME + "ApiJiucuo/article_report_comment", this::report);
        server.on(HOME + "Weekly/live_chapter_order", this::reserve);
        server.on(HOME + "practice/practice_interface_gongji", this::gongjiSubjects);
        for (String list : new String[]{"feedback", "notification_clicks", "reports"}) {
            reported.add(list, new JsonArray());
        }
        server.on("/__stub/app", call -> {
            JsonObject answer = reported.deepCopy();
            JsonObject tokens = new JsonObject();
            for (JsonElement user : server.users()) {
                if (user.getAsJsonObject().has("devicetoken")) {
                    tokens.add(str(user.getAsJsonObject(), "userid"), user.getAsJsonObject().get("devicetoken"));
                }
            }
            answer.add("devicetokens", tokens);
            return answer;
        });
    }

    private static Set<String> of(Map<String, Set<String>> map, JsonObject user) {
        return map.computeIfAbsent(user == null ? "" : user.get("userid").getAsString(), k -> new HashSet<>());
    }

    private static String str(JsonObject o, String field) {
        JsonElement v = o.get(field);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    private JsonObject needUser(StubServer.Call call) {
        JsonObject user = call.user();
        if (user == null) {
            throw new StubServer.Unauthorized();
        }
        return user;
    }

    private JsonObject maxTime(String field) {
        JsonObject o = new JsonObject();
        o.add("max_time", data.get(field));
        return o;
    }

    private Object readNotice(StubServer.Call call) {
        JsonObject click = new JsonObject();
        click.addProperty("type", call.param("type"));
        click.addProperty("id", call.param("id"));
        reported.getAsJsonArray("notification_clicks").add(click);
        return server.answer(200, "ok");
    }

    /** The splash ad of the running version: only images whose time window holds today. */
    private Object splashAd(StubServer.Call call) {
        JsonObject answer = new JsonObject();
        answer.add("kf_img", data.get("kf_img"));
        JsonArray images = new JsonArray();
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        for (JsonElement e : data.getAsJsonArray("splash_ads")) {
            JsonObject ad = e.getAsJsonObject();
            if (str(ad, "inuretime").compareTo(now) < 0 && str(ad, "lapsedtime").compareTo(now) > 0) {
                images.add(ad);
            }
        }
        answer.add("img", images);
        return server.ok(answer);
    }

    /** The user's messages, newest first, without the deleted ones; status "1" once read. */
    private JsonArray messageList(JsonObject user) {
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("messages")) {
            JsonObject m = e.getAsJsonObject();
            if (!of(deleted, user).contains(str(m, "id"))) {
                JsonObject item = m.deepCopy();
                item.remove("content");
                item.addProperty("status", of(read, user).contains(str(m, "id")) ? "1" : "0");
                list.add(item);
            }
        }
        return list;
    }

    private int unread(JsonObject user) {
        int count = 0;
        for (JsonElement e : messageList(user)) {
            if (str(e.getAsJsonObject(), "status").equals("0")) {
                count++;
            }
        }
        return count;
    }

    private Object homeInfo(StubServer.Call call) {
        JsonObject user = call.user();
        JsonObject home = data.getAsJsonObject("home").deepCopy();
        JsonArray messages = messageList(user);
        JsonArray latest = new JsonArray();
        for (int i = 0; i < messages.size() && i < 2; i++) {
            latest.add(messages.get(i));
        }
        home.add("messages", latest);
        home.addProperty("unreadcount", String.valueOf(unread(user)));
        return server.ok(home);
    }

    private Object newMessage(StubServer.Call call) {
        JsonObject status = new JsonObject();
        status.addProperty("status", unread(call.user()) > 0 ? "1" : "0");
        return server.ok(status);
    }

    /** A page of 10 messages older than "until" (a message id; empty for the newest). */
    private Object messages(StubServer.Call call) {
        JsonArray page = new JsonArray();
        boolean started = call.param("until").isEmpty();
        for (JsonElement e : messageList(needUser(call))) {
            if (started && page.size() < 10) {
                page.add(e);
            }
            started |= str(e.getAsJsonObject(), "id").equals(call.param("until"));
        }
        return server.ok(page);
    }

    private Object deleteMessage(StubServer.Call call) {
        JsonObject user = needUser(call);
        for (JsonElement e : messageList(user)) {
            if (str(e.getAsJsonObject(), "id").equals(call.param("id"))) {
                of(deleted, user).add(call.param("id"));
                return server.answer(200, "删除成功");
            }
        }
        return server.answer(201, "消息不存在");
    }

    /** The message page that the detail screen loads; it marks the message read. */
    private Object messagePage(StubServer.Call call) {
        for (JsonElement e : data.getAsJsonArray("messages")) {
            JsonObject m = e.getAsJsonObject();
            if (str(m, "id").equals(call.param("id"))) {
                JsonObject user = server.user("token", call.param("token"));
                if (user != null) {
                    of(read, user).add(str(m, "id"));
                }
                return page(200, str(m, "title"), str(m, "content"));
            }
        }
        return page(404, "消息不存在", "");
    }

    /** A plain page: TITLE as its heading over TEXT. */
    private static StubServer.Reply page(int status, String title, String text) {
        String html = "<html><body><h3>" + title + "</h3><p>" + text + "</p></body></html>";
        return new StubServer.Reply(status, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** The page of a VIP centre's page module (type 5) of the id given, under the title the centre lists it by. */
    private Object vipPage(StubServer.Call call) {
        for (Map.Entry<String, JsonElement> type : data.getAsJsonObject("vip").entrySet()) {
            JsonObject vip = type.getValue().getAsJsonObject();
            for (JsonElement e : vip.getAsJsonArray("modules")) {
                JsonObject module = e.getAsJsonObject();
                if (str(module, "id").equals(call.param("id")) && str(module, "type").equals("5")) {
                    return page(200, str(module, "title"), str(vip, "vipname"));
                }
            }
        }
        return page(404, "页面不存在", "");
    }

    /** The newest notice of each kind, in the order class (2), mock exam (5), homework (6). */
    private Object notices(StubServer.Call call) {
        JsonObject user = needUser(call);
        JsonArray units = new JsonArray();
        for (String type : new String[]{"2", "5", "6"}) {
            JsonObject latest = data.getAsJsonObject("notices").getAsJsonArray(type).get(0).getAsJsonObject();
            JsonObject unit = new JsonObject();
            unit.addProperty("type", type);
            unit.add("title", latest.get("title"));
            unit.add("createdate", latest.get("createdate"));
            unit.addProperty("is_read", of(noticesRead, user).contains(type) ? "1" : "0");
            units.add(unit);
        }
        return server.ok(units);
    }

    private Object noticeList(StubServer.Call call) {
        JsonArray list = data.getAsJsonObject("notices").getAsJsonArray(call.param("type"));
        if (list == null) {
            return server.answer(201, "没有这类通知");
        }
        of(noticesRead, needUser(call)).add(call.param("type"));
        return server.ok(list);
    }

    private Object addFeedback(StubServer.Call call) {
        if (call.param("content").trim().isEmpty()) {
            return server.answer(201, "反馈内容不能为空");
        }
        JsonObject item = new JsonObject();
        for (String field : new String[]{"content", "version", "devicetype", "model", "release"}) {
            item.addProperty(field, call.param(field));
        }
        JsonObject user = call.user();
        item.addProperty("userid", user == null ? "" : str(user, "userid"));
        reported.getAsJsonArray("feedback").add(item);
        return server.answer(200, "感谢反馈");
    }

    /** Turns the class notification on for the user when it was off, and off when it was on. */
    private Object openClass(StubServer.Call call) {
        JsonObject user = needUser(call);
        user.addProperty("isopenclass", str(user, "isopenclass").equals("1") ? "0" : "1");
        return server.answer(200, "ok");
    }

    private Object changePassword(StubServer.Call call) {
        JsonObject user = needUser(call);
        if (!str(user, "password").equals(call.param("oldpassword"))) {
            return server.answer(201, "原密码错误");
        }
        if (call.param("newpassword").length() < 6) {
            return server.answer(201, "密码不能少于6位");
        }
        user.addProperty("password", call.param("newpassword"));
        return server.answer(200, "ok");
    }

    private Object avatar(StubServer.Call call) {
        if (!call.param("headimgurl").startsWith("http")) {
            return server.answer(201, "头像地址无效");
        }
        needUser(call).addProperty("headimgurl", call.param("headimgurl"));
        return server.answer(200, "ok");
    }

    /** A token of the upload host's form upload (BaseRoutes) for the user's avatar, its key and the host that serves it. */
    private Object avatarUploadToken(StubServer.Call call) {
        String userId = str(needUser(call), "userid");
        String token = "avatar-" + userId + "-" + (BaseRoutes.uploadTokens.size() + 1);
        BaseRoutes.uploadTokens.put(token, userId);
        JsonObject answer = new JsonObject();
        answer.addProperty("host", "http://files.example/uploads");
        answer.addProperty("key", "avatar/" + userId + "/" + BaseRoutes.uploadTokens.size());
        answer.addProperty("token", token);
        return server.ok(answer);
    }

    /** Removes the user; its session ends with it. */
    private Object cancelAccount(StubServer.Call call) {
        JsonObject user = needUser(call);
        server.users().remove(user);
        server.endSession(call.token());
        return server.answer(200, "注销成功");
    }

    /** The VIP centre of exam type "type": vip "1" when the user holds that VIP. */
    private Object myVip(StubServer.Call call) {
        JsonObject user = needUser(call);
        JsonObject vip = data.getAsJsonObject("vip").getAsJsonObject(call.param("type"));
        if (vip == null) {
            return server.answer(201, "没有这类VIP");
        }
        JsonObject answer = vip.deepCopy();
        JsonArray holds = data.getAsJsonObject("vip_users").getAsJsonArray(str(user, "userid"));
        answer.addProperty("vip", holds != null && holds.contains(new JsonPrimitive(call.param("type"))) ? "1" : "0");
        answer.add("nickname", user.get("nickname"));
        answer.add("headimgurl", user.get("headimgurl"));
        answer.add("practice", new JsonArray());
        return server.ok(answer);
    }

    /** The test points of a VIP module ("id"): the sections of its subject, each with its dots. */
    private Object vipKnowledge(StubServer.Call call) {
        needUser(call);
        JsonElement subjectId = data.getAsJsonObject("vip_knowledge").get(call.param("id"));
        JsonObject bank = SeedData.load("question_bank").getAsJsonObject();
        Map<String, JsonElement> names = new HashMap<>();
        for (JsonElement dot : bank.getAsJsonArray("dots")) {
            names.put(str(dot.getAsJsonObject(), "id"), dot.getAsJsonObject().get("name"));
        }
        JsonArray list = new JsonArray();
        for (JsonElement subject : bank.getAsJsonArray("subjects")) {
            if (subjectId == null || !str(subject.getAsJsonObject(), "id").equals(subjectId.getAsString())) {
                continue;
            }
            for (JsonElement chapter : subject.getAsJsonObject().getAsJsonArray("chapters")) {
                for (JsonElement section : chapter.getAsJsonObject().getAsJsonArray("sections")) {
                    JsonObject item = new JsonObject();
                    item.add("id", section.getAsJsonObject().get("id"));
                    item.add("name", section.getAsJsonObject().get("name"));
                    JsonArray dots = new JsonArray();
                    for (JsonElement id : section.getAsJsonObject().getAsJsonArray("dots")) {
                        JsonObject dot = new JsonObject();
                        dot.add("id", id);
                        dot.add("name", names.get(id.getAsString()));
                        dots.add(dot);
                    }
                    item.add("dots", dots);
                    list.add(item);
                }
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("list", list);
        return server.ok(answer);
    }

    /** The subjects of the question bank's VIP special set "zx_id", with the user's progress as practice_interface gives it. */
    private Object vipSubjects(StubServer.Call call) throws Exception {
        needUser(call);
        JsonArray ids = new JsonArray();
        for (JsonElement zx : SeedData.load("question_bank").getAsJsonObject().getAsJsonArray("zx")) {
            if (str(zx.getAsJsonObject(), "id").equals(call.param("zx_id"))) {
                ids = zx.getAsJsonObject().getAsJsonArray("subjects");
            }
        }
        JsonArray list = new JsonArray();
        for (JsonElement subject : server.answerOf(HOME + "Practice/practice_interface", call).getAsJsonArray("data")) {
            if (ids.contains(subject.getAsJsonObject().get("id"))) {
                list.add(subject);
            }
        }
        return server.ok(list);
    }

    /** The question ids of a VIP module ("id"): those of its chapter (seed vip_questions) as Practice/browse lists them, for VIPs only. */
    private Object vipQuestions(StubServer.Call call) throws Exception {
        needUser(call);
        call.params.put("edu_id", str(data.getAsJsonObject("vip_questions"), call.param("id")));
        return server.answerOf(HOME + "Practice/browse", call);
    }

    private JsonObject article(String id) {
        for (JsonElement e : data.getAsJsonArray("qa")) {
            if (str(e.getAsJsonObject(), "id").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private Object article(StubServer.Call call) {
        JsonObject article = article(call.param("id"));
        if (article == null) {
            return server.answer(201, "内容不存在");
        }
        JsonObject answer = article.deepCopy();
        JsonObject user = call.user();
        answer.addProperty("isliked", user != null && likedBy(article, user) ? 1 : 0);
        return server.ok(answer);
    }

    /** The Q&A article's own page, which its detail screen shows above the comments. */
    private Object articlePage(StubServer.Call call) {
        JsonObject article = article(call.param("id"));
        return article == null ? page(404, "内容不存在", "") : page(200, str(article, "title"), str(article, "content"));
    }

    private static boolean likedBy(JsonObject item, JsonObject user) {
        JsonArray likers = item.getAsJsonArray("likers");
        return likers != null && likers.contains(user.get("userid"));
    }

    /** Comments of an article, 10 a page after the comment "inf_id" (empty for the first page). */
    private Object comments(StubServer.Call call) {
        JsonObject user = call.user();
        JsonArray page = new JsonArray();
        boolean started = call.param("inf_id").isEmpty();
        int num = 0;
        for (JsonElement e : data.getAsJsonArray("qa_comments")) {
            JsonObject c = e.getAsJsonObject();
            if (!str(c, "article_id").equals(call.param("article_id"))) {
                continue;
            }
            num++;
            if (started && page.size() < 10) {
                JsonObject item = c.deepCopy();
                item.remove("likers");
                item.addProperty("num", String.valueOf(num));
                item.addProperty("status", item.has("status") ? str(c, "status") : "0");
                item.addProperty("isliked", user != null && likedBy(c, user) ? 1 : 0);
                item.addProperty("isme", user != null && str(c, "created_by").equals(str(user, "userid")) ? 1 : 0);
                page.add(item);
            }
            started |= str(c, "id").equals(call.param("inf_id"));
        }
        return server.ok(page);
    }

    private JsonObject comment(String articleId, String commentId) {
        for (JsonElement e : data.getAsJsonArray("qa_comments")) {
            JsonObject c = e.getAsJsonObject();
            if (str(c, "id").equals(commentId) && str(c, "article_id").equals(articleId)) {
                return c;
            }
        }
        return null;
    }

    private Object addComment(StubServer.Call call) {
        JsonObject user = needUser(call);
        if (call.param("content").trim().isEmpty()) {
            return server.answer(201, "请输入评论内容");
        }
        JsonArray all = data.getAsJsonArray("qa_comments");
        JsonObject c = new JsonObject();
        c.addProperty("id", String.valueOf(all.size() + 1));
        c.addProperty("article_id", call.param("article_id"));
        c.addProperty("content", call.param("content"));
        c.add("created_by", user.get("userid"));
        c.add("created_nickname", user.get("nickname"));
        c.add("created_headimgurl", user.get("headimgurl"));
        c.addProperty("created_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        c.addProperty("likes", "0");
        JsonObject parent = comment(call.param("article_id"), call.param("comment_id"));
        if (parent != null) {
            JsonObject reply = new JsonObject();
            reply.add("id", parent.get("id"));
            reply.add("content", parent.get("content"));
            reply.add("created_by", parent.get("created_by"));
            reply.add("created_nickname", parent.get("created_nickname"));
            c.add("reply_content", reply);
        }
        all.add(c);
        JsonObject answer = c.deepCopy();
        answer.addProperty("isme", 1);
        answer.addProperty("isliked", 0);
        return server.ok(answer);
    }

    /** Marks the user's own comment deleted (status 1); others' comments are refused. */
    private Object deleteComment(StubServer.Call call) {
        JsonObject user = needUser(call);
        JsonObject c = comment(call.param("article_id"), call.param("comment_id"));
        if (c == null || !str(c, "created_by").equals(str(user, "userid"))) {
            return server.answer(201, "只能删除自己的评论");
        }
        c.addProperty("status", "1");
        c.addProperty("content", "该评论已删除");
        return server.answer(200, "ok");
    }

    /** Likes (or un-likes) the comment "comment_id", or the article itself when it is empty. */
    private Object like(StubServer.Call call, boolean add) {
        JsonObject user = needUser(call);
        JsonObject item = call.param("comment_id").isEmpty() ? article(call.param("article_id"))
                : comment(call.param("article_id"), call.param("comment_id"));
        if (item == null) {
            return server.answer(201, "内容不存在");
        }
        if (!item.has("likers")) {
            item.add("likers", new JsonArray());
        }
        JsonArray likers = item.getAsJsonArray("likers");
        if (add == likers.contains(user.get("userid"))) {
            return server.answer(201, add ? "已经赞过了" : "还没有赞过");
        }
        if (add) {
            likers.add(user.get("userid"));
        } else {
            likers.remove(user.get("userid"));
        }
        item.addProperty("likes", String.valueOf(Integer.parseInt(str(item, "likes")) + (add ? 1 : -1)));
        return server.answer(200, "ok");
    }

    private Object report(StubServer.Call call) {
        needUser(call);
        if (comment(call.param("article_id"), call.param("comment_id")) == null) {
            return server.answer(201, "评论不存在");
        }
        JsonObject r = new JsonObject();
        for (String field : new String[]{"article_id", "comment_id", "report_type"}) {
            r.addProperty(field, call.param(field));
        }
        reported.getAsJsonArray("reports").add(r);
        return server.answer(200, "ok");
    }

    /** The question bank's subjects with their test-point counts, for the test-point recital list. */
    private Object gongjiSubjects(StubServer.Call call) {
        JsonArray out = new JsonArray();
        for (JsonElement e : SeedData.load("question_bank").getAsJsonObject().getAsJsonArray("subjects")) {
            JsonObject subject = e.getAsJsonObject();
            int dots = 0;
            for (JsonElement chapter : subject.getAsJsonArray("chapters")) {
                for (JsonElement section : chapter.getAsJsonObject().getAsJsonArray("sections")) {
                    dots += section.getAsJsonObject().getAsJsonArray("dots").size();
                }
            }
            JsonObject item = new JsonObject();
            for (String field : new String[]{"id", "name", "edu_flag", "dyntype"}) {
                item.add(field, subject.get(field));
            }
            item.addProperty("dot_count", dots);
            out.add(item);
        }
        return server.ok(out);
    }

    /** Reserves the live chapter "id" once per user; the answer carries the new count. */
    private Object reserve(StubServer.Call call) {
        JsonObject user = needUser(call);
        JsonObject orders = data.getAsJsonObject("live_orders");
        String id = call.param("id");
        if (!orders.has(id)) {
            return server.answer(201, "课节不存在");
        }
        if (!of(reserved, user).add(id)) {
            return server.answer(201, "您已预约");
        }
        orders.addProperty(id, orders.get(id).getAsInt() + 1);
        JsonObject answer = new JsonObject();
        answer.addProperty("order_num", orders.get(id).getAsString());
        return server.ok(answer);
    }
}
