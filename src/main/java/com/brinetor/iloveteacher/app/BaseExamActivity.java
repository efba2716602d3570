/*
 * Base for exam screens that loads a map of answers from a raw resource when it is created. It
 * also offers helpers to page through question ids in groups of ten, record every question of a
 * paper with its score, and start a submission. The paging state lives in allIds, idChunks and
 * currentChunkIndex, which getChunkForId reads and updates. saveAnswers resets the recorder and
 * then fills questionPositions and questionCount. A finished submission is announced by a
 * broadcast.
 */
package com.brinetor.iloveteacher.app;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.brinetor.iloveteacher.R;
import com.brinetor.question.exam.model.PaperId;
import com.brinetor.question.exercise.util.ObjectiveQuestionScanner;
import com.brinetor.iloveteacher.common.utils.StreamUtils;
import com.brinetor.iloveteacher.common.utils.ThemeHelper;
import com.brinetor.iloveteacher.common.utils.ToastHelper;
import com.brinetor.iloveteacher.data.AnswerRecorder;
import com.google.gson.Gson;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseExamActivity extends FragmentActivity {

    /**
     * ids represent all questions in the paper, "allIds" will be split into multiple chunks, each of which consists of 10 ids
     */

    protected List<String> allIds;

    /**
     * Each element is up to ten ids joined by commas; element k covers positions 10k to 10k+9 of
     * allIds.
     */
    protected List<String> idChunks;

    /**
     * Number of questions recorded by the last saveAnswers run; each item of an expanded topic
     * counts as one question.
     */
    protected int questionCount;

    /**
     * parsed from the second "&"-separated part of the raw answer resource
     */

    protected Map<Integer, String> answerMap;

    /**
     * key = sequential question index, value = (topic index, item index) of this question in the paper
     */

    protected Map<Integer, Point> questionPositions;

    private ToastHelper toastHelper;

    private AnswerRecorder answerRecorder;

    /**
     * Index of the chunk most recently returned; -1 means none yet, so the first lookup always
     * returns a chunk.
     */
    int currentChunkIndex = -1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it is in place before any views are built.
        setTheme(new ThemeHelper(this).getThemeResId());
        super.onCreate(savedInstanceState);
        toastHelper = new ToastHelper(this);
        answerRecorder = new AnswerRecorder(this);
        InputStream tempInput = getResources().openRawResource(R.raw.answer);
        String otherInfo = StreamUtils.readString(tempInput);
        // The resource must contain at least one "&"; only the text between the first "&" and any
        // second one is parsed as JSON.
        String answerStr = otherInfo.split("&")[1];
        Gson gson = new Gson();
        answerMap = gson.fromJson(answerStr, new MapTypeToken(this).getType());
    }


    public abstract void onReady();

    /**
     * Returns the comma-separated chunk of ids that contains "id".
     *
     * @param id question id that you are requesting
     * @return the chunk, or null if it is already the current chunk or the id is unknown
     */

    protected String getChunkForId(String id) {
        String param = null;
        // allIds must be set before this call; an id not in the list gives -1 and leads to the
        // error toast.
        int index = allIds.indexOf(id);

        if (index >= 0 && idChunks != null && idChunks.size() > 0) {
            // Example: an id at position 23 lies in chunk 2; asking again for any id at positions
            // 20 to 29 then returns null, because that chunk is already current.
            int chunkIndex = index / 10;
            if (chunkIndex != currentChunkIndex) {
                param = idChunks.get(chunkIndex);
                currentChunkIndex = chunkIndex;
                // The timer starts only when the chunk actually changes.
                new PageTurnTimer(this, 1000, 1000).start();
            }

        } else {
            toastHelper.showToast(R.string.error_data, 1);
        }
        return param;
    }

    private List<String> extractIds(List<PaperId> paperIds) {
        List<String> result = new ArrayList<String>();
        if (paperIds != null && paperIds.size() > 0) {
            for (int i = 0; i < paperIds.size(); i++) {
                result.add(paperIds.get(i).getId());
            }
        }
        return result;
    }

    private List<String> chunkIds(List<String> allIds) {
        // A null or empty input yields null rather than an empty list.
        List<String> chunks = null;
        if (allIds != null && allIds.size() >= 1) {
            int size = 10;
            // Integer division counts the full chunks, and the remainder forms one shorter chunk
            // below; for example, 23 ids give two chunks of 10 and one of 3.
            int length = allIds.size() / size;
            chunks = new ArrayList<String>();
            for (int i = 0; i < length; i++) {
                StringBuilder sb = new StringBuilder();
                for (int j = 0; j < size; j++) {
                    sb.append(allIds.get(i * size + j)).append(",");
                }
                // Removes the trailing comma.
                sb.deleteCharAt(sb.length() - 1);
                chunks.add(sb.toString());
            }
            // last chunk
            if (size * length < allIds.size()) {
                StringBuilder sb = new StringBuilder();
                for (int k = length * size; k < allIds.size(); k++) {
                    sb.append(allIds.get(k)).append(",");
                }
                sb.deleteCharAt(sb.length() - 1);
                chunks.add(sb.toString());
            }
        }
        return chunks;
    }

    /**
     * records every question of the paper and its score in answerRecorder
     *
     * @param ids topics of the paper
     * @return false if the list is empty or a question type is not a number
     */
    final boolean saveAnswers(List<PaperId> ids) {
        if (ids != null && ids.size() >= 1) {
            ObjectiveQuestionScanner typeResolver = new ObjectiveQuestionScanner(this);
            // Earlier entries are cleared first, so the recorder only describes this paper.
            answerRecorder.reset();
            questionPositions = new HashMap<Integer, Point>();
            questionCount = 0;

            try {
                for (int i = 0; i < ids.size(); i++) {
                    PaperId topic = ids.get(i);
                    String type = topic.getType();

                    // A non-numeric type throws here and ends the loop, leaving whatever was
                    // already recorded.
                    int typeInt = Integer.valueOf(type);
                    // A topic of type 8 is expanded so that each of its items becomes a question,
                    // keyed by the item's question id and item id; any other topic is one question
                    // with item id "0".
                    if (typeInt == 8) {
                        List<PaperId> questions = topic.getItems();
                        for (int j = 0; j < questions.size(); j++) {
                            PaperId pi = questions.get(j);
                            // questionCount is pre-incremented, so question numbers start at "1"
                            // while questionPositions keys start at 0. Example: a type-8 topic
                            // with 3 items followed by one other topic gives numbers 1 to 4 and
                            // positions 0→(0,0), 1→(0,1), 2→(0,2), 3→(1,0).
                            answerRecorder.recordItem(pi.getQuestionid(), pi.getId(), String.valueOf(++questionCount), "1");
                            answerRecorder.recordScore(pi.getScore(), pi.getQuestionid(), pi.getId());
                            questionPositions.put(questionCount - 1, new Point(i, j));
                        }
                    } else {
                        answerRecorder.recordItem(topic.getId(), "0", String.valueOf(++questionCount), typeResolver.checkObjective(type));
                        answerRecorder.recordScore(topic.getScore(), topic.getId(), "0");
                        questionPositions.put(questionCount - 1, new Point(i, 0));
                    }
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    public void startSubmit(List<PaperId> ids) {
        if (ids != null && ids.size() > 0) {
            // A null or empty list is ignored; otherwise the list is handed to a new SubmitTask.
            new SubmitTask(this).execute(ids);
        }
    }

    public void submitCallback() {
        Intent intent = new Intent();
        intent.setAction("CardFragment");
        // Receivers registered for the action "CardFragment" get this broadcast through AppCtx's
        // shared instance.
        AppCtx.getInstance().sendBroadcast(intent);
    }

}
