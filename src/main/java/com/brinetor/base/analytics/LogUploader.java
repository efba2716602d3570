/*
 * Uploads a batch of stored log rows on a background thread and trims the local table after a
 * successful reply. The constructor remembers the _id of the last row, run turns each row's
 * content into a JSON object, and upload posts the array through Volley while blocking this thread
 * on a RequestFuture. A reply code of 820 disables AnalyticsAgent and 200 deletes the uploaded
 * rows; any other reply or an error leaves the table as it was.
 */
package com.brinetor.base.analytics;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.brinetor.base.api.ApiUrls;
import com.brinetor.base.app.AppCtx;
import com.brinetor.base.model.simpleResponse_bean;
import com.brinetor.base.utils.AppVersionUtils;
import com.brinetor.base.utils.EncryptUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日志上传
 */
public class LogUploader extends Thread {
    private Context context;
    /**
     * Each map must carry an "_id" and a "content" entry; the constructor reads the first and
     * toJsonArray reads the second.
     */
    List<Map<String, Object>> logs;
    private ArrayList<JSONArray> jsonArrays = new ArrayList<>();
    /**
     * Stays 0 for a null or empty list, which makes the delete bound 1.
     */
    private int lastId;

    /**
     * Only the last element's _id is read, so the delete after success covers every row up to that
     * id, not just the ones listed.
     */
    public LogUploader(Context context, List<Map<String, Object>> logs) {
        this.context = context;
        this.logs = logs;
        if (null != logs && logs.size() > 0)
            this.lastId = Integer.valueOf(logs.get(logs.size() - 1).get("_id").toString());
    }

    /**
     * A row whose content is not valid JSON is skipped after printing its stack trace, so the
     * array can be shorter than the list.
     */
    private JSONArray toJsonArray(List<Map<String, Object>> logs) {
        JSONArray jsonArray = new JSONArray();

        for (int i = 0; i < logs.size(); i++) {
            String contentStr = logs.get(i).get("content").toString();
            try {
                JSONObject jsonObject = new JSONObject(contentStr);
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return jsonArray;
    }

    /**
     * The future serves as both the success and error listener, and future.get blocks until Volley
     * answers, which is why this runs from the thread's run method.
     */
    private void upload(final JSONArray jsonArray) {
        try {
            RequestFuture<String> future = RequestFuture.newFuture();
            StringRequest request = new StringRequest(Request.Method.POST, ApiUrls.getLogUrl() + "Log/record", future, future) {
                // 设置请求头
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Authorization", AppCtx.getInstance().getPrefUtils().getToken());
                    headers.put("version", AppVersionUtils.getVersionName(AppCtx.getContext()));
                    headers.put("from", "android");
                    return headers;
                }

                // 设置请求参数
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> jsonParams = new HashMap<String, String>();

                    JSONObject jsonObject = CommonUtil.buildPayload(context, jsonArray);
                    String event = jsonObject.toString();
                    AgentLogger.info("UMSAgent", LogUploader.class, "postLog event array = " + event);

                    EncryptUtil encryptUtil = new EncryptUtil();
                    String signData = encryptUtil.encryptAppData(jsonObject.toString());
                    jsonParams.put("data", signData);
                    return jsonParams;
                }
            };

            // 15-second timeout, one retry, default backoff multiplier.
            request.setRetryPolicy(new DefaultRetryPolicy(15000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AppCtx.getInstance().getRequestQueue().add(request);
            // A network or server failure surfaces here as ExecutionException, is only printed,
            // and skips the delete below, so those rows remain for a later batch.
            String result = future.get();
            AgentLogger.info("UMSAgent", LogUploader.class, "postLog result = " + result);
            Gson gson = new Gson();
            simpleResponse_bean model = gson.fromJson(result, simpleResponse_bean.class);
            if (model != null && model.code == 820) {
                AnalyticsAgent.disable();
            }
            // Only a delivered batch leaves the table: its rows, up to lastId.
            if (model != null && model.code == 200) {
                LogSQLiteOpenHelper.getInstance(context).deleteBefore(String.valueOf(lastId + 1));
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void run() {
        super.run();

        JSONArray jsonArray = toJsonArray(logs);
        upload(jsonArray);
    }
}
