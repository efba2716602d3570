// Stand-in for the m3u8 downloader's task: URL, state (0 none, -1 pending, 1 prepare,
// 2 downloading, 3 success, 4 error, 5 paused, 6 no space), progress 0..1 and the playlist.
package jaygoo.library.m3u8downloader.bean;

public class M3U8Task {

    private final String url;
    private volatile int state;
    private volatile float progress;
    private M3U8 m3u8 = new M3U8();

    public M3U8Task(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public M3U8 getM3U8() {
        return m3u8;
    }

    public void setM3U8(M3U8 m3u8) {
        this.m3u8 = m3u8;
    }
}
