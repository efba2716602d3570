// Stand-in for the Polyv VOD SDK's download list: the videos whose file stands complete in the
// download folder (<vid>.mp4).
package com.easefun.polyvsdk.download.util;

import com.easefun.polyvsdk.PolyvSDKClient;
import com.easefun.polyvsdk.download.vo.PolyvDownloaderVideoVO;

import java.io.File;
import java.util.ArrayList;

public class PolyvDownloaderUtils {

    public static ArrayList<PolyvDownloaderVideoVO> getDownloadVideoList() {
        ArrayList<PolyvDownloaderVideoVO> list = new ArrayList<>();
        File dir = PolyvSDKClient.getInstance().getDownloadDir();
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.getName().endsWith(".mp4")) {
                    list.add(new PolyvDownloaderVideoVO(file.getName().substring(0, file.getName().length() - 4), 1));
                }
            }
        }
        return list;
    }
}
