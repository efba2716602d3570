// Stand-in for the m3u8 downloader's settings: where segments go and the connection timeouts.
package jaygoo.library.m3u8downloader;

import android.content.Context;

public class M3U8DownloaderConfig {

    private static final M3U8DownloaderConfig CONFIG = new M3U8DownloaderConfig();

    private String saveDir;
    private int connTimeout = 10000;
    private int readTimeout = 30000;

    public static M3U8DownloaderConfig build(Context context) {
        CONFIG.saveDir = context.getFilesDir().getPath() + "/m3u8";
        return CONFIG;
    }

    public M3U8DownloaderConfig setSaveDir(String saveDir) {
        this.saveDir = saveDir;
        return this;
    }

    public M3U8DownloaderConfig setConnTimeout(int connTimeout) {
        this.connTimeout = connTimeout;
        return this;
    }

    public M3U8DownloaderConfig setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
        return this;
    }

    /** Segments are fetched one after another; the count is taken. */
    public M3U8DownloaderConfig setThreadCount(int threadCount) {
        return this;
    }

    /**
     * The flag is ignored in this stub, unlike the library, where debug mode turns on the
     * downloader's log output.
     */
    public M3U8DownloaderConfig setDebugMode(boolean debugMode) {
        return this;
    }

    public static String getSaveDir() {
        return CONFIG.saveDir;
    }

    static int getConnTimeout() {
        return CONFIG.connTimeout;
    }

    static int getReadTimeout() {
        return CONFIG.readTimeout;
    }
}
