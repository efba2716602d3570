/*
 * Callbacks the courseware page uses to pass its load signal and its status or broadcast strings
 * to the room.
 */
package com.lanberio.web;

/**
 * 课件网页通过 JsCallJava 交给直播间的消息
 */
public interface SendServerInterface {
    void jsloadSuccess();

    void statusSet(String result);

    void broadcastEvent(String result);

    void retrieveStatus(String result);
}
