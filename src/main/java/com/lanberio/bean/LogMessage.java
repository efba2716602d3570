/*
 * Write-only log payload: callers fill it through setters and it has no getters, so its contents
 * are read only by serializing its fields.
 */
package com.lanberio.bean;

import java.util.List;

/**
 * 上传的 SDK 日志：房间、用户、设备信息和调用记录
 */
public class LogMessage {
    private String roomId;
    private String uid;
    private String packagename;
    private String phoneInfo;
    private String ip;
    private String timestamp;
    /**
     * The setter stores the list it is given, so later changes to the caller's list show up in
     * this object.
     */
    private List<MessageBean> message;

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setPackagename(String packagename) {
        this.packagename = packagename;
    }

    public void setPhoneInfo(String phoneInfo) {
        this.phoneInfo = phoneInfo;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setMessage(List<MessageBean> message) {
        this.message = message;
    }

    /**
     * One entry per recorded call: a log type, the method name and its arguments as strings.
     */
    public static class MessageBean {
        private String logType;
        private String methodName;
        private List<String> argv;

        public void setLogType(String logType) {
            this.logType = logType;
        }

        public void setMethodName(String methodName) {
            this.methodName = methodName;
        }

        public void setArgv(List<String> argv) {
            this.argv = argv;
        }
    }
}
