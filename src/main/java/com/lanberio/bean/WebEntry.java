/*
 * Mutable pair of a courseware uuid and a page address, filled through setters; both stay null
 * until set.
 */
package com.lanberio.bean;

/**
 * 网页课件的一页：课件 uuid 和页面地址
 */
public class WebEntry {
    private String uuid;
    private String slideUrl;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getSlideUrl() {
        return slideUrl;
    }

    public void setSlideUrl(String slideUrl) {
        this.slideUrl = slideUrl;
    }
}
