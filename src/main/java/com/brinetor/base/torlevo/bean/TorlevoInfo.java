/*
 * Holds the values that identify a video session: fixed account credentials, channel and video
 * ids, and the viewer's id, name and avatar. The three account fields are final and have no
 * setters, so they can only be read. The other fields start with defaults and can be overwritten.
 */
package com.brinetor.base.torlevo.bean;

public class TorlevoInfo {
    private final String appId = "YOUR_TORLEVO_APP_ID";
    private final String appSecret = "YOUR_TORLEVO_APP_SECRET";
    private final String userId = "YOUR_TORLEVO_USER_ID";
    private String channelId = "";
    private String vId = "";
    /**
     * Default viewer id and name are used until setViewerId or setViewerName is called. Channel,
     * video id and avatar start as empty strings.
     */
    private String viewerId = "525252";
    private String viewerName = "学员";
    private String viewerAvatar = "";

    public String getChannelId() {
        return channelId;
    }

    public String getViewerAvatar() {
        return viewerAvatar;
    }

    public String getViewerId() {
        return viewerId;
    }

    public String getViewerName() {
        return viewerName;
    }

    public String getvId() {
        return vId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setViewerAvatar(String viewerAvatar) {
        this.viewerAvatar = viewerAvatar;
    }

    public void setViewerId(String viewerId) {
        this.viewerId = viewerId;
    }

    public void setViewerName(String viewerName) {
        this.viewerName = viewerName;
    }

    public void setvId(String vId) {
        this.vId = vId;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public String getUserId() {
        return userId;
    }
}
