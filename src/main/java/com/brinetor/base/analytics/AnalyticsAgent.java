/*
 * Entry point for recording analytics events, built on static state: a background looper thread
 * started at class load, an initialized flag, an enabled flag and a weak reference to the latest
 * context passed in. init must run first with a non-empty platform; it stores the platform and
 * user name in the event preferences and then starts uploads of cached and stored logs. Every
 * event call posts an EventRecord send to the looper, so events are processed one at a time, away
 * from the caller's thread.
 */
package com.brinetor.base.analytics;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.brinetor.base.utils.PrefUtils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

public class AnalyticsAgent {

    public enum PostPolicy {
        POST_ONSTART, POST_QUANTITATIVE, POST_INTERVAL, POST_NOW
    };

    /**
     * Single looper thread named "Agent", started once and never stopped; every event send and log
     * upload posted here runs in posting order.
     */
    private static Handler handler;
    static {
        HandlerThread handlerThread = new HandlerThread("Agent");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    private static boolean initialized = false;
    /**
     * Starts true; only sendEvent checks it, so log uploads still run while disabled.
     */
    private static boolean enabled = true;

    /**
     * Weak, so the agent does not keep a context alive; get() can return null after that context
     * is collected.
     */
    private static WeakReference<Context> contextRef;

    public static void init(Context context, String appplatform) {
        // A null or empty platform only logs an error and leaves initialized false, so every later
        // sendEvent is dropped.
        if (appplatform == null || appplatform.length() == 0) {
            AgentLogger.error("UMSAgent", AnalyticsAgent.class, "appplatform is required");
        } else {
            initialized = true;
            setContext(context);
            SharedPrefUtil prefUtil = new SharedPrefUtil(contextRef.get());
            prefUtil.setPlatform(appplatform);
            PrefUtils prefUtils = new PrefUtils(context);
            prefUtil.setUserMobile(prefUtils.getUserName());
            // Runs after the platform and mobile are stored, so uploads started here can read
            // them.
            AnalyticsAgent.postHistoryLog();
        }
    }

    public static void onEvent2(Context context, String event_id) {
        sendEvent(context, event_id, null, null);
    }

    public static void onEventWithTarget(Context context, String event_id, String target) {
        sendEvent(context, event_id, target, null);
    }

    public static void onEventWithParam(Context context, String event_id, String target, String paramName, String Value) {
        // Wraps the single name/value pair as a 1x2 array, the shape sendEvent takes for params.
        String[][] params = new String[1][2];
        params[0][0] = paramName;
        params[0][1] = Value;
        sendEvent(context, event_id, target, params);
    }

    public static void sendEvent(Context context, final String eventId, final String target, final String[][] params) {
        if (!initialized) {
            AgentLogger.error("UMSAgent", AnalyticsAgent.class, "sdk is not init!");
            return;
        }
        // Each event replaces the stored context, so background work uses the most recent one.
        setContext(context);
        if (enabled) {
            Thread newThread = new Thread(new Runnable() {
                public void run() {
                    AgentLogger.info("UMSAgent", AnalyticsAgent.class, "Call onEvent(context,event_id,target,params)");
                    // contextRef is read when the task runs, not when it was posted, so a later
                    // call may already have replaced it.
                    EventRecord thisEvent = new EventRecord(contextRef.get(), eventId, target, params);
                    thisEvent.send();
                }
            });
            // The Thread is used only as a Runnable: its run executes on the handler's looper
            // thread and it is never started by itself.
            handler.post(newThread);
        }
    }

    private static void postHistoryLog() {
        AgentLogger.info("UMSAgent", AnalyticsAgent.class, "postHistoryLog");
        if (CommonUtil.isNetworkAvailable(contextRef.get())) {
            // The file cache uploads on its own thread while the database rows go through the
            // handler.
            new UploadHistoryLog(contextRef.get()).start();
            // All rows are read; they stay in the table until their upload succeeds.
            List<Map<String, Object>> list = LogSQLiteOpenHelper.getInstance(contextRef.get()).queryAll();
            if (list.size() > 0) {
                LogUploader uploader = new LogUploader(contextRef.get(), list);
                handler.post(uploader);
            }
        }
    }

    public static void postLog(List<Map<String, Object>> list) {
        AgentLogger.info("UMSAgent", AnalyticsAgent.class, "postLog");
        // contextRef must have been set by init or sendEvent before this is called; without
        // network the list is not sent.
        if (CommonUtil.isNetworkAvailable(contextRef.get())) {
            LogUploader uploader = new LogUploader(contextRef.get(), list);
            handler.post(uploader);
        }
    }

    public static void disable() {
        enabled = false;
    }

    public static void enable() {
        enabled = true;
    }

    private static void setContext(Context context) {
        contextRef = new WeakReference<Context>(context);
    }

    /**
     * The order AgentLogger applies runs from Verbose, the most permissive, through Debug, Info
     * and Warn to Error, the strictest.
     */
    public enum LogLevel {
        Info, Debug, Warn, Error, Verbose
    }

}
