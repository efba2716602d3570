/*
 * Online playback listener: loading and connection outcomes, pause, total and current time as
 * strings, courseware page and count, and chat in batches.
 */
package com.lanberio.callback;

import com.lanberio.bean.ChatBean;

import java.util.ArrayList;

/**
 * 在线回放事件
 */
public interface PlaybackMessageCallback {
    void loadStart();

    void loadFinish();

    void loadFail(String reason);

    void connectTimeout();

    void networkNotConnected();

    void kickoff();

    void exit();

    void statusCode(int code);

    void playPuase();

    void getTotalTime(String totalTime);

    void currentTime(String currentTime);

    void getPPTinfo(int page, int count);

    void handleContent(ArrayList<ChatBean> chats);
}
