/*
 * Captures one analytics event (id, target, creation time and key-value params), stores it, and
 * starts an upload once enough rows are waiting. send is the only entry point: buildJson shapes
 * the record, CommonUtil.saveEvent stores it, and when the stored count reaches
 * AgentConfig.logCountLimit the rows from queryAll go to AnalyticsAgent.postLog.
 */
package com.brinetor.base.analytics;

import android.content.Context;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 事件模型类
 */
class EventRecord {
    private Context context;
    /**
     * Milliseconds taken at construction, not when send runs.
     */
    private long timestamp;
    private String eventId;
    private String target;
    /**
     * Each inner array is read as key at index 0 and value at index 1; later entries are ignored,
     * and a repeated key keeps its last value.
     */
    private String[][] params;

    public EventRecord(Context context, String eventid, String target, String[][] params) {
        this.context = context;
        this.eventId = eventid;
        this.target = target;
        this.timestamp = System.currentTimeMillis();
        this.params = params;
    }
    /**
     * Produces {"event","to","time"} plus "params" only when params is non-empty. For example
     * {{"classid","12"}} adds "params":{"classid":"12"}.
     */
    private JSONObject buildJson() throws Exception {
        JSONObject eventJson = new JSONObject();

        try {
            eventJson.put("event", eventId);
            eventJson.put("to", target);
            eventJson.put("time", timestamp);

            if (null != params && params.length > 0) {
                JSONObject jsonParams = new JSONObject();
                for (String[] arr : params) {

                    jsonParams.put(arr[0], arr[1]);
                }

                eventJson.put("params", jsonParams);
            }

        } catch (JSONException e) {
            AgentLogger.error("UMSAgent", EventRecord.class, e.toString());
        }

        return eventJson;
    }
    public void send() {
        try {
            JSONObject jsonObject = buildJson();
            // The count is taken before this event is saved. With a limit of 10 and 10 rows
            // already stored, this event becomes the 11th and is included in the upload.
            int count = LogSQLiteOpenHelper.getInstance(context).countAll();
            // 判断数据数量是否满足发送量
            if (count >= AgentConfig.logCountLimit) {
                // 发送
                CommonUtil.saveEvent(jsonObject, context);

                List<Map<String, Object>> logs = LogSQLiteOpenHelper.getInstance(context).queryAll();
                // The rows stay in the table until the upload succeeds; a failed batch goes out
                // again with the next one.
                AnalyticsAgent.postLog(logs);

            } else {
                //缓存到数据库
                CommonUtil.saveEvent(jsonObject, context);
            }
        } catch (Exception e) {
            AgentLogger.error("UMSAgent", EventRecord.class, e.toString());
        }
    }
}
