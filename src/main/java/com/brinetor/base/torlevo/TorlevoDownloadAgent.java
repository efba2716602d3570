/*
 * Singleton Observable that wraps the video downloader manager for per-video offline downloads.
 * Each per-video call looks up the downloader for a video id at the liuChang bitrate and passes
 * the action to it. start attaches logging listeners before starting the download. startAll,
 * stopAll and release act on the manager as a whole. notifyStatus pushes a downloader to
 * registered Observers.
 */
package com.brinetor.base.torlevo;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.easefun.polyvsdk.PolyvBitRate;
import com.easefun.polyvsdk.PolyvDownloader;
import com.easefun.polyvsdk.PolyvDownloaderErrorReason;
import com.easefun.polyvsdk.PolyvDownloaderManager;
import com.easefun.polyvsdk.download.listener.IPolyvDownloaderProgressListener2;
import com.easefun.polyvsdk.download.listener.IPolyvDownloaderStartListener2;
import com.easefun.polyvsdk.download.listener.IPolyvDownloaderUnzipListener;
import com.easefun.polyvsdk.download.listener.IPolyvDownloaderVideoInfoListener;
import com.easefun.polyvsdk.download.listener.IPolyvDownloaderWaitingListener;
import com.easefun.polyvsdk.download.listener.a.b_2;
import com.easefun.polyvsdk.download.listener.a.f_2;
import com.easefun.polyvsdk.download.util.PolyvDownloaderUtils;
import com.easefun.polyvsdk.download.vo.PolyvDownloaderVideoVO;
import com.easefun.polyvsdk.vo.PolyvVideoVO;

import java.util.List;
import java.util.Observable;

/**
 * 点播下载视频
 */
public class TorlevoDownloadAgent extends Observable {

    /**
     * Created lazily by getInstance, so all callers share the same Observable and the same
     * observer list.
     */
    private static TorlevoDownloadAgent instance;
    private IPolyvDownloaderProgressListener2 progressListener;
    /**
     * Log tag shared by every listener callback attached in monitorDownloader.
     */
    final private String TAG = "==torlevo==";

    private TorlevoDownloadAgent() {

    }

    /**
     * The first call creates the instance; every later call returns that same object.
     */
    public static TorlevoDownloadAgent getInstance() {
        if (instance == null) {
            instance = new TorlevoDownloadAgent();
        }
        return instance;
    }

    /**
     * Looks up the downloader for vid at the liuChang bitrate and attaches one listener of each
     * kind. Every callback only writes a log line under TAG; none of them calls notifyStatus.
     */
    private void monitorDownloader(String vid) {
        PolyvDownloader downloader = PolyvDownloaderManager.getTorlevoDownloader(vid, PolyvBitRate.liuChang.getNum());
        downloader.setSpeedCallbackInterval(1000);   //设置下载进度回调的间隔(ms)
        downloader.setTorlevoDownloadVideoInfoListener(new IPolyvDownloaderVideoInfoListener() {
            @Override
            public void onVideoInfo(@NonNull PolyvVideoVO videoInfo) {
                Log.e(TAG, "onVideoInfo =" + videoInfo.toString());
            }
        });
        downloader.setTorlevoDownloadWaitingListener(new IPolyvDownloaderWaitingListener() {
            @Override
            public void onEnterWaiting() {
                Log.e(TAG, "onEnterWaiting");
            }
        });
        downloader.setTorlevoDownloadStartListener2(new IPolyvDownloaderStartListener2() {
            @Override
            public void onStart() {
                Log.e(TAG, "onStart");
            }
        });
        downloader.setTorlevoDownloadProressListener2(new IPolyvDownloaderProgressListener2() {
            @Override
            public void onDownload(long current, long total) {
                // Logs the byte counts exactly as the downloader reports them; no percentage is
                // computed here.
                Log.e(TAG, "onDownload current=" + current + "; total=" + total);
            }

            @Override
            public void onDownloadFail(@NonNull PolyvDownloaderErrorReason errorReason) {
                Log.e(TAG, "onDownloadFail reason=" + errorReason.getType());
            }

            @Override
            public void onDownloadSuccess(int bitrate) {
                Log.e(TAG, "onDownloadSuccess bitrate=" + bitrate);
            }
        });
        downloader.setTorlevoDownloadUnzipListener(new IPolyvDownloaderUnzipListener() {
            @Override
            public void onDone() {
                Log.e(TAG, "unzip done");
            }

            @Override
            public void onProgress(int progress) {
                Log.e(TAG, "unzip onProgress progress=" + progress);
            }
        });
        downloader.setTorlevoDownloadSDKStopListener(new f_2() {
            @Override
            public void onStop() {
                Log.e(TAG, "onStop");
            }
        });
        downloader.setTorlevoDownloadSDKEndListener(new b_2() {
            @Override
            public void onSuccess() {
                Log.e(TAG, "onSuccess");

            }

            @Override
            public void a() {
            }
        });
    }

    /**
     * 通知数据变化
     */
    private void notifyStatus(PolyvDownloader downloader) {
        // java.util.Observable delivers to observers only after setChanged, so these two calls
        // must stay in this order.
        setChanged();
        notifyObservers(downloader);
    }

    /**
     * The listeners are attached before downloader.start, so events raised as the download begins
     * are already logged.
     */
    public void start(Context context, String vid) {
        PolyvDownloader downloader = getTorlevoDownloader(vid);
        monitorDownloader(vid);
        downloader.start(context);
    }

    public PolyvDownloader getTorlevoDownloader(String vid) {
        // Every per-video method in this class goes through this lookup, so they all address the
        // same video id at the liuChang bitrate.
        return PolyvDownloaderManager.getTorlevoDownloader(vid, PolyvBitRate.liuChang.getNum(),0);
    }

    public boolean isDownloaderWaiting(String vid) {
        // Checks the download queue at the same bitrate that start and getTorlevoDownloader use.
        return PolyvDownloaderManager.isWaitingDownload(vid, PolyvBitRate.liuChang.getNum());
    }

    public boolean isDownloading(String vid) {
        // Asks the downloader for vid at the liuChang bitrate whether it is downloading.
        return getTorlevoDownloader(vid).isDownloading();
    }

    public boolean isDownloaded(String vid) {
        List<PolyvDownloaderVideoVO> downloadedList;
        downloadedList = PolyvDownloaderUtils.getDownloadVideoList();
        for (PolyvDownloaderVideoVO vo : downloadedList) {
            Log.e("dfdfdf", vo.getVideoId());
        }
        return false;
    }

    public void stop(String vid) {
        // Stops the download for vid at the liuChang bitrate.
        PolyvDownloader downloader = getTorlevoDownloader(vid);
        downloader.stop();
    }

    public void stopAll() {
        // Acts on all downloads held by the manager, not just one video id.
        PolyvDownloaderManager.stopAll();
    }

    public void startAll(Context context) {
        // Restarts the downloads held by the manager with the given context.
        PolyvDownloaderManager.startAll(context);
    }

    public void delete(String vid) {
        // Deletes the download for vid at the liuChang bitrate.
        PolyvDownloader downloader = getTorlevoDownloader(vid);
        downloader.delete();
    }

    public void release() {
        // Hands release to the downloader manager for all of its downloads.
        PolyvDownloaderManager.releaseDownload();
    }

    private void notifyWaiting(String vid) {

    }

    private void notifyStart(PolyvDownloader downloader) {

    }

    private void notifyProgress(PolyvDownloader downloader) {

    }

    private void notifyComplete(PolyvDownloader downloader) {

    }

    private void notifyError(PolyvDownloader downloader) {

    }

    private void notifyStop(PolyvDownloader downloader) {

    }
}
