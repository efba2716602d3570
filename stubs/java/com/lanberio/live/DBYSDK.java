package com.lanberio.live;

import com.lanberio.callback.AdminCallback;
import com.lanberio.callback.DBCallback;
import com.lanberio.callback.WebCallback;

import java.io.File;
import java.util.HashMap;

/**
 * Stand-in for the live-class SDK's native room client (the live service itself is not rebuilt).
 * Entering a room succeeds when its parameters are there, reports the user and the online count
 * to the registered callback, and every send is accepted; no media ever arrives. A local playback
 * opens when the room's downloaded folder exists.
 */
public class DBYSDK {
    private DBCallback callback;
    private String roomId = "";
    private String uid = "";
    private String nickname = "";
    private int role;

    public void setCallback(DBCallback callback) {
        this.callback = callback;
    }

    public void setAdminCallback(AdminCallback adminCallback) {
    }

    public void setWebCallback(WebCallback webCallback) {
    }

    public void setUsingUdp(boolean udp) {
    }

    public void setVersion(String version) {
    }

    public void setLogPath(String path, boolean enable) {
    }

    public void initPartnerIdAndAppKey(String pid, String appKey) {
    }

    public int startDBY(String uid, String nickname, String roomId, int role, int timeout) {
        if (isEmpty(uid) || isEmpty(roomId)) {
            return 1;
        }
        return enter(uid, nickname, roomId, role);
    }

    public int startDBYURL(String lessonUrl, int timeout) {
        if (isEmpty(lessonUrl)) {
            return 1;
        }
        String roomId = lessonUrl.replaceAll(".*[?&]roomId=([^&]*).*", "$1");
        return enter("student", "", roomId.equals(lessonUrl) ? lessonUrl : roomId, 2);
    }

    public int startDBYCode(String code, String nickname, int timeout) {
        return isEmpty(code) ? 1 : enter("student", nickname, code, 2);
    }

    private int enter(String uid, String nickname, String roomId, int role) {
        this.uid = uid;
        this.nickname = nickname == null ? "" : nickname;
        this.roomId = roomId;
        this.role = role;
        if (callback != null) {
            callback.myselfOnline();
            callback.onlineUsers(1);
        }
        return 0;
    }

    public void stopDBY() {
        roomId = "";
    }

    public String getRoomId() {
        return roomId;
    }

    public String getUid() {
        return uid;
    }

    public int getRoleByUid(String uid) {
        return this.uid.equals(uid) ? role : 1;
    }

    public Object getUserInfoByUid(String uid, int type) {
        HashMap<String, String> info = new HashMap<>();
        info.put("uid", uid);
        info.put("nickname", this.uid.equals(uid) ? nickname : "");
        return info;
    }

    public String getOnlineUserInfo() {
        return "[{\"uid\":\"" + uid + "\",\"nickname\":\"" + nickname + "\"}]";
    }

    public int sendTextMsg(String msg) {
        return isEmpty(roomId) ? 1 : 0;
    }

    public int sendMsgByJson(String method, String json) {
        return 0;
    }

    public int sendanswerbroadcast(int answer) {
        return 1;
    }

    public int raiseHand() {
        return 1;
    }

    public void sendCamReq(boolean open) {
    }

    public void sendMicReq(boolean open) {
    }

    public void sendBroadcastEvent(String content) {
    }

    public void sendStatusSet(String content) {
    }

    public void sendRetrieveStatus(String content) {
    }

    public void publicDrawLineMsg(float[] points, int length) {
    }

    public void recordAudioData(byte[] data, int length) {
    }

    public void recordVideoData(byte[] data, int length, int width, int height, int type) {
    }

    public void pauseApi() {
    }

    public void recoveryApi() {
    }

    public int startDBYPB(String uid, String nickname, String roomId, String path, int playMod, int role, int timeout) {
        this.uid = uid;
        this.roomId = roomId;
        return playMod == 1 && !new File(path, roomId).isDirectory() ? 1 : 0;
    }

    public int startDBYPBURL(String url, String path, int playMod, int timeout) {
        return isEmpty(url) ? 1 : 0;
    }

    public int seekTo(int time) {
        return 0;
    }

    public void setPlaySpeed(float speed) {
    }

    public void pausePBApi() {
    }

    public void recoveryPBApi() {
    }

    public void stopDBYPB() {
        if (callback != null) {
            callback.playEndCallBack();
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
