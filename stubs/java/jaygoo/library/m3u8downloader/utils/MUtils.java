// Stand-in for the m3u8 downloader's helpers: the folder of a playlist's segments, and reading a
// playlist (a master playlist leads to its first stream).
package jaygoo.library.m3u8downloader.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import jaygoo.library.m3u8downloader.M3U8DownloaderConfig;
import jaygoo.library.m3u8downloader.bean.M3U8;
import jaygoo.library.m3u8downloader.bean.M3U8Ts;

public class MUtils {

    public static String getSaveFileDir(String url) {
        return M3U8DownloaderConfig.getSaveDir() + File.separator + md5(url);
    }

    public static M3U8 parseIndex(String url) throws IOException {
        M3U8 m3u8 = new M3U8();
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8))) {
            boolean streamNext = false;
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.startsWith("#EXT-X-STREAM-INF")) {
                    streamNext = true;
                } else if (!line.isEmpty() && !line.startsWith("#")) {
                    String resolved = new URL(new URL(url), line).toString();
                    if (streamNext) {
                        return parseIndex(resolved);
                    }
                    m3u8.getTsList().add(new M3U8Ts(resolved));
                }
            }
        } finally {
            conn.disconnect();
        }
        return m3u8;
    }

    public static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
