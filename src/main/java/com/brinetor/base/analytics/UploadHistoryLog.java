/*
 * Background thread that sends the cached event log file once. run builds the cache file path and
 * calls uploadCache, which reads the cached entries, uploads them, and writes them back to the
 * cache when the server code is not 200, the request fails, or the network has gone.
 */
package com.brinetor.base.analytics;

import android.content.Context;

import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.model.simpleResponse_bean;

import org.json.JSONArray;

class UploadHistoryLog extends Thread {
    public Context context;

    public UploadHistoryLog(Context context) {
        super();
        this.context = context;
    }

    /**
     * upload history log
     */
    private void uploadCache(String cachfile, final String logType, String url) {
        // Checked before reading, so without network the cache is not touched.
        if (!CommonUtil.isNetworkAvailable(context)) {
            return;
        }
        //1、try to get history log from file
        JSONArray array = new JSONArray();
        try {
            // An empty result ends the upload early; a failed read is logged and array stays the
            // empty array created above.
            array = CommonUtil.readCachedLogs(cachfile, logType);
            if (array.length() == 0) {
                return;
            }
        } catch (Exception e) {
            AgentLogger.errorWithException("UMSAgent", e);
        }
        //2、upload
        if (CommonUtil.isNetworkAvailable(context)) {
            // The final copy lets the callback save back exactly the entries that were sent.
            final JSONArray cached = array;
            CommonUtil.uploadLogs(context, array, new ResultCallback<simpleResponse_bean>() {
                @Override
                public void callback(simpleResponse_bean result) {
                    // Only code 200 counts as success; any other code saves the entries back under
                    // the same log type.
                    if (result.code == 200) {
                        AgentLogger.error("UMSAgent", UploadHistoryLog.class, " Message= scuccess");
                    } else {
                        AgentLogger.error("UMSAgent", UploadHistoryLog.class, " Message= failed");
                        CommonUtil.saveLogsToCache(logType, cached, context);
                    }
                }

                @Override
                public void onError(Exception e) {
                    e.printStackTrace();
                    CommonUtil.saveLogsToCache(logType, cached, context);
                }
            });
        } else {
            // Reached when the network drops between the two checks; the entries go straight back
            // to the cache.
            CommonUtil.saveLogsToCache(logType, array, context);
        }
    }

    public void run() {
        // "eventInfo" is appended directly after "cobub.cache" with no separator, so that combined
        // name is the file read.
        String cachePath = context.getCacheDir().getAbsolutePath() + "/" + "cobub.cache";
        this.uploadCache(cachePath + "eventInfo", "eventInfo", "Log/record");
    }
}
