// Stand-in for the m3u8 downloader: download(url) reads the playlist and fetches each segment
// into MUtils.getSaveFileDir(url) (segments already there are kept), reporting each step to the
// listener on the main thread; pause stops after the segment in hand; cancelAndDelete also removes
// the folder.
package jaygoo.library.m3u8downloader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import jaygoo.library.m3u8downloader.bean.M3U8;
import jaygoo.library.m3u8downloader.bean.M3U8Task;
import jaygoo.library.m3u8downloader.bean.M3U8Ts;
import jaygoo.library.m3u8downloader.utils.MUtils;

public class M3U8Downloader {

    private static final M3U8Downloader INSTANCE = new M3U8Downloader();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, M3U8Task> tasks = new ConcurrentHashMap<>();
    private OnM3U8DownloadListener listener = new OnM3U8DownloadListener() { };

    public static M3U8Downloader getInstance() {
        return INSTANCE;
    }

    public void setOnM3U8DownloadListener(OnM3U8DownloadListener listener) {
        this.listener = listener;
    }

    public void download(final String url) {
        M3U8Task running = tasks.get(url);
        if (running != null && (running.getState() == -1 || running.getState() == 1 || running.getState() == 2)) {
            return;
        }
        final M3U8Task task = new M3U8Task(url);
        tasks.put(url, task);
        task.setState(-1);
        report(() -> listener.onDownloadPending(task));
        new Thread(() -> run(task)).start();
    }

    public void pause(String url) {
        M3U8Task task = tasks.get(url);
        if (task != null && task.getState() != 3) {
            task.setState(5);
            report(() -> listener.onDownloadPause(task));
        }
    }

    public void cancelAndDelete(String url, Runnable onDeleted) {
        pause(url);
        tasks.remove(url);
        File dir = new File(MUtils.getSaveFileDir(url));
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        dir.delete();
        if (onDeleted != null) {
            onDeleted.run();
        }
    }

    private void run(final M3U8Task task) {
        try {
            M3U8 m3u8 = MUtils.parseIndex(task.getUrl());
            task.setM3U8(m3u8);
            if (task.getState() == 5) {
                return;
            }
            task.setState(1);
            report(() -> listener.onDownloadPrepare(task));
            File dir = new File(MUtils.getSaveFileDir(task.getUrl()));
            dir.mkdirs();
            List<M3U8Ts> tsList = m3u8.getTsList();
            for (int i = 0; i < tsList.size(); i++) {
                if (task.getState() == 5) {
                    return;
                }
                M3U8Ts ts = tsList.get(i);
                File file = new File(dir, M3U8EncryptHelper.encryptFileName(null, ts.obtainEncodeTsFileName()));
                if (!file.exists()) {
                    fetch(ts.getUrl(), file);
                }
                final long size = file.length();
                ts.setFileSize(size);
                final int total = tsList.size();
                final int current = i + 1;
                task.setState(2);
                task.setProgress((float) current / total);
                report(() -> {
                    listener.onDownloadItem(task, size, total, current);
                    listener.onDownloadProgress(task);
                });
            }
            task.setState(3);
            report(() -> listener.onDownloadSuccess(task));
        } catch (final IOException e) {
            task.setState(String.valueOf(e.getMessage()).contains("ENOSPC") ? 6 : 4);
            report(() -> listener.onDownloadError(task, e));
        }
    }

    private static void fetch(String url, File file) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(M3U8DownloaderConfig.getConnTimeout());
        conn.setReadTimeout(M3U8DownloaderConfig.getReadTimeout());
        File part = new File(file.getPath() + ".part");
        try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(part)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } finally {
            conn.disconnect();
        }
        if (!part.renameTo(file)) {
            throw new IOException("cannot write " + file);
        }
    }

    private void report(Runnable step) {
        main.post(step);
    }
}
