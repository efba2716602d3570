/*
 * Live room listener spanning the connection lifecycle, presence, chat, announcements, courseware
 * and votes. handleContent is overloaded for one new ChatBean or a batch of them, and vote details
 * arrive as a raw JSONObject.
 */
package com.lanberio.callback;

import com.lanberio.bean.ChatBean;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 直播间事件
 */
public interface LiveMessageCallback {
    void loading();

    void connected();

    void connectFail(String error);

    void connectTimeout();

    void networkNotConnected();

    void kickoff();

    void exit();

    void statusCode(int code);

    void teacherOnline();

    void onlineUserCount(int count);

    void handleContent(ChatBean chat);

    void handleContent(ArrayList<ChatBean> chats);

    void handleClearChat();

    void handleAnnounceMessage(String msg);

    void pptMessage(int open, int index);

    void voteStart(int count);

    void voteEnd();

    void voteClose();

    void voteInfo(JSONObject voteinfo);
}
