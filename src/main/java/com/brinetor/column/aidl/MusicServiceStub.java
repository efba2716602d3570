/*
 * Abstract Binder declaring the music service's operations: building and editing a queue of long
 * track ids, and controlling playback, seeking, speed, shuffle and a sleep timer. It also answers
 * queries for the current track, position, duration and metadata. Every method declares
 * RemoteException in AIDL style, so callers must handle it even within one process. A concrete
 * subclass supplies all behaviour.
 */
package com.brinetor.column.aidl;

import android.os.Binder;
import android.os.RemoteException;

import com.brinetor.column.service.MusicTrack;

import java.util.Map;

/**
 * MediaService 绑定时交出的接口（AIDL 式的 Stub）。服务与界面在同一进程，AudioPlayer 直接调用它。
 */
public abstract class MusicServiceStub extends Binder {

    /**
     * Track ids arrive as a long array with a raw Map and an int action code; the Map has no type
     * parameters, so its contents are unchecked.
     */
    public abstract void appendTracks(long[] list, Map map, int action) throws RemoteException;

    public abstract void clearQueue() throws RemoteException;

    public abstract void exit() throws RemoteException;

    public abstract Map getInfoMap() throws RemoteException;

    public abstract String getAlbum() throws RemoteException;

    public abstract String getAlbumArt() throws RemoteException;

    public abstract String getAuthor2() throws RemoteException;

    public abstract void cancelSleepTimer() throws RemoteException;

    /**
     * Tracks are addressed by long id here, while getTrack and playAt take int queue positions.
     */
    public abstract long getCurrentTrackId() throws RemoteException;

    public abstract void setSleepTimer(int time) throws RemoteException;

    public abstract String getSleepTimeText() throws RemoteException;

    public abstract void seekBy(long pos) throws RemoteException;

    /**
     * Same three inputs as appendTracks, ordered Map, ids, action.
     */
    public abstract void setQueue(Map map, long[] list, int action) throws RemoteException;

    public abstract long getDuration() throws RemoteException;

    public abstract void savePlayerProgress() throws RemoteException;

    public abstract long getNextTrackId() throws RemoteException;

    public abstract long getPosition() throws RemoteException;

    public abstract long getPreviousTrackId() throws RemoteException;

    public abstract int getQueuePosition() throws RemoteException;

    public abstract int getQueueSize() throws RemoteException;

    public abstract MusicTrack getCurrentTrack() throws RemoteException;

    public abstract MusicTrack getTrack(int index) throws RemoteException;

    public abstract String getTrackName() throws RemoteException;

    public abstract boolean isPlaying() throws RemoteException;

    public abstract boolean isLocal() throws RemoteException;

    public abstract void next() throws RemoteException;

    public abstract void onFileChanged(String path) throws RemoteException;

    public abstract void playAt(int position) throws RemoteException;

    public abstract void playPrevious(boolean todef) throws RemoteException;

    public abstract void play() throws RemoteException;

    public abstract void pause() throws RemoteException;

    public abstract long[] getQueue() throws RemoteException;

    public abstract long seek(long position) throws RemoteException;

    public abstract int removeTrackById(long trackId) throws RemoteException;

    public abstract int removeRange(int first, int last) throws RemoteException;

    public abstract String[] getSourcePaths() throws RemoteException;

    public abstract void setShuffleEnabled(boolean shuffleEnabled) throws RemoteException;

    public abstract void stop() throws RemoteException;

    public abstract void setSpeed(float speed) throws RemoteException;
}
