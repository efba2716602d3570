package com.brinetor.course.download.entity;

/**
 * Holds a video url together with its download id, as public fields.
 */
public class VideoState {
    public  String url;
    public  String downloadid;

    public VideoState(String url, String downloadid) {
        this.url = url;
        this.downloadid = downloadid;
    }
}
