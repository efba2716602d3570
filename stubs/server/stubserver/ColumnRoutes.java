package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Backend stand-in: the column routes (KnowledgeEndpoints that the column screens call) over
 * stubs/server/data/column.json: columns with their modules and audio classes, articles, ads,
 * comments and replies, purchases and account balances. Audio files are the static files
 * files/audio/NAME.mp3; a paid class's address is given only to a buyer or for a free trial class.
 * Alipay and WeChat orders are made but never paid (their stand-ins answer cancelled); a free
 * column or a balance that covers the price completes the order here.
 */
public class ColumnRoutes implements Routes {

    private static final String K = "/Knowledge/";
    private static final String AUDIO = "http://files.example/audio/";
    private static final int PAGE = 10;

    private StubServer server;
    private JsonArray columns;
    private JsonArray articles;
    private JsonArray comments;
    private JsonObject data;
    private final Map<Integer, JsonObject[]> classes = new HashMap<>();
    private final Set<String> purchases = new HashSet<>();
    private final Set<String> likes = new HashSet<>();
    private final Map<String, Integer> views = new HashMap<>();
    private int orders;

    @Override
    public void register(StubServer server) {
        this.server = server;
        data = SeedData.load("column").getAsJsonObject();
        columns = data.getAsJsonArray("columns");
        articles = data.getAsJsonArray("articles");
        comments = data.getAsJsonArray("comments");
        for (JsonElement c : columns) {
            for (JsonElement m : c.getAsJsonObject().getAsJsonArray("modules")) {
                for (JsonElement k : m.getAsJsonObject().getAsJsonArray("classes")) {
                    classes.put(k.getAsJsonObject().get("id").getAsInt(),
                            new JsonObject[]{c.getAsJsonObject(), m.getAsJsonObject(), k.getAsJsonObject()});
                }
            }
        }
        for (JsonElement p : data.getAsJsonArray("purchases")) {
            purchases.add(p.getAsJsonObject().get("userid").getAsString() + ":" + p.getAsJsonObject().get("column_id").getAsInt());
        }
        server.on(K + "index/ad", call -> server.ok(data.get("ads")));
        server.on(K + "index/recommend_column", call -> server.ok(columnItems(c -> c.get("recommend").getAsInt() == 1)));
        server.on(K + "index/recommend_article", call -> server.ok(filter(articles, a -> a.get("recommend").getAsInt() == 1)));
        server.on(K + "index/articles", call -> server.ok(page(filter(articles, a -> true), call.intParam("page", 1))));
        server.on(K + "index/columns", call -> server.ok(page(columnItems(c -> true), call.intParam("page", 1))));
        server.on(K + "index/buylist", this::buyList);
        server.on(K + "index/column_info", this::columnInfo);
        server.on(K + "index/free_class", this::freeClass);
        server.on(K + "index/column_classes", this::columnClasses);
        server.on(K + "index/class_info", this::classInfo);
        server.on(K + "index/get_source_url", this::sourceUrl);
        server.on(K + "index/class_statis", call -> view("class", call.param("class_id")));
        server.on(K + "index/column_statis", call -> view("column", call.param("column_id")));
        server.on(K + "index/article_statis", call -> view("article", call.param("article_id")));
        server.on(K + "index/class_like_add", call -> like("class", call.param("class_id"), call, true));
        server.on(K + "index/class_like_del", call -> like("class", call.param("class_id"), call, false));
        server.on(K + "article/article_like_add", call -> like("article", call.param("article_id"), call, true));
        server.on(K + "article/article_like_del", call -> like("article", call.param("article_id"), call, false));
        server.on(K + "article/article_info", this::articleInfo);
        server.on(K + "user/comment_list", call -> topComments("class_id", call));
        server.on(K + "article/comment_list", call -> topComments("article_id", call));
        server.on(K + "user/comment_add", call -> addComment("class_id", call));
        server.on(K + "article/comment_add", call -> addComment("article_id", call));
        server.on(K + "user/comment_index", this::replies);
        server.on(K + "article/comment_index", this::replies);
        server.on(K + "user/comment_info", this::commentInfo);
        server.on(K + "index/comment_like_add", call -> likeComment(call, true));
        server.on(K + "index/comment_like_del", call -> likeComment(call, false));
        server.on(K + "index/comment_del", this::deleteComment);
        server.on(K + "user/my_comment", this::myComments);
        server.on(K + "user/reply_comment", this::repliesToMe);
        server.on(K + "index/zero_order", this::zeroOrder);
        server.on(K + "index/order_info", this::orderInfo);
        server.on(K + "index/moneypay", this::moneyPay);
        server.on(K + "index/alipay", call -> payOrder(call, column(call.intParam("column_id", 0)), true));
        server.on(K + "index/wxpay", call -> payOrder(call, column(call.intParam("column_id", 0)), false));
        server.on(K + "index/newsdetail", call -> page("article", call.param("id")));
        server.on("/column/h5/*", call -> page(call.rest.replaceFirst("/.*", ""), call.rest.replaceAll("^.*/|\\.html$", "")));
        server.on(K + "index/share", this::share);
        server.on(K + "index/share_complete", call -> server.answer(200, "ok"));
        server.on("/Home/App/username", this::nickname);
        server.on(K + "recharge/charge_list", this::chargeList);
        server.on(K + "recharge/ali_recharge", call -> payOrder(call, charge(call.intParam("id", 0)), true));
        server.on(K + "recharge/weixin_recharge", call -> payOrder(call, charge(call.intParam("id", 0)), false));
    }

    private static JsonArray filter(JsonArray items, Predicate<JsonObject> test) {
        JsonArray out = new JsonArray();
        for (JsonElement item : items) {
            if (test.test(item.getAsJsonObject())) {
                out.add(item);
            }
        }
        return out;
    }

    /** Page PAGE_NO (from 1) of ITEMS, PAGE items a page. */
    private static JsonArray page(JsonArray items, int pageNo) {
        JsonArray out = new JsonArray();
        for (int i = (pageNo - 1) * PAGE; i >= 0 && i < items.size() && i < pageNo * PAGE; i++) {
            out.add(items.get(i));
        }
        return out;
    }

    private static int parseInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private JsonObject column(int id) {
        for (JsonElement c : columns) {
            if (c.getAsJsonObject().get("id").getAsInt() == id) {
                return c.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject charge(int id) {
        for (JsonElement c : data.getAsJsonArray("charges")) {
            if (c.getAsJsonObject().get("id").getAsInt() == id) {
                return c.getAsJsonObject();
            }
        }
        return null;
    }

    private static String userId(JsonObject user) {
        return user == null ? "" : user.get("userid").getAsString();
    }

    private boolean bought(JsonObject user, JsonObject column) {
        return purchases.contains(userId(user) + ":" + column.get("id").getAsInt());
    }

    private static boolean free(JsonObject column) {
        return new BigDecimal(column.get("price").getAsString()).signum() == 0;
    }

    private static List<JsonObject> classesOf(JsonObject column) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement m : column.getAsJsonArray("modules")) {
            for (JsonElement k : m.getAsJsonObject().getAsJsonArray("classes")) {
                out.add(k.getAsJsonObject());
            }
        }
        return out;
    }

    /** A column as the column lists show it (RecommendColumn's item). */
    private JsonObject columnItem(JsonObject c) {
        JsonObject item = new JsonObject();
        for (String field : new String[]{"id", "title", "sub_title", "price", "price_text", "created_time"}) {
            item.add(field, c.get(field));
        }
        item.add("img_mesne", c.get("img"));
        List<JsonObject> list = classesOf(c);
        item.add("newclass_title", list.get(list.size() - 1).get("title"));
        return item;
    }

    private JsonArray columnItems(Predicate<JsonObject> test) {
        JsonArray out = new JsonArray();
        for (JsonElement c : filter(columns, test)) {
            out.add(columnItem(c.getAsJsonObject()));
        }
        return out;
    }

    private Object buyList(StubServer.Call call) {
        JsonObject user = call.user();
        int before = call.intParam("inf_id", 0);
        JsonArray out = new JsonArray();
        for (int i = columns.size() - 1; i >= 0; i--) {
            JsonObject c = columns.get(i).getAsJsonObject();
            if (bought(user, c) && (before <= 0 || c.get("id").getAsInt() < before) && out.size() < PAGE) {
                out.add(columnItem(c));
            }
        }
        return server.ok(out);
    }

    private Object columnInfo(StubServer.Call call) {
        JsonObject c = column(call.intParam("column_id", 0));
        if (c == null) {
            return server.answer(404, "专栏不存在");
        }
        JsonObject info = new JsonObject();
        for (String field : new String[]{"title", "sub_title", "price", "price_text", "img_big", "content_url", "notice"}) {
            info.add(field, c.get(field));
        }
        info.addProperty("is_buy", bought(call.user(), c) ? 1 : 0);
        int buyers = 0;
        for (String p : purchases) {
            buyers += p.endsWith(":" + c.get("id").getAsInt()) ? 1 : 0;
        }
        info.addProperty("num", c.get("num").getAsInt() + buyers);
        List<JsonObject> list = classesOf(c);
        JsonArray newClasses = new JsonArray();
        int freeClasses = 0;
        for (int i = list.size() - 1; i >= 0; i--) {
            JsonObject k = list.get(i);
            freeClasses += k.get("free").getAsInt();
            if (newClasses.size() < 3) {
                JsonObject item = new JsonObject();
                for (String field : new String[]{"title", "author", "summary", "created_time"}) {
                    item.add(field, k.get(field));
                }
                item.add("module_title", classes.get(k.get("id").getAsInt())[1].get("module_title"));
                newClasses.add(item);
            }
        }
        info.addProperty("free_class", freeClasses > 0 ? 1 : 0);
        info.add("author", c.get("authors"));
        info.add("newclass", newClasses);
        return server.ok(info);
    }

    /** A class as the class lists show it (Class_list). */
    private JsonObject classItem(int id) {
        JsonObject[] found = classes.get(id);
        JsonObject c = found[0];
        JsonObject k = found[2];
        JsonObject item = new JsonObject();
        for (String field : new String[]{"id", "title", "author", "time_long", "size", "created_time"}) {
            item.add(field, k.get(field));
        }
        item.addProperty("like_num", k.get("like_num").getAsInt() + likeCount("class", id));
        item.addProperty("view_num", k.get("view_num").getAsInt() + views.getOrDefault("class:" + id, 0));
        item.add("column_id", c.get("id"));
        item.add("column_name", c.get("title"));
        item.add("columnimgpath", c.get("img"));
        item.addProperty("module_id", found[1].get("id").getAsString());
        item.add("module_name", found[1].get("module_title"));
        item.add("module_img", found[1].get("module_img"));
        item.addProperty("source_path", AUDIO + k.get("audio").getAsString() + ".mp3");
        item.addProperty("real_path", AUDIO + k.get("audio").getAsString() + ".mp3?t=0");
        item.addProperty("comment_num", commentsOf("class_id", String.valueOf(id), 0).size());
        return item;
    }

    private Object freeClass(StubServer.Call call) {
        JsonObject c = column(call.intParam("column_id", 0));
        if (c == null) {
            return server.answer(404, "专栏不存在");
        }
        JsonArray list = new JsonArray();
        for (JsonObject k : classesOf(c)) {
            if (k.get("free").getAsInt() == 1) {
                JsonObject item = classItem(k.get("id").getAsInt());
                item.add("module_title", item.get("module_name"));
                list.add(item);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("price_text", c.get("price_text"));
        answer.add("free_class", list);
        return server.ok(answer);
    }

    private Object columnClasses(StubServer.Call call) {
        JsonObject c = column(call.intParam("column_id", 0));
        if (c == null) {
            return server.answer(404, "专栏不存在");
        }
        JsonArray modules = new JsonArray();
        int count = 0;
        for (JsonElement e : c.getAsJsonArray("modules")) {
            JsonObject m = e.getAsJsonObject();
            JsonObject group = new JsonObject();
            for (String field : new String[]{"id", "module_title", "module_img", "author", "view_num", "like_num"}) {
                group.add(field, m.get(field));
            }
            JsonArray list = new JsonArray();
            for (JsonElement k : m.getAsJsonArray("classes")) {
                list.add(classItem(k.getAsJsonObject().get("id").getAsInt()));
            }
            group.addProperty("class_num", list.size());
            group.add("class_list", list);
            modules.add(group);
            count += list.size();
        }
        JsonObject answer = new JsonObject();
        answer.add("column_title", c.get("title"));
        answer.addProperty("class_num", count);
        answer.add("module_list", modules);
        return server.ok(answer);
    }

    private Object classInfo(StubServer.Call call) {
        int id = call.intParam("class_id", 0);
        if (!classes.containsKey(id)) {
            return server.answer(404, "课时不存在");
        }
        JsonObject user = call.user();
        JsonObject[] found = classes.get(id);
        JsonObject info = classItem(id);
        info.add("column_title", found[0].get("title"));
        info.add("column_img", found[0].get("img"));
        info.add("column_price", found[0].get("price"));
        info.add("price_text", found[0].get("price_text"));
        info.add("module_title", found[1].get("module_title"));
        info.add("content_url", found[2].get("content_url"));
        info.addProperty("is_buy", bought(user, found[0]) ? 1 : 0);
        info.addProperty("like_status", likes.contains("class:" + id + ":" + userId(user)) ? 1 : 0);
        return server.ok(info);
    }

    /** The playable address of an audio file, by its file name: to buyers, for free columns and for trial classes. */
    private Object sourceUrl(StubServer.Call call) {
        String path = call.param("source_path");
        String name = path.substring(path.lastIndexOf('/') + 1).replaceFirst("\\..*$", "");
        for (JsonObject[] found : classes.values()) {
            if (found[2].get("audio").getAsString().equals(name)) {
                if (!free(found[0]) && found[2].get("free").getAsInt() == 0 && !bought(call.user(), found[0])) {
                    return server.answer(403, "请先订阅专栏");
                }
                JsonObject answer = new JsonObject();
                answer.addProperty("source_path", AUDIO + name + ".mp3?t=" + System.currentTimeMillis() / 1000);
                return server.ok(answer);
            }
        }
        return server.answer(404, "音频不存在");
    }

    private Object view(String kind, String id) {
        views.merge(kind + ":" + id, 1, Integer::sum);
        return server.answer(200, "ok");
    }

    private int likeCount(String kind, Object id) {
        int n = 0;
        for (String like : likes) {
            n += like.startsWith(kind + ":" + id + ":") ? 1 : 0;
        }
        return n;
    }

    private Object like(String kind, String id, StubServer.Call call, boolean add) {
        JsonObject user = call.user();
        if (user == null) {
            return server.answer(401, "请先登录");
        }
        String key = kind + ":" + id + ":" + userId(user);
        if (add ? !likes.add(key) : !likes.remove(key)) {
            return server.answer(400, add ? "已点赞" : "未点赞");
        }
        return server.answer(200, "ok");
    }

    private Object articleInfo(StubServer.Call call) {
        String id = call.param("article_id");
        JsonObject info = new JsonObject();
        info.addProperty("comment_num", String.valueOf(commentsOf("article_id", id, 0).size()));
        info.addProperty("like_status", likes.contains("article:" + id + ":" + userId(call.user())) ? 1 : 0);
        return server.ok(info);
    }

    private JsonObject comment(String id) {
        for (JsonElement c : comments) {
            if (c.getAsJsonObject().get("id").getAsString().equals(id)) {
                return c.getAsJsonObject();
            }
        }
        return null;
    }

    /** The comments on TARGET (class_id or article_id = ID) whose parent is CID, newest first. */
    private List<JsonObject> commentsOf(String target, String id, int cid) {
        List<JsonObject> out = new ArrayList<>();
        for (int i = comments.size() - 1; i >= 0; i--) {
            JsonObject c = comments.get(i).getAsJsonObject();
            if (c.has(target) && c.get(target).getAsString().equals(id) && c.get("cid").getAsInt() == cid) {
                out.add(c);
            }
        }
        return out;
    }

    private List<JsonObject> repliesOf(JsonObject parent) {
        List<JsonObject> out = new ArrayList<>();
        for (int i = comments.size() - 1; i >= 0; i--) {
            JsonObject c = comments.get(i).getAsJsonObject();
            if (c.get("cid").getAsInt() == parent.get("id").getAsInt()) {
                out.add(c);
            }
        }
        return out;
    }

    private String nickname(String userid) {
        JsonObject user = server.user("userid", userid);
        return user == null ? "" : user.get("nickname").getAsString();
    }

    /** A comment as CommentItemModel reads it, for the user asking; WITH_REPLIES adds its replies. */
    private JsonObject commentItem(JsonObject c, JsonObject user, boolean withReplies) {
        JsonObject item = new JsonObject();
        for (String field : new String[]{"id", "cid", "class_id", "article_id", "content", "created_by", "created_time", "reply_type"}) {
            if (c.has(field)) {
                item.addProperty(field, c.get(field).getAsString());
            }
        }
        String by = c.get("created_by").getAsString();
        item.addProperty("created_name", nickname(by));
        JsonObject author = server.user("userid", by);
        item.addProperty("created_headimgurl", author == null ? "" : author.get("headimgurl").getAsString());
        item.addProperty("score", c.get("id").getAsDouble());
        JsonArray likers = c.getAsJsonArray("likes");
        JsonArray likeUsers = new JsonArray();
        for (JsonElement liker : likers) {
            JsonObject likeUser = new JsonObject();
            likeUser.add("id", liker);
            likeUser.addProperty("nk", nickname(liker.getAsString()));
            likeUsers.add(likeUser);
        }
        item.add("like_users", likeUsers);
        item.addProperty("like_num", String.valueOf(likers.size()));
        item.addProperty("isliked", likers.contains(new JsonPrimitive(userId(user))) ? 1 : 0);
        item.addProperty("is_mine", by.equals(userId(user)) ? 1 : 0);
        JsonObject parent = comment(c.get("cid").getAsString());
        if (parent != null) {
            item.addProperty("reply_id", parent.get("id").getAsString());
            item.addProperty("reply_name", nickname(parent.get("created_by").getAsString()));
            item.addProperty("touid", parent.get("created_by").getAsInt());
        }
        if (c.has("class_id")) {
            item.add("class_title", classes.get(c.get("class_id").getAsInt())[2].get("title"));
        }
        List<JsonObject> replies = repliesOf(c);
        item.addProperty("reply_num", String.valueOf(replies.size()));
        if (withReplies) {
            JsonArray list = new JsonArray();
            for (JsonObject reply : replies) {
                list.add(commentItem(reply, user, false));
            }
            item.add("reply_list", list);
        }
        item.add("images", c.has("images") ? c.get("images") : new JsonArray());
        return item;
    }

    /** The page of LIST after the cursor inf_id (the last score seen, 0 for the first page). */
    private JsonArray afterCursor(List<JsonObject> list, StubServer.Call call, JsonObject user, boolean withReplies) {
        double cursor = 0;
        try {
            cursor = Double.parseDouble(call.param("inf_id"));
        } catch (NumberFormatException ignored) {
        }
        JsonArray out = new JsonArray();
        for (JsonObject c : list) {
            if ((cursor <= 0 || c.get("id").getAsDouble() < cursor) && out.size() < PAGE) {
                out.add(commentItem(c, user, withReplies));
            }
        }
        return out;
    }

    private Object topComments(String target, StubServer.Call call) {
        JsonObject user = call.user();
        return server.ok(afterCursor(commentsOf(target, call.param(target), 0), call, user, true));
    }

    private Object replies(StubServer.Call call) {
        JsonObject parent = comment(call.param("comment_id"));
        if (parent == null) {
            return server.answer(404, "评论不存在");
        }
        return server.ok(afterCursor(repliesOf(parent), call, call.user(), false));
    }

    private Object commentInfo(StubServer.Call call) {
        JsonObject c = comment(call.param("comment_id"));
        if (c == null) {
            return server.answer(404, "评论不存在");
        }
        return server.ok(commentItem(c, call.user(), true));
    }

    /** A comment or a reply (cid is the comment answered); a user without a nickname is asked for one (201). */
    private Object addComment(String target, StubServer.Call call) {
        JsonObject user = call.user();
        if (user == null) {
            return server.answer(401, "请先登录");
        }
        if (user.get("nickname").getAsString().isEmpty()) {
            return server.answer(201, "请先设置昵称");
        }
        String content = call.param("content").trim();
        if (content.isEmpty()) {
            return server.answer(400, "评论内容不能为空");
        }
        JsonObject parent = comment(call.param("cid"));
        String targetId = parent != null && parent.has(target) ? parent.get(target).getAsString() : call.param(target);
        boolean known = target.equals("class_id") ? classes.containsKey(parseInt(targetId))
                : !filter(articles, a -> a.get("id").getAsString().equals(targetId)).isEmpty();
        if (!known) {
            return server.answer(404, "评论对象不存在");
        }
        int id = 0;
        for (JsonElement c : comments) {
            id = Math.max(id, c.getAsJsonObject().get("id").getAsInt());
        }
        JsonObject c = new JsonObject();
        c.addProperty("id", ++id);
        c.addProperty(target, targetId);
        c.addProperty("cid", parent == null ? 0 : parent.get("id").getAsInt());
        c.addProperty("created_by", userId(user));
        c.addProperty("content", content);
        c.addProperty("created_time", "刚刚");
        c.addProperty("reply_type", call.param("reply_type"));
        c.add("likes", new JsonArray());
        comments.add(c);
        JsonObject item = commentItem(c, user, false);
        item.addProperty("comment_id", id);
        item.addProperty("reply_type", call.intParam("reply_type", 0));
        item.addProperty("reply_id", parent == null ? 0 : parent.get("id").getAsInt());
        item.addProperty("cid", parent == null ? 0 : parent.get("id").getAsInt());
        if (target.equals("class_id")) {
            item.addProperty("class_id", parseInt(targetId));
        }
        JsonObject answer = new JsonObject();
        answer.add("comment", item);
        return server.ok(answer);
    }

    private Object likeComment(StubServer.Call call, boolean add) {
        JsonObject user = call.user();
        JsonObject c = comment(call.param("comment_id"));
        if (user == null || c == null) {
            return server.answer(user == null ? 401 : 404, user == null ? "请先登录" : "评论不存在");
        }
        JsonArray likers = c.getAsJsonArray("likes");
        JsonPrimitive me = new JsonPrimitive(userId(user));
        if (add == likers.contains(me)) {
            return server.answer(400, add ? "已点赞" : "未点赞");
        }
        if (add) {
            likers.add(me);
        } else {
            likers.remove(me);
        }
        return server.answer(200, "ok");
    }

    /** Deletes the user's own comment and the replies to it. */
    private Object deleteComment(StubServer.Call call) {
        JsonObject user = call.user();
        JsonObject c = comment(call.param("comment_id"));
        if (c == null) {
            return server.answer(404, "评论不存在");
        }
        if (!c.get("created_by").getAsString().equals(userId(user))) {
            return server.answer(403, "只能删除自己的评论");
        }
        for (JsonObject reply : repliesOf(c)) {
            comments.remove(reply);
        }
        comments.remove(c);
        return server.answer(200, "ok");
    }

    /** Page inf_id (from 0) of the user's own comments and replies, newest first. */
    private Object myComments(StubServer.Call call) {
        JsonObject user = call.user();
        List<JsonObject> mine = new ArrayList<>();
        for (int i = comments.size() - 1; i >= 0; i--) {
            JsonObject c = comments.get(i).getAsJsonObject();
            if (c.get("created_by").getAsString().equals(userId(user))) {
                mine.add(commentItem(c, user, false));
            }
        }
        return server.ok(page(listOf(mine), call.intParam("inf_id", 0) + 1));
    }

    /** Page inf_id (from 0) of the others' replies to the user's comments, newest first (MyReplaybean). */
    private Object repliesToMe(StubServer.Call call) {
        JsonObject user = call.user();
        List<JsonObject> toMe = new ArrayList<>();
        for (int i = comments.size() - 1; i >= 0; i--) {
            JsonObject c = comments.get(i).getAsJsonObject();
            JsonObject parent = comment(c.get("cid").getAsString());
            if (parent != null && parent.get("created_by").getAsString().equals(userId(user))
                    && !c.get("created_by").getAsString().equals(userId(user))) {
                JsonObject item = commentItem(c, user, false);
                JsonObject mine = new JsonObject();
                mine.add("id", parent.get("id"));
                mine.add("content", parent.get("content"));
                item.add("my_comment", mine);
                item.addProperty("cid", parent.get("id").getAsString());
                toMe.add(item);
            }
        }
        return server.ok(page(listOf(toMe), call.intParam("inf_id", 0) + 1));
    }

    private static JsonArray listOf(List<JsonObject> items) {
        JsonArray out = new JsonArray();
        items.forEach(out::add);
        return out;
    }

    private Object zeroOrder(StubServer.Call call) {
        JsonObject user = call.user();
        JsonObject c = column(call.intParam("column_id", 0));
        if (user == null || c == null) {
            return server.answer(user == null ? 401 : 404, user == null ? "请先登录" : "专栏不存在");
        }
        if (!free(c)) {
            return server.answer(400, "该专栏需付费订阅");
        }
        return purchases.add(userId(user) + ":" + c.get("id").getAsInt()) ? server.answer(200, "订阅成功")
                : server.answer(206, "已订阅");
    }

    /** The web page of a column, a class or an article: its title and text. */
    private Object page(String kind, String id) {
        String title = null;
        String text = "";
        if (kind.equals("article")) {
            for (JsonElement a : filter(articles, a -> a.get("id").getAsString().equals(id))) {
                title = a.getAsJsonObject().get("title").getAsString();
            }
        } else if (kind.equals("class") && classes.containsKey(parseInt(id))) {
            title = classes.get(parseInt(id))[2].get("title").getAsString();
            text = classes.get(parseInt(id))[2].get("summary").getAsString();
        } else if (kind.equals("column") && column(parseInt(id)) != null) {
            title = column(parseInt(id)).get("title").getAsString();
            text = column(parseInt(id)).get("sub_title").getAsString();
        }
        if (title == null) {
            return new StubServer.Reply(404, "text/plain; charset=utf-8", new byte[0]);
        }
        String html = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
                + "</h1><p>" + text + "</p></body></html>";
        return new StubServer.Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** What a column (type 1) or a class (type 2) is shared as. */
    private Object share(StubServer.Call call) {
        int id = call.intParam("id", 0);
        JsonObject c = call.param("type").equals("2") ? (classes.containsKey(id) ? classes.get(id)[0] : null) : column(id);
        if (c == null) {
            return server.answer(404, "分享内容不存在");
        }
        JsonObject params = new JsonObject();
        params.add("title", call.param("type").equals("2") ? classes.get(id)[2].get("title") : c.get("title"));
        params.add("desc", c.get("sub_title"));
        params.add("pic", c.get("img"));
        params.addProperty("url", "http://app.example/column/h5/" + (call.param("type").equals("2") ? "class/" : "column/") + id + ".html");
        return server.ok(params);
    }

    /** Sets the signed-in user's nickname (comments need one). */
    private Object nickname(StubServer.Call call) {
        JsonObject user = call.user();
        String name = call.param("username").trim();
        if (user == null) {
            return server.answer(401, "请先登录");
        }
        if (name.isEmpty() || name.length() > 16) {
            return server.answer(400, "昵称为1到16个字");
        }
        user.addProperty("nickname", name);
        return server.answer(200, "设置成功");
    }

    private BigDecimal money(JsonObject user) {
        JsonElement money = data.getAsJsonObject("money").get(userId(user));
        return money == null ? BigDecimal.ZERO : new BigDecimal(money.getAsString());
    }

    private Object orderInfo(StubServer.Call call) {
        JsonObject user = call.user();
        JsonObject c = column(call.intParam("column_id", 0));
        if (c == null) {
            return server.answer(404, "专栏不存在");
        }
        JsonObject info = new JsonObject();
        info.add("title", c.get("title"));
        info.add("sub_title", c.get("sub_title"));
        info.add("price", c.get("price"));
        info.add("pic", c.get("img"));
        info.addProperty("user_money", money(user).toPlainString());
        return server.ok(info);
    }

    /** Pays from the account balance when it covers the price. */
    private Object moneyPay(StubServer.Call call) {
        JsonObject user = call.user();
        JsonObject c = column(call.intParam("column_id", 0));
        if (user == null || c == null) {
            return server.answer(user == null ? 401 : 404, user == null ? "请先登录" : "专栏不存在");
        }
        if (bought(user, c)) {
            return server.answer(400, "已订阅该专栏");
        }
        BigDecimal left = money(user).subtract(new BigDecimal(c.get("price").getAsString()));
        if (left.signum() < 0) {
            return server.answer(400, "余额不足");
        }
        data.getAsJsonObject("money").addProperty(userId(user), left.toPlainString());
        purchases.add(userId(user) + ":" + c.get("id").getAsInt());
        return server.answer(200, "支付成功");
    }

    private Object chargeList(StubServer.Call call) {
        JsonObject user = call.user();
        BigDecimal need = new BigDecimal(call.param("price").isEmpty() ? "0" : call.param("price")).subtract(money(user));
        JsonArray charges = data.getAsJsonArray("charges");
        int goods = charges.get(charges.size() - 1).getAsJsonObject().get("id").getAsInt();
        for (int i = charges.size() - 1; i >= 0; i--) {
            JsonObject charge = charges.get(i).getAsJsonObject();
            if (new BigDecimal(charge.get("price").getAsString()).compareTo(need) >= 0) {
                goods = charge.get("id").getAsInt();
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("money", money(user).toPlainString());
        answer.addProperty("goods_id", goods);
        answer.add("charge_list", charges);
        return server.ok(answer);
    }

    /** An Alipay or WeChat order for a column or a recharge item: made here, paid never. */
    private Object payOrder(StubServer.Call call, JsonObject goods, boolean alipay) {
        JsonObject user = call.user();
        if (user == null || goods == null) {
            return server.answer(user == null ? 401 : 404, user == null ? "请先登录" : "商品不存在");
        }
        String tradeNo = "KN" + userId(user) + "-" + (++orders);
        JsonObject order = new JsonObject();
        order.addProperty("orderid", String.valueOf(orders));
        order.addProperty("completed", 0);
        if (alipay) {
            order.addProperty("out_trade_no", tradeNo);
            order.add("amount", goods.get("price"));
            order.add("product_name", goods.has("title") ? goods.get("title") : goods.get("name"));
            order.addProperty("product_description", "知识付费");
            order.addProperty("notify_url", "https://api.learning.example/Knowledge/notify/alipay");
            // The order string carries only the trade number and the price, with no sign or
            // sign_type field, which a real Alipay order string needs before the Alipay SDK will
            // accept it.
            order.addProperty("alipaydata", "out_trade_no=\"" + tradeNo + "\"&total_fee=\"" + goods.get("price").getAsString() + "\"");
        } else {
            order.addProperty("our_trade_no", tradeNo);
            order.addProperty("machid", "stand-in");
            // prepay_id is built from the trade number here, not obtained from WeChat Pay's
            // unified order API. nonce_str and paysign below are Java hash codes in hex, not a
            // signature made with a merchant key as WeChat Pay checks it.
            order.addProperty("prepay_id", "wx" + tradeNo);
            order.addProperty("nonce_str", Integer.toHexString(tradeNo.hashCode()));
            order.addProperty("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
            order.addProperty("paysign", Integer.toHexString((tradeNo + goods.get("price").getAsString()).hashCode()));
        }
        return server.ok(order);
    }
}
