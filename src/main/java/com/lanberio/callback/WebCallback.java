/*
 * Content arrives as raw strings, and loadslideurl pairs a courseware uuid with its page address,
 * as WebEntry does.
 */
package com.lanberio.callback;

/**
 * 网页课件房间的消息，转给网页
 */
public interface WebCallback {
    void loadslideurl(String uuid, String slideUrl);

    void sendclientStatusSet(String content);

    void sendclientBroadcastEvent(String content);

    void sendclientRetrieveStatus(String content);
}
