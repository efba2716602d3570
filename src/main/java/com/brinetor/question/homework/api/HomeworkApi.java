/*
 * Wraps the homework server calls as static methods: each builds an HttpRequest for one
 * ApiEndpoints address and sends it with the response class to parse into and the caller's
 * callback. Calls without arguments go through send with null, and those with arguments go through
 * sendWithParams with a table of name/value rows. Every method returns void, so results come back
 * through the callback.
 */
package com.brinetor.question.homework.api;

import android.content.Context;

import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.question.homework.model.ClassListResponse;
import com.brinetor.question.homework.model.ClearMsgResponse;
import com.brinetor.question.homework.model.HomeDetailResponse;
import com.brinetor.question.homework.model.HomeworkListResponse;
import com.brinetor.question.homework.model.HomeworkMsgResponse;

import java.lang.reflect.Array;

public class HomeworkApi {

    public static void fetchClassList(Context context, ResultCallback<ClassListResponse> callback) {
        HttpRequest request = new HttpRequest(ApiEndpoints.homeworkClassListUrl);
        request.send(context, ClassListResponse.class, null, callback);
    }

    public static void fetchHomeDetail(Context context, String classId, String jobId,
            ResultCallback<HomeDetailResponse> callback) {
        HttpRequest request = new HttpRequest(ApiEndpoints.homeworkJobStatusUrl);
        // Array.newInstance with dimensions 2 and 2 builds a String[2][2]; each row holds a
        // parameter name at index 0 and its value at index 1.
        String[][] params = (String[][]) Array.newInstance(String.class, 2, 2);
        params[0][0] = "classid";
        params[0][1] = classId;
        params[1][0] = "jobid";
        params[1][1] = jobId;
        request.sendWithParams(context, HomeDetailResponse.class, params, callback);
    }

    public static void fetchHomeworkList(Context context, String classId,
            ResultCallback<HomeworkListResponse> callback) {
        HttpRequest request = new HttpRequest(ApiEndpoints.homeworkTasksListUrl);
        // A single row, so only classid is sent.
        String[][] params = (String[][]) Array.newInstance(String.class, 1, 2);
        params[0][0] = "classid";
        params[0][1] = classId;
        request.sendWithParams(context, HomeworkListResponse.class, params, callback);
    }

    public static void fetchHomeworkMessages(Context context,
            ResultCallback<HomeworkMsgResponse> callback) {
        HttpRequest request = new HttpRequest(ApiEndpoints.homeworkJobMessageListUrl);
        request.send(context, HomeworkMsgResponse.class, null, callback);
    }

    public static void fetchClearMessages(Context context, ResultCallback<ClearMsgResponse> callback) {
        // Takes no arguments and sends no parameters to the read-notice address.
        HttpRequest request = new HttpRequest(ApiEndpoints.readNoticeMessageAltUrl);
        request.send(context, ClearMsgResponse.class, null, callback);
    }

    public static void fetchClearMessageDetail(Context context, String classId, String jobId,
            ResultCallback<ClearMsgResponse> callback) {
        // Uses the job submit address but parses the reply as ClearMsgResponse, sending the same
        // classid and jobid rows as fetchHomeDetail.
        HttpRequest request = new HttpRequest(ApiEndpoints.homeworkJobSubmitUrl);
        String[][] params = (String[][]) Array.newInstance(String.class, 2, 2);
        params[0][0] = "classid";
        params[0][1] = classId;
        params[1][0] = "jobid";
        params[1][1] = jobId;
        request.sendWithParams(context, ClearMsgResponse.class, params, callback);
    }
}
