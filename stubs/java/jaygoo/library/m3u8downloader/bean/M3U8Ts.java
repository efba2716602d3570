// Stand-in for the m3u8 downloader's segment: its URL, the local file name and its size in bytes.
package jaygoo.library.m3u8downloader.bean;

import jaygoo.library.m3u8downloader.utils.MUtils;

public class M3U8Ts {

    private final String url;
    long fileSize;

    public M3U8Ts(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String obtainEncodeTsFileName() {
        return MUtils.md5(url) + ".ts";
    }
}
