package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Backend stand-in: the routes that only the screens of the older version (biz) call: free
 * classes and their page, comments and evaluations of a class, favourite classes, news by month
 * and the question-bank preview. Seed data: data/biz.json (the preview reads the question bank of
 * data/question_bank.json). Evaluations and removed favourites are kept in memory for the run.
 */
public class BizRoutes implements Routes {

    private static final String HOME = "/Home/";
    private static final int PAGE_SIZE = 10;

    private final JsonObject data = SeedData.load("biz").getAsJsonObject();
    /** userid + " " + classid -> the user's evaluation of the class, then its follow-ups. */
    private final Map<String, JsonArray> evaluations = new HashMap<>();
    private StubServer server;

    @Override
    public void register(StubServer server) {
        this.server = server;
        server.on(HOME + "Live/freeclasslist", call -> server.ok(data.get("free_classes")));
        server.on(HOME + "Live/freedetail", this::freePage);
        server.on(HOME + "Live/isplayed", call -> server.ok(played(call.user(), call.param("bizId")) ? 1 : 0));
        server.on(HOME + "Live/commentlist/*", this::comments);
        server.on(HOME + "Live/evaluatelist", this::evaluation);
        server.on(HOME + "Live/evaluate", this::evaluate);
        server.on(HOME + "App/favoriteclasslist", this::favoriteList);
        server.on(HOME + "App/favoriteclass", this::favoriteSearchOrRemove);
        server.on(HOME + "App/favoriteclassscreen", this::favoriteScreens);
        server.on(HOME + "App/newsmonthlist", call -> server.ok(months(null)));
        server.on(HOME + "App/favnewsmonthlist", call -> server.ok(months(favNews(needUser(call)))));
        server.on(HOME + "App/monthnewslist", call -> server.ok(monthNews(call.param("id"), null)));
        server.on(HOME + "App/favnewslist", call -> server.ok(monthNews(call.param("id"), favNews(needUser(call)))));
        server.on(HOME + "Practice/preview_questions", this::previewQuestions);
    }

    private JsonObject needUser(StubServer.Call call) {
        JsonObject user = call.user();
        if (user == null) {
            throw new StubServer.Unauthorized();
        }
        return user;
    }

    private static String str(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String userId(JsonObject user) {
        return user == null ? "" : str(user, "userid");
    }

    private JsonObject freeClass(String classId) {
        for (JsonElement e : data.getAsJsonArray("free_classes")) {
            if (str(e.getAsJsonObject(), "classid").equals(classId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The free class's web page. */
    private Object freePage(StubServer.Call call) {
        JsonObject c = freeClass(call.param("id"));
        if (c == null) {
            return new StubServer.Reply(404, "text/plain; charset=utf-8", "no such class".getBytes(StandardCharsets.UTF_8));
        }
        String html = "<html><body><h3>" + str(c, "classname") + "</h3><p><a href=\"javascript:appObj.showTeacherInfo('"
                + str(c, "teacherid") + "')\">" + str(c, "teacher") + "</a> "
                + str(c, "begintime") + "</p><p>" + str(c, "content") + "</p></body></html>";
        return new StubServer.Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private boolean played(JsonObject user, String classId) {
        JsonElement ids = data.getAsJsonObject("played").get(userId(user));
        return ids != null && ids.getAsJsonArray().contains(new JsonPrimitive(classId));
    }

    /** REST is CLASSID/all/1/page/N: the seeded comments of the class and the evaluations made since, 10 a page. */
    private Object comments(StubServer.Call call) {
        String[] parts = call.rest.split("/");
        String classId = parts[0];
        int page = parts.length > 4 ? Integer.parseInt(parts[4]) : 1;
        JsonArray all = new JsonArray();
        JsonElement seeded = data.getAsJsonObject("comments").get(classId);
        if (seeded != null) {
            all.addAll(seeded.getAsJsonArray());
        }
        for (Map.Entry<String, JsonArray> e : evaluations.entrySet()) {
            if (e.getKey().endsWith(" " + classId)) {
                JsonObject user = server.user("userid", e.getKey().substring(0, e.getKey().indexOf(' ')));
                JsonObject first = e.getValue().get(0).getAsJsonObject().deepCopy();
                first.addProperty("nickname", user == null ? "" : str(user, "nickname"));
                first.addProperty("headimg", user == null ? "" : str(user, "headimgurl"));
                JsonArray chases = new JsonArray();
                for (int i = 1; i < e.getValue().size(); i++) {
                    chases.add(e.getValue().get(i));
                }
                first.add("chase_ratings", chases);
                all.add(first);
            }
        }
        JsonArray pageItems = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < all.size() && pageItems.size() < PAGE_SIZE; i++) {
            pageItems.add(all.get(i));
        }
        JsonObject answer = new JsonObject();
        answer.add("comments", pageItems);
        return server.ok(answer);
    }

    /** The user's evaluation of the class: status "1" with the comment and its follow-ups, else "0". */
    private Object evaluation(StubServer.Call call) {
        JsonArray mine = evaluations.get(userId(needUser(call)) + " " + call.param("classid"));
        JsonObject answer = new JsonObject();
        answer.addProperty("status", mine == null ? "0" : "1");
        JsonArray chases = new JsonArray();
        if (mine != null) {
            answer.add("commentlist", mine.get(0));
            for (int i = 1; i < mine.size(); i++) {
                chases.add(mine.get(i));
            }
        }
        answer.add("chaselist", chases);
        return server.ok(answer);
    }

    /** A first evaluation needs 1 to 5 stars; a later one is a follow-up to it. */
    private Object evaluate(StubServer.Call call) {
        JsonObject user = needUser(call);
        String classId = call.param("classid");
        int stars = call.intParam("commentstars", 0);
        String content = call.param("content").trim();
        if (!played(user, classId)) {
            return server.answer(201, "观看课程后才能评价");
        }
        if (content.isEmpty()) {
            return server.answer(201, "评价内容不能为空");
        }
        JsonArray mine = evaluations.get(userId(user) + " " + classId);
        if (mine == null && (stars < 1 || stars > 5)) {
            return server.answer(201, "请给课程评分");
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("createtime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        entry.addProperty("content", content);
        if (mine == null) {
            entry.addProperty("commentstars", String.valueOf(stars));
            mine = new JsonArray();
            evaluations.put(userId(user) + " " + classId, mine);
        }
        mine.add(entry);
        JsonObject answer = server.answer(200, "评价成功");
        answer.addProperty("data", "");
        return answer;
    }

    private JsonArray favorites(JsonObject user) {
        JsonArray owned = data.getAsJsonObject("favorite_owner").getAsJsonArray(userId(user));
        JsonArray list = new JsonArray();
        if (owned != null) {
            for (JsonElement e : data.getAsJsonArray("favorite_classes")) {
                if (owned.contains(e.getAsJsonObject().get("classid"))) {
                    list.add(e);
                }
            }
        }
        return list;
    }

    /** classname matches part of the name; status and price match the field. */
    private static boolean matches(JsonObject c, StubServer.Call call) {
        return str(c, "classname").contains(call.param("classname"))
                && (call.param("status").isEmpty() || str(c, "status").equals(call.param("status")))
                && (call.param("price").isEmpty() || str(c, "price").equals(call.param("price")));
    }

    private Object pageOf(JsonArray list, StubServer.Call call) {
        int page = Math.max(1, call.intParam("page", 1));
        JsonArray pageItems = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < list.size() && pageItems.size() < PAGE_SIZE; i++) {
            pageItems.add(list.get(i));
        }
        return server.ok(pageItems);
    }

    private Object favoriteList(StubServer.Call call) {
        JsonArray list = new JsonArray();
        for (JsonElement e : favorites(needUser(call))) {
            if (matches(e.getAsJsonObject(), call)) {
                list.add(e);
            }
        }
        return pageOf(list, call);
    }

    /** With a classid the class stops being a favourite; without one the favourites are searched. */
    private Object favoriteSearchOrRemove(StubServer.Call call) {
        JsonObject user = needUser(call);
        if (!call.param("classid").isEmpty()) {
            JsonArray owned = data.getAsJsonObject("favorite_owner").getAsJsonArray(userId(user));
            if (owned == null || !owned.remove(new JsonPrimitive(call.param("classid")))) {
                return server.answer(201, "该课程不在收藏中");
            }
            JsonObject answer = server.answer(200, "已取消收藏");
            answer.addProperty("data", "");
            return answer;
        }
        return favoriteList(call);
    }

    /** The filters, each with how many favourites it would show. */
    private Object favoriteScreens(StubServer.Call call) {
        JsonArray list = favorites(needUser(call));
        String[][] screens = {{"进行中", "status", "1"}, {"已结束", "status", "2"}, {"免费", "price", "0"}};
        JsonArray out = new JsonArray();
        for (String[] s : screens) {
            int count = 0;
            for (JsonElement e : list) {
                if (str(e.getAsJsonObject(), s[1]).equals(s[2])) {
                    count++;
                }
            }
            JsonObject screen = new JsonObject();
            screen.addProperty("name", s[0]);
            screen.addProperty("count", String.valueOf(count));
            screen.addProperty("parameter", s[1]);
            screen.addProperty("value", s[2]);
            out.add(screen);
        }
        JsonObject answer = new JsonObject();
        answer.add("screen", out);
        return server.ok(answer);
    }

    private JsonArray favNews(JsonObject user) {
        JsonArray ids = data.getAsJsonObject("fav_news").getAsJsonArray(userId(user));
        return ids == null ? new JsonArray() : ids;
    }

    /** The months with their number of news (of the ONLY ids, when given); months without any are left out. */
    private JsonArray months(JsonArray only) {
        JsonArray out = new JsonArray();
        for (JsonElement m : data.getAsJsonArray("news_months")) {
            String id = str(m.getAsJsonObject(), "id");
            int num = 0;
            for (JsonElement n : data.getAsJsonArray("news")) {
                JsonObject news = n.getAsJsonObject();
                if (str(news, "mouthid").equals(id) && (only == null || only.contains(news.get("newsid")))) {
                    num++;
                }
            }
            if (num > 0) {
                JsonObject month = m.getAsJsonObject().deepCopy();
                month.addProperty("num", num);
                out.add(month);
            }
        }
        return out;
    }

    /** The month's news (of the ONLY ids, when given), one list per level. */
    private JsonObject monthNews(String monthId, JsonArray only) {
        Map<String, JsonArray> byLevel = new TreeMap<>();
        for (JsonElement n : data.getAsJsonArray("news")) {
            JsonObject news = n.getAsJsonObject();
            if (str(news, "mouthid").equals(monthId) && (only == null || only.contains(news.get("newsid")))) {
                byLevel.computeIfAbsent(str(news, "level"), k -> new JsonArray()).add(news);
            }
        }
        JsonArray lists = new JsonArray();
        for (JsonArray list : byLevel.values()) {
            lists.add(list);
        }
        JsonObject answer = new JsonObject();
        answer.add("list", lists);
        return answer;
    }

    /** The question bank's questions of the source (its edu id when one is given), 10 at most. */
    private Object previewQuestions(StubServer.Call call) {
        JsonArray out = new JsonArray();
        String from = call.param("from");
        for (JsonElement e : SeedData.load("question_bank").getAsJsonObject().getAsJsonArray("questions")) {
            JsonObject q = e.getAsJsonObject();
            JsonElement edu = q.get("edu_id");
            boolean fromSource = from.isEmpty() || from.equals("0")
                    || (edu != null && edu.isJsonArray() && edu.getAsJsonArray().contains(new JsonPrimitive(from)));
            if (fromSource && out.size() < PAGE_SIZE) {
                out.add(withCounts(q));
            }
        }
        return server.ok(out);
    }

    /** A preview question with its answer counts: nobody answers through the preview, so they are all 0 here. */
    private static JsonObject withCounts(JsonObject q) {
        JsonObject out = q.deepCopy();
        JsonObject counts = new JsonObject();
        for (String field : new String[]{"count", "error", "a_count", "b_count", "c_count", "d_count", "e_count", "f_count"}) {
            counts.addProperty(field, "0");
        }
        counts.addProperty("ycx", "");
        out.add("glbstats", counts);
        if (q.has("items")) {
            JsonArray items = new JsonArray();
            for (JsonElement item : q.getAsJsonArray("items")) {
                items.add(withCounts(item.getAsJsonObject()));
            }
            out.add("items", items);
        }
        return out;
    }
}
