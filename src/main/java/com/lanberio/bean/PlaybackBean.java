/*
 * Holds playback entry parameters for two entry styles: one constructor fills the user and room
 * fields, the other only the address, and checkParam decides which style is usable.
 */
package com.lanberio.bean;

import android.text.TextUtils;

/**
 * 回放参数：按地址（jurl）或按用户与房间（juid、jroomId）进入；playMod 0 在线，1 本地
 */
public class PlaybackBean {
    public String juid;
    public String jnickname;
    public String jroomId;
    public String jurl;
    public String path;
    public int playMod;
    public int jrole;
    public int timeOut;

    public PlaybackBean(String juid, String jnickname, String jroomId, String path, int playMod, int jrole, int timeOut) {
        this.juid = juid;
        this.jnickname = jnickname;
        this.jroomId = jroomId;
        this.path = path;
        this.playMod = playMod;
        this.jrole = jrole;
        this.timeOut = timeOut;
    }

    public PlaybackBean(String jurl, String path, int playMod, int timeOut) {
        this.jurl = jurl;
        this.path = path;
        this.playMod = playMod;
        this.timeOut = timeOut;
    }

    /**
     * @return 1 按地址进入，2 按用户与房间进入，-1 参数不可用
     */
    public int checkParam() {
        // Any mode other than 0 or 1 is rejected before the fields are checked.
        if (playMod != 0 && playMod != 1) {
            return -1;
        }
        if (playMod == 1 && TextUtils.isEmpty(path)) {
            return -1;
        }
        // The address wins when both styles are filled; for example a set jurl returns 1 even with
        // juid and jroomId present, while an empty jurl with juid and jroomId set returns 2.
        if (!TextUtils.isEmpty(jurl)) {
            return 1;
        }
        if (!TextUtils.isEmpty(juid) && !TextUtils.isEmpty(jroomId)) {
            return 2;
        }
        return -1;
    }
}
