// Stand-in for the m3u8 downloader's playlist: its segments, and their size in kilobytes once
// fetched.
package jaygoo.library.m3u8downloader.bean;

import java.util.ArrayList;
import java.util.List;

public class M3U8 {

    private final List<M3U8Ts> tsList = new ArrayList<>();

    public List<M3U8Ts> getTsList() {
        return tsList;
    }

    public long getFileSize() {
        long bytes = 0;
        for (M3U8Ts ts : tsList) {
            bytes += ts.fileSize;
        }
        return bytes / 1024;
    }
}
