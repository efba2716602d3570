/*
 * Serves the question-bank, exam, wrong-question, favourite and homework routes from three seed
 * JSON documents. `register` loads them, indexes every question and sub-item by id, and binds each
 * path to a handler, so it must run before any request arrives. Per-user progress lives in a
 * `State` that `state(call)` creates on first use, keyed by the caller's userid or "guest", while
 * the answer counts and paper scores in `stats` and `scores` are shared by all users. Practice,
 * diagnosis, VIP and homework hand-ins all go through `record`, which scores objective answers,
 * adds to both count tables, updates the wrong list and history, and, for a paper, mock exam or
 * homework, stores the result that the list, result and ranking routes later read. Mock exam times
 * and new-question dates are counted from `BOOT`, the class's load time, and all state lasts only
 * for the process.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Backend stand-in: the question bank routes (QuestionApi, ExamApi, HomeworkApi, WrongApi,
 * FavoriteApi and the question entries of ApiEndpoints). The bank, papers and homework come from
 * data/question_bank.json, question_papers.json and question_homework.json; what each user does
 * (answers, records, wrong questions, favourites, sign-ups, hand-ins) and the answer counts of all
 * users are kept in memory for the run. Hand-ins are scored here from the bank's answers.
 * What the app reported (question corrections, media homework hand-ins) is at /__stub/question.
 */
public class QuestionRoutes implements Routes {

    private static final String HOME = "/Home/";
    /** Question types answered by picking options: single, multi, judgment and indefinite choice. */
    private static final Set<String> OBJECTIVE = new HashSet<>(java.util.Arrays.asList("1", "2", "3", "13"));
    private static final int PRACTICE_SIZE = 5;
    private static final int PAGE_SIZE = 10;

    private StubServer server;
    private JsonObject bank;
    private JsonObject papers;
    private JsonObject homework;
    /** question id -> question (series questions hold their sub-items). */
    private final Map<String, JsonObject> questions = new LinkedHashMap<>();
    /** sub-item id -> sub-item. */
    private final Map<String, JsonObject> items = new HashMap<>();
    /** "questionid|itemid" -> count, error, and the picks of options A to F, of all users. */
    private final Map<String, int[]> stats = new HashMap<>();
    private final Map<String, State> states = new HashMap<>();
    /** paper or homework id -> user id -> that user's latest score. */
    private final Map<String, Map<String, Float>> scores = new HashMap<>();
    private int nextRecordId = 1;
    /** What the app reported, in order: "corrections" (Weekly/correction), "hand_ins" (Homework/submit_job). */
    private final JsonObject reported = new JsonObject();

    /** What one user has done. */
    private static class State {
        final Set<String> done = new HashSet<>();
        final List<JsonObject> history = new ArrayList<>();
        final LinkedHashSet<String> favorites = new LinkedHashSet<>();
        final LinkedHashSet<String> wrong = new LinkedHashSet<>();
        final LinkedHashSet<String> favoriteDots = new LinkedHashSet<>();
        final Set<String> passedDots = new HashSet<>();
        final Map<String, int[]> personal = new HashMap<>();
        final Set<String> signedUp = new HashSet<>();
        /** paper or homework id -> ResultData of the last hand-in. */
        final Map<String, JsonObject> results = new HashMap<>();
        final Map<String, Integer> attempts = new HashMap<>();
        final Set<String> readJobs = new HashSet<>();
        /** audio, picture or video homework id -> the user's hand-in, as MediaHomeworkDetail.Record. */
        final Map<String, JsonObject> mediaRecords = new HashMap<>();
        boolean autoDeleteWrong;
    }

    @Override
    public void register(StubServer server) {
        this.server = server;
        bank = SeedData.load("question_bank").getAsJsonObject();
        papers = SeedData.load("question_papers").getAsJsonObject();
        homework = SeedData.load("question_homework").getAsJsonObject();
        // the account that the question part's debug launcher signs in with
        if (server.user("mobile", str(bank.getAsJsonObject("debugUser"), "mobile")) == null) {
            server.users().add(bank.get("debugUser"));
        }
        for (JsonElement e : bank.getAsJsonArray("questions")) {
            JsonObject q = e.getAsJsonObject();
            questions.put(str(q, "id"), q);
            if (q.has("items")) {
                for (JsonElement i : q.getAsJsonArray("items")) {
                    items.put(str(i.getAsJsonObject(), "id"), i.getAsJsonObject());
                }
            }
        }
        // chapter exercise
        server.on(HOME + "Practice/practice_interface", this::subjects);
        server.on(HOME + "Practice/new_questions", this::newQuestions);
        server.on(HOME + "Practice/practice_chapter", this::chapters);
        server.on(HOME + "practice/practice_chapter_gongji", this::chapters);
        server.on(HOME + "Practice/new_practice", this::newPractice);
        server.on(HOME + "Practice/practice_record", call -> record(call, null));
        server.on(HOME + "Practice/practice_detail", this::practiceDetail);
        server.on(HOME + "Practice/practice_history", this::history);
        server.on(HOME + "Practice/deleteonehistory", this::deleteHistory);
        server.on(HOME + "Practice/deletehistorys", this::deleteHistory);
        server.on(HOME + "Practice/delete_score", this::deleteScore);
        server.on(HOME + "Practice/parsing_video", this::parsingVideo);
        server.on(HOME + "Weekly/correction", this::correction);
        server.on(HOME + "Practice/practice_subjective", this::subjectiveIds);
        server.on(HOME + "Practice/question", this::questionsByIds);
        server.on(HOME + "Practice/recommend_classlist", call -> server.ok(new JsonArray()));
        // browse mode and knowledge points
        server.on(HOME + "Practice/browse", this::browse);
        server.on(HOME + "practice/konwleage_practice", this::browse);
        server.on(HOME + "Practice/browse_questions", this::questionsByIds);
        server.on(HOME + "practice/chapter_knowleage", this::chapterKnowledge);
        server.on(HOME + "practice/knowleage", this::knowledge);
        server.on(HOME + "practice/konwleage_diagnose", this::diagnose);
        server.on(HOME + "practice/konwleage_diagnose_sub", this::diagnoseRecord);
        server.on(HOME + "practice/konwleage_diagnose_pass", this::passDot);
        server.on(HOME + "practice/fav_knowleage_add", call -> favoriteDot(call, true));
        server.on(HOME + "practice/fav_knowleage_del", call -> favoriteDot(call, false));
        server.on(HOME + "practice/fav_knowleage_list", this::favoriteDots);
        // exams and mock exams
        server.on(HOME + "Practice/trueexam", this::trueExams);
        server.on(HOME + "Practice/paperquestions", this::paperIds);
        server.on(HOME + "Incorrent/exam_description", this::description);
        server.on(HOME + "Incorrent/examlistnew", this::mockList);
        server.on(HOME + "incorrent/examstate*", this::mockState);
        server.on(HOME + "incorrent/examsignup*", this::mockSignUp);
        server.on(HOME + "incorrent/examresult*", this::mockResult);
        server.on(HOME + "incorrent/examdetail*", call -> mockPage(call, false));
        server.on(HOME + "incorrent/examreport*", call -> mockPage(call, true));
        // wrong questions
        server.on(HOME + "Incorrent/mine", this::wrongGroups);
        server.on(HOME + "Incorrent/mineDetail", this::wrongDetail);
        server.on(HOME + "Incorrent/recommend", this::wrongRecommend);
        server.on(HOME + "Incorrent/deleteone", this::deleteWrong);
        server.on(HOME + "Incorrent/deletechapter", this::deleteWrongGroup);
        server.on(HOME + "App/isdelete", this::toggleAutoDelete);
        // favourites
        server.on(HOME + "App/addFav", call -> favorite(call, true));
        server.on(HOME + "App/deleteFav", call -> favorite(call, false));
        server.on(HOME + "App/favEdus", this::favoriteSubjects);
        server.on(HOME + "App/favRecords", this::favoriteQuestions);
        server.on(HOME + "App/deletechapterfavorite", this::deleteFavoriteSubject);
        server.on(HOME + "App/favorites", this::favoriteIds);
        // homework
        server.on(HOME + "Homework/AppClassList", this::classes);
        server.on(HOME + "Homework/AppTasksList", this::jobs);
        server.on(HOME + "Homework/AppJobStatus", this::jobDetail);
        server.on(HOME + "Homework/AppJobSubmit", this::readJob);
        server.on(HOME + "Homework/WorkQuestions", this::jobQuestionIds);
        server.on(HOME + "Homework/Questions", this::questionsByIds);
        server.on(HOME + "Homework/Practice", this::homeworkRecord);
        server.on(HOME + "Homework/HomeworkResult", this::homeworkResult);
        server.on(HOME + "Homework/AppJobMessageList", this::notices);
        server.on(HOME + "Homework/job_list", this::mediaJobs);
        server.on(HOME + "Homework/job_detail", this::mediaJob);
        server.on(HOME + "Homework/job_detail40", this::mediaJobPage);
        server.on(HOME + "Homework/submit_job", this::handInMediaJob);
        server.on(HOME + "Homework/job_score_titles", call -> server.ok(homework.get("score_titles")));
        // VIP practice
        server.on(HOME + "ads/vip_zx_chapters", this::chapters);
        server.on(HOME + "ads/vip_zx_practice", this::newPractice);
        server.on(HOME + "ads/vip_zx_stepby", this::newPractice);
        server.on(HOME + "ads/vip_zx_record", call -> record(call, null));
        server.on(HOME + "ads/vip_zx_browse", this::browse);
        server.on(HOME + "ads/vip_zx_questions", this::questionsByIds);
        server.on(HOME + "practice/watchLearn", this::watchLearn);

        reported.add("corrections", new JsonArray());
        reported.add("hand_ins", new JsonArray());
        server.on("/__stub/question", call -> reported);
    }

    // ------------------------------------------------------------------ helpers

    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private String userId(StubServer.Call call) {
        JsonObject user = call.user();
        return user == null ? "guest" : str(user, "userid");
    }

    /**
     * The user's state; a new one holds the mock exams that the seed has the user signed up for and
     * the user's media homework hand-ins of the seed.
     */
    private State state(StubServer.Call call) {
        return states.computeIfAbsent(userId(call), user -> {
            State state = new State();
            for (JsonElement e : papers.getAsJsonArray("mock_exams")) {
                JsonObject m = e.getAsJsonObject();
                if (m.has("signed_up") && list(m.getAsJsonArray("signed_up")).contains(user)) {
                    state.signedUp.add(str(m, "paperid"));
                }
            }
            for (JsonElement e : homework.getAsJsonArray("media_records")) {
                if (str(e.getAsJsonObject(), "userid").equals(user)) {
                    state.mediaRecords.put(str(e.getAsJsonObject(), "jobid"), e.getAsJsonObject().deepCopy());
                }
            }
            return state;
        });
    }

    private boolean isVip(StubServer.Call call) {
        String id = userId(call);
        for (JsonElement e : bank.getAsJsonArray("vip_users")) {
            if (e.getAsString().equals(id)) {
                return true;
            }
        }
        return false;
    }

    /** A VIP route ("ads/vip_...") called by a user who is not a VIP. */
    private boolean lockedVip(StubServer.Call call) {
        return call.path.toLowerCase().contains("/ads/vip_") && !isVip(call);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static List<String> list(JsonArray a) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : a) {
            out.add(e.getAsString());
        }
        return out;
    }

    /** The subjects and their chapters and sections, flattened: id -> node. */
    private Map<String, JsonObject> nodes() {
        Map<String, JsonObject> out = new LinkedHashMap<>();
        for (JsonElement s : bank.getAsJsonArray("subjects")) {
            out.put(str(s.getAsJsonObject(), "id"), s.getAsJsonObject());
            for (JsonElement c : s.getAsJsonObject().getAsJsonArray("chapters")) {
                out.put(str(c.getAsJsonObject(), "id"), c.getAsJsonObject());
                for (JsonElement x : c.getAsJsonObject().getAsJsonArray("sections")) {
                    out.put(str(x.getAsJsonObject(), "id"), x.getAsJsonObject());
                }
            }
        }
        return out;
    }

    private JsonObject subjectOf(JsonObject question) {
        return nodes().get(list(question.getAsJsonArray("edu_id")).get(0));
    }

    /** The bank's questions of a subject or chapter, by type ("" or "0" for all). */
    private List<JsonObject> questionsOf(String eduId, String type) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject q : questions.values()) {
            if (list(q.getAsJsonArray("edu_id")).contains(eduId)
                    && (type.isEmpty() || type.equals("0") || type.equals(str(q, "type")))) {
                out.add(q);
            }
        }
        return out;
    }

    private int doneCount(State state, String eduId) {
        int n = 0;
        for (JsonObject q : questionsOf(eduId, "")) {
            if (state.done.contains(str(q, "id"))) {
                n++;
            }
        }
        return n;
    }

    private static String key(String questionId, String itemId) {
        return questionId + "|" + (itemId.isEmpty() ? "0" : itemId);
    }

    /** count, error, a_count..f_count and ycx, the wrong option picked most often. */
    private static JsonObject statsJson(int[] s, String answer, boolean withYcx) {
        JsonObject o = new JsonObject();
        s = s == null ? new int[8] : s;
        o.addProperty("count", String.valueOf(s[0]));
        o.addProperty("error", String.valueOf(s[1]));
        String ycx = "";
        int most = 0;
        for (int i = 0; i < 6; i++) {
            String letter = String.valueOf((char) ('a' + i));
            o.addProperty(letter + "_count", String.valueOf(s[2 + i]));
            String upper = letter.toUpperCase();
            if (s[2 + i] > most && !answer.contains(upper)) {
                most = s[2 + i];
                ycx = upper;
            }
        }
        if (withYcx) {
            o.addProperty("ycx", ycx);
        }
        return o;
    }

    /** A question as the app reads it, with its answer counts and the user's own. */
    private JsonObject served(JsonObject q, State state) {
        JsonObject out = q.deepCopy();
        out.remove("video");   // given by parsing_video only
        String id = str(q, "id");
        String parent = str(q, "questionid");
        String k = parent.isEmpty() ? key(id, "0") : key(parent, id);
        int[] s = stats.get(k);
        out.add("glbstats", statsJson(s, str(q, "answer"), true));
        out.add("pslstats", statsJson(state.personal.get(k), str(q, "answer"), false));
        int count = s == null ? 0 : s[0];
        int error = s == null ? 0 : s[1];
        out.addProperty("truecount", String.valueOf(count - error));
        out.addProperty("errorcount", String.valueOf(error));
        out.addProperty("cuowulv", String.valueOf(count == 0 ? 0 : error * 100 / count));
        if (q.has("items")) {
            JsonArray served = new JsonArray();
            for (JsonElement i : q.getAsJsonArray("items")) {
                served.add(served(i.getAsJsonObject(), state));
            }
            out.add("items", served);
        }
        return out;
    }

    private JsonArray servedAll(List<JsonObject> qs, State state) {
        JsonArray out = new JsonArray();
        for (JsonObject q : qs) {
            out.add(served(q, state));
        }
        return out;
    }

    private static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + size));
    }

    /** A question of a paper as PaperIds lists it: id, type, score, and its sub-items with the score split. */
    private JsonObject paperId(String id, float score) {
        JsonObject q = questions.get(id);
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("questionid", "");
        o.addProperty("type", str(q, "type"));
        o.addProperty("score", (int) score);
        if (q.has("items")) {
            JsonArray subs = new JsonArray();
            JsonArray qi = q.getAsJsonArray("items");
            for (JsonElement i : qi) {
                JsonObject s = new JsonObject();
                s.addProperty("id", str(i.getAsJsonObject(), "id"));
                s.addProperty("questionid", id);
                s.addProperty("type", str(i.getAsJsonObject(), "type"));
                s.addProperty("score", (int) (score / qi.size()));
                subs.add(s);
            }
            o.add("items", subs);
        }
        return o;
    }

    /** The question ids and scores of a paper, mock exam or homework. */
    private JsonArray paperIds(JsonArray entries) {
        JsonArray out = new JsonArray();
        for (JsonElement e : entries) {
            out.add(paperId(str(e.getAsJsonObject(), "id"), e.getAsJsonObject().get("score").getAsFloat()));
        }
        return out;
    }

    private JsonObject find(String array, String field, String id) {
        JsonElement where = array.startsWith("homework:") ? homework.get(array.substring(9)) : papers.get(array);
        for (JsonElement e : where.getAsJsonArray()) {
            if (str(e.getAsJsonObject(), field).equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The paper, mock exam or homework whose questions a hand-in answered, or null for practice. */
    private JsonObject scoredSet(String id) {
        if (id.isEmpty() || id.equals("0") || id.equals("null")) {
            return null;
        }
        JsonObject p = find("true_papers", "id", id);
        if (p == null) {
            p = find("mock_exams", "paperid", id);
        }
        if (p == null) {
            p = find("homework:jobs", "id", id);
        }
        return p;
    }

    // ------------------------------------------------------------------ chapter exercise

    /** practice_interface: the subjects with the user's progress. */
    private Object subjects(StubServer.Call call) {
        State state = state(call);
        boolean vip = isVip(call);
        JsonArray out = new JsonArray();
        for (JsonElement e : bank.getAsJsonArray("subjects")) {
            JsonObject s = e.getAsJsonObject();
            String id = str(s, "id");
            JsonObject o = new JsonObject();
            o.addProperty("id", id);
            o.addProperty("name", str(s, "name"));
            o.addProperty("edu_flag", s.get("edu_flag").getAsInt());
            o.addProperty("imgurl", str(s, "imgurl"));
            o.addProperty("dyntype", s.get("dyntype").getAsInt());
            o.addProperty("hidechapter", s.get("hidechapter").getAsInt());
            o.addProperty("totality", questionsOf(id, "").size());
            o.addProperty("comlpate", doneCount(state, id));
            int dots = 0;
            for (JsonElement c : s.getAsJsonArray("chapters")) {
                for (JsonElement x : c.getAsJsonObject().getAsJsonArray("sections")) {
                    dots += x.getAsJsonObject().getAsJsonArray("dots").size();
                }
            }
            o.addProperty("dot_count", dots);
            o.addProperty("dot_lock", vip ? 0 : 1);
            out.add(o);
        }
        return server.ok(out);
    }

    /**
     * new_questions: the subjects that got questions in the last seven days (the seed's
     * added_days_ago, counted from the stand-in's start), with their counts and the latest date;
     * upd_date is 0 when there are none.
     */
    private Object newQuestions(StubServer.Call call) {
        JsonArray items = new JsonArray();
        int count = 0;
        int latest = Integer.MAX_VALUE;
        for (JsonElement e : bank.getAsJsonArray("subjects")) {
            JsonObject s = e.getAsJsonObject();
            int n = 0;
            for (JsonObject q : questionsOf(str(s, "id"), "")) {
                if (q.has("added_days_ago") && q.get("added_days_ago").getAsInt() <= 7) {
                    n++;
                    latest = Math.min(latest, q.get("added_days_ago").getAsInt());
                }
            }
            if (n > 0) {
                JsonObject o = new JsonObject();
                o.addProperty("id", str(s, "id"));
                o.addProperty("name", str(s, "name"));
                o.addProperty("totality", n);
                o.addProperty("comlpate", 0);
                o.addProperty("edu_flag", s.get("edu_flag").getAsInt());
                o.addProperty("edu_id", str(s, "id"));
                o.addProperty("imgurl", str(s, "imgurl"));
                items.add(o);
                count += n;
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("count", count);
        data.addProperty("upd_date", count == 0 ? 0 : BOOT - latest * 86400L);
        data.add("data", items);
        return server.ok(data);
    }

    /** practice_chapter: the chapters of a subject with the user's progress and rank. */
    private Object chapters(StubServer.Call call) {
        if (lockedVip(call)) {
            return server.answer(201, "开通VIP后可练习");
        }
        State state = state(call);
        String subjectId = call.param("id");
        JsonObject subject = nodes().get(subjectId);
        if (subject == null || !subject.has("chapters")) {
            return server.answer(201, "科目不存在");
        }
        JsonArray fs = new JsonArray();
        for (JsonElement e : subject.getAsJsonArray("chapters")) {
            JsonObject c = e.getAsJsonObject();
            String id = str(c, "id");
            JsonObject o = new JsonObject();
            o.addProperty("id", id);
            o.addProperty("name", str(c, "name"));
            o.addProperty("edu_id", subjectId);
            o.addProperty("edu_flag", call.param("edu_flag"));
            o.addProperty("completecount", doneCount(state, id));
            o.addProperty("totalcount", questionsOf(id, "").size());
            o.addProperty("improtant", str(c, "improtant"));
            o.addProperty("dot_count", 0);
            o.addProperty("dot_passed", 0);
            o.addProperty("dot_lock", 0);
            fs.add(o);
        }
        int mine = doneCount(state, subjectId);
        int better = 0;
        for (State other : states.values()) {
            if (doneCount(other, subjectId) > mine) {
                better++;
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("total", Math.max(1, states.size()));
        data.addProperty("num", mine);
        data.addProperty("paiming", better + 1);
        data.addProperty("ticount", questionsOf(subjectId, "").size());
        data.addProperty("practicecount", PRACTICE_SIZE);
        data.add("fs", fs);
        return server.ok(data);
    }

    /** new_practice: the next questions of a subject or chapter after the ones done already. */
    private Object newPractice(StubServer.Call call) {
        if (lockedVip(call)) {
            return server.answer(201, "开通VIP后可练习");
        }
        List<JsonObject> all = questionsOf(call.param("edu_id"), call.param("type"));
        List<JsonObject> next = new ArrayList<>();
        int start = Math.max(0, call.intParam("completecount", 0));
        for (int i = 0; i < Math.min(PRACTICE_SIZE, all.size()); i++) {
            next.add(all.get((start + i) % all.size()));
        }
        return servedAll(next, state(call));
    }

    /** The question or sub-item a local history row answered. */
    private JsonObject answered(JsonObject row) {
        String itemId = str(row, "questionitemid");
        return itemId.isEmpty() || itemId.equals("0") ? questions.get(str(row, "questionid")) : items.get(itemId);
    }

    private static boolean sameAnswer(String given, String right) {
        char[] a = given.toUpperCase().replaceAll("[^A-F]", "").toCharArray();
        char[] b = right.toUpperCase().replaceAll("[^A-F]", "").toCharArray();
        java.util.Arrays.sort(a);
        java.util.Arrays.sort(b);
        return a.length > 0 && java.util.Arrays.equals(a, b);
    }

    private static void count(Map<String, int[]> into, String k, String answer, boolean right) {
        int[] s = into.computeIfAbsent(k, x -> new int[8]);
        s[0]++;
        if (!right) {
            s[1]++;
        }
        for (char ch : answer.toUpperCase().toCharArray()) {
            if (ch >= 'A' && ch <= 'F') {
                s[2 + ch - 'A']++;
            }
        }
    }

    /**
     * practice_record (and the hand-ins of exams, mock exams, homework and VIP practice): scores
     * the answers of the local history rows against the bank, counts them into the answer counts,
     * keeps the wrong questions and the record, and answers the counts and, for a paper, the score
     * and rank.
     */
    private Object record(StubServer.Call call, String jobId) {
        if (lockedVip(call)) {
            return server.answer(201, "开通VIP后可练习");
        }
        State state = state(call);
        JsonObject record = JsonParser.parseString(call.param("data")).getAsJsonObject();
        String setId = jobId != null ? jobId : str(record, "paperid");
        JsonObject set = scoredSet(setId);
        Map<String, Float> scoreOf = new HashMap<>();
        if (set != null) {
            for (JsonElement e : paperIds(set.getAsJsonArray("questions"))) {
                JsonObject p = e.getAsJsonObject();
                scoreOf.put(key(str(p, "id"), "0"), p.get("score").getAsFloat());
                if (p.has("items")) {
                    for (JsonElement i : p.getAsJsonArray("items")) {
                        scoreOf.put(key(str(p, "id"), str(i.getAsJsonObject(), "id")), i.getAsJsonObject().get("score").getAsFloat());
                    }
                }
            }
        }
        JsonArray global = new JsonArray();
        JsonArray personal = new JsonArray();
        List<String> asked = new ArrayList<>();
        JsonArray resultQuestions = new JsonArray();
        int objective = 0;
        int right = 0;
        float score = 0;
        JsonArray rows = record.has("result") ? record.getAsJsonArray("result") : new JsonArray();
        for (JsonElement e : rows) {
            JsonObject row = e.getAsJsonObject();
            JsonObject q = answered(row);
            if (q == null) {
                continue;
            }
            String questionId = str(row, "questionid");
            String itemId = str(row, "questionitemid").isEmpty() ? "0" : str(row, "questionitemid");
            String answer = str(row, "answer");
            boolean isObjective = OBJECTIVE.contains(str(q, "type"));
            boolean isRight = isObjective && sameAnswer(answer, str(q, "answer"));
            String k = key(questionId, itemId);
            if (!asked.contains(questionId)) {
                asked.add(questionId);
            }
            state.done.add(questionId);
            if (isObjective) {
                objective++;
                count(stats, k, answer, isRight);
                count(state.personal, k, answer, isRight);
                if (isRight) {
                    right++;
                    score += scoreOf.containsKey(k) ? scoreOf.get(k) : 1;
                    if (state.autoDeleteWrong) {
                        state.wrong.remove(questionId);
                    }
                } else {
                    state.wrong.add(questionId);
                }
            }
            JsonObject g = statsJson(stats.get(k), str(q, "answer"), true);
            g.addProperty("questionid", questionId);
            g.addProperty("questionitemid", itemId);
            global.add(g);
            JsonObject p = statsJson(state.personal.get(k), str(q, "answer"), false);
            p.addProperty("questionid", questionId);
            p.addProperty("questionitemid", itemId);
            personal.add(p);
            JsonObject rq = new JsonObject();
            rq.addProperty("id", itemId.equals("0") ? questionId : itemId);
            rq.addProperty("questionid", questionId);
            rq.addProperty("answer", answer);
            rq.addProperty("result", isRight ? "1" : "2");
            rq.add("glbstats", g);
            resultQuestions.add(rq);
        }
        JsonObject history = new JsonObject();
        history.addProperty("id", String.valueOf(nextRecordId++));
        JsonObject node = nodes().get(str(record, "edu_id"));
        String name = set != null ? (set.has("title") ? str(set, "title") : str(set, "jobname")) : node != null ? str(node, "name") : "练习";
        history.addProperty("name", name);
        history.addProperty("type", set != null ? "试卷" : "练习");
        history.addProperty("paperid", set != null && jobId == null ? setId : "0");
        history.addProperty("edu_flag", str(record, "edu_flag"));
        history.addProperty("edu_id", str(record, "edu_id"));
        history.addProperty("chapter_flag", str(record, "chapter_flag"));
        history.addProperty("totalcount", String.valueOf(objective));
        history.addProperty("truecount", String.valueOf(right));
        history.addProperty("starttime", str(record, "starttime").isEmpty() ? now() : str(record, "starttime"));
        history.addProperty("starttime_new", history.get("starttime").getAsString());
        JsonArray ids = new JsonArray();
        asked.forEach(ids::add);
        history.add("questions", ids);
        state.history.add(0, history);

        JsonObject examresult = new JsonObject();
        JsonArray honor = new JsonArray();
        if (set != null) {
            Map<String, Float> all = scores.computeIfAbsent(setId, k -> new HashMap<>());
            Float last = all.get(userId(call));
            all.put(userId(call), score);
            int attempts = state.attempts.merge(setId, 1, Integer::sum);
            float total = 0;
            for (JsonElement e : set.getAsJsonArray("questions")) {
                total += e.getAsJsonObject().get("score").getAsFloat();
            }
            int better = 0;
            float max = score;
            float min = score;
            for (float s : all.values()) {
                better += s > score ? 1 : 0;
                max = Math.max(max, s);
                min = Math.min(min, s);
            }
            examresult.addProperty("paiming", better + 1);
            examresult.addProperty("count", attempts);
            examresult.addProperty("total", all.size());
            examresult.addProperty("lastscore", last == null ? 0 : (int) (float) last);
            examresult.addProperty("maxscore", max);
            examresult.addProperty("minscore", min);
            examresult.addProperty("totalscore", (int) total);
            examresult.addProperty("personalscore", score);
            honor = honor(all, total);
            JsonObject result = new JsonObject();
            result.add("examresult", examresult.deepCopy());
            result.add("honor", honor.deepCopy());
            result.add("questions", resultQuestions);
            JsonObject rec = new JsonObject();
            rec.addProperty("duration", str(record, "duration").isEmpty() ? "0" : str(record, "duration"));
            result.add("record", rec);
            state.results.put(setId, result);
        }
        JsonObject data = new JsonObject();
        data.add("globalstats", global);
        data.add("personalstats", personal);
        data.add("examresult", examresult);
        data.add("honor", honor);
        data.addProperty("message", "提交成功");
        JsonObject texts = new JsonObject();
        texts.addProperty("text_1", "共" + objective + "道客观题");
        texts.addProperty("text_2", "答对" + right + "道");
        texts.addProperty("text_3", objective == 0 ? "" : "正确率" + right * 100 / objective + "%");
        data.add("texts", texts);
        return server.ok(data);
    }

    /** The three best of a paper or homework: each one's name (nickname, else mobile) and score in percent. */
    private JsonArray honor(Map<String, Float> all, float total) {
        List<Map.Entry<String, Float>> best = new ArrayList<>(all.entrySet());
        best.sort((a, b) -> Float.compare(b.getValue(), a.getValue()));
        JsonArray honor = new JsonArray();
        for (Map.Entry<String, Float> e : best.subList(0, Math.min(3, best.size()))) {
            JsonObject user = server.user("userid", e.getKey());
            String name = user == null ? e.getKey() : str(user, "nickname").isEmpty() ? str(user, "mobile") : str(user, "nickname");
            JsonObject h = new JsonObject();
            h.addProperty("name", name);
            h.addProperty("rate", String.valueOf(total == 0 ? 0 : Math.round(e.getValue() * 100 / total)));
            honor.add(h);
        }
        return honor;
    }

    private JsonObject historyById(State state, String id) {
        for (JsonObject h : state.history) {
            if (str(h, "id").equals(id)) {
                return h;
            }
        }
        return null;
    }

    /** practice_detail: the questions of an earlier record, to do them again. */
    private Object practiceDetail(StubServer.Call call) {
        State state = state(call);
        JsonObject h = historyById(state, call.param("id"));
        if (h == null) {
            return server.answer(201, "记录不存在");
        }
        List<JsonObject> qs = new ArrayList<>();
        for (String id : list(h.getAsJsonArray("questions"))) {
            qs.add(questions.get(id));
        }
        JsonObject data = new JsonObject();
        data.add("history", servedAll(qs, state));
        return server.ok(data);
    }

    /** practice_history: the user's records, newest first, a page of ten; 201 past the last. */
    private Object history(StubServer.Call call) {
        List<JsonObject> rows = page(state(call).history, call.intParam("page", 1), PAGE_SIZE);
        JsonArray out = new JsonArray();
        rows.forEach(out::add);
        JsonObject data = new JsonObject();
        data.add("history", out);
        JsonObject answer = rows.isEmpty() ? server.answer(201, "没有更多记录") : server.answer(200, "ok");
        answer.add("data", data);
        return answer;
    }

    /** deleteonehistory (starttime) and deletehistorys (all). */
    private Object deleteHistory(StubServer.Call call) {
        State state = state(call);
        String starttime = call.param("starttime");
        JsonArray ids = new JsonArray();
        state.history.removeIf(h -> {
            boolean gone = starttime.isEmpty() || str(h, "starttime").equals(starttime);
            if (gone) {
                ids.add(str(h, "id"));
            }
            return gone;
        });
        JsonObject data = new JsonObject();
        data.addProperty("message", "删除成功");
        data.add("ids", ids);
        return server.ok(data);
    }

    /**
     * delete_score: clears the user's practice of a chapter (edu_id): its questions are no longer
     * done (the chapter's and its subject's counts drop), the user's own answer counts of them go,
     * and so do the user's practice records of that chapter (papers and other chapters keep theirs).
     */
    private Object deleteScore(StubServer.Call call) {
        String eduId = call.param("edu_id");
        if (!nodes().containsKey(eduId)) {
            return server.answer(201, "章节不存在");
        }
        State state = state(call);
        int cleared = 0;
        for (JsonObject q : questionsOf(eduId, "")) {
            String id = str(q, "id");
            if (state.done.remove(id)) {
                cleared++;
            }
            state.personal.keySet().removeIf(k -> k.startsWith(id + "|"));
        }
        JsonArray ids = new JsonArray();
        state.history.removeIf(h -> {
            boolean gone = str(h, "edu_id").equals(eduId) && str(h, "paperid").equals("0") && str(h, "type").equals("练习");
            if (gone) {
                ids.add(str(h, "id"));
            }
            return gone;
        });
        JsonObject data = new JsonObject();
        data.addProperty("message", "清除成功");
        data.addProperty("cleared", cleared);
        data.add("ids", ids);
        return server.ok(data);
    }

    /** practice_subjective: the subjective questions of a subject or chapter as paper ids. */
    private Object subjectiveIds(StubServer.Call call) {
        JsonArray ids = new JsonArray();
        for (JsonObject q : questionsOf(call.param("edu_id"), "")) {
            if (!OBJECTIVE.contains(str(q, "type")) && !q.has("items")) {
                ids.add(paperId(str(q, "id"), 0));
            }
        }
        JsonObject data = new JsonObject();
        data.add("ids", ids);
        return server.ok(data);
    }

    /** Practice/question, Homework/Questions and the browse questions: the questions of "ids". */
    private Object questionsByIds(StubServer.Call call) {
        List<JsonObject> qs = new ArrayList<>();
        for (String id : call.param("ids").split(",")) {
            JsonObject q = questions.get(id.trim());
            if (q != null) {
                qs.add(q);
            }
        }
        return server.ok(servedAll(qs, state(call)));
    }

    // ------------------------------------------------------------------ browse and knowledge points

    /** browse, konwleage_practice and vip_zx_browse: the question ids of a subject, chapter or knowledge point. */
    private Object browse(StubServer.Call call) {
        String id = call.param("edu_id").isEmpty() ? call.param("id") : call.param("edu_id");
        JsonArray ids = new JsonArray();
        for (JsonObject q : questions.values()) {
            if (list(q.getAsJsonArray("edu_id")).contains(id) || str(q, "knowledge").equals(id)) {
                ids.add(paperId(str(q, "id"), 0));
            }
        }
        if (lockedVip(call)) {
            return server.answer(201, "开通VIP后可用");
        }
        return server.ok(ids);
    }

    private JsonObject dot(String id) {
        for (JsonElement e : bank.getAsJsonArray("dots")) {
            if (str(e.getAsJsonObject(), "id").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** chapter_knowleage: the sections of a chapter with their knowledge points; VIP points are locked for others. */
    private Object chapterKnowledge(StubServer.Call call) {
        State state = state(call);
        boolean vip = isVip(call);
        JsonObject chapter = nodes().get(call.param("id"));
        if (chapter == null || !chapter.has("sections")) {
            return server.answer(201, "章节不存在");
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : chapter.getAsJsonArray("sections")) {
            JsonObject s = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("id", str(s, "id"));
            o.addProperty("name", str(s, "name"));
            o.addProperty("edu_flag", call.param("edu_flag"));
            boolean locked = false;
            JsonArray dots = new JsonArray();
            for (String id : list(s.getAsJsonArray("dots"))) {
                JsonObject d = dot(id);
                JsonObject od = new JsonObject();
                od.addProperty("id", id);
                od.addProperty("name", str(d, "name"));
                od.addProperty("passed", state.passedDots.contains(id) ? 1 : 0);
                boolean lock = d.get("vip").getAsBoolean() && !vip;
                locked |= lock;
                od.addProperty("dot_lock", lock ? 1 : 0);
                dots.add(od);
            }
            o.addProperty("dot_lock", locked ? 1 : 0);
            o.add("dots", dots);
            list.add(o);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return server.ok(data);
    }

    private static JsonObject text(String content) {
        JsonObject item = new JsonObject();
        item.addProperty("type", "txt");
        item.addProperty("content", content);
        item.addProperty("color", "");
        item.addProperty("size", "");
        item.addProperty("bg", "");
        item.addProperty("unl", 0);
        return item;
    }

    /** knowleage: the explanation of a knowledge point; a VIP point is refused to others. */
    private Object knowledge(StubServer.Call call) {
        State state = state(call);
        String id = call.param("id");
        JsonObject d = dot(id);
        if (d == null) {
            return server.answer(201, "考点不存在");
        }
        if (d.get("vip").getAsBoolean() && !isVip(call)) {
            return server.answer(201, "开通VIP后可查看");
        }
        JsonObject inner = new JsonObject();
        JsonArray content = new JsonArray();
        content.add(text(str(d, "content")));
        inner.add("content", content);
        JsonArray mind = new JsonArray();
        mind.add(text(str(d, "name")));
        inner.add("mind", mind);
        inner.addProperty("video_url", "");
        JsonObject data = new JsonObject();
        data.add("data", inner);
        data.addProperty("isfav", state.favoriteDots.contains(id) ? 1 : 0);
        data.addProperty("diagnose", questionsOfDot(id).isEmpty() ? 0 : 1);
        data.addProperty("passed", state.passedDots.contains(id) ? 1 : 0);
        return server.ok(data);
    }

    private List<JsonObject> questionsOfDot(String id) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject q : questions.values()) {
            if (str(q, "knowledge").equals(id) && OBJECTIVE.contains(str(q, "type"))) {
                out.add(q);
            }
        }
        return out;
    }

    /** konwleage_diagnose: the objective questions that test a knowledge point. */
    private Object diagnose(StubServer.Call call) {
        JsonObject data = new JsonObject();
        data.add("data", servedAll(questionsOfDot(call.param("id")), state(call)));
        return server.ok(data);
    }

    /** konwleage_diagnose_sub: scores the test; all right marks the knowledge point as passed. */
    private Object diagnoseRecord(StubServer.Call call) {
        State state = state(call);
        JsonObject answer = (JsonObject) record(call, null);
        JsonObject record = JsonParser.parseString(call.param("data")).getAsJsonObject();
        String dotId = str(record, "section_level_knowleage").isEmpty() ? str(record, "edu_id") : str(record, "section_level_knowleage");
        boolean allRight = true;
        for (JsonElement e : record.getAsJsonArray("result")) {
            JsonObject row = e.getAsJsonObject();
            JsonObject q = answered(row);
            allRight &= q != null && sameAnswer(str(row, "answer"), str(q, "answer"));
        }
        if (allRight && dot(dotId) != null) {
            state.passedDots.add(dotId);
        }
        return answer;
    }

    private Object passDot(StubServer.Call call) {
        state(call).passedDots.add(call.param("id"));
        return server.answer(200, "ok");
    }

    private Object favoriteDot(StubServer.Call call, boolean add) {
        State state = state(call);
        if (add) {
            state.favoriteDots.add(call.param("id"));
        } else {
            state.favoriteDots.remove(call.param("id"));
        }
        return server.answer(200, add ? "收藏成功" : "已取消收藏");
    }

    /** fav_knowleage_list: the favourite knowledge points with their subject, chapter and section. */
    private Object favoriteDots(StubServer.Call call) {
        State state = state(call);
        List<JsonObject> all = new ArrayList<>();
        for (String id : state.favoriteDots) {
            for (JsonElement s : bank.getAsJsonArray("subjects")) {
                for (JsonElement c : s.getAsJsonObject().getAsJsonArray("chapters")) {
                    for (JsonElement x : c.getAsJsonObject().getAsJsonArray("sections")) {
                        if (list(x.getAsJsonObject().getAsJsonArray("dots")).contains(id)) {
                            JsonObject o = new JsonObject();
                            o.addProperty("id", id);
                            o.addProperty("userid", userId(call));
                            o.addProperty("knowleage_id", id);
                            o.addProperty("knowleage_name", str(dot(id), "name"));
                            o.addProperty("createtime", now());
                            o.addProperty("edu_flag_object", str(s.getAsJsonObject(), "edu_flag"));
                            o.addProperty("edu_id_object", str(s.getAsJsonObject(), "id"));
                            o.addProperty("edu_name_object", str(s.getAsJsonObject(), "name"));
                            o.addProperty("edu_flag_chapter", str(s.getAsJsonObject(), "edu_flag"));
                            o.addProperty("edu_id_chapter", str(c.getAsJsonObject(), "id"));
                            o.addProperty("edu_name_chapter", str(c.getAsJsonObject(), "name"));
                            o.addProperty("edu_flag_section", str(s.getAsJsonObject(), "edu_flag"));
                            o.addProperty("edu_id_section", str(x.getAsJsonObject(), "id"));
                            o.addProperty("edu_name_section", str(x.getAsJsonObject(), "name"));
                            all.add(o);
                        }
                    }
                }
            }
        }
        JsonArray out = new JsonArray();
        page(all, call.intParam("page", 1), PAGE_SIZE).forEach(out::add);
        return server.ok(out);
    }

    // ------------------------------------------------------------------ exams and mock exams

    /** trueexam: the provinces that have papers, and the papers of a province grouped by year. */
    private Object trueExams(StubServer.Call call) {
        State state = state(call);
        String province = call.param("province");
        Set<String> provinces = new LinkedHashSet<>();
        Map<String, JsonArray> byYear = new LinkedHashMap<>();
        for (JsonElement e : papers.getAsJsonArray("true_papers")) {
            JsonObject p = e.getAsJsonObject();
            provinces.add(str(p, "province"));
            if (!province.isEmpty() && !province.equals(str(p, "province"))) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("id", str(p, "id"));
            o.addProperty("title", str(p, "title"));
            o.addProperty("hand_in", str(p, "hand_in"));
            o.addProperty("status", state.results.containsKey(str(p, "id")) ? 1 : 0);
            byYear.computeIfAbsent(str(p, "year"), y -> new JsonArray()).add(o);
        }
        JsonArray list = new JsonArray();
        List<String> years = new ArrayList<>(byYear.keySet());
        Collections.sort(years, Collections.reverseOrder());
        for (String year : years) {
            JsonObject paper = new JsonObject();
            paper.addProperty("year", year);
            paper.add("list", byYear.get(year));
            list.add(paper);
        }
        JsonObject data = new JsonObject();
        JsonArray ps = new JsonArray();
        provinces.forEach(ps::add);
        data.add("provinces", ps);
        data.add("papers", list);
        return server.ok(data);
    }

    /** paperquestions: the questions of a paper or mock exam in order. */
    private Object paperIds(StubServer.Call call) {
        JsonObject set = scoredSet(call.param("paperid"));
        if (set == null) {
            return server.answer(201, "试卷不存在");
        }
        return server.ok(paperIds(set.getAsJsonArray("questions")));
    }

    /** exam_description: the exam-room notes of a paper. */
    private Object description(StubServer.Call call) {
        JsonObject set = scoredSet(call.param("id"));
        JsonObject data = new JsonObject();
        if (set != null && set.has("description")) {
            data.add("mokaomessage", set.get("description"));
        }
        return server.ok(data);
    }

    private long startOf(JsonObject mock) {
        return BOOT + mock.get("start_in_minutes").getAsLong() * 60;
    }

    private long endOf(JsonObject mock) {
        return startOf(mock) + mock.get("minutes").getAsLong() * 60;
    }

    /** The stand-in's clock for mock exams: their start times are set relative to its start. */
    private static final long BOOT = System.currentTimeMillis() / 1000;

    private static long clock() {
        return System.currentTimeMillis() / 1000;
    }

    /** examlistnew: the mock exams with their state (1 running, 2 not started, 3 ended) for the user. */
    private Object mockList(StubServer.Call call) {
        State state = state(call);
        JsonArray list = new JsonArray();
        for (JsonElement e : papers.getAsJsonArray("mock_exams")) {
            JsonObject m = e.getAsJsonObject();
            String id = str(m, "paperid");
            long now = clock();
            JsonObject o = new JsonObject();
            o.addProperty("title", str(m, "title"));
            o.addProperty("paperid", id);
            o.addProperty("starttime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(startOf(m) * 1000)));
            o.addProperty("examstatus", now < startOf(m) ? 2 : now < endOf(m) ? 1 : 3);
            o.addProperty("baomingstatus", state.signedUp.contains(id) ? 1 : 0);
            o.addProperty("isjoin", state.results.containsKey(id) ? 1 : 0);
            int signedUp = Integer.parseInt(str(m, "baomingnumber"));
            for (State s : states.values()) {
                signedUp += s.signedUp.contains(id) ? 1 : 0;
            }
            o.addProperty("baomingnumber", String.valueOf(signedUp));
            list.add(o);
        }
        JsonObject data = new JsonObject();
        data.add("examlist", list);
        return server.ok(data);
    }

    /** The paper id of a mock route: the "id" parameter, else the path after the route (up to any "&"). */
    private static String mockId(StubServer.Call call) {
        String id = call.param("id");
        if (id.isEmpty()) {
            id = call.rest.split("[&?]")[0];
        }
        return id;
    }

    /** examstate: seconds to the start, start and end, sign-up state (0 no, 1 yes, 2 signed up and ended) and whether the report is out (urlflag 2). */
    private Object mockState(StubServer.Call call) {
        State state = state(call);
        JsonObject m = find("mock_exams", "paperid", mockId(call));
        if (m == null) {
            return server.answer(201, "模考不存在");
        }
        long now = clock();
        long report = endOf(m) + m.get("report_after_minutes").getAsLong() * 60;
        JsonObject data = new JsonObject();
        data.addProperty("papername", str(m, "title"));
        data.addProperty("starttime", (int) startOf(m));
        data.addProperty("endtime", (int) endOf(m));
        data.addProperty("duration", (int) (startOf(m) - now));
        data.addProperty("createreporttime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(report * 1000)));
        data.addProperty("urlflag", now >= report ? 2 : 1);
        data.addProperty("issignup", !state.signedUp.contains(str(m, "paperid")) ? 0 : now >= endOf(m) ? 2 : 1);
        data.addProperty("needinfo", m.get("needinfo").getAsInt());
        data.add("mokaomessage", m.get("mokaomessage"));
        return server.ok(data);
    }

    /** examsignup: signs the user up; 300 when the exam has ended. */
    private Object mockSignUp(StubServer.Call call) {
        JsonObject m = find("mock_exams", "paperid", mockId(call));
        if (m == null) {
            return server.answer(201, "模考不存在");
        }
        if (clock() >= endOf(m)) {
            return server.answer(300, "报名已结束");
        }
        state(call).signedUp.add(str(m, "paperid"));
        return server.answer(200, "报名成功");
    }

    /**
     * examresult: the user's result of a mock exam, with the answers and counts of each question; a
     * user who signed up and did not sit it scores 0, one who did not sign up gets the questions only.
     */
    private Object mockResult(StubServer.Call call) {
        State state = state(call);
        String paperId = mockId(call);
        JsonObject result = state.results.get(paperId);
        if (result == null) {
            JsonObject m = find("mock_exams", "paperid", paperId);
            if (m == null) {
                return server.answer(201, "模考不存在");
            }
            result = new JsonObject();
            JsonArray qs = new JsonArray();
            float total = 0;
            for (JsonElement e : m.getAsJsonArray("questions")) {
                String id = str(e.getAsJsonObject(), "id");
                total += e.getAsJsonObject().get("score").getAsFloat();
                JsonObject rq = new JsonObject();
                rq.addProperty("id", id);
                rq.addProperty("questionid", id);
                rq.addProperty("answer", "default");
                rq.addProperty("result", "2");
                rq.add("glbstats", statsJson(stats.get(key(id, "0")), str(questions.get(id), "answer"), true));
                qs.add(rq);
            }
            result.add("questions", qs);
            if (state.signedUp.contains(paperId)) {
                Map<String, Float> all = scores.getOrDefault(paperId, Collections.emptyMap());
                int better = 0;
                float max = 0;
                for (float s : all.values()) {
                    better += s > 0 ? 1 : 0;
                    max = Math.max(max, s);
                }
                JsonObject examresult = new JsonObject();
                examresult.addProperty("paiming", better + 1);
                examresult.addProperty("count", 0);
                examresult.addProperty("total", all.size() + 1);
                examresult.addProperty("lastscore", 0);
                examresult.addProperty("maxscore", max);
                examresult.addProperty("minscore", 0);
                examresult.addProperty("totalscore", (int) total);
                examresult.addProperty("personalscore", 0);
                result.add("examresult", examresult);
                result.add("honor", new JsonArray());
                JsonObject rec = new JsonObject();
                rec.addProperty("duration", "0");
                result.add("record", rec);
            }
        }
        return server.ok(result);
    }

    /** examdetail and examreport: the mock exam's page in the web view. */
    private Object mockPage(StubServer.Call call, boolean report) {
        JsonObject m = find("mock_exams", "paperid", mockId(call));
        String title = m == null ? "模考" : str(m, "title");
        String body = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
                + "</h3><p>" + (report ? "成绩报告已发布" : m == null ? "" : str(m.getAsJsonObject("mokaomessage"), "notes"))
                + "</p></body></html>";
        return new StubServer.Reply(200, "text/html; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    // ------------------------------------------------------------------ analysis

    /** The question of ID, or the sub-item ITEM of it when ITEM is given, or null. */
    private JsonObject questionOrItem(String id, String item) {
        if (!item.isEmpty() && !item.equals("0")) {
            JsonObject i = items.get(item);
            return i != null && (id.isEmpty() || id.equals(str(i, "questionid"))) ? i : null;
        }
        return questions.get(id);
    }

    /**
     * parsing_video: the analysis video of a question or sub-item (the seed's "video", shown with
     * its "cover"); 201 for one that has none.
     */
    private Object parsingVideo(StubServer.Call call) {
        JsonObject q = questionOrItem(call.param("questionid"), call.param("itemid"));
        if (q == null) {
            return server.answer(201, "题目不存在");
        }
        if (str(q, "video").isEmpty()) {
            return server.answer(201, "该题暂无视频解析");
        }
        JsonObject data = new JsonObject();
        data.addProperty("url", str(q, "video"));
        data.addProperty("img", str(q, "cover"));
        return server.ok(data);
    }

    private static final String[] CORRECTION_REASONS = {"题干有误", "选项有误", "答案有误", "解析有误"};

    /**
     * correction: a user's error report of a question (reason: the kinds 1 to 4, comma-joined;
     * desc up to 200 characters; jobid for a homework's question), kept under "corrections".
     */
    private Object correction(StubServer.Call call) {
        JsonObject user = call.user();
        if (user == null) {
            return server.answer(201, "请先登录");
        }
        String id = call.param("question_id");
        JsonObject q = questions.containsKey(id) ? questions.get(id) : items.get(id);
        if (q == null) {
            return server.answer(201, "题目不存在");
        }
        JsonArray reasons = new JsonArray();
        JsonArray names = new JsonArray();
        for (String r : call.param("reason").split(",")) {
            if (r.trim().isEmpty()) {
                continue;
            }
            int kind = r.trim().matches("[1-4]") ? Integer.parseInt(r.trim()) : 0;
            if (kind == 0) {
                return server.answer(201, "错误类型有误");
            }
            reasons.add(String.valueOf(kind));
            names.add(CORRECTION_REASONS[kind - 1]);
        }
        if (reasons.size() == 0) {
            return server.answer(201, "请选择错误类型");
        }
        String desc = call.param("desc");
        if (desc.length() > 200) {
            return server.answer(201, "内容请控制在200字以内");
        }
        String jobId = call.param("jobid");
        if (!jobId.isEmpty() && find("homework:jobs", "id", jobId) == null) {
            return server.answer(201, "作业不存在");
        }
        JsonObject c = new JsonObject();
        c.addProperty("userid", str(user, "userid"));
        c.addProperty("question_id", id);
        c.addProperty("title", q.has("title") && q.getAsJsonArray("title").size() > 0
                ? str(q.getAsJsonArray("title").get(0).getAsJsonObject(), "content") : "");
        c.add("reason", reasons);
        c.add("reason_names", names);
        c.addProperty("desc", desc);
        c.addProperty("jobid", jobId);
        c.addProperty("time", now());
        reported.getAsJsonArray("corrections").add(c);
        return server.answer(200, "提交成功");
    }

    // ------------------------------------------------------------------ wrong questions

    /** The user's wrong questions grouped by subject. */
    private Map<String, List<JsonObject>> wrongBySubject(State state) {
        Map<String, List<JsonObject>> out = new LinkedHashMap<>();
        for (String id : state.wrong) {
            JsonObject q = questions.get(id);
            out.computeIfAbsent(str(subjectOf(q), "id"), k -> new ArrayList<>()).add(q);
        }
        return out;
    }

    /** mine: the groups of wrong questions, a page of ten. */
    private Object wrongGroups(StubServer.Call call) {
        State state = state(call);
        List<JsonObject> groups = new ArrayList<>();
        for (Map.Entry<String, List<JsonObject>> e : wrongBySubject(state).entrySet()) {
            JsonObject subject = nodes().get(e.getKey());
            JsonObject g = new JsonObject();
            g.addProperty("name", str(subject, "name"));
            g.addProperty("count", String.valueOf(e.getValue().size()));
            g.addProperty("edu_flag", str(subject, "edu_flag"));
            g.addProperty("edu_id", e.getKey());
            g.addProperty("paperid", "0");
            g.add("questions", servedAll(e.getValue(), state));
            groups.add(g);
        }
        JsonArray out = new JsonArray();
        page(groups, call.intParam("page", 1), PAGE_SIZE).forEach(out::add);
        return server.ok(out);
    }

    /** mineDetail: the wrong questions of one group, a page of ten. */
    private Object wrongDetail(StubServer.Call call) {
        State state = state(call);
        List<JsonObject> qs = wrongBySubject(state).getOrDefault(call.param("edu_id"), new ArrayList<>());
        return server.ok(servedAll(page(qs, call.intParam("page", 1), PAGE_SIZE), state));
    }

    /** recommend: the questions that all users get wrong most, a page of ten. */
    private Object wrongRecommend(StubServer.Call call) {
        List<JsonObject> qs = new ArrayList<>();
        for (JsonObject q : questions.values()) {
            int[] s = stats.get(key(str(q, "id"), "0"));
            if (s != null && s[1] > 0) {
                qs.add(q);
            }
        }
        qs.sort((a, b) -> {
            int[] x = stats.get(key(str(a, "id"), "0"));
            int[] y = stats.get(key(str(b, "id"), "0"));
            return Integer.compare(y[1] * 100 / y[0], x[1] * 100 / x[0]);
        });
        return server.ok(servedAll(page(qs, call.intParam("page", 1), PAGE_SIZE), state(call)));
    }

    private JsonObject removed(String message) {
        JsonObject data = new JsonObject();
        data.addProperty("message", message);
        return server.ok(data);
    }

    private Object deleteWrong(StubServer.Call call) {
        boolean gone = state(call).wrong.remove(call.param("questionid"));
        return gone ? removed("移除成功") : server.answer(201, "不在错题本中");
    }

    private Object deleteWrongGroup(StubServer.Call call) {
        State state = state(call);
        List<JsonObject> qs = wrongBySubject(state).getOrDefault(call.param("edu_id"), new ArrayList<>());
        for (JsonObject q : qs) {
            state.wrong.remove(str(q, "id"));
        }
        return removed("移除成功");
    }

    /** isdelete: switches whether a question answered right leaves the wrong questions. */
    private Object toggleAutoDelete(StubServer.Call call) {
        State state = state(call);
        state.autoDeleteWrong = !state.autoDeleteWrong;
        return removed(state.autoDeleteWrong ? "1" : "0");
    }

    // ------------------------------------------------------------------ favourites

    private Object favorite(StubServer.Call call, boolean add) {
        String id = call.param("questionid");
        if (!questions.containsKey(id)) {
            return server.answer(201, "题目不存在");
        }
        State state = state(call);
        if (add) {
            state.favorites.add(id);
        } else if (!state.favorites.remove(id)) {
            return server.answer(201, "未收藏");
        }
        return server.answer(200, add ? "收藏成功" : "已取消收藏");
    }

    private Map<String, List<JsonObject>> favoritesBySubject(State state) {
        Map<String, List<JsonObject>> out = new LinkedHashMap<>();
        for (String id : state.favorites) {
            JsonObject q = questions.get(id);
            out.computeIfAbsent(str(subjectOf(q), "id"), k -> new ArrayList<>()).add(q);
        }
        return out;
    }

    /** favEdus: the subjects that hold favourite questions. */
    private Object favoriteSubjects(StubServer.Call call) {
        JsonArray out = new JsonArray();
        for (String id : favoritesBySubject(state(call)).keySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("id", id);
            o.addProperty("name", str(nodes().get(id), "name"));
            out.add(o);
        }
        return server.ok(out);
    }

    /** favRecords: the favourite questions of a subject, a page of ten. */
    private Object favoriteQuestions(StubServer.Call call) {
        State state = state(call);
        List<JsonObject> qs = favoritesBySubject(state).getOrDefault(call.param("id"), new ArrayList<>());
        return server.ok(servedAll(page(qs, call.intParam("page", 1), PAGE_SIZE), state));
    }

    /** deletechapterfavorite: removes the favourites of a subject and names them. */
    private Object deleteFavoriteSubject(StubServer.Call call) {
        State state = state(call);
        JsonArray ids = new JsonArray();
        for (JsonObject q : favoritesBySubject(state).getOrDefault(call.param("id"), new ArrayList<>())) {
            state.favorites.remove(str(q, "id"));
            ids.add(str(q, "id"));
        }
        JsonObject data = new JsonObject();
        data.addProperty("message", "删除成功");
        data.add("ids", ids);
        return server.ok(data);
    }

    /** favorites: the ids of the signed-in user's favourite questions, oldest first. */
    private Object favoriteIds(StubServer.Call call) {
        if (call.user() == null) {
            return server.answer(201, "请先登录");
        }
        JsonArray out = new JsonArray();
        state(call).favorites.forEach(out::add);
        return server.ok(out);
    }

    // ------------------------------------------------------------------ homework

    private List<JsonObject> classesOf(StubServer.Call call) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : homework.getAsJsonArray("classes")) {
            if (list(e.getAsJsonObject().getAsJsonArray("students")).contains(userId(call))) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    /** AppClassList: the user's classes; state 0 no homework, 1 all handed in, 2 homework due. */
    private Object classes(StubServer.Call call) {
        State state = state(call);
        JsonArray out = new JsonArray();
        for (JsonObject c : classesOf(call)) {
            String id = str(c, "classid");
            int open = 0;
            int all = 0;
            String due = "";
            for (JsonElement e : homework.getAsJsonArray("jobs")) {
                JsonObject j = e.getAsJsonObject();
                if (str(j, "classid").equals(id)) {
                    all++;
                    if (!state.results.containsKey(str(j, "id")) && !state.readJobs.contains(str(j, "id"))) {
                        open++;
                        due = str(j, "dendline");
                    }
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("classid", id);
            o.addProperty("classname", str(c, "classname"));
            o.addProperty("count", c.getAsJsonArray("students").size() - 1);
            o.addProperty("state", all == 0 ? 0 : open == 0 ? 1 : 2);
            o.addProperty("time", due);
            out.add(o);
        }
        return server.ok(out);
    }

    /** AppTasksList: the homework of a class; jobstate "1" once handed in or read. */
    private Object jobs(StubServer.Call call) {
        State state = state(call);
        JsonArray out = new JsonArray();
        for (JsonElement e : homework.getAsJsonArray("jobs")) {
            JsonObject j = e.getAsJsonObject();
            if (str(j, "classid").equals(call.param("classid"))) {
                JsonObject o = new JsonObject();
                for (String f : new String[]{"id", "jobname", "createtime", "dendline", "jobtype"}) {
                    o.addProperty(f, str(j, f));
                }
                boolean done = state.results.containsKey(str(j, "id")) || state.readJobs.contains(str(j, "id"));
                o.addProperty("jobstate", done ? "1" : "0");
                out.add(o);
            }
        }
        return server.ok(out);
    }

    private Object jobDetail(StubServer.Call call) {
        JsonObject j = find("homework:jobs", "id", call.param("jobid"));
        if (j == null) {
            return server.answer(201, "作业不存在");
        }
        JsonObject data = new JsonObject();
        data.addProperty("desc", str(j, "desc"));
        return server.ok(data);
    }

    /** AppJobSubmit: marks a read-only homework as done. */
    private Object readJob(StubServer.Call call) {
        if (find("homework:jobs", "id", call.param("jobid")) == null) {
            return server.answer(201, "作业不存在");
        }
        state(call).readJobs.add(call.param("jobid"));
        return server.answer(200, "ok");
    }

    private Object jobQuestionIds(StubServer.Call call) {
        JsonObject j = find("homework:jobs", "id", call.param("jobid"));
        if (j == null) {
            return server.answer(201, "作业不存在");
        }
        return server.ok(paperIds(j.getAsJsonArray("questions")));
    }

    /** Homework/Practice: scores a homework hand-in like a paper. */
    private Object homeworkRecord(StubServer.Call call) {
        JsonObject record = JsonParser.parseString(call.param("data")).getAsJsonObject();
        return record(call, str(record, "jobid"));
    }

    private Object homeworkResult(StubServer.Call call) {
        JsonObject result = state(call).results.get(call.param("jobid"));
        return result == null ? server.answer(201, "还没有提交") : server.ok(result);
    }

    private Object notices(StubServer.Call call) {
        JsonArray out = new JsonArray();
        for (JsonObject c : classesOf(call)) {
            for (JsonElement e : homework.getAsJsonArray("notices")) {
                JsonObject n = e.getAsJsonObject();
                if (str(n, "classid").equals(str(c, "classid"))) {
                    JsonObject o = new JsonObject();
                    o.addProperty("classname", str(c, "classname"));
                    o.addProperty("createtime", str(n, "createtime"));
                    o.addProperty("content", str(n, "content"));
                    out.add(o);
                }
            }
        }
        return server.ok(out);
    }

    /**
     * job_list: the audio, picture and video homework of a class (is_expired 1 open, 2 past its
     * deadline; submit_state the user's hand-in state, 0 none).
     */
    private Object mediaJobs(StubServer.Call call) {
        JsonArray out = new JsonArray();
        for (JsonElement e : homework.getAsJsonArray("media_jobs")) {
            JsonObject j = e.getAsJsonObject();
            if (call.param("classid").isEmpty() || str(j, "classid").equals(call.param("classid"))) {
                JsonObject o = j.deepCopy();
                o.addProperty("auser", "");
                o.addProperty("submit_state", Integer.parseInt(mediaState(call, str(j, "id"))));
                o.addProperty("is_expired", expired(j) ? 2 : 1);
                out.add(o);
            }
        }
        return server.ok(out);
    }

    /** The state of the user's hand-in of media homework JOBID: "0" none, "1" handed in, "2" commented. */
    private String mediaState(StubServer.Call call, String jobId) {
        JsonObject record = state(call).mediaRecords.get(jobId);
        return record == null ? "0" : str(record, "state");
    }

    /** job_detail: a media homework with the user's hand-in ("record", absent before one). */
    private Object mediaJob(StubServer.Call call) {
        JsonObject j = find("homework:media_jobs", "id", call.param("jobid"));
        if (j == null) {
            return server.answer(201, "作业不存在");
        }
        JsonObject data = new JsonObject();
        data.addProperty("id", str(j, "id"));
        data.addProperty("type", str(j, "type"));
        data.addProperty("state", mediaState(call, str(j, "id")));
        data.addProperty("teachername", str(j, "teachername"));
        data.addProperty("duration", str(j, "duration"));
        data.addProperty("is_expired", expired(j) ? 2 : 1);
        data.add("record", state(call).mediaRecords.get(str(j, "id")));
        return server.ok(data);
    }

    /**
     * submit_job: the user's hand-in of a media homework, "result" the uploaded files' addresses
     * joined by commas; kept as the user's record of the job, state "1" until a teacher comments.
     */
    private Object handInMediaJob(StubServer.Call call) {
        JsonObject j = find("homework:media_jobs", "id", call.param("jobid"));
        if (j == null) {
            return server.answer(201, "作业不存在");
        }
        if (call.param("result").isEmpty()) {
            return server.answer(201, "缺少参数 result");
        }
        JsonObject record = new JsonObject();
        record.addProperty("id", String.valueOf(nextRecordId++));
        record.addProperty("jobid", str(j, "id"));
        record.addProperty("result", call.param("result"));
        record.addProperty("userid", userId(call));
        record.addProperty("create_time", now());
        record.addProperty("update_time", now());
        record.addProperty("state", "1");
        state(call).mediaRecords.put(str(j, "id"), record);
        reported.getAsJsonArray("hand_ins").add(record);
        return server.answer(200, "提交成功");
    }

    private static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /**
     * job_detail40: the page of an audio, picture or video homework that its detail screen shows:
     * title, kind, time limit, dates, teacher, the requirement and its pictures, from the seed.
     */
    private Object mediaJobPage(StubServer.Call call) {
        JsonObject j = find("homework:media_jobs", "id", call.param("jobid"));
        if (j == null) {
            return new StubServer.Reply(404, "text/html; charset=utf-8",
                    "<html><body><p>作业不存在</p></body></html>".getBytes(StandardCharsets.UTF_8));
        }
        String type = str(j, "type");
        String kind = type.equals("1") ? "图片作业" : type.equals("2") ? "视频作业" : type.equals("3") ? "音频作业" : "作业";
        StringBuilder body = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>").append(html(str(j, "title")))
                .append("</title></head><body><h3>").append(html(str(j, "title"))).append("</h3><p>")
                .append(html(str(j, "subtitle"))).append("</p><p>类型：").append(kind).append("</p>");
        int seconds = j.has("duration") ? j.get("duration").getAsInt() : 0;
        if (!type.equals("1") && seconds > 0) {
            body.append("<p>时长：不超过").append(seconds / 60).append("分钟</p>");
        }
        body.append("<p>发布：").append(html(str(j, "publish_time"))).append("</p><p>截止：")
                .append(html(str(j, "deadline"))).append(expired(j) ? "（已过期）" : "").append("</p><p>老师：")
                .append(html(str(j, "teachername"))).append("</p>");
        if (j.has("content")) {
            for (JsonElement p : j.getAsJsonArray("content")) {
                body.append("<p>").append(html(p.getAsString())).append("</p>");
            }
        }
        if (j.has("images")) {
            for (JsonElement img : j.getAsJsonArray("images")) {
                body.append("<img src=\"").append(html(img.getAsString())).append("\" width=\"100%\"/>");
            }
        }
        body.append("</body></html>");
        return new StubServer.Reply(200, "text/html; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Whether a media homework's deadline (yyyy-MM-dd) has passed. */
    private static boolean expired(JsonObject job) {
        return str(job, "deadline").compareTo(new SimpleDateFormat("yyyy-MM-dd").format(new Date())) < 0;
    }

    // ------------------------------------------------------------------ VIP practice

    /** watchLearn: an answer seen in browse mode counts into the user's done questions. */
    private Object watchLearn(StubServer.Call call) {
        String id = call.param("questionid");
        if (!questions.containsKey(id)) {
            return server.answer(201, "题目不存在");
        }
        state(call).done.add(id);
        return server.answer(200, "ok");
    }
}
