/*
 * Chooses a back end once, at construction, from the local path and url, then wires that back
 * end's callbacks so each one updates this wrapper's status, progress and size before notifying.
 * initDownloadType must run before initOriginalTask, which branches on fileType to set downloadId
 * and register listeners. Torlevo and M3U8 updates post through the handler, while FileDownloader
 * callbacks and the start, resume, pause and delete calls notify the listener directly. A finished
 * M3U8 download is not reported until merge has joined its ts pieces into one file on a worker
 * thread.
 */
package com.brinetor.base.model;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.brinetor.base.app.AppCtx;
import com.brinetor.base.app.AppConfig;
import com.brinetor.base.torlevo.TorlevoDownloadAgent;
import com.brinetor.base.torlevo.listener.BornTorlevoProgressListener;
import com.brinetor.base.torlevo.listener.BornTorlevoStartListener;
import com.brinetor.base.torlevo.listener.BornTorlevoWaitingListener;
import com.brinetor.base.utils.DownloadStatusMapper;
import com.brinetor.base.utils.LogUtils2;
import com.brinetor.base.utils.DownloadManager;
import com.easefun.polyvsdk.PolyvBitRate;
import com.easefun.polyvsdk.PolyvDownloader;
import com.easefun.polyvsdk.PolyvDownloaderErrorReason;
import com.easefun.polyvsdk.PolyvDownloaderManager;
import com.google.gson.Gson;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.exception.FileDownloadOutOfSpaceException;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;

import jaygoo.library.m3u8downloader.M3U8Downloader;
import jaygoo.library.m3u8downloader.M3U8EncryptHelper;
import jaygoo.library.m3u8downloader.OnM3U8DownloadListener;
import jaygoo.library.m3u8downloader.bean.M3U8Task;
import jaygoo.library.m3u8downloader.bean.M3U8Ts;
import jaygoo.library.m3u8downloader.utils.MUtils;

import org.apache.commons.io.IOUtils;

/**
 * Wraps one download behind a single interface over three back ends: M3U8 pieces, Torlevo video, and
 * FileDownloader for every other type. Status and progress are kept here and pushed to the
 * DownloadManager listener.
 */
public class DownloadTaskWrapper {

    /**
     * Parsed from fileId for M3U8 and Torlevo, otherwise generated by FileDownloader from url and
     * localPath; cancel passes it to FileDownloader.clear.
     */
    private int downloadId; // 任务id
    /**
     * Created in the constructor; Torlevo and M3U8 updates and the no-space toast pass through it to
     * the constructing thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler; // 消息传递
    private Object originalTask; //原始下载任务实例
    private String fileName; //文件名称
    private String parentName;//父文件夹名称
    private String fileId; //文件id
    private String parentId;//父文件夹id
    private String url; //下载地址
    private String localPath;//本地地址
    /**
     * Whole percent, truncated by the int casts in each callback; Torlevo success forces 100.
     */
    private int progress; // 下载进度
    private DownloadStatus downloadStatus; //下载状态
    /**
     * Starts at 1; later set from the FileDownloader total, the Torlevo total cast to int, or the
     * M3U8 size scaled by 1024 on completion.
     */
    private int totalBytes; //总大小
    /**
     * Not null when the six-argument constructor is used; getExtrasText turns it into JSON.
     */
    private HashMap<String, String> extras; //额外参数
    /**
     * Stays UnDefined when the path is outside both cache dirs, or in the video dir with a url
     * naming neither m3u8 nor mp4; such tasks use FileDownloader like CourseWare and MP4.
     */
    private DownloadType fileType = DownloadType.UnDefined; //类型

    /**
     * Copied once from DownloadManager in the constructor, so a listener assigned there later is
     * not seen by this wrapper; null is tolerated.
     */
    private OnMessageListener onMessageListener;

    /**
     * Receives the wrapper after its fields have been updated, so implementations read status and
     * progress from it.
     */
    public interface OnMessageListener {
        void onMessage(DownloadTaskWrapper task);
    }

    /**
     * Supplies an empty extras map so extras is not null.
     */
    public DownloadTaskWrapper(String fileName, String parentName, String fileId, String parentId, String url, String localPath) {
        this(fileName, parentName, fileId, parentId, url, localPath, new HashMap<String, String>());
    }

    /**
     * Must run on a thread with a Looper, since the no-argument Handler binds to the current
     * thread's Looper and throws otherwise. Handler and fields are set before the two init calls,
     * which read url, localPath and fileId.
     */
    public DownloadTaskWrapper(String fileName, String parentName, String fileId, String parentId, String url, String localPath, HashMap<String, String> extras) {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Status messages carry the wrapper in obj; the no-space message carries nothing.
                if (msg.what == WHAT_MSG) {
                    notifyStatus((DownloadTaskWrapper) msg.obj);
                } else if (msg.what == WHAT_NO_SPACE) { //空间不足
                    Toast.makeText(AppCtx.getContext(),
                            "SD\u5361\u5269\u4f59\u7a7a\u95f4\u4e0d\u8db3,\u8bf7\u6e05\u7406\u7a7a\u95f4\u540e\u7ee7\u7eed\u4e0b\u8f7d\uff01",
                            Toast.LENGTH_LONG).show();
                }
            }
        };
        this.fileName = fileName;
        this.parentName = parentName;
        this.fileId = fileId;
        this.parentId = parentId;
        this.url = url;
        this.localPath = localPath;
        this.extras = extras;
        // Idle until start or a back-end callback changes it.
        downloadStatus = DownloadStatus.idle;
        totalBytes = 1;
        onMessageListener = DownloadManager.getInstance().messageListener;
        // Order matters: initOriginalTask branches on the fileType that initDownloadType sets.
        initDownloadType();
        initOriginalTask();
    }

    /**
     * 初始化类型
     */
    private void initDownloadType() {
        // An empty or null local path always selects Torlevo, whatever the url.
        if (TextUtils.isEmpty(localPath)) {
            fileType = DownloadType.Torlevo;
        } else {
            // CourseWare is tested first, so a path containing both cache dir names counts as
            // CourseWare.
            if (localPath.contains(AppConfig.COURSEWARE_CACHE_DIR)) {
                fileType = DownloadType.CourseWare;
            } else if (localPath.contains(AppConfig.VIDEO_CACHE_DIR)) {
                // url must be non-null on this path. m3u8 is tested before mp4, ignoring case, so
                // a url such as .../MP4/index.M3U8 becomes M3U8.
                if (url.toLowerCase().contains("m3u8")) {
                    fileType = DownloadType.M3U8;
                } else if (url.toLowerCase().contains("mp4")) {
                    fileType = DownloadType.MP4;

                }
            }
        }
    }

    /**
     * 不同类形，初始化
     */

    private void initOriginalTask() {

        // M3U8 and Torlevo use the file id as download id, so fileId must parse as an int or
        // NumberFormatException is thrown.
        if (fileType == DownloadType.M3U8) {
            downloadId = Integer.valueOf(fileId);
            // The listener finds its wrapper by url through DownloadManager.findTask, not through
            // this, so it serves whichever M3U8 task the singleton reports.
            M3U8Downloader.getInstance().setOnM3U8DownloadListener(new OnM3U8DownloadListener() {
                @Override
                public void onDownloadPending(M3U8Task task) {
                    super.onDownloadPending(task);
                    LogUtils2.logError("MyFileDownloadManager (m3u8)", "onDownloadPending");
                    notifyStatus(task);
                }

                @Override
                public void onDownloadPrepare(M3U8Task task) {
                    super.onDownloadPrepare(task);
                    LogUtils2.logError("MyFileDownloadManager (m3u8)", "onDownloadPrepare");
                    notifyStatus(task);
                }

                @Override
                public void onDownloadItem(M3U8Task task, long itemFileSize, int totalTs, int curTs) {
                    super.onDownloadItem(task, itemFileSize, totalTs, curTs);
                    LogUtils2.logError("MyFileDownloadManager (m3u8)", "onDownloading  totalTs=" + totalTs + ",curTs=" + curTs);

                }

                @Override
                public void onDownloadSuccess(M3U8Task task) {
                    super.onDownloadSuccess(task);
                    LogUtils2.logError("MyFileDownloadManager (m3u8)", "onDownloadSuccess");
                    // No notify here: merge notifies once the ts pieces are joined, so listeners
                    // learn of completion only after the merged file is written.
                    merge(task);
                }

                @Override
                public void onDownloadError(M3U8Task task, Throwable errorMsg) {
                    super.onDownloadError(task, errorMsg);
                    LogUtils2.logError("MyFileDownloadManager (m3u8)", "onDownloadError");
                    if (task.getState() == 6) { //空间不足
                        sendNoSpace();
                    }
                    // Error status is sent whether or not the no-space toast was posted.
                    notifyStatus(task);
                }

                @Override
                public void onDownloadPause(M3U8Task task) {
                    super.onDownloadPause(task);
                    LogUtils2.logError("MyFileDownloadManager (m3u8)", "onDownloadPause");
                    notifyStatus(task);
                }

                @Override
                public void onDownloadProgress(M3U8Task task) {
                    super.onDownloadProgress(task);
                    LogUtils2.logError("MyFileDownloadManager (m3u8)", "onDownloadProgress");
                    notifyStatus(task);
                }
            });
            // M3U8 and Torlevo are driven through their singletons by url, so no task object is
            // kept.
            originalTask = null;
        } else if (fileType == DownloadType.Torlevo) {
            downloadId = Integer.valueOf(fileId);
            // The agent hands out the downloader for this url; start, resume, pause and cancel
            // fetch it again by url.
            PolyvDownloader torlevoDownloader = TorlevoDownloadAgent.getInstance().getTorlevoDownloader(url);
            torlevoDownloader.setSpeedCallbackInterval(1000);
            // Each Born listener is given this wrapper and passes it back as torleVoTask; fields
            // change there and sendMSG delivers the notice on the handler's thread.
            torlevoDownloader.setTorlevoDownloadWaitingListener(new BornTorlevoWaitingListener(this) {
                @Override
                public void onEnterWaiting(DownloadTaskWrapper torleVoTask) {
                    LogUtils2.logError("MyFileDownloadManager (torlevo)", "onEnterWaiting");
                    // Entering the wait queue is reported as start, the same as onStart.
                    torleVoTask.downloadStatus = DownloadStatus.start;
                    sendMSG(torleVoTask);
                }
            });
            torlevoDownloader.setTorlevoDownloadStartListener2(new BornTorlevoStartListener(this) {
                @Override
                public void onStart(DownloadTaskWrapper torleVoTask) {
                    LogUtils2.logError("MyFileDownloadManager (torlevo)", "onStart");
                    torleVoTask.downloadStatus = DownloadStatus.start;
                    sendMSG(torleVoTask);
                }
            });

            torlevoDownloader.setTorlevoDownloadProressListener2(new BornTorlevoProgressListener(this) {
                @Override
                public void onDownload(DownloadTaskWrapper torleVoTask, long current, long total) {
                    LogUtils2.logError("MyFileDownloadManager (torlevo)", "onDownload current=" + current + "; total=" + total);
                    torleVoTask.downloadStatus = DownloadStatus.downloading;
                    torleVoTask.totalBytes = (int) total;
                    // With current 500000 and a totalBytes of 2000000, progress is (int)(0.25 *
                    // 100) = 25.
                    torleVoTask.progress = (int) ((float) current / DownloadTaskWrapper.this.totalBytes * 100.0f);
                    sendMSG(torleVoTask);
                }

                @Override
                public void onDownloadSuccess(DownloadTaskWrapper torleVoTask, int bitrate) {
                    LogUtils2.logError("MyFileDownloadManager (torlevo)", "onDownloadSuccess bitrate=" + bitrate);
                    torleVoTask.downloadStatus = DownloadStatus.complete;
                    // Success forces progress to 100 whatever the last progress callback reported.
                    torleVoTask.progress = 100;
                    sendMSG(torleVoTask);
                }

                @Override
                public void onDownloadFail(DownloadTaskWrapper torleVoTask, @NonNull PolyvDownloaderErrorReason error) {
                    LogUtils2.logError("MyFileDownloadManager (torlevo)", "onDownloadFail reason=" + error.getType());
                    // Failure leaves progress at its last value.
                    torleVoTask.downloadStatus = DownloadStatus.error;
                    sendMSG(torleVoTask);
                }
            });
            originalTask = null;
        } else {
            // The id depends on both url and path, so the same url saved to two paths gives two
            // ids.
            downloadId = FileDownloadUtils.generateId(url, localPath);
            BaseDownloadTask task = FileDownloader.getImpl().create(url);
            // The tag points back to this wrapper, which notifyStatus(BaseDownloadTask) reads to
            // know where to store updates; progress callbacks are limited to 20 over the download.
            task.setPath(localPath).setTag(this)
                    .setListener(new FileDownloadListener() {
                        @Override
                        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                            // getTag().toString() prints this wrapper through its own toString.
                            LogUtils2.logError("MyFileDownloadManager", "pending  tag=" + task.getTag().toString());
                            notifyStatus(task);
                        }

                        @Override
                        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                            LogUtils2.logError("MyFileDownloadManager", "sofar=" + soFarBytes + ",total=" + totalBytes);
                            notifyStatus(task);
                        }

                        @Override
                        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                            LogUtils2.logError("MyFileDownloadManager", "paused");
                            notifyStatus(task);
                        }

                        @Override
                        protected void completed(final BaseDownloadTask task) {
                            LogUtils2.logError("MyFileDownloadManager", "completed");
                            notifyStatus(task);

                        }

                        @Override
                        protected void error(BaseDownloadTask task, Throwable e) {
                            LogUtils2.logError("MyFileDownloadManager", "error");
                            e.printStackTrace();
                            if (e instanceof FileDownloadOutOfSpaceException) { //空间不足
                                sendNoSpace();
                            }
                            notifyStatus(task);
                        }

                        @Override
                        protected void warn(BaseDownloadTask task) {
                            // Warnings also refresh the wrapper from the task's current status.
                            notifyStatus(task);
                            LogUtils2.logError("MyFileDownloadManager", "warn");
                        }
                    }).setCallbackProgressTimes(20);
            // Only this branch stores a task; start, pause, resume and cancel cast it for every
            // type other than M3U8 and Torlevo.
            originalTask = task;
        }
    }

    /*
     * 合并ts碎文件
     */
    private void merge(final M3U8Task task) {
        // The copy runs on a new thread, so merge returns at once to the success callback. Pieces
        // are appended in playlist order into the save path from DownloadManager, each deleted
        // right after it is copied; with three pieces the target gets piece 0, then 1, then 2. If
        // any step throws, pieces already copied are gone and the target holds a partial file.
        Log.e("=====", task.getM3U8().getFileSize() + "");
        final String url = task.getUrl();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String dir = MUtils.getSaveFileDir(url);
                try {
                    List<M3U8Ts> tsList = MUtils.parseIndex(url).getTsList();
                    Log.e("=====", tsList.size() + "");
                    String targetPath = DownloadManager.getInstance().getSavePath(url);
                    Log.e("=====", "targetPath=" + targetPath);
                    // FileOutputStream truncates an existing target, so a repeated merge starts
                    // from an empty file.
                    FileOutputStream fos = new FileOutputStream(targetPath);
                    for (int i = 0; i < tsList.size(); i++) {
                        M3U8Ts ts = tsList.get(i);
                        Log.e("=====", "ts=" + ts.getUrl());
                        String name = M3U8EncryptHelper.encryptFileName(null, ts.obtainEncodeTsFileName());
                        String tsPath = dir + File.separator + name;

                        FileInputStream fis = new FileInputStream(tsPath);
                        IOUtils.copy(fis, fos);
                        fis.close();

                        Log.e("=====", "merge OK " + ts.getUrl());

                        File file = new File(tsPath);
                        file.delete();
                        Log.e("=====", "deleteFile OK " + ts.getUrl());

                    }
                    fos.close();
                    LogUtils2.logError("MyFileDownloadManager (m3u8)", "merge success");

                    // Reported through notifyStatus(M3U8Task), which maps the task's state and
                    // posts via the handler.
                    notifyStatus(task);

                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils2.logError("MyFileDownloadManager (m3u8)", "merge failed");
                    // On failure the task state is overwritten with 4 and then mapped through
                    // fromIntCode like any other update.
                    task.setState(4);
                    notifyStatus(task);
                }
            }
        }).start();
    }

    /*
     * 根据普通下载任务更新状态并通知
     */
    private void notifyStatus(BaseDownloadTask task) {
        // Tasks without a wrapper tag are ignored; the tag is the wrapper set in initOriginalTask,
        // so the listener gets the same object whose fields change here.
        if (task.getTag() != null && task.getTag() instanceof DownloadTaskWrapper) {
            DownloadTaskWrapper downloadTaskWrapper = (DownloadTaskWrapper) task.getTag();
            downloadTaskWrapper.setDownloadStatus(DownloadStatusMapper.fromByteCode(task.getStatus()));
            // Progress uses the int-sized byte counts: 300 of 1200 gives 25. With both at 0, float
            // 0/0 is NaN and the int cast yields 0.
            downloadTaskWrapper.setProgress((int) ((float) task.getSmallFileSoFarBytes() / task.getSmallFileTotalBytes() * 100.0f));
            downloadTaskWrapper.setTotalBytes(task.getSmallFileTotalBytes());
            // Goes straight to the listener without the handler, on whatever thread the library
            // calls back on.
            notifyStatus(downloadTaskWrapper);
        }
    }

    private void notifyStatus(M3U8Task m3U8Task) {
        // Updates for a url DownloadManager does not know are dropped.
        DownloadTaskWrapper downloadTaskWrapper = DownloadManager.getInstance().findTask(m3U8Task.getUrl());
        if(downloadTaskWrapper != null) {
            downloadTaskWrapper.setDownloadStatus(DownloadStatusMapper.fromIntCode(m3U8Task.getState()));
            // getProgress is scaled as a fraction: 0.42 becomes 42.
            downloadTaskWrapper.setProgress((int)(100.0f * m3U8Task.getProgress()));
            // Size is set only on completion; before that totalBytes keeps its earlier value.
            if(downloadTaskWrapper.getDownloadStatus() == DownloadStatus.complete){
                downloadTaskWrapper.setTotalBytes((int)(m3U8Task.getM3U8().getFileSize()*1024));
            }
            sendMSG(downloadTaskWrapper);
        }
    }

    /*
     * 通知监听者
     */
    private void notifyStatus(DownloadTaskWrapper downloadTaskWrapper) {
        // With no listener the fields still change but nobody is told.
        if (null != onMessageListener) {
            onMessageListener.onMessage(downloadTaskWrapper);
        }
    }

    /**
     * what codes that let handleMessage tell a status update from a no-space warning.
     */
    private final int WHAT_MSG = 0;
    private final int WHAT_NO_SPACE = 1;

    /*
     * 发送状态消息
     */
    private void sendMSG(DownloadTaskWrapper torleVoTask) {
        // obtainMessage takes a pooled Message already targeted at this handler.
        Message message = handler.obtainMessage();
        message.what = WHAT_MSG;
        message.obj = torleVoTask;
        handler.sendMessage(message);
    }

    private void sendNoSpace() { //空间不足
        // The toast is shown from handleMessage on the constructing thread, not on the callback's
        // thread.
        handler.sendEmptyMessage(WHAT_NO_SPACE);
    }

    /*
     * 获取下载类型
     */
    public DownloadType getFileType() {
        return fileType;
    }

    /*
     * 设置下载类型
     */
    public void setFileType(DownloadType fileType) {
        this.fileType = fileType;
    }

    /*
     * 获取参数
     */
    public HashMap<String, String> getExtras() {
        return extras;
    }

    /*
     * 获取参数的JSON文本
     */
    public String getExtrasText() {
        // Null extras give {} so toString shows a JSON object; a map {a=b} becomes {"a":"b"}.
        if (extras != null) {
            return new Gson().toJson(extras);
        }
        return "{}";
    }

    /*
     * 获取id
     */
    public int getDownloadId() {
        return downloadId;
    }

    /*
     * 开始下载
     */
    public void start() {
        // Status is set to start before the back end is called, and listeners are told at once,
        // before any back-end callback.
        downloadStatus = DownloadStatus.start;
        if (fileType == DownloadType.M3U8) {
            M3U8Downloader.getInstance().download(url);
        } else if (fileType == DownloadType.Torlevo) {
            TorlevoDownloadAgent.getInstance().getTorlevoDownloader(url).start(AppCtx.getInstance());
        } else {
            ((BaseDownloadTask) originalTask).start();
        }
        notifyStatus(this);
    }

    /*
    * 恢复下载
    */
    public void resume() {
        downloadStatus = DownloadStatus.downloading;
        if (fileType == DownloadType.M3U8) {
            // start() sets status back to start and notifies, then resume notifies again, so M3U8
            // listeners get two start notices and never downloading here.
            start();
        } else if (fileType == DownloadType.Torlevo) {
            TorlevoDownloadAgent.getInstance().getTorlevoDownloader(url).start(AppCtx.getInstance());
        } else {
            ((BaseDownloadTask) originalTask).reuse();
            ((BaseDownloadTask) originalTask).start();
        }
        notifyStatus(this);
    }

    /*
    * 停止下载
    */
    public void pause() {
        // Status changes to pause before the back end is asked, and the notice goes out directly.
        downloadStatus = DownloadStatus.pause;
        if (fileType == DownloadType.M3U8) {
            M3U8Downloader.getInstance().pause(url);
        } else if (fileType == DownloadType.Torlevo) {
            // Torlevo pauses by stopping its downloader.
            TorlevoDownloadAgent.getInstance().getTorlevoDownloader(url).stop();
        } else {
            ((BaseDownloadTask) originalTask).pause();
        }
        notifyStatus(this);
    }

    /*
     * 删除任务
     */
    public void delete() {
        downloadStatus = DownloadStatus.idle;
        // Only Torlevo releases its downloader here; other types just reset to idle and notify,
        // keeping their files.
        if(this.fileType == DownloadType.Torlevo) {
            PolyvDownloader downloader = PolyvDownloaderManager.clearTorlevoDownload(this.url, PolyvBitRate.liuChang.getNum(), 0);
            downloader.delete();
        }
        notifyStatus(this);
    }

    /*
     * 删除任务和已下载文件
     */
    public void cancel() {
        // Unlike delete, this changes neither status nor notifies; for Torlevo the download is
        // cleared first and then the downloader the agent returns for the url is deleted.
        if (fileType == DownloadType.M3U8) {
            M3U8Downloader.getInstance().cancelAndDelete(url, null);
        } else if (fileType == DownloadType.Torlevo) {
            PolyvDownloaderManager.clearTorlevoDownload(this.url, PolyvBitRate.liuChang.getNum(), 0);
            TorlevoDownloadAgent.getInstance().getTorlevoDownloader(url).delete();
        } else {
            ((BaseDownloadTask) originalTask).pause();
            // Pausing first stops the transfer before FileDownloader clears its data for this id
            // and path.
            FileDownloader.getImpl().clear(downloadId, localPath);
        }
    }

    /*
     * 获取文件名称
     */
    public String getFileName() {
        return fileName;
    }

    /*
     * 获取文件id
     */
    public String getFileId() {
        return fileId;
    }

    /*
     * 获取父文件夹id
     */
    public String getParentId() {
        return parentId;
    }

    /*
     * 获取文件地址
     */
    public String getUrl() {
        return url;
    }

    /*
     * 获取本地地址
     */
    public String getLocalPath() {
        return localPath;
    }

    /*
     * 获取进度
     */
    public int getProgress() {
        return progress;
    }

    /*
     * 获取状态
     */
    public DownloadStatus getDownloadStatus() {
        return downloadStatus;
    }

    /*
     * 获取总大小
     */
    public int getTotalBytes() {
        return totalBytes;
    }

    public String getParentName() {
        return parentName;
    }

    @Override
    public String toString() {
        // Also printed by the FileDownloader pending log through the task tag.
        return "name=" + fileName + ",id=" + downloadId + ",status=" + downloadStatus + ",progress=" + progress + ",extras=" + getExtrasText();
    }

    /**
     * These setters are how the notifyStatus overloads copy back-end state into the wrapper.
     */
    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setDownloadStatus(DownloadStatus downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public void setTotalBytes(int totalBytes) {
        this.totalBytes = totalBytes;
    }

    @Override
    public boolean equals(Object obj) {
        // Equality rests on url alone, so wrappers for the same url with different paths or ids
        // are equal.
        if (obj instanceof DownloadTaskWrapper) {
            DownloadTaskWrapper downloadTaskWrapper = (DownloadTaskWrapper) obj;
            return downloadTaskWrapper.url.equals(this.url);
        }
        return false;
    }
}
