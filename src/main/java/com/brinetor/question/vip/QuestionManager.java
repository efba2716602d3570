/*
 * Holds one process-wide state for the paper being worked through: the ordered id list, a history
 * tree keyed by paper position, a question-number-to-position map and a cache of fetched question
 * bodies. An init method must run first with the paper's ids and request URL. loadQuestions(id)
 * then requests the uncached ids around a position, broadcasting LACK before the request and READY
 * after a successful fill, and receivers read the bodies through getQuestion. reset empties
 * everything and drops the singleton, so the next getInstance starts with defaults.
 */
package com.brinetor.question.vip;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.base.utils.ToastUtils;
import com.brinetor.question.exam.model.PaperId;
import com.brinetor.question.exam.model.PaperQuestions;
import com.brinetor.question.exercise.model.HistoryItem;
import com.brinetor.question.exercise.model.Question;
import com.brinetor.question.vip.config.Mode;
import com.brinetor.question.vip.config.QuestionType;
import com.brinetor.question.vip.fragment.NormalQuestionFragment;
import com.brinetor.question.vip.fragment.QuestionsFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuestionManager {

    /**
     * READY is sent after questions are cached or the mode changes, and LACK just before a fetch
     * starts.
     */
    public static final String ACTION_READY = "com.brinetor.question.vip.QuestionManager.ready";
    public static final String ACTION_LACK = "com.brinetor.question.vip.QuestionManager.lack";
    /**
     * Number of positions looked at on each side of the current id in getNearbyIds.
     */
    private static final int WINDOW_SIZE = 10;
    private Mode mode = Mode.PRACTICE;
    private List<String> idList = new ArrayList<>();
    private Map<String, Question> questionMap = new HashMap<>();
    /**
     * Keyed by the index in the paperIds list given to buildHistory, starting at 0.
     */
    private Map<Integer, HistoryItem> historyMap = new HashMap<>();
    /**
     * Maps a 1-based question number to its paper index. All sub-items of a series entry map to
     * the same index.
     */
    private Map<Integer, Integer> orderMap = new HashMap<>();
    private int questionCount;
    private static QuestionManager instance;
    private String targetUrl;
    /**
     * The comma-joined ids of the last window request, used so the same batch is not requested
     * twice.
     */
    private String lastLoadedIds = "";
    private String paperType;
    private String zxId;

    /**
     * Writes into the singleton's map, keyed by question id. A later question with the same id
     * replaces the earlier one.
     */
    private void putQuestion(Question question) {
        if (instance.questionMap == null) {
            questionMap = new HashMap<>();
        }
        instance.questionMap.put(question.getId(), question);
    }

    /**
     * Joins at most the first 20 ids with commas and no trailing comma. For example, ["a","b"]
     * gives "a,b", and a null or empty list gives "".
     */
    private String joinIds(List<String> ids) {
        StringBuilder sb = new StringBuilder();
        if (ids != null && ids.size() > 0) {
            int count = ids.size() > 20 ? 20 : ids.size();
            for (int i = 0; i < count; i++) {
                sb.append(ids.get(i)).append(",");
            }
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    /**
     * The index of id in idList is used as the history key. An unknown id, or an index at or
     * beyond the history size, gives null.
     */
    private HistoryItem getHistoryById(String id) {
        int p = idList.indexOf(id);
        if (p >= 0 && p < historyMap.size()) {
            return getHistoryItem(p);
        } else {
            return null;
        }
    }

    public static synchronized QuestionManager getInstance() {
        if (instance == null) {
            instance = new QuestionManager();
        }
        return instance;
    }

    /**
     * Numbers questions 1..n in paper order, and each series-type entry (8, 16, 18, 19) takes one
     * number per sub-item. For example, [single, series of 3, single] gives numbers 1; 2,3,4; 5,
     * orderMap {1→0, 2→1, 3→1, 4→1, 5→2}, and a return of 5. A non-numeric type makes
     * Integer.valueOf throw NumberFormatException.
     */
    private int buildHistory(List<PaperId> paperIds) {

        int questionCount = 0;

        for (int i = 0; i < paperIds.size(); i++) {
            PaperId paperId = paperIds.get(i);
            String type = paperId.getType();
            // An empty type stops the loop and returns -1. Entries built for earlier positions
            // stay in both maps.
            if (type.equals("")) {
                questionCount = -1;
                break;
            }

            HistoryItem historyItem = new HistoryItem(paperId.getId());
            int questionType = Integer.valueOf(type);
            if (questionType == 8 || questionType == 16 || questionType == 18 || questionType == 19) {

                List<PaperId> seriesIds = paperId.getItems();
                for (int j = 0; j < seriesIds.size(); j++) {
                    PaperId series = seriesIds.get(j);
                    HistoryItem seriesItem = new HistoryItem(series.getQuestionid(), series.getId());
                    questionCount++;
                    seriesItem.setOrders(questionCount);
                    orderMap.put(questionCount, i);
                    historyItem.getItems().add(seriesItem);
                }
            } else {
                questionCount++;
                historyItem.setOrders(questionCount);
                orderMap.put(questionCount, i);
            }
            historyMap.put(i, historyItem);
        }

        return questionCount;
    }

    private void addIds(List<PaperId> paperIds) {
        for (PaperId paperId : paperIds) {
            idList.add(paperId.getId());
        }
    }


    private boolean containsQuestion(String questionId) {
        return questionMap.containsKey(questionId);
    }

    public void addQuestions(List<Question> questionList) {
        for (Question question : questionList) {
            putQuestion(question);
        }
    }

    public void addQuestions(Question[] questions) {
        for (Question question : questions) {
            putQuestion(question);
        }
    }

    /**
     * Sets the mode on the singleton and broadcasts READY so receivers re-read the state.
     */
    public void setMode(Context context, Mode mode) {
        getInstance().mode = mode;
        sendReadyBroadcast(context);
    }

    /**
     * Series types get a QuestionsFragment and other types a NormalQuestionFragment, both built
     * from the paper id. An unrecognised type returns null.
     */
    public Fragment createFragment(PaperId paperId) {
        QuestionType type = QuestionType.getType(paperId.getType());
        if (type != null) {
            return type.isSeriesQuestion() ? QuestionsFragment.newInstance(paperId.getId()) : NormalQuestionFragment.newInstance(paperId.getId());
        } else {
            return null;
        }
    }

    public HistoryItem getHistoryItem(int position) {
        return historyMap.get(position);
    }

    /**
     * With an empty mainId, the id is looked up directly. Otherwise the series parent is found by
     * mainId and its sub-items are scanned for a matching questionitemid, with the last match
     * winning. The result is null when nothing matches.
     */
    public HistoryItem findHistoryItem(String id, String mainId) {
        HistoryItem item = null;
        if (TextUtils.isEmpty(mainId)) {
            item = getInstance().getHistoryById(id);
        } else {
            HistoryItem seriesHistory = getInstance().getHistoryById(mainId);
            List<HistoryItem> seriesItems = seriesHistory.getItems();
            if (seriesItems != null) {
                for (int j = 0; j < seriesItems.size(); j++) {
                    HistoryItem seriesItem = seriesItems.get(j);
                    if (seriesItem.getQuestionitemid().equals(id)) {
                        item = seriesItem;
                    }
                }
            }
        }
        return item;
    }

    /**
     * Returns the ids to fetch around id. The result is "" when id is unknown or was in the last
     * batch, and the commas around both sides make the check match whole ids only: ",12,3," does
     * not contain ",2,". With 30 ids and pos 15, the window is 5..25; the list holds 15 down to 5
     * and then 16..25, which is 21 ids, so joinIds drops 25.
     */
    public String getNearbyIds(String id) {
        if (("," + lastLoadedIds + ",").contains("," + id + ",")) {
            return "";
        }
        String idsStr = "";
        int total = idList.size();
        int pos = idList.indexOf(id);
        if (pos >= 0) {
            // A short paper returns all its ids without checking the cache and without updating
            // lastLoadedIds.
            if (total <= WINDOW_SIZE) {
                idsStr = getIdsString();
            } else {
                int startPos = pos - WINDOW_SIZE;
                int endPos = pos + WINDOW_SIZE;
                if (startPos < 0) {
                    startPos = 0;
                }
                if (endPos >= total) {
                    endPos = total - 1;
                }
                List<String> nearby = new ArrayList<>();
                for (int j = pos; j >= startPos; j--) {
                    String Id = idList.get(j);
                    if (!containsQuestion(Id)) {
                        nearby.add(Id);
                    }
                }
                for (int k = pos + 1; k <= endPos; k++) {
                    String Id = idList.get(k);
                    if (!containsQuestion(Id)) {
                        nearby.add(Id);
                    }
                }
                idsStr = joinIds(nearby);
                lastLoadedIds = idsStr;
            }
        }
        return idsStr;
    }

    public String getIdsString() {
        if (idList != null) {
            return joinIds(idList);
        } else {
            return "";
        }
    }

    public Mode getMode() {
        return mode;
    }

    public Map<Integer, Integer> getOrderMap() {
        return orderMap;
    }

    public Question getQuestion(String id) {
        if (questionMap != null) {
            return questionMap.get(id);
        } else {
            return null;
        }
    }

    /**
     * An empty window returns early, so no LACK broadcast and no request happen. The type and
     * zx_id rows stay null when those values are unset.
     */
    public void loadQuestions(final Context context, String id) {
        String nearbyIdsStr = getNearbyIds(id);
        if (TextUtils.isEmpty(nearbyIdsStr)) {
            return;
        }
        sendLackBroadcast(context);
        HttpRequest request = new HttpRequest(targetUrl);
        String[][] recordParam = new String[3][2];
        recordParam[0][0] = "ids";
        recordParam[0][1] = nearbyIdsStr;

        if (!TextUtils.isEmpty(paperType)) {
            recordParam[1][0] = "type";
            recordParam[1][1] = paperType;
        }

        if (!TextUtils.isEmpty(zxId)) {
            recordParam[2][0] = "zx_id";
            recordParam[2][1] = zxId;
        }

        request.put(context, PaperQuestions.class, recordParam, new ResultCallback<PaperQuestions>() {
            @Override
            public void callback(final PaperQuestions result) {
                // A non-200 code or empty data shows a toast. A network error clears
                // lastLoadedIds so that the ids can be asked for again. No READY follows either
                // failure.
                if (result.getCode() == 200 && result.getData() != null && result.getData().length > 0) {
                    // Goes through getInstance, so a reply that arrives after reset fills the
                    // fresh instance.
                    QuestionManager.getInstance().addQuestions(result.getData());
                    sendReadyBroadcast(context);
                } else {
                    ToastUtils.showMessage(context, "获取题目出错");
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                lastLoadedIds = "";
            }
        });
    }

    /**
     * A -1 count from an empty type is shown as "0".
     */
    public String getQuestionCountText() {
        return questionCount >= 0 ? String.valueOf(questionCount) : "0";
    }


    /**
     * The three init methods differ only in the type and zx_id that loadQuestions sends. addIds
     * appends to idList while history keys restart at 0, so reset is needed between papers to keep
     * an id's index in idList equal to its history key.
     */
    public void initPractice(List<PaperId> paperIds, String url) {
        addIds(paperIds);
        questionCount = buildHistory(paperIds);
        targetUrl = url;
        paperType = null;
        zxId = null;
    }

    public void initSeries(List<PaperId> paperIds, String url, String type) {
        addIds(paperIds);
        questionCount = buildHistory(paperIds);
        targetUrl = url;
        paperType = type;
        zxId = null;
    }

    public void initWithZxId(List<PaperId> paperIds, String url, String type, String zxId) {
        addIds(paperIds);
        questionCount = buildHistory(paperIds);
        targetUrl = url;
        paperType = type;
        this.zxId = zxId;
    }

    protected void sendReadyBroadcast(Context context) {
        Intent action = new Intent();
        action.setAction(ACTION_READY);
        context.sendBroadcast(action);
    }

    protected void sendLackBroadcast(Context context) {
        Intent action = new Intent();
        action.setAction(ACTION_LACK);
        context.sendBroadcast(action);
    }

    /**
     * Only the collections, lastLoadedIds and targetUrl are cleared on this object. Any caller
     * still holding it keeps the mode, count, type and zx_id, while getInstance builds a new
     * default instance.
     */
    public void reset() {
        if (idList != null) {
            idList.clear();
        }
        if (questionMap != null) {
            questionMap.clear();
        }
        if (historyMap != null) {
            historyMap.clear();
        }

        if (orderMap != null) {
            orderMap.clear();
        }
        lastLoadedIds = "";
        targetUrl = "";
        instance = null;
    }

}
