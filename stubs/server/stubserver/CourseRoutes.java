/*
 * Serves the course, buying, coupon, order and address paths by reading and changing one JSON tree
 * that register loads; register must run first, since it sets both the server and that tree. Each
 * handler finds the caller through uid, which gives an empty string when nobody is signed in.
 * Handlers change the tree's shared arrays (courses, purchases, follows, coupons, groups,
 * addresses, activeCodes) in place, so changes persist while the server runs. One serial counter
 * numbers new orders, groups and addresses, and only completePurchase adds a purchase. The track
 * handler rebuilds an MD5 signature from key-sorted batch fields before it checks the events.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;

/**
 * Backend stand-in: the course routes (the Live, Discount, order, address, group-buy, exchange,
 * teacher and calendar entries of ApiEndpoints) over stubs/server/data/course.json: courses with
 * their chapters and teachers, purchases and follows, addresses, coupons, group buys and exchange
 * codes, kept in memory for the run. Alipay and WeChat orders are made but never paid (their
 * stand-ins answer cancelled); a free course, a coupon that covers the price, a free group or an
 * exchange code completes the purchase here. Also the live SDK's track host, which takes a batch
 * only when its signature is right.
 */
public class CourseRoutes implements Routes {

    private static final String H = "/Home/";
    /** The key the foundation SDK signs its track batches with. */
    private static final String TRACK_KEY = "<SIGN_SECRET>";
    private static final int PAGE = 10;

    private StubServer server;
    private JsonObject data;
    private int serial;

    @Override
    public void register(StubServer server) {
        this.server = server;
        data = SeedData.load("course").getAsJsonObject();
        // the account that the course module's debug launcher signs in with
        if (server.user("mobile", data.getAsJsonObject("debugUser").get("mobile").getAsString()) == null) {
            server.users().add(data.get("debugUser"));
        }
        // course list, detail and teachers
        server.on(H + "Live/tags_v4", call -> server.ok(data.get("tags")));
        server.on(H + "Live/recommend_v4", this::recommend);
        server.on(H + "Live/courselist", call -> server.ok(page(courseItems(c -> true), call.intParam("page", 1))));
        server.on(H + "Course/rec_class", call -> server.ok(courseItems(c -> c.get("recommend").getAsString().equals("1"))));
        server.on(H + "Course/detail", this::courseDetail);
        server.on(H + "Course/isPay", this::isPay);
        server.on(H + "Course/teacherlist", call -> server.ok(teachersOf(course(call.param("classid")))));
        server.on(H + "Course/chapterlist", this::chapterList);
        server.on(H + "course/agreement", call -> html("课程协议", "购买课程即表示同意本课程的学习与退费约定。"));
        server.on(H + "live/pay_success_h5", call -> html("报名成功", "请在“我的课程”中开始学习。"));
        server.on(H + "Live/How_to_use", call -> html("优惠券使用说明", "下单时选择可用的优惠券，金额自动抵扣。"));
        server.on(H + "Course/group_rule", call -> html("拼团规则", "在有效期内凑齐人数即拼团成功，未成功自动退款。"));
        server.on(H + "Phone/invite_detail", call -> html("邀请好友", "邀请好友一起报名，凑齐人数后按邀请价购买。"));
        server.on(H + "Live/playback", this::playbackPage);
        server.on(H + "Live/teacherinfo", this::teacherInfo);
        server.on(H + "Live/teacherclasses", this::teacherClasses);
        server.on(H + "Live/teacherchapters", this::teacherChapters);
        server.on(H + "Live/coursecalendar", this::calendar);
        server.on(H + "live/childclasslist", this::childClasses);
        server.on(H + "live/offlist", this::offlineList);
        server.on(H + "Live/class_appointment", this::appointment);
        server.on(H + "Weekly/coupon", this::receiveCoupon);
        // my classes, follows and rooms
        server.on(H + "Live/mine_new", this::mine);
        server.on(H + "Live/follow", this::follow);
        server.on(H + "Live/settop", call -> top(call, 1));
        server.on(H + "Live/canceltop", call -> top(call, 0));
        server.on(H + "Live/delete_zero_class", this::deleteZeroClass);
        server.on(H + "Live/detail/*", this::liveDetail);
        server.on(H + "Live/packagestatus", this::packageStatus);
        server.on(H + "Live/roomtype", call -> roomInfo(call, call.param("id"), false));
        server.on(H + "Live/chapter_play_info", call -> roomInfo(call, call.param("id"), true));
        server.on(H + "course/playsheet", this::playsheet);
        // buying
        server.on(H + "Course/order", call -> order(call, false));
        server.on(H + "Course/group_order", call -> order(call, true));
        server.on(H + "Live/join", this::join);
        server.on(H + "Live/alipay", call -> pay(call, "alipay", null));
        server.on(H + "Live/wxpay", call -> pay(call, "wxpay", null));
        server.on(H + "Course/group_alipay", call -> pay(call, "alipay", call.param("groupid")));
        server.on(H + "Weekly/group_wxpay", call -> pay(call, "wxpay", call.param("groupid")));
        server.on(H + "live/cancelpay", this::cancelPay);
        server.on(H + "Course/group_detail", call -> groupInfo(call.param("groupid"), uid(call)));
        server.on(H + "Course/paygroup_success", call -> groupInfo(call.param("groupid"), uid(call)));
        server.on(H + "Course/share_group", this::shareGroup);
        server.on(H + "Course/my_group", this::myGroups);
        server.on(H + "Course/invite_create", this::inviteCreate);
        server.on(H + "Course/invite_state", this::inviteState);
        server.on(H + "Course/inv_zero", this::inviteJoin);
        server.on(H + "Course/inv_alipay", call -> invitePay(call, "alipay"));
        server.on(H + "Course/inv_wxpay", call -> invitePay(call, "wxpay"));
        server.on(H + "Weekly/query_active_code", this::queryActiveCode);
        server.on(H + "Weekly/confirm_active_code", this::confirmActiveCode);
        // coupons
        server.on(H + "Discount/myDiscount", call -> myDiscount(call, false));
        server.on(H + "Discount/myUsedDiscount", call -> myDiscount(call, true));
        server.on(H + "Discount/discountClass", this::discountClasses);
        server.on(H + "Discount/jobClass", this::discountClasses);
        // orders and addresses
        server.on(H + "Order/order", this::orders);
        server.on(H + "Order/updateorder", this::updateOrder);
        server.on(H + "Live/listAddress", call -> server.ok(addressesOf(uid(call))));
        server.on(H + "Live/addAddress", call -> saveAddress(call, null));
        server.on(H + "Live/updAddress", call -> saveAddress(call, call.param("id")));
        server.on(H + "Live/delAddress", this::deleteAddress);
        server.on(H + "Live/setdefaultAddress", this::setDefaultAddress);
        // the live SDK's offline packages are static files (files/lanberio/...); its track host:
        server.on("/da/track", this::track);
    }

    // ---------------- data ----------------

    private String uid(StubServer.Call call) {
        JsonObject user = call.user();
        return user == null ? "" : user.get("userid").getAsString();
    }

    private JsonArray array(String name) {
        return data.getAsJsonArray(name);
    }

    private JsonObject course(String classid) {
        for (JsonElement c : array("courses")) {
            if (c.getAsJsonObject().get("classid").getAsString().equals(classid)) {
                return c.getAsJsonObject();
            }
        }
        return null;
    }

    /** The course a chapter (lesson) belongs to, with the chapter: {course, chapter}. */
    private JsonObject[] chapter(String chapterId) {
        for (JsonElement c : array("courses")) {
            for (JsonElement ch : c.getAsJsonObject().getAsJsonArray("chapters")) {
                if (ch.getAsJsonObject().get("classid").getAsString().equals(chapterId)) {
                    return new JsonObject[]{c.getAsJsonObject(), ch.getAsJsonObject()};
                }
            }
        }
        return null;
    }

    private JsonObject teacher(String auser) {
        for (JsonElement t : array("teachers")) {
            if (t.getAsJsonObject().get("auser").getAsString().equals(auser)) {
                return t.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject purchase(String userid, String classid) {
        for (JsonElement p : array("purchases")) {
            JsonObject o = p.getAsJsonObject();
            if (o.get("userid").getAsString().equals(userid) && o.get("classid").getAsString().equals(classid)) {
                return o;
            }
        }
        return null;
    }

    private JsonObject find(String array, String field, String value) {
        for (JsonElement e : array(array)) {
            if (e.getAsJsonObject().get(field).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonArray filter(JsonArray items, Predicate<JsonObject> keep) {
        JsonArray out = new JsonArray();
        for (JsonElement e : items) {
            if (keep.test(e.getAsJsonObject())) {
                out.add(e);
            }
        }
        return out;
    }

    private static JsonArray page(JsonArray items, int page) {
        JsonArray out = new JsonArray();
        for (int i = (Math.max(page, 1) - 1) * PAGE; i < items.size() && out.size() < PAGE; i++) {
            out.add(items.get(i));
        }
        return out;
    }

    private static String money(BigDecimal value) {
        return value.max(BigDecimal.ZERO).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    private JsonObject fail(String msg) {
        return server.answer(201, msg);
    }

    private JsonObject needLogin() {
        return server.answer(202, "请先登录");
    }

    private StubServer.Reply html(String title, String body) {
        String page = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
                + "</h3><p>" + body + "</p></body></html>";
        return new StubServer.Reply(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    // ---------------- courses ----------------

    /** A course as the list items (ClassItemData) read it. */
    private JsonObject courseItem(JsonObject c) {
        JsonObject item = new JsonObject();
        for (String f : new String[]{"classid", "classname", "picurl", "price", "ori_price", "group_price", "group_number",
                "begintime", "endtime", "stock", "salescount", "content", "recommend", "examtype", "roomtype", "classstate"}) {
            item.add(f, c.get(f));
        }
        item.addProperty("handout", c.get("handout").getAsInt());
        item.addProperty("viewtype", "1");
        JsonArray teachers = teachersOf(c);
        item.add("teacherlist", teachers);
        item.addProperty("teacher", teachers.size() > 0 ? teachers.get(0).getAsJsonObject().get("teacher").getAsString() : "");
        return item;
    }

    private JsonArray courseItems(Predicate<JsonObject> keep) {
        JsonArray out = new JsonArray();
        for (JsonElement c : filter(array("courses"), keep)) {
            out.add(courseItem(c.getAsJsonObject()));
        }
        return out;
    }

    private JsonArray teachersOf(JsonObject course) {
        JsonArray out = new JsonArray();
        if (course != null) {
            for (JsonElement a : course.getAsJsonArray("teachers")) {
                out.add(teacher(a.getAsString()).deepCopy());
            }
        }
        return out;
    }

    /** The live tab's list: courses of the exam type's page ("examtype", none for all) and the chosen tag ("tags", none for all). */
    private Object recommend(StubServer.Call call) {
        String examtype = call.param("examtype");
        String tag = call.param("tags");
        JsonObject answer = new JsonObject();
        answer.add("classlist", courseItems(c -> (examtype.isEmpty() || c.get("examtype").getAsString().equals(examtype))
                && (tag.isEmpty() || tag.equals("0") || c.get("tag").getAsString().equals(tag))));
        return server.ok(answer);
    }

    private Object courseDetail(StubServer.Call call) {
        JsonObject c = course(call.param("classid"));
        if (c == null) {
            return fail("课程不存在");
        }
        JsonObject answer = new JsonObject();
        JsonArray chapters = new JsonArray();
        for (JsonElement e : c.getAsJsonArray("chapters")) {
            JsonObject ch = e.getAsJsonObject();
            JsonObject t = teacher(ch.get("teacher").getAsString());
            JsonObject out = new JsonObject();
            out.add("classid", ch.get("classid"));
            out.add("classname", ch.get("classname"));
            out.add("courseid", c.get("classid"));
            out.add("zhibourl", ch.get("zhibourl"));
            out.add("filename", ch.get("filename"));
            out.add("begintime", ch.get("begintime"));
            out.add("endtime", ch.get("endtime"));
            out.add("iftrial", ch.get("iftrial"));
            out.add("auser", t.get("auser"));
            out.add("teacher", t.get("teacher"));
            out.add("headimg", t.get("headimg"));
            chapters.add(out);
        }
        answer.add("chapters", chapters);
        answer.add("groups", openGroups(c.get("classid").getAsString()));
        answer.addProperty("webview", "http://app.example/course/" + c.get("classid").getAsString() + ".html");
        return server.ok(answer);
    }

    private Object isPay(StubServer.Call call) {
        JsonObject c = course(call.param("classid"));
        if (c == null) {
            return fail("课程不存在");
        }
        String userid = uid(call);
        JsonObject d = courseItem(c);
        d.add("vip_price", c.get("vip_price"));
        d.addProperty("vip", "0");
        d.addProperty("ispay", purchase(userid, c.get("classid").getAsString()) == null ? 0 : 1);
        d.addProperty("favoritestatus", find(userid, c) == null ? 0 : 1);
        d.addProperty("need_agreement", 1);
        d.addProperty("appointment_status", "0");
        // no discussion group to book in
        d.addProperty("appointgroup", "");
        d.addProperty("appointgroupkey", "");
        d.addProperty("appointgroupkey2", "");
        d.addProperty("time_str", c.get("begintime").getAsString() + "至" + c.get("endtime").getAsString());
        d.addProperty("countdown", 0);
        d.add("salestext", contents("已有", 0, c.get("salescount").getAsString() + "人", 2, "报名", 0));
        d.add("labels", contents("开课时间 " + c.get("begintime").getAsString(), 0));
        if (Integer.parseInt(c.get("group_number").getAsString()) > 0) {
            JsonObject rule = new JsonObject();
            rule.add("price", c.get("group_price"));
            rule.add("number", c.get("group_number"));
            rule.addProperty("left", c.get("group_number").getAsString());
            rule.addProperty("groupid", "");
            rule.addProperty("state", 0);
            d.add("group_rule", rule);
        }
        if (c.has("coupon")) {
            JsonObject rule = c.getAsJsonObject("coupon").deepCopy();
            rule.addProperty("received", couponOf(userid, rule.get("id").getAsString()) == null ? 0 : 1);
            d.add("coupon_rule", rule);
        }
        return server.ok(d);
    }

    /** Text pieces with their colour (2 = highlighted), as the detail's sales and label lines take them. */
    private static JsonArray contents(Object... pieces) {
        JsonArray out = new JsonArray();
        for (int i = 0; i < pieces.length; i += 2) {
            JsonObject piece = new JsonObject();
            piece.addProperty("content", (String) pieces[i]);
            piece.addProperty("color", (Integer) pieces[i + 1]);
            out.add(piece);
        }
        return out;
    }

    private JsonObject find(String userid, JsonObject course) {
        for (JsonElement f : array("follows")) {
            JsonObject o = f.getAsJsonObject();
            if (o.get("userid").getAsString().equals(userid) && o.get("classid").getAsString().equals(course.get("classid").getAsString())) {
                return o;
            }
        }
        return null;
    }

    private Object chapterList(StubServer.Call call) {
        JsonObject c = course(call.param("classid"));
        if (c == null) {
            return fail("课程不存在");
        }
        return server.ok(page(c.getAsJsonArray("chapters"), call.intParam("page", 1)));
    }

    private Object teacherInfo(StubServer.Call call) {
        JsonObject t = teacher(call.param("teacherid"));
        if (t == null) {
            return fail("老师不存在");
        }
        JsonObject d = new JsonObject();
        d.add("teachername", t.get("teacher"));
        d.add("teacherimgurl", t.get("headimg"));
        d.add("intro", t.get("intros"));
        d.add("teacherintro", t.get("intros"));
        d.add("hours", t.get("hours"));
        d.add("haopinlv", t.get("haopinlv"));
        return server.ok(d);
    }

    private Object teacherClasses(StubServer.Call call) {
        String auser = call.param("teacherid");
        JsonArray classes = courseItems(c -> c.getAsJsonArray("teachers").toString().contains("\"" + auser + "\""));
        JsonObject d = new JsonObject();
        d.add("classes", page(classes, call.intParam("page", 1)));
        return server.ok(d);
    }

    /** A teacher's lessons, earliest first. */
    private Object teacherChapters(StubServer.Call call) {
        String auser = call.param("id");
        JsonArray out = new JsonArray();
        for (JsonElement c : array("courses")) {
            for (JsonElement ch : c.getAsJsonObject().getAsJsonArray("chapters")) {
                if (ch.getAsJsonObject().get("teacher").getAsString().equals(auser)) {
                    out.add(ch);
                }
            }
        }
        return server.ok(page(out, call.intParam("page", 1)));
    }

    /** The signed-in user's lessons of the month ("yyyy-MM"), by day. */
    private Object calendar(StubServer.Call call) {
        String month = call.param("month");
        String userid = uid(call);
        JsonObject days = new JsonObject();
        for (JsonElement c : array("courses")) {
            JsonObject course = c.getAsJsonObject();
            if (purchase(userid, course.get("classid").getAsString()) == null) {
                continue;
            }
            for (JsonElement e : course.getAsJsonArray("chapters")) {
                JsonObject ch = e.getAsJsonObject();
                String day = ch.get("begintime").getAsString().substring(0, 10);
                if (!day.startsWith(month)) {
                    continue;
                }
                JsonObject item = new JsonObject();
                item.add("classid", ch.get("classid"));
                item.add("classname", course.get("classname"));
                item.add("chaptername", ch.get("classname"));
                item.add("begintime", ch.get("begintime"));
                item.add("endtime", ch.get("endtime"));
                if (!days.has(day)) {
                    days.add(day, new JsonArray());
                }
                days.getAsJsonArray(day).add(item);
            }
        }
        return server.ok(days);
    }

    private Object childClasses(StubServer.Call call) {
        JsonObject c = course(call.param("id"));
        if (c == null || !c.has("children")) {
            return fail("没有子课程");
        }
        JsonObject detail = new JsonObject();
        detail.add("classname", c.get("classname"));
        detail.add("price", c.get("price"));
        JsonObject d = new JsonObject();
        d.add("classdetail", detail);
        d.add("items", courseItems(k -> c.getAsJsonArray("children").toString().contains("\"" + k.get("classid").getAsString() + "\"")));
        return server.ok(d);
    }

    private Object offlineList(StubServer.Call call) {
        String userid = uid(call);
        JsonArray items = new JsonArray();
        JsonObject chosen = null;
        for (JsonElement e : array("offline")) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            o.addProperty("ispay", purchase(userid, o.get("classid").getAsString()) == null ? 0 : 1);
            items.add(o);
            if (o.get("classid").getAsString().equals(call.param("id"))) {
                chosen = o;
            }
        }
        JsonObject d = new JsonObject();
        d.add("offline", chosen == null && items.size() > 0 ? items.get(0) : chosen);
        d.add("items", items);
        return server.ok(d);
    }

    /** Booking a free course's lessons: the course becomes the user's. */
    private Object appointment(StubServer.Call call) {
        String userid = uid(call);
        if (userid.isEmpty()) {
            return needLogin();
        }
        JsonObject c = course(call.param("classid"));
        if (c == null || new BigDecimal(c.get("price").getAsString()).signum() != 0) {
            return fail("该课程不能预约");
        }
        completePurchase(userid, c, BigDecimal.ZERO, null);
        return server.ok(new JsonArray());
    }

    private JsonObject couponOf(String userid, String id) {
        for (JsonElement e : array("coupons")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("id").getAsString().equals(id) && o.get("userid").getAsString().equals(userid)) {
                return o;
            }
        }
        return null;
    }

    /** Receiving a course's coupon ("id" = the course). */
    private Object receiveCoupon(StubServer.Call call) {
        String userid = uid(call);
        if (userid.isEmpty()) {
            return needLogin();
        }
        JsonObject c = course(call.param("id"));
        if (c == null || !c.has("coupon")) {
            return fail("没有可领的优惠券");
        }
        JsonObject rule = c.getAsJsonObject("coupon");
        if (couponOf(userid, rule.get("id").getAsString()) != null) {
            return fail("已经领过了");
        }
        JsonObject coupon = new JsonObject();
        coupon.add("id", rule.get("id"));
        coupon.addProperty("userid", userid);
        coupon.addProperty("type", "1");
        coupon.add("fee", rule.get("money"));
        coupon.add("title", rule.get("desc"));
        coupon.add("classid", c.get("classid"));
        coupon.addProperty("effdate", LocalDate.now().toString());
        coupon.addProperty("expdate", "2099-12-31");
        coupon.addProperty("isused", "0");
        array("coupons").add(coupon);
        JsonObject answer = server.answer(200, "领取成功");
        JsonObject discount = new JsonObject();
        discount.add("id", coupon.get("id"));
        discount.add("fee", coupon.get("fee"));
        discount.add("coupon_description", coupon.get("title"));
        answer.add("discount", discount);
        return answer;
    }

    // ---------------- my classes ----------------

    /** status 1: the courses bought, status 2: the courses followed. */
    private Object mine(StubServer.Call call) {
        String userid = uid(call);
        if (userid.isEmpty()) {
            return needLogin();
        }
        JsonArray list = new JsonArray();
        boolean followed = call.param("status").equals("2");
        for (JsonElement e : array(followed ? "follows" : "purchases")) {
            JsonObject p = e.getAsJsonObject();
            if (!p.get("userid").getAsString().equals(userid)) {
                continue;
            }
            JsonObject c = course(p.get("classid").getAsString());
            JsonObject item = courseItem(c);
            item.addProperty("top", p.get("top").getAsInt());
            item.addProperty("controltime", p.has("controltime") ? p.get("controltime").getAsLong() : 0);
            item.add("validtime", c.get("validtime"));
            item.addProperty("validremain", (int) (LocalDate.parse(c.get("validtime").getAsString()).toEpochDay() - LocalDate.now().toEpochDay()));
            item.addProperty("v_chapter_num", c.getAsJsonArray("chapters").size());
            item.addProperty("live_type", 1);
            item.addProperty("live_text", "");
            item.addProperty("favoritestatus", followed ? "1" : "0");
            item.addProperty("showshare", 1);
            list.add(item);
        }
        JsonObject d = new JsonObject();
        d.add("classlist", page(list, call.intParam("page", 1)));
        return server.ok(d);
    }

    /** Follows a course, or unfollows one already followed. */
    private Object follow(StubServer.Call call) {
        String userid = uid(call);
        if (userid.isEmpty()) {
            return needLogin();
        }
        JsonObject c = course(call.param("classid"));
        if (c == null) {
            return fail("课程不存在");
        }
        JsonObject existing = find(userid, c);
        if (existing != null) {
            array("follows").remove(existing);
        } else {
            JsonObject f = new JsonObject();
            f.addProperty("userid", userid);
            f.add("classid", c.get("classid"));
            f.addProperty("top", 0);
            array("follows").add(f);
        }
        return server.ok("");
    }

    private Object top(StubServer.Call call, int top) {
        String userid = uid(call);
        JsonObject p = purchase(userid, call.param("id"));
        if (p == null) {
            JsonObject c = course(call.param("id"));
            p = c == null ? null : find(userid, c);
        }
        if (p == null) {
            return fail("课程不存在");
        }
        p.addProperty("top", top);
        p.addProperty("controltime", System.currentTimeMillis());
        return server.ok(new JsonArray());
    }

    /** Only a free course can leave "my classes". */
    private Object deleteZeroClass(StubServer.Call call) {
        String userid = uid(call);
        JsonObject p = purchase(userid, call.param("classid"));
        if (p == null || new BigDecimal(p.get("price").getAsString()).signum() != 0) {
            return fail("只能删除免费课程");
        }
        array("purchases").remove(p);
        JsonObject d = new JsonObject();
        d.addProperty("message", "删除成功");
        return server.ok(d);
    }

    /** A bought course's lessons with the order, for the path "Live/detail/CLASSID" (or "id"). */
    private Object liveDetail(StubServer.Call call) {
        String classid = call.rest.isEmpty() ? call.param("id") : call.rest;
        String userid = uid(call);
        JsonObject c = course(classid);
        if (c == null) {
            return fail("课程不存在");
        }
        JsonObject p = purchase(userid, classid);
        if (p == null) {
            return server.answer(201, "尚未购买该课程");
        }
        JsonArray playlist = new JsonArray();
        for (JsonElement e : c.getAsJsonArray("chapters")) {
            JsonObject ch = e.getAsJsonObject().deepCopy();
            ch.addProperty("teacher", teacher(ch.get("teacher").getAsString()).get("teacher").getAsString());
            playlist.add(ch);
        }
        JsonObject d = new JsonObject();
        d.add("orderinfo", orderInfo(c, p));
        d.add("playlist", playlist);
        return server.ok(d);
    }

    /** The order part of a course's lessons (Live/detail, course/playsheet): the buyer's order, with no class ("banjiid" 0). */
    private static JsonObject orderInfo(JsonObject c, JsonObject p) {
        JsonObject order = new JsonObject();
        order.addProperty("orderid", p == null ? "" : p.get("orderid").getAsString());
        order.addProperty("banjiid", "0");
        order.addProperty("handout", String.valueOf(c.get("handout").getAsInt()));
        order.addProperty("lastid", "");
        order.addProperty("qqgroup", "");
        order.addProperty("qqgroupkey", "");
        order.addProperty("qqgroupkey2", "");
        order.add("coursename", c.get("classname"));
        order.addProperty("jobstate", 0);
        return order;
    }

    /** A lesson's recording package: "1" when it can be downloaded ("roomid": the lesson's zhibourl, as the lessons list gives it). */
    private Object packageStatus(StubServer.Call call) {
        for (JsonElement c : array("courses")) {
            for (JsonElement ch : c.getAsJsonObject().getAsJsonArray("chapters")) {
                if (ch.getAsJsonObject().get("zhibourl").getAsString().equals(call.param("roomid"))) {
                    JsonObject d = new JsonObject();
                    d.add("state", ch.getAsJsonObject().get("packagestatus"));
                    return server.ok(d);
                }
            }
        }
        return fail("没有这个教室");
    }

    /**
     * Entering a lesson's room: a buyer, or anyone for a trial lesson. The live room (Live/roomtype)
     * takes the lesson's status as its live state; to play a lesson (Live/chapter_play_info), one
     * not on the other live SDK is its recorded video ("live" 4), at its zhibourl.
     */
    private Object roomInfo(StubServer.Call call, String chapterId, boolean play) {
        JsonObject[] found = chapter(chapterId);
        if (found == null) {
            return fail("课程不存在");
        }
        JsonObject c = found[0];
        JsonObject ch = found[1];
        String userid = uid(call);
        if (purchase(userid, c.get("classid").getAsString()) == null && !ch.get("iftrial").getAsString().equals("1")) {
            return server.answer(201, "请先购买课程");
        }
        JsonObject user = userid.isEmpty() ? null : server.user("userid", userid);
        JsonObject d = new JsonObject();
        d.add("classid", ch.get("classid"));
        d.add("courseid", c.get("classid"));
        d.add("classname", ch.get("classname"));
        d.add("coursename", c.get("classname"));
        d.add("begintime", ch.get("begintime"));
        d.add("endtime", ch.get("endtime"));
        boolean torlevo = ch.get("duobei_domain").getAsString().equals("torlevo");
        d.add("live", play && !torlevo ? new JsonPrimitive(4) : ch.get("status"));
        d.addProperty("h5flag", 0);
        String room = "room" + ch.get("classid").getAsString();
        d.addProperty("roomid", room);
        d.add("roomtype", ch.get("roomtype"));
        d.add("packagestatus", ch.get("packagestatus"));
        d.add("duobei_domain", ch.get("duobei_domain"));
        // a lesson of the other live SDK ("torlevo") is entered by its channel
        d.addProperty("channelid", ch.has("channelid") ? ch.get("channelid").getAsString() : "");
        d.addProperty("vid", "");
        d.addProperty("teacher", teacher(ch.get("teacher").getAsString()).get("teacher").getAsString());
        d.addProperty("uid", userid.isEmpty() ? "guest" : userid);
        d.addProperty("nickname", user == null ? "游客" : user.get("nickname").getAsString());
        d.addProperty("role", "2");
        d.addProperty("waittime", 0);
        d.addProperty("authurl", "http://online.example/room?roomId=" + room);
        d.addProperty("backurl", torlevo ? "http://online.example/playback?roomId=" + room : ch.get("zhibourl").getAsString());
        return server.ok(d);
    }

    /** The web playback page of a lesson ("classid"), for its buyer or a trial lesson. */
    private Object playbackPage(StubServer.Call call) {
        JsonObject[] found = chapter(call.param("classid"));
        if (found == null) {
            return html("回放", "没有这节课");
        }
        String userid = call.param("uid");
        boolean allowed = purchase(userid, found[0].get("classid").getAsString()) != null
                || found[1].get("iftrial").getAsString().equals("1");
        return html(found[1].get("classname").getAsString(), allowed ? "回放：" + found[1].get("zhibourl").getAsString() : "请先购买课程");
    }

    /** A recorded course's playlist ("id" = the course). */
    private Object playsheet(StubServer.Call call) {
        JsonObject c = course(call.param("id"));
        if (c == null) {
            return fail("课程不存在");
        }
        JsonObject p = purchase(uid(call), c.get("classid").getAsString());
        JsonObject d = new JsonObject();
        d.add("classid", c.get("classid"));
        d.add("coursename", c.get("classname"));
        d.add("price", c.get("price"));
        d.add("vip_price", c.get("vip_price"));
        d.addProperty("vip", "0");
        d.addProperty("ispay", p == null ? "0" : "1");
        d.add("detail", c.get("content"));
        d.addProperty("duobei_domain", "com");
        d.add("orderinfo", orderInfo(c, p));
        JsonArray playlist = new JsonArray();
        for (JsonElement e : c.getAsJsonArray("chapters")) {
            JsonObject ch = e.getAsJsonObject();
            JsonObject item = new JsonObject();
            for (String f : new String[]{"classid", "classname", "zhibourl", "iftrial", "begintime", "endtime", "filename",
                    "roomtype", "duobei_domain"}) {
                item.add(f, ch.get(f));
            }
            item.addProperty("id", ch.get("classid").getAsString());
            item.add("title", ch.get("classname"));
            item.addProperty("video_download", ch.get("video_download").getAsInt());
            item.addProperty("live_type", ch.get("status").getAsInt());
            playlist.add(item);
        }
        d.add("playlist", playlist);
        // the course's column sections (the screen always reads them): none in the seed
        JsonObject columns = new JsonObject();
        columns.add("titles", new JsonArray());
        columns.addProperty("num", "0");
        d.add("columns", columns);
        return server.ok(d);
    }

    // ---------------- buying ----------------

    private JsonArray addressesOf(String userid) {
        return filter(array("addresses"), a -> a.get("userid").getAsString().equals(userid));
    }

    private JsonArray usableCoupons(String userid, String classid) {
        String today = LocalDate.now().toString();
        return filter(array("coupons"), d -> d.get("userid").getAsString().equals(userid) && d.get("isused").getAsString().equals("0")
                && d.get("expdate").getAsString().compareTo(today) >= 0 && d.get("classid").getAsString().equals(classid));
    }

    /** The confirm-order screen: price, the default address, levels and the usable coupons. */
    private Object order(StubServer.Call call, boolean group) {
        String userid = uid(call);
        if (userid.isEmpty()) {
            return needLogin();
        }
        JsonObject c = course(call.param("classid"));
        if (c == null) {
            return fail("课程不存在");
        }
        if (purchase(userid, c.get("classid").getAsString()) != null) {
            return fail("您已购买该课程");
        }
        JsonObject d = new JsonObject();
        d.add("classid", c.get("classid"));
        d.add("classname", c.get("classname"));
        d.add("price", c.get("price"));
        d.add("group_price", c.get("group_price"));
        d.addProperty("groupid", group ? call.param("groupid") : "");
        d.addProperty("pay_options", 3);
        d.addProperty("vip", "0");
        d.addProperty("handout", c.get("handout").getAsInt());
        d.addProperty("examlevel", 0);
        d.addProperty("idcard_desc", "");
        for (JsonElement a : addressesOf(userid)) {
            if (a.getAsJsonObject().get("isdefault").getAsString().equals("1")) {
                d.add("address", a);
            }
        }
        JsonArray levels = new JsonArray();
        for (JsonElement l : array("levels")) {
            JsonObject level = new JsonObject();
            level.add(l.getAsJsonObject().get("id").getAsString(), l.getAsJsonObject().get("name"));
            levels.add(level);
        }
        d.add("levellist", levels);
        JsonArray discounts = new JsonArray();
        for (JsonElement e : usableCoupons(userid, c.get("classid").getAsString())) {
            JsonObject discount = new JsonObject();
            discount.add("id", e.getAsJsonObject().get("id"));
            discount.add("fee", e.getAsJsonObject().get("fee"));
            discount.add("coupon_description", e.getAsJsonObject().get("title"));
            discounts.add(discount);
        }
        d.add("discount", discounts);
        return server.ok(d);
    }

    /** Signing up for a free course. */
    private Object join(StubServer.Call call) {
        String userid = uid(call);
        if (userid.isEmpty()) {
            return needLogin();
        }
        JsonObject c = course(call.param("classid"));
        if (c == null || new BigDecimal(c.get("price").getAsString()).signum() != 0) {
            return fail("该课程需要购买");
        }
        JsonObject p = purchase(userid, c.get("classid").getAsString());
        if (p == null) {
            p = completePurchase(userid, c, BigDecimal.ZERO, null);
        }
        JsonObject d = new JsonObject();
        d.add("orderid", p.get("orderid"));
        d.addProperty("notify_url", "");
        return server.ok(d);
    }

    private JsonObject completePurchase(String userid, JsonObject c, BigDecimal paid, String addressid) {
        serial++;
        JsonObject p = new JsonObject();
        p.addProperty("userid", userid);
        p.add("classid", c.get("classid"));
        p.addProperty("orderid", "o-" + (5000 + serial));
        p.addProperty("ordercode", String.format("2025%010d", 5000 + serial));
        p.addProperty("price", money(paid));
        p.addProperty("paytime", java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' '));
        p.addProperty("top", 0);
        p.addProperty("controltime", System.currentTimeMillis());
        if (addressid != null) {
            p.addProperty("addressid", addressid);
        }
        array("purchases").add(p);
        return p;
    }

    /**
     * An order paid by Alipay or WeChat: the price less the coupon; nothing left to pay completes it
     * here (completed 1), anything else waits for a payment that the stand-ins never make.
     */
    private Object pay(StubServer.Call call, String channel, String groupid) {
        String userid = uid(call);
        if (userid.isEmpty()) {
            return needLogin();
        }
        JsonObject c = course(call.param("classid"));
        if (c == null) {
            return fail("课程不存在");
        }
        if (purchase(userid, c.get("classid").getAsString()) != null) {
            return server.answer(402, "您已购买该课程");
        }
        if (c.get("handout").getAsInt() == 1 && (call.param("addressid").isEmpty() || call.param("addressid").equals("0"))) {
            return server.answer(402, "请选择收货地址");
        }
        BigDecimal price = new BigDecimal(c.get(groupid == null ? "price" : "group_price").getAsString());
        JsonObject coupon = null;
        if (!call.param("discountid").isEmpty()) {
            coupon = couponOf(userid, call.param("discountid"));
            if (coupon == null || !usableCoupons(userid, c.get("classid").getAsString()).contains(coupon)) {
                return server.answer(402, "优惠券不可用");
            }
            price = price.subtract(new BigDecimal(coupon.get("fee").getAsString()));
        }
        JsonObject d = new JsonObject();
        d.add("classid", c.get("classid"));
        d.add("product_name", c.get("classname"));
        d.add("product_description", c.get("classname"));
        d.addProperty("amount", money(price));
        d.addProperty("groupid", groupid == null ? "" : groupid);
        if (price.signum() <= 0) {
            if (coupon != null) {
                coupon.addProperty("isused", "1");
            }
            JsonObject p = completePurchase(userid, c, BigDecimal.ZERO, call.param("addressid"));
            if (groupid != null) {
                joinGroup(groupid, userid, c);
            }
            d.add("orderid", p.get("orderid"));
            d.addProperty("completed", 1);
            return server.ok(d);
        }
        serial++;
        String orderid = "o-" + (5000 + serial);
        d.addProperty("orderid", orderid);
        d.addProperty("out_trade_no", "T" + orderid);
        d.addProperty("completed", 0);
        d.addProperty("notify_url", "https://api.learning.example/Home/Live/notify");
        d.addProperty("alipaydata", "out_trade_no=T" + orderid + "&total_fee=" + money(price));
        d.addProperty("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
        d.addProperty("nonce_str", Long.toHexString(System.nanoTime()));
        d.addProperty("prepay_id", "wx" + orderid);
        d.addProperty("machid", "stand-in");
        d.addProperty("paysign", Long.toHexString((orderid + price).hashCode() & 0xffffffffL));
        d.addProperty("our_trade_no", "T" + orderid);
        return server.ok(d);
    }

    private Object cancelPay(StubServer.Call call) {
        return call.param("orderid").isEmpty() ? fail("没有订单") : server.ok(new JsonArray());
    }

    // ---------------- group and invite buys ----------------

    private JsonArray openGroups(String classid) {
        JsonArray out = new JsonArray();
        for (JsonElement e : array("groups")) {
            JsonObject g = e.getAsJsonObject();
            if (!g.get("classid").getAsString().equals(classid)) {
                continue;
            }
            JsonObject c = course(classid);
            JsonObject item = new JsonObject();
            item.add("id", g.get("groupid"));
            item.add("userid", g.getAsJsonArray("members").get(0));
            item.add("classid", g.get("classid"));
            item.add("group_number", c.get("group_number"));
            item.addProperty("join_number", String.valueOf(g.getAsJsonArray("members").size()));
            item.add("create_time", g.get("create_time"));
            item.add("effect_time", g.get("endtime"));
            item.addProperty("state", state(g, c));
            JsonObject starter = new JsonObject();
            JsonObject u = server.user("userid", g.getAsJsonArray("members").get(0).getAsString());
            starter.addProperty("nickname", u == null ? "学员" : u.get("nickname").getAsString());
            starter.addProperty("headimgurl", u == null ? "" : u.get("headimgurl").getAsString());
            item.add("user_info", starter);
            item.addProperty("countdown", 86400);
            out.add(item);
        }
        return out;
    }

    /** "1" once full, "0" while open. */
    private static String state(JsonObject group, JsonObject course) {
        return group.getAsJsonArray("members").size() >= Integer.parseInt(course.get("group_number").getAsString()) ? "1" : "0";
    }

    private void joinGroup(String groupid, String userid, JsonObject course) {
        JsonObject g = find("groups", "groupid", groupid);
        if (g == null) {
            serial++;
            g = new JsonObject();
            g.addProperty("groupid", groupid.isEmpty() ? "g" + (100 + serial) : groupid);
            g.add("classid", course.get("classid"));
            g.add("members", new JsonArray());
            g.addProperty("create_time", LocalDate.now() + " 00:00");
            g.addProperty("endtime", LocalDate.now().plusDays(1) + " 23:59");
            array("groups").add(g);
        }
        if (!g.getAsJsonArray("members").toString().contains("\"" + userid + "\"")) {
            g.getAsJsonArray("members").add(userid);
        }
    }

    /** A group's state as the group pages read it. */
    private Object groupInfo(String groupid, String userid) {
        JsonObject g = find("groups", "groupid", groupid);
        if (g == null) {
            return fail("拼团不存在");
        }
        JsonObject c = course(g.get("classid").getAsString());
        int joined = g.getAsJsonArray("members").size();
        int number = Integer.parseInt(c.get("group_number").getAsString());
        JsonObject d = new JsonObject();
        d.add("classid", c.get("classid"));
        d.add("classname", c.get("classname"));
        d.add("price", c.get("price"));
        d.add("group_price", c.get("group_price"));
        d.add("group_number", c.get("group_number"));
        d.addProperty("join_number", String.valueOf(joined));
        d.addProperty("left_number", String.valueOf(Math.max(number - joined, 0)));
        d.add("groupid", g.get("groupid"));
        d.addProperty("state", state(g, c));
        d.add("endtime", g.get("endtime"));
        d.add("jointime", g.get("create_time"));
        d.add("roomtype", c.get("roomtype"));
        d.addProperty("countdown", 86400);
        JsonArray items = new JsonArray();
        for (JsonElement m : g.getAsJsonArray("members")) {
            JsonObject u = server.user("userid", m.getAsString());
            JsonObject item = new JsonObject();
            item.addProperty("img", u == null ? "" : u.get("headimgurl").getAsString());
            items.add(item);
        }
        d.add("items", items);
        d.add("teacherlist", teachersOf(c));
        return server.ok(d);
    }

    private Object shareGroup(StubServer.Call call) {
        JsonObject g = find("groups", "groupid", call.param("groupid"));
        if (g == null) {
            return fail("拼团不存在");
        }
        JsonObject c = course(g.get("classid").getAsString());
        String userid = uid(call);
        JsonObject d = courseItem(c);
        d.addProperty("ispay", purchase(userid, c.get("classid").getAsString()) == null ? 0 : 1);
        JsonObject rule = new JsonObject();
        int joined = g.getAsJsonArray("members").size();
        rule.add("number", c.get("group_number"));
        rule.addProperty("left", String.valueOf(Math.max(Integer.parseInt(c.get("group_number").getAsString()) - joined, 0)));
        rule.add("price", c.get("group_price"));
        rule.addProperty("include", g.getAsJsonArray("members").toString().contains("\"" + userid + "\"") ? 1 : 0);
        rule.addProperty("partake", rule.get("include").getAsInt());
        rule.addProperty("state", Integer.parseInt(state(g, c)));
        rule.add("groupid", g.get("groupid"));
        rule.add("items", new JsonArray());
        rule.addProperty("countdown", 86400);
        d.add("group_rule", rule);
        return server.ok(d);
    }

    private Object myGroups(StubServer.Call call) {
        String userid = uid(call);
        if (userid.isEmpty()) {
            return needLogin();
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : array("groups")) {
            JsonObject g = e.getAsJsonObject();
            if (!g.getAsJsonArray("members").toString().contains("\"" + userid + "\"")) {
                continue;
            }
            JsonObject c = course(g.get("classid").getAsString());
            JsonObject item = new JsonObject();
            item.add("classid", c.get("classid"));
            item.add("classname", c.get("classname"));
            item.add("groupid", g.get("groupid"));
            item.add("createtime", g.get("create_time"));
            item.add("paytime", g.get("create_time"));
            item.add("endtime", g.get("endtime"));
            item.add("subject", c.get("classname"));
            item.add("id", g.get("groupid"));
            item.add("money", c.get("group_price"));
            // the list's states: 2 collecting members, 3 formed, 4 failed (refunded)
            boolean ended = g.get("endtime").getAsString().compareTo(LocalDate.now().toString()) < 0;
            item.addProperty("status", state(g, c).equals("1") ? "3" : ended ? "4" : "2");
            item.addProperty("demo", "");
            item.add("roomtype", c.get("roomtype"));
            out.add(item);
        }
        return server.ok(page(out, call.intParam("page", 1)));
    }

    /** An invite group of a course, started by the signed-in user (role 1 = starter, 2 = invited). */
    private Object inviteCreate(StubServer.Call call) {
        String userid = uid(call);
        if (userid.isEmpty()) {
            return needLogin();
        }
        JsonObject c = course(call.param("classid"));
        if (c == null || Integer.parseInt(c.get("group_number").getAsString()) == 0) {
            return fail("该课程不支持邀请购买");
        }
        serial++;
        JsonObject g = new JsonObject();
        g.addProperty("groupid", "i" + (100 + serial));
        g.add("classid", c.get("classid"));
        JsonArray members = new JsonArray();
        members.add(userid);
        g.add("members", members);
        g.addProperty("create_time", LocalDate.now().toString());
        g.addProperty("endtime", "2099-12-31 23:59");
        array("groups").add(g);
        return server.ok(invite(g, userid));
    }

    private JsonObject invite(JsonObject g, String userid) {
        JsonObject c = course(g.get("classid").getAsString());
        JsonArray members = g.getAsJsonArray("members");
        int number = Integer.parseInt(c.get("group_number").getAsString());
        JsonObject d = new JsonObject();
        d.add("groupid", g.get("groupid"));
        d.addProperty("role", members.get(0).getAsString().equals(userid) ? "1" : "2");
        d.addProperty("count", String.valueOf(members.size()));
        d.addProperty("full", members.size() >= number ? 1 : 0);
        d.addProperty("text", "邀请 " + (number - 1) + " 位好友一起报名，每人 " + c.get("group_price").getAsString() + " 元");
        d.add("price", c.get("group_price"));
        d.add("number", c.get("group_number"));
        d.add("classname", c.get("classname"));
        return d;
    }

    private Object inviteState(StubServer.Call call) {
        JsonObject g = find("groups", "groupid", call.param("groupid"));
        if (g == null) {
            return fail("邀请不存在");
        }
        return server.ok(invite(g, uid(call)));
    }

    /** Joining an invite group whose price is 0. */
    private Object inviteJoin(StubServer.Call call) {
        String userid = uid(call);
        JsonObject g = find("groups", "groupid", call.param("groupid"));
        if (userid.isEmpty()) {
            return needLogin();
        }
        if (g == null) {
            return fail("邀请不存在");
        }
        JsonObject c = course(g.get("classid").getAsString());
        if (new BigDecimal(c.get("group_price").getAsString()).signum() != 0) {
            return fail("该邀请需要付款");
        }
        joinGroup(g.get("groupid").getAsString(), userid, c);
        if (purchase(userid, c.get("classid").getAsString()) == null) {
            completePurchase(userid, c, BigDecimal.ZERO, null);
        }
        return server.answer(200, "ok");
    }

    private Object invitePay(StubServer.Call call, String channel) {
        JsonObject g = find("groups", "groupid", call.param("groupid"));
        if (g == null) {
            return fail("邀请不存在");
        }
        call.params.put("classid", g.get("classid").getAsString());
        return pay(call, channel, g.get("groupid").getAsString());
    }

    /** An exchange code: the course it opens, or why it can't. */
    private Object queryActiveCode(StubServer.Call call) {
        JsonObject code = find("activeCodes", "code", call.param("code").trim());
        if (code == null) {
            return fail("听课码不存在");
        }
        if (!code.get("usedBy").getAsString().isEmpty()) {
            return fail("听课码已被使用");
        }
        JsonObject c = course(code.get("classid").getAsString());
        JsonObject d = new JsonObject();
        d.add("money", code.get("money"));
        d.add("class_active_code", code.get("code"));
        d.add("classname", c.get("classname"));
        d.addProperty("handout", String.valueOf(c.get("handout").getAsInt()));
        d.addProperty("need_agreement", "0");
        JsonArray exams = new JsonArray();
        for (JsonElement l : array("levels")) {
            JsonObject level = new JsonObject();
            level.add(l.getAsJsonObject().get("id").getAsString(), l.getAsJsonObject().get("name"));
            exams.add(level);
        }
        d.add("examlist", exams);
        return server.ok(d);
    }

    private Object confirmActiveCode(StubServer.Call call) {
        String userid = uid(call);
        if (userid.isEmpty()) {
            return needLogin();
        }
        JsonObject code = find("activeCodes", "code", call.param("code").trim());
        if (code == null || !code.get("usedBy").getAsString().isEmpty()) {
            return fail("听课码不可用");
        }
        JsonObject c = course(code.get("classid").getAsString());
        if (c.get("handout").getAsInt() == 1 && call.param("postaddress").isEmpty()) {
            return fail("请先完善地址");
        }
        if (purchase(userid, c.get("classid").getAsString()) != null) {
            return fail("您已拥有该课程");
        }
        code.addProperty("usedBy", userid);
        completePurchase(userid, c, BigDecimal.ZERO, null);
        return server.answer(200, "ok");
    }

    // ---------------- coupons ----------------

    /** The usable coupons (with counts), or the used and expired ones. */
    private Object myDiscount(StubServer.Call call, boolean used) {
        String userid = uid(call);
        if (userid.isEmpty()) {
            return needLogin();
        }
        String today = LocalDate.now().toString();
        JsonArray mine = filter(array("coupons"), d -> d.get("userid").getAsString().equals(userid));
        JsonArray usable = filter(mine, d -> d.get("isused").getAsString().equals("0") && d.get("expdate").getAsString().compareTo(today) >= 0);
        JsonArray spent = filter(mine, d -> !usable.contains(d));
        if (used) {
            return server.ok(after(spent, call.param("until")));
        }
        JsonObject stats = new JsonObject();
        stats.addProperty("used", spent.size());
        stats.addProperty("notused", String.valueOf(usable.size()));
        JsonObject d = new JsonObject();
        d.add("list", after(usable, call.param("until")));
        d.add("stats", stats);
        return server.ok(d);
    }

    /** The items after the one whose id is UNTIL ("0" or none: from the first), a page of them. */
    private static JsonArray after(JsonArray items, String until) {
        int start = 0;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getAsJsonObject().get("id").getAsString().equals(until)) {
                start = i + 1;
            }
        }
        JsonArray out = new JsonArray();
        for (int i = start; i < items.size() && out.size() < PAGE; i++) {
            out.add(items.get(i));
        }
        return out;
    }

    /** The courses that a coupon ("id") can be used for. */
    private Object discountClasses(StubServer.Call call) {
        JsonObject coupon = couponOf(uid(call), call.param("id"));
        if (coupon == null) {
            return server.ok(courseItems(c -> new BigDecimal(c.get("price").getAsString()).signum() > 0));
        }
        return server.ok(courseItems(c -> c.get("classid").getAsString().equals(coupon.get("classid").getAsString())));
    }

    // ---------------- orders and addresses ----------------

    /** The list of orders (page), or one order's delivery ("orderid"). */
    private Object orders(StubServer.Call call) {
        String userid = uid(call);
        if (userid.isEmpty()) {
            return needLogin();
        }
        if (!call.param("orderid").isEmpty()) {
            JsonObject p = find("purchases", "orderid", call.param("orderid"));
            if (p == null || !p.get("userid").getAsString().equals(userid)) {
                return fail("订单不存在");
            }
            JsonObject d = new JsonObject();
            JsonObject a = p.has("addressid") ? find("addresses", "id", p.get("addressid").getAsString()) : null;
            if (a != null) {
                d.add("linkname", a.get("linkname"));
                d.add("linkphone", a.get("linkphone"));
                d.addProperty("postaddress", a.get("postprovince").getAsString() + a.get("postcity").getAsString()
                        + a.get("postdist").getAsString() + a.get("postaddress").getAsString());
            }
            if (p.has("express")) {
                JsonObject e = p.getAsJsonObject("express");
                d.add("kuaidicode", e.get("code"));
                d.add("kuaiditype", e.get("company"));
                JsonObject last = new JsonObject();
                last.add("data", e.get("track"));
                JsonObject kd = new JsonObject();
                kd.add("lastResult", last);
                d.add("kd100_data", kd);
            }
            JsonArray list = new JsonArray();
            list.add(d);
            return server.ok(list);
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : array("purchases")) {
            JsonObject p = e.getAsJsonObject();
            if (!p.get("userid").getAsString().equals(userid) || new BigDecimal(p.get("price").getAsString()).signum() == 0) {
                continue;
            }
            JsonObject c = course(p.get("classid").getAsString());
            JsonObject o = new JsonObject();
            o.add("id", p.get("orderid"));
            o.add("ordercode", p.get("ordercode"));
            o.add("names", c.get("classname"));
            o.add("prices", p.get("price"));
            o.add("paytime", p.get("paytime"));
            o.addProperty("product_type", "class");
            if (p.has("express")) {
                JsonObject express = p.getAsJsonObject("express");
                o.addProperty("fahuostatus", "1");
                o.add("kuaidi_describe", express.get("describe"));
                o.add("kd100_latest", express.getAsJsonArray("track").get(0));
                o.addProperty("isChangeAddress", 0);
            } else {
                o.addProperty("fahuostatus", c.get("handout").getAsInt() == 1 ? "" : null);
                o.addProperty("isChangeAddress", c.get("handout").getAsInt());
            }
            out.add(o);
        }
        return server.ok(page(out, call.intParam("page", 1)));
    }

    /** A not yet shipped order gets another of the user's addresses. */
    private Object updateOrder(StubServer.Call call) {
        String userid = uid(call);
        JsonObject p = find("purchases", "orderid", call.param("orderid"));
        JsonObject a = find("addresses", "id", call.param("addressid"));
        if (p == null || a == null || !p.get("userid").getAsString().equals(userid) || !a.get("userid").getAsString().equals(userid)) {
            return fail("订单或地址不存在");
        }
        if (p.has("express")) {
            return fail("订单已发货，不能修改地址");
        }
        p.add("addressid", a.get("id"));
        return server.ok("修改成功");
    }

    private Object saveAddress(StubServer.Call call, String id) {
        String userid = uid(call);
        if (userid.isEmpty()) {
            return needLogin();
        }
        if (!call.param("linkphone").matches("1\\d{10}")) {
            return fail("请填写正确的手机号");
        }
        JsonObject a = id == null ? new JsonObject() : find("addresses", "id", id);
        if (a == null || (id != null && !a.get("userid").getAsString().equals(userid))) {
            return fail("地址不存在");
        }
        if (id == null) {
            serial++;
            a.addProperty("id", "a" + (100 + serial));
            a.addProperty("userid", userid);
            a.addProperty("isdefault", addressesOf(userid).size() == 0 ? "1" : "0");
            array("addresses").add(a);
        }
        for (String f : new String[]{"linkname", "linkphone", "postprovince", "postcity", "postdist", "postaddress"}) {
            a.addProperty(f, call.param(f));
        }
        JsonObject d = new JsonObject();
        d.add("id", a.get("id"));
        return server.ok(id == null ? d : addressesOf(userid));
    }

    private Object deleteAddress(StubServer.Call call) {
        String userid = uid(call);
        JsonObject a = find("addresses", "id", call.param("id"));
        if (a == null || !a.get("userid").getAsString().equals(userid)) {
            return fail("地址不存在");
        }
        array("addresses").remove(a);
        if (a.get("isdefault").getAsString().equals("1") && addressesOf(userid).size() > 0) {
            addressesOf(userid).get(0).getAsJsonObject().addProperty("isdefault", "1");
        }
        return server.ok(addressesOf(userid));
    }

    private Object setDefaultAddress(StubServer.Call call) {
        String userid = uid(call);
        JsonObject chosen = find("addresses", "id", call.param("id"));
        if (chosen == null || !chosen.get("userid").getAsString().equals(userid)) {
            return fail("地址不存在");
        }
        for (JsonElement a : addressesOf(userid)) {
            a.getAsJsonObject().addProperty("isdefault", a == chosen ? "1" : "0");
        }
        return server.ok(addressesOf(userid));
    }

    // ---------------- track host ----------------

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
