/*
 * Room event listener covering connection status, presence, chat, courseware, whiteboard, media
 * and playback progress. Audio and video use handles: initAudioPcm and initVideoPlay return an int
 * per user id, and the push and destroy calls for that stream take the same int back, so an
 * implementation keeps its handle-to-player mapping until destroy. Drawn lines arrive as a string
 * map, while drawn text arrives already parsed as a DrawTextBean.
 */
package com.lanberio.callback;

import com.lanberio.bean.DrawTextBean;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * DBYSDK 的房间事件回调：连接状态、聊天、课件、画板、音视频数据和播放进度
 */
public interface DBCallback {
    void statusCode(int code);

    void teacherOnline();

    void teacherStatus(boolean online, String uid);

    void myselfOnline();

    void onlineUsers(int count);

    void clientkickOff();

    void clientCanChat(boolean canChat);

    void clientDownHand(String uid);

    void clientBroadcast(HashMap<String, String> message);

    void initRoomActivityPolicy(HashMap<String, String> policy);

    void showMessage(ArrayList<HashMap<String, String>> messages);

    void initPPT(String uuid, int count, int page);

    void pptSlideChange(int page);

    void presentationClean();

    void presentationSlideScroll(double position);

    void drawLine(HashMap<String, String> points);

    void drawText(DrawTextBean drawTextBean);

    int initAudioPcm(String uid);

    void pushPcmData(int handler, byte[] data, int length);

    void destroyPcmPlayer(int handler);

    int initVideoPlay(String uid);

    void pushVideoData(int handler, byte[] data, int length, int width, int height);

    void destroyVideoPlayer(int handler);

    void initRecordPcm();

    void destroyRecordPcm();

    void initVideoRecord();

    void destoryVideoRecord();

    void totalTimeCallBack(long totalTime);

    void durationCallBack(long currentTime);

    void playEndCallBack();
}
