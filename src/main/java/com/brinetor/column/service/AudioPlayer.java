/*
 * Static facade over MediaService. bind starts and binds the service, and the connection callback
 * stores the returned MusicServiceStub. Every other method runs through call, which has no effect
 * until that stub arrives. Until then, and whenever a RemoteException is thrown, reads return
 * fixed fallbacks (-1 for positions, ids and indices, 0 for size, empty strings, an empty array or
 * map) and controls are skipped. Several methods are plain aliases of others, so changing one
 * target changes all of its aliases.
 */
package com.brinetor.column.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.brinetor.column.aidl.MusicServiceStub;
import com.brinetor.column.model.AudioInfo;

import java.util.HashMap;

/**
 * 界面访问 MediaService 的入口：绑定服务后经它的 MusicServiceStub 控制播放、读取播放状态。
 * 未绑定时读取的方法返回空值，控制的方法不做任何事。
 */
public class AudioPlayer {

    /**
     * Set asynchronously in onServiceConnected, so it is still null right after bind returns, and
     * calls made then are dropped.
     */
    private static MusicServiceStub service;

    /**
     * Non-null exactly while bound; it also stops bind from binding a second time.
     */
    private static Context appContext;

    private static final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // The direct cast works only when the service hands back its stub object in the same
            // process.
            service = (MusicServiceStub) binder;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Called when the service's process goes away; the binding itself remains, so Android
            // may reconnect and set the stub again.
            service = null;
        }
    };

    private interface Call<T> {
        T run(MusicServiceStub stub) throws RemoteException;
    }

    /**
     * The stub is read once per call, and a RemoteException is logged and turned into the
     * fallback. For example, getPosition while unbound returns -1 without touching the service.
     */
    private static <T> T call(Call<T> call, T fallback) {
        if (service == null) {
            return fallback;
        }
        try {
            return call.run(service);
        } catch (RemoteException e) {
            e.printStackTrace();
            return fallback;
        }
    }

    /** 启动并绑定播放服务，已绑定时不再绑定 */
    public static void bind(Context context) {
        if (appContext != null) {
            return;
        }
        appContext = context.getApplicationContext();
        Intent intent = new Intent(appContext, MediaService.class);
        // startService keeps the service running after unbind, so playback can continue when
        // nothing is bound.
        appContext.startService(intent);
        // BIND_AUTO_CREATE creates the service if needed; the stub arrives later on the main
        // thread.
        appContext.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Leaves the cached stub in place, so controls still reach the service until release or a
     * disconnect clears it.
     */
    public static void unbind() {
        if (appContext != null) {
            // The appContext check keeps unbindService from being called on a connection that is
            // not bound, which would throw.
            appContext.unbindService(connection);
            appContext = null;
        }
    }

    /**
     * Unlike unbind, this also drops the cached stub, so every call does nothing until the next
     * bind connects.
     */
    public static void release() {
        unbind();
        service = null;
    }

    public static void play(HashMap<Long, AudioInfo> infos, long[] ids, int position) {
        call(s -> {
            // position indexes into ids, and infos maps those ids to their AudioInfo.
            s.setQueue(infos, ids, position);
            return null;
        }, null);
    }

    public static void playAll(HashMap<Long, AudioInfo> infos, long[] ids, int position) {
        play(infos, ids, position);
    }

    public static void playList(HashMap<Long, AudioInfo> infos, long[] ids, int position) {
        play(infos, ids, position);
    }

    public static void playAt(int position) {
        call(s -> {
            s.playAt(position);
            return null;
        }, null);
    }

    public static void playOrPause() {
        call(s -> {
            // Chooses pause or play from the service's current state, not from any state kept
            // here.
            if (s.isPlaying()) {
                s.pause();
            } else {
                s.play();
            }
            return null;
        }, null);
    }

    public static void next() {
        call(s -> {
            s.next();
            return null;
        }, null);
    }

    /** todef 为 true 时切到上一节，否则从头播放当前这节 */
    public static void previous(Context context, boolean todef) {
        call(s -> {
            s.playPrevious(todef);
            return null;
        }, null);
    }

    public static void seekTo(long position) {
        // The seek result from the service is not returned to the caller.
        call(s -> s.seek(position), -1L);
    }

    public static void seekBy(long amount) {
        call(s -> {
            s.seekBy(amount);
            return null;
        }, null);
    }

    public static void setSpeed(float speed) {
        call(s -> {
            s.setSpeed(speed);
            return null;
        }, null);
    }

    /** 0/1/2 为 30/60/90 分钟后停止，3 为播完本节后停止 */
    public static void startTimer(int item) {
        call(s -> {
            s.setSleepTimer(item);
            return null;
        }, null);
    }

    public static void cancelTimer() {
        call(s -> {
            s.cancelSleepTimer();
            return null;
        }, null);
    }

    public static String getTimerText() {
        // Falls back to a fixed label while the service is unavailable.
        return call(MusicServiceStub::getSleepTimeText, "定时");
    }

    /** 打开播放列表前保存当前进度，列表里显示的已播比例才是最新的 */
    public static void refreshPlaylist() {
        call(s -> {
            s.savePlayerProgress();
            return null;
        }, null);
    }

    public static boolean isPlaying() {
        // Reports false while unbound, so screens show the paused state.
        return call(MusicServiceStub::isPlaying, false);
    }

    public static long getPosition() {
        return call(MusicServiceStub::getPosition, -1L);
    }

    public static long position() {
        return getPosition();
    }

    public static long getDuration() {
        return call(MusicServiceStub::getDuration, -1L);
    }

    public static long duration() {
        return getDuration();
    }

    public static long getCurrentAudioId() {
        return call(MusicServiceStub::getCurrentTrackId, -1L);
    }

    /** 课时 id 就是音频 id */
    public static long getCurrentClassId() {
        return getCurrentAudioId();
    }

    public static int getCurrentIndex() {
        return call(MusicServiceStub::getQueuePosition, -1);
    }

    public static int getQueueSize() {
        return call(MusicServiceStub::getQueueSize, 0);
    }

    public static int getPlaylistSize() {
        return getQueueSize();
    }

    /** 播放列表页用它标出当前播放的那一项，所以返回当前音频在队列中的位置 */
    public static int getAudioListCount() {
        return getCurrentIndex();
    }

    public static long[] getAudioIds() {
        // The fallback is a fresh empty array, so this never returns null while unbound.
        return call(MusicServiceStub::getQueue, new long[0]);
    }

    @SuppressWarnings("unchecked")
    public static HashMap<Long, AudioInfo> getAudioInfoMap() {
        // The unchecked cast assumes the service returns a HashMap; any other map type throws
        // ClassCastException here, and call does not catch it.
        return call(s -> (HashMap<Long, AudioInfo>) s.getInfoMap(), new HashMap<Long, AudioInfo>());
    }

    public static String getTrackName() {
        return call(MusicServiceStub::getTrackName, "");
    }

    public static String getAuthor() {
        return call(MusicServiceStub::getAuthor2, "");
    }

    public static String getCoverUrl() {
        return call(MusicServiceStub::getAlbumArt, "");
    }
}
