/*
 * Static helpers that build parameter tables and send exam-related requests through HttpRequest,
 * passing the parsed model objects to ResultCallback instances. Parameters are rows of key/value
 * string pairs. The two cache methods also show a loading dialog and hand the fetched questions to
 * SaveQuestionsTask. They call the caller's CacheCallback only after the save reports completion.
 */
package com.brinetor.question.exam.api;

import android.content.Context;

import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.base.utils.DialogUtil;
import com.brinetor.question.db.SaveQuestionsTask;
import com.brinetor.question.exam.model.PaperIds;
import com.brinetor.question.exam.model.PaperQuestions;
import com.brinetor.question.exam.model.RecommendClassList;
import com.brinetor.question.exam.model.TrueExam;
import com.brinetor.question.exam.model.examlist_right;
import com.brinetor.question.exercise.model.Question;

public class ExamApi {
    private static final String KEY_IDS = "ids";
    private static final String KEY_PAPER_ID = "paperid";
    private static final String KEY_PROVINCE = "province";

    /**
     * Reached only after a successful fetch and save; the error path never calls it.
     */
    public interface CacheCallback {
        void onComplete();
    }

    /**
     * Posts a single paperid row to paperQuestionsUrl and delivers the parsed PaperIds to
     * callback.
     */
    public static void getPaperIds(Context context, String paperId, ResultCallback<PaperIds> callback) {
        HttpRequest httpRequest = new HttpRequest(ApiEndpoints.paperQuestionsUrl);
        String[][] parameters = new String[1][];
        parameters[0] = new String[]{KEY_PAPER_ID, paperId};
        httpRequest.post(context, PaperIds.class, parameters, callback);
    }

    /**
     * Sends questionIds unchanged under the key ids to questionUrl, the same endpoint
     * cachePaperQuestions uses.
     */
    public static void getPaperQuestions(Context context, String questionIds, ResultCallback<PaperQuestions> callback) {
        new HttpRequest(ApiEndpoints.questionUrl).put(context, PaperQuestions.class, new String[][]{new String[]{KEY_IDS, questionIds}}, callback);
    }

    public static void cachePaperQuestions(final Context context, String id, final CacheCallback callback) {
        // A null or empty id returns at once, with no dialog, no request and no callback.
        if (id != null && id.length() >= 1) {
            DialogUtil.showLoadingDialog(context, "\u52aa\u529b\u52a0\u8f7d\u4e2d");
            new HttpRequest(ApiEndpoints.questionUrl).put(context, PaperQuestions.class, new String[][]{new String[]{KEY_IDS, id}}, new ResultCallback<PaperQuestions>() {
                @Override
                public void callback(PaperQuestions ret) {
                    // The response's question array is wrapped as the single element of a
                    // two-dimensional array for execute. onComplete runs before the loading dialog
                    // is dismissed.
                    new SaveQuestionsTask(context, new SaveQuestionsTask.QuestionsSaveCallback() {
                        @Override
                        public void onQuestionsSaved() {
                            callback.onComplete();
                            DialogUtil.dismissTopDialog();
                        }
                    }).execute(new Question[][]{ret.getData()});
                }

                @Override
                public void onError(Exception ex) {
                    // Errors only close the loading dialog, and the CacheCallback is not called.
                    DialogUtil.dismissTopDialog();
                }
            });
        }
    }

    /**
     * Same flow as cachePaperQuestions, but the questions come from homeworkQuestionsUrl.
     */
    public static void cacheExamQuestions(final Context context, String id, final CacheCallback callback) {
        if (id != null && id.length() >= 1) {
            DialogUtil.showLoadingDialog(context, "\u52aa\u529b\u52a0\u8f7d\u4e2d");
            new HttpRequest(ApiEndpoints.homeworkQuestionsUrl).put(context, PaperQuestions.class, new String[][]{new String[]{KEY_IDS, id}}, new ResultCallback<PaperQuestions>() {
                @Override
                public void callback(PaperQuestions ret) {
                    new SaveQuestionsTask(context, new SaveQuestionsTask.QuestionsSaveCallback() {
                        @Override
                        public void onQuestionsSaved() {
                            callback.onComplete();
                            DialogUtil.dismissTopDialog();
                        }
                    }).execute(new Question[][]{ret.getData()});
                }

                @Override
                public void onError(Exception ex) {
                    DialogUtil.dismissTopDialog();
                }
            });
        }
    }

    public static void getExamList(Context context, String province, ResultCallback<examlist_right> callback) {
        new HttpRequest(ApiEndpoints.incorrectExamListUrl).post(context, examlist_right.class, buildProvinceParams(province), callback);
    }

    public static void getTrueExam(Context context, String province, ResultCallback<TrueExam> callback) {
        new HttpRequest(ApiEndpoints.trueExamUrl).post(context, TrueExam.class, buildProvinceParams(province), callback);
    }

    /**
     * Returns a single province row, or null when province is null. That null table is passed to
     * HttpRequest as it is.
     */
    private static String[][] buildProvinceParams(String province) {
        if (province != null) {
            String[][] parameters = new String[1][];
            parameters[0] = new String[]{KEY_PROVINCE, province};
            return parameters;
        }
        return null;
    }

    public static void getRecommendClassesByPaper(Context context, String paperId, ResultCallback<RecommendClassList> callback) {
        requestRecommendClasses(context, paperId, "0", "0", callback);
    }

    public static void getRecommendClassesByEdu(Context context, String eduId, String eduFlag, ResultCallback<RecommendClassList> callback) {
        requestRecommendClasses(context, "0", eduId, eduFlag, callback);
    }

    /**
     * paperId must not be null, because equals is called on it. The value "0" selects the edu
     * branch: getRecommendClassesByEdu always passes "0", and getRecommendClassesByPaper given a
     * paper id of "0" also lands there, with eduId and eduFlag both "0".
     */
    private static void requestRecommendClasses(Context context, String paperId, String eduId, String eduFlag, ResultCallback<RecommendClassList> callback) {
        HttpRequest httpRequest = new HttpRequest(ApiEndpoints.practiceRecommendClassListUrl);
        // Always three rows; rows that are not filled stay null
        String[][] parameters = new String[3][2];
        // For paper id 57, row 0 becomes paperid/57 and rows 1 and 2 each keep two null entries.
        // In the edu branch, rows 0 and 1 are filled and row 2 keeps its two nulls.
        if (paperId.equals("0")) {
            parameters[0][0] = "edu_flag";
            parameters[0][1] = eduFlag;
            parameters[1][0] = "edu_id";
            parameters[1][1] = eduId;
        } else {
            parameters[0][0] = KEY_PAPER_ID;
            parameters[0][1] = paperId;
        }
        httpRequest.put(context, RecommendClassList.class, parameters, callback);
    }
}
