/*
 * Listener for playing downloaded recordings: load start and finish, progress as a timestamp
 * string plus an int time, courseware details as strings, chat as a list or one message, and
 * errors as exceptions.
 */
package com.lanberio.callback;

import com.lanberio.bean.ChatBean;

import java.util.List;

/**
 * 离线（已下载）回放事件
 */
public interface OfflinePlaybackMessageCallback {
    void loadStart();

    void loadFinish();

    void playFinish();

    void exit();

    void statusCode(int code);

    void handleErrorMessage(Exception e);

    void currentTime(String timeStamp, int currentTime);

    void initPPT(String totalTime, String pptContent, String pptName);

    void handleContentList(List<ChatBean> list);

    void handleContent(ChatBean chat);
}
