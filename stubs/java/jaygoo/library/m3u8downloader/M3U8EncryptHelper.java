// Stand-in for the m3u8 downloader's file-name helper: without a key, names stay as they are.
package jaygoo.library.m3u8downloader;

import jaygoo.library.m3u8downloader.utils.MUtils;

public class M3U8EncryptHelper {

    public static String encryptFileName(String key, String fileName) {
        return key == null ? fileName : MUtils.md5(key + fileName);
    }
}
