/*
 * Keeps one shared edu id and flag and uses them to send each practice answer to the learn
 * endpoint as a PUT. Reports are sent only after setIds has stored both values, and clear turns
 * reporting off again. Replies are only logged: a 200 code logs success, and errors print a stack
 * trace.
 */
package com.brinetor.question.vip;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.base.model.BaseResponse;

public class AnswerReporter {

    /**
     * eduId and eduFlag are written only by setIds and clear. reportAnswer sends nothing while
     * either one is null or empty.
     */
    private String eduId;
    private String eduFlag;
    private static AnswerReporter instance;

    private AnswerReporter() {
    }

    /**
     * Synchronized lazy creation, so every caller shares the one ids pair.
     */
    public static synchronized AnswerReporter getInstance() {
        if (instance == null) {
            instance = new AnswerReporter();
        }
        return instance;
    }

    public void clear() {
        eduId = null;
        eduFlag = null;
    }

    public void setIds(String eduId, String eduFlag) {
        this.eduId = eduId;
        this.eduFlag = eduFlag;
    }

    public void reportAnswer(Context context, String questionItemId, String questionId, String answer, String result) {
        if (!TextUtils.isEmpty(eduId) && !TextUtils.isEmpty(eduFlag)) {

            HttpRequest request = new HttpRequest(ApiEndpoints.watchLearnUrl);

            // There are six name/value rows. When questionId is absent, only five are filled and
            // the last row keeps two null strings.
            String[][] answerParam = new String[6][2];
            answerParam[0][0] = "edu_id";
            answerParam[0][1] = eduId;
            answerParam[1][0] = "edu_flag";
            answerParam[1][1] = eduFlag;
            answerParam[2][0] = "answer";
            answerParam[2][1] = answer;
            answerParam[3][0] = "result";
            answerParam[3][1] = result;
            // The literal text "null" counts as absent. For example, questionId "null" with item
            // "q7" sends questionid=q7 and no questionitemid.
            if (!TextUtils.isEmpty(questionId) && !TextUtils.equals("null", questionId)) {
                answerParam[4][0] = "questionid";
                answerParam[4][1] = questionId;
                answerParam[5][0] = "questionitemid";
                answerParam[5][1] = questionItemId;
            } else {
                answerParam[4][0] = "questionid";
                answerParam[4][1] = questionItemId;
            }

            request.put(context, BaseResponse.class, answerParam, new ResultCallback<BaseResponse>() {
                @Override
                public void callback(BaseResponse result) {
                    // Non-200 codes are ignored without any log.
                    if (result.code == 200) {
                        Log.i("report practice answer:", "success");
                    }
                }

                @Override
                public void onError(Exception e) {
                    e.printStackTrace();
                }
            });
        }
    }
}
