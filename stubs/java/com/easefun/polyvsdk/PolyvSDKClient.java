// Stand-in for the Polyv VOD SDK's client: keeps the viewer id and the download folder; the
// account settings are taken (the Polyv cloud is not reachable from here).
package com.easefun.polyvsdk;

import android.content.Context;

import java.io.File;

public class PolyvSDKClient {

    private static final PolyvSDKClient INSTANCE = new PolyvSDKClient();

    private String viewerId;
    private File downloadDir;

    public static PolyvSDKClient getInstance() {
        return INSTANCE;
    }

    public void settingsWithConfigString(String config, String key, String iv) {
    }

    public void initSetting(Context context) {
        if (downloadDir == null) {
            downloadDir = new File(context.getFilesDir(), "polyvdownload");
        }
    }

    public void setViewerId(String viewerId) {
        this.viewerId = viewerId;
    }

    public String getViewerId() {
        return viewerId;
    }

    public void setDownloadDir(File downloadDir) {
        this.downloadDir = downloadDir;
    }

    public File getDownloadDir() {
        return downloadDir;
    }
}
