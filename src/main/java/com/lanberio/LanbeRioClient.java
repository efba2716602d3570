/*
 * Downloads zipped packages with FileDownloader and unpacks each into a folder under one shared
 * save directory. It then serves that directory to a WebView over a loopback HTTP server.
 * setSavePath must run first because every path is built from the static savePath. The task ids
 * returned by download and downPlayer feed status and pauseDownload, and startServer must run
 * before playUrl so the URL carries the bound port.
 */
package com.lanberio;

import android.content.Context;

import com.lanberio.listener.YunDownloadListener;
import com.lanberio.util.Unzip;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/**
 * 回放的离线缓存与本地播放：
 * 每个教室的回放包（roomId.zip）下载到保存目录并解压成 保存目录/roomId/，
 * 网页播放器（player.zip）解压成 保存目录/player/，由本机上的一个小服务器提供给 WebView。
 */
public class LanbeRioClient {

    private static final String PACKAGE_HOST = "http://files.example/lanberio/";
    private static final String PLAYER = "player";

    /**
     * Shared by every static method and the server thread; it ends with a separator once set.
     */
    private static String savePath;
    private static ServerSocket server;

    public static void setSavePath(String path) {
        // Example: "/sdcard/cache" becomes "/sdcard/cache/", so savePath + "player" names a child
        // instead of "/sdcard/cacheplayer".
        savePath = path.endsWith(File.separator) ? path : path + File.separator;
    }

    public static String getSavePath() {
        return savePath;
    }

    public static boolean isplayerExist() {
        // Checks the page that playUrl opens, inside the unpacked player folder.
        return new File(savePath + PLAYER, "index.html").isFile();
    }

    /**
     * 下载并解压网页播放器
     */
    public static int downPlayer(YunDownloadListener listener) {
        return fetch(PACKAGE_HOST + PLAYER + ".zip", new File(savePath + PLAYER), listener);
    }

    /**
     * 下载并解压一个教室的回放包
     *
     * @return 下载任务编号
     */
    public static int download(Context context, String roomId, YunDownloadListener listener) {
        // Example: roomId "42" downloads to savePath + "42.zip" and unpacks into savePath + "42".
        return fetch(PACKAGE_HOST + "rooms/" + roomId + ".zip", new File(savePath + roomId), listener);
    }

    private static int fetch(String url, final File dir, final YunDownloadListener listener) {
        // The zip sits beside its target folder under the same name plus ".zip".
        final File zip = new File(dir.getPath() + ".zip");
        // start() returns the task id; every callback goes to the listener unchanged except
        // blockComplete.
        return FileDownloader.getImpl().create(url).setPath(zip.getPath()).setListener(new FileDownloadListener() {
            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                listener.pending(task, soFarBytes, totalBytes);
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                listener.progress(task, soFarBytes, totalBytes);
            }

            @Override
            protected void blockComplete(BaseDownloadTask task) throws Throwable {
                // 在下载线程里解压，解压完才算完成
                Unzip.unzip(zip, dir);
                // Runs only after unzipping succeeds; if Unzip throws, the zip stays and the
                // listener's blockComplete is skipped.
                zip.delete();
                listener.blockComplete(task);
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                listener.completed(task);
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                listener.paused(task, soFarBytes, totalBytes);
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                listener.error(task, e);
            }

            @Override
            protected void warn(BaseDownloadTask task) {
                listener.warn(task);
            }
        }).start();
    }

    /**
     * @return FileDownloader 的任务状态（3 下载中，-2 已暂停）
     */
    public static int status(int downloadId) {
        return FileDownloader.getImpl().getStatusIgnoreCompleted(downloadId);
    }

    public static void pauseDownload(int downloadId) {
        FileDownloader.getImpl().pause(downloadId);
    }

    /**
     * 删掉一个教室的回放包与解压出的目录
     */
    public static void delete(String roomId) {
        new File(savePath + roomId + ".zip").delete();
        deleteRecursively(new File(savePath + roomId));
    }

    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // Children go first because File.delete fails on a non-empty directory; listFiles
                // gives null for a file or a missing path, which ends the recursion.
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    /**
     * 一个教室已解压的回放占用的字节数
     */
    public static long sizeOfDirectory(String roomId) {
        return measure(new File(savePath + roomId), false);
    }

    /**
     * 一个教室已解压的回放的文件个数
     */
    public static long numberOfDirectory(String roomId) {
        return measure(new File(savePath + roomId), true);
    }

    /**
     * Counts only regular files. Example: a folder with a.js of 100 bytes and img/b.png of 50
     * bytes measures 150 bytes or 2 files, and a missing folder gives 0.
     */
    private static long measure(File file, boolean count) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.isFile() ? (count ? 1 : file.length()) : 0;
        }
        long total = 0;
        for (File child : children) {
            total += measure(child, count);
        }
        return total;
    }

    /**
     * 在本机启动提供保存目录的小服务器（已启动时什么也不做）
     */
    public static synchronized void startServer() throws IOException {
        // With synchronized, concurrent callers start at most one server.
        if (server != null) {
            return;
        }
        // Port 0 lets the system pick a free port, and only loopback connections are accepted.
        server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!server.isClosed()) {
                    // Connections are handled one at a time and closed after each reply, matching
                    // HTTP/1.0 with no keep-alive; a failing connection is logged and the loop
                    // goes on.
                    try (Socket socket = server.accept()) {
                        serve(socket);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, "LanbeRioServer");
        // Daemon so it does not keep the process alive.
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * 只回答 GET：保存目录下的文件，或 404
     */
    private static void serve(Socket socket) throws IOException {
        InputStream in = socket.getInputStream();
        StringBuilder line = new StringBuilder();
        // Reads only the request line, up to the first newline; headers are never read.
        for (int c; (c = in.read()) != -1 && c != '\n'; ) {
            line.append((char) c);
        }
        String[] parts = line.toString().trim().split(" ");
        OutputStream out = socket.getOutputStream();
        File file = null;
        if (parts.length >= 2 && parts[0].equals("GET")) {
            // Example: "GET /player/index.html?roomId=42 HTTP/1.1" gives "/player/index.html" once
            // the query is cut and the text decoded; trim has already dropped the carriage return.
            String path = URLDecoder.decode(parts[1].replaceAll("\\?.*", ""), "UTF-8");
            File candidate = new File(savePath, path);
            // The canonical path must lie strictly below the save directory. A ".." that climbs
            // out, the directory itself, a sibling such as "cache2" beside "cache", directories
            // and non-GET requests all end in the empty 404.
            if (candidate.getCanonicalPath().startsWith(new File(savePath).getCanonicalPath() + File.separator) && candidate.isFile()) {
                file = candidate;
            }
        }
        if (file == null) {
            out.write("HTTP/1.0 404 Not Found\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            return;
        }
        // Chosen by extension; images and everything else go out as application/octet-stream.
        String type = file.getName().endsWith(".html") ? "text/html; charset=utf-8"
                : file.getName().endsWith(".css") ? "text/css; charset=utf-8"
                : file.getName().endsWith(".js") ? "application/javascript; charset=utf-8"
                : "application/octet-stream";
        out.write(("HTTP/1.0 200 OK\r\nContent-Type: " + type + "\r\nContent-Length: " + file.length() + "\r\n\r\n")
                .getBytes(StandardCharsets.US_ASCII));
        try (InputStream body = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            // Streams in 8 KB chunks after a Content-Length taken from file.length().
            for (int n; (n = body.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        }
    }

    /**
     * 本机播放器打开一个已缓存教室的地址
     */
    public static String playUrl(String roomId) {
        return "http://127.0.0.1:" + (server == null ? 0 : server.getLocalPort()) + "/" + PLAYER + "/index.html?roomId=" + roomId;
    }
}
