/*
 * The body of a track report: header fields plus a list of DataParam events, each with its own
 * time, type, id and attribute maps. Instances come from create, which stamps local_ts. Callers
 * then set the SDK and user fields and add events to the list returned by getData_param.
 * PLVFoundationApiManager serializes it with Gson, so the field names become the JSON keys.
 */
package com.pelrinex.foundationsdk.log.track.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 上报请求体：一次请求的公共字段与其中打包的事件
 */
public class PLVTrackReqData {
    /**
     * These three have no setters here, so they keep their empty initial values unless set some
     * other way.
     */
    private String app_id = "";
    private String project_id = "";
    private String project_name = "";
    private String local_ts;
    /**
     * Fields that are never set stay null, and Gson leaves null fields out of the JSON by default.
     */
    private String sdk_version;
    private String nickname;
    private String logon_id;
    private final List<DataParam> data_param = new ArrayList<>();

    /**
     * 本地时间默认为创建的时刻（秒）
     */
    public static PLVTrackReqData create() {
        PLVTrackReqData reqData = new PLVTrackReqData();
        // Milliseconds are divided down to whole seconds, with the remainder dropped; for example,
        // 5999 ms gives "5".
        reqData.local_ts = String.valueOf(System.currentTimeMillis() / 1000);
        return reqData;
    }

    public String getApp_id() {
        return app_id;
    }

    public String getProject_id() {
        return project_id;
    }

    public String getProject_name() {
        return project_name;
    }

    public String getLocal_ts() {
        return local_ts;
    }

    public void setLocal_ts(String local_ts) {
        this.local_ts = local_ts;
    }

    public void setSdk_version(String sdk_version) {
        this.sdk_version = sdk_version;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setLogon_id(String logon_id) {
        this.logon_id = logon_id;
    }

    public List<DataParam> getData_param() {
        return data_param;
    }

    /**
     * 一个事件
     */
    public static class DataParam {
        private String occur_time;
        private String event_type;
        private String event_id;
        /**
         * Like the event-level maps, these start empty and are filled through the getters.
         */
        private final Map<String, String> comm_attrs = new HashMap<>();
        private final Map<String, String> spec_attrs = new HashMap<>();

        public static DataParam create() {
            return new DataParam();
        }

        public void setOccur_time(String occur_time) {
            this.occur_time = occur_time;
        }

        public void setEvent_type(String event_type) {
            this.event_type = event_type;
        }

        public void setEvent_id(String event_id) {
            this.event_id = event_id;
        }

        public Map<String, String> getComm_attrs() {
            return comm_attrs;
        }

        public Map<String, String> getSpec_attrs() {
            return spec_attrs;
        }
    }
}
