/*
 * Plays a queue of audio tracks as an Android service and keeps playback running in the
 * background. The queue holds track ids, and infoMap maps each id to its AudioInfo.
 * PlaybackController wraps one SpeedPlayer: it opens a local path directly, or first asks an HTTP
 * endpoint for the playable URL of a network source. Commands arrive through the AIDL binder
 * (ServiceBinder), through broadcast intents handled by commandReceiver, and through
 * onStartCommand, and most of them end up in handleCommand, playCurrent, play2, pause2 or
 * playNext, which guard the shared queue state with synchronized(this). Player completion, audio
 * focus changes and volume fades are posted to PlaybackHandler on a background HandlerThread,
 * which locks the same service monitor. State changes go out as sticky broadcasts and into a
 * foreground notification, and each track's position is saved through TraySharedUtil, keyed by
 * track id, then restored when that track is prepared.
 */
package com.brinetor.column.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.audiofx.AudioEffect;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.RemoteException;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.legacy.content.WakefulBroadcastReceiver;

import com.brinetor.base.app.AppCtx;
import com.brinetor.base.api.KnowledgeEndpoints;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.base.utils.NetworkHelper;
import com.brinetor.base.utils.ToastUtils;
import com.brinetor.base.utils.TraySharedUtil;
import com.brinetor.column.R;
import com.brinetor.column.aidl.MusicServiceStub;
import com.brinetor.column.model.AudioInfo;
import com.brinetor.column.model.GetTrueUrl;
import com.brinetor.column.receiver.MediaButtonIntentReceiver;
import com.brinetor.column.ui.acitvity.ColumnNetChangeActivity;
import com.brinetor.column.ui.acitvity.LockActivity;
import com.brinetor.column.util.SystemUtils;
import com.brinetor.column.util.TimeFormatter;
import com.brinetor.column.util.ViewReporter;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import de.paul_woitaschek.mediaplayer.SpeedPlayer;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class MediaService extends Service {
    private static final String TAG = "MediaService";

    private static final boolean LOG_ENABLED = true;

    /**
     * Holds one SpeedPlayer at a time and rebuilds it for every load, so an HTTP lookup that
     * finishes late can compare its captured requestPlayer with the current player and drop
     * itself. The prepared flag records whether position and duration queries may be passed to the
     * player. The callbacks reach the service through the weak reference to read the current track
     * and to send loading and play-state broadcasts.
     */
    private static final class PlaybackController {

        private SpeedPlayer player;
        private Handler handler;
        /**
         * Set to true by a synchronous prepare or by an onPrepared callback. Set back to false by
         * createPlayer, release, the error callback and the completion callback. While it is
         * false, getDuration and getPosition report -1.
         */
        private boolean prepared = false;
        private final WeakReference<MediaService> serviceRef;

        /**
         * createPlayer runs here, so the player field is non-null from construction on. The
         * handler still has to be supplied through setHandler before any track completes, because
         * onCompletionCallback posts to it.
         */
        private PlaybackController(final MediaService service) {
            serviceRef = new WeakReference<>(service);
            createPlayer();
        }

        /**
         * Takes the service's PlaybackHandler so that track completion is turned into a message
         * handled on that handler's thread.
         */
        public void setHandler(final Handler handler) {
            this.handler = handler;
        }

        /**
         * 释放播放器资源
         */
        public void release() {
            // Clears prepared so position and duration queries return -1 from here on. onDestroy
            // drops the whole controller right after calling this.
            player.release();
            prepared = false;
        }

        /**
         * 播放音乐
         */
        public void startPlayer() {
            // Null check because loadAndPlay and replacePlayer set the field to null for a moment
            // before createPlayer replaces it.
            if (player != null) {
                player.start();
            }
        }

        public void setVolume(final float volume) {
            // Called by PlaybackHandler on every fade step with a value between 0 and 1.
            player.setVolume(volume);
        }

        public void setPlayerSpeed(final float speed) {
            player.setPlaybackSpeed(speed);
        }

        /**
         * 获取Duration
         */
        public long getDuration() {
            // Reports -1 until preparation finishes. seekTo and seekBy in the service only use
            // this value after checking isPrepared.
            if (prepared) {
                return player.getDuration();
            }
            return -1;
        }

        /**
         * Stores resume data under two keys for the current track: the decimal track id holds the
         * position in ms, and id+"done" holds a finished flag. Example: track 42 paused at 73500
         * ms stores "42"→73500 and "42done"→false. With callEnd true it stores "42"→0 and
         * "42done"→true, so the next prepare starts from the beginning. When the player is not
         * prepared, getPosition gives -1 and that is the value written.
         */
        private void saveProgress(final boolean callEnd) {
            MusicTrack musicTrack = serviceRef.get().getCurrentTrack();
            if (musicTrack != null) {
                long trackId = musicTrack.id;
                if (callEnd == true) {
                    // 播放结束
                    TraySharedUtil.putInt(serviceRef.get(), String.valueOf(trackId), 0);
                    TraySharedUtil.putBoolean(serviceRef.get(), trackId + "done", true);
                } else {
                    TraySharedUtil.putInt(serviceRef.get(), String.valueOf(trackId), (int) getPosition());
                    TraySharedUtil.putBoolean(serviceRef.get(), trackId + "done", false);
                }
            }
        }

        /**
         * Used by the service to fill the audio-effect session open and close broadcasts.
         */
        public int getAudioSessionId() {
            return player.getAudioSessionId();
        }

        /**
         * Builds the player with the service as context. It holds a partial wake lock while
         * playing so the CPU keeps running with the screen off, plays on the music stream, and
         * attaches the completion and error callbacks. The prepared callbacks are not set here;
         * each network load sets its own onPrepared after prepareAsync.
         */
        public void createPlayer() {
            player = new SpeedPlayer(serviceRef.get());
            prepared = false;
            player.setWakeMode(PowerManager.PARTIAL_WAKE_LOCK);
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.onCompletion(onCompletionCallback);
            player.onError(onErrorCallback);

        }

        public boolean isPrepared() {
            return prepared;
        }

        /**
         * Unlike pausePlayer, this checks player and prepared state and swallows
         * IllegalStateException, so callers can use it on a player that is still preparing or was
         * never loaded.
         */
        public void pauseIfPlaying() {
            try {
                if (player != null && isPrepared()) {
                    player.pause();
                }
            } catch (IllegalStateException ex) {
                ex.printStackTrace();
            }
        }

        public void pausePlayer() {
            player.pause();
        }

        /**
         * Position in ms, or -1 while not prepared.
         */
        public long getPosition() {
            if (prepared) {
                return player.getCurrentPosition();
            }
            return -1;
        }

        /**
         * Discards the current player and loads the given track without starting it. playNext uses
         * this through reloadPlayer when the sleep timer asked to stop after the current track, so
         * the next track is ready but silent.
         */
        public void replacePlayer(final AudioInfo audioInfo) {
            player.reset();
            player.release();
            player = null;
            createPlayer();
            loadWithoutStart(audioInfo);
        }

        /**
         * Runs after asynchronous preparation of a network source started by loadAndPlay. It reads
         * the current track when it fires, not when the request was made, looks up that track's
         * saved position (0 if none), clears the loading indicator, seeks and starts playing.
         */
        Function0<Unit> onPreparedStartPlay = new Function0<Unit>() {
            @Override
            public Unit invoke() {
                prepared = true;
                MusicTrack musicTrack = serviceRef.get().getCurrentTrack();
                long trackId = musicTrack.id;
                int seekpos = TraySharedUtil.getInt(serviceRef.get(), String.valueOf(trackId), 0);
                serviceRef.get().broadcastLoading(false);
                player.seekTo(seekpos);
                player.start();
                return null;
            }
        };
        /**
         * Same as onPreparedStartPlay but never calls start, so a track loaded by loadWithoutStart
         * waits at its saved position.
         */
        Function0<Unit> onPreparedPaused = new Function0<Unit>() {
            @Override
            public Unit invoke() {
                prepared = true;
                MusicTrack musicTrack = serviceRef.get().getCurrentTrack();
                long trackId = musicTrack.id;
                int seekpos = TraySharedUtil.getInt(serviceRef.get(), String.valueOf(trackId), 0);
                player.seekTo(seekpos);
                serviceRef.get().broadcastLoading(false);
                return null;
            }
        };
        /**
         * A player error clears prepared, hides the loading indicator and marks the service as not
         * playing. The ACTION_PLAY_STATE_CHANGED broadcast also makes broadcastState rebuild the
         * notification.
         */
        Function0<Unit> onErrorCallback = new Function0<Unit>() {
            @Override
            public Unit invoke() {
                Log.e("===", "onError");
                prepared = false;
                MediaService mService = serviceRef.get();
                mService.broadcastLoading(false);
                mService.setPlaying(false);
                mService.broadcastState(ACTION_PLAY_STATE_CHANGED);
                return null;
            }
        };
        /**
         * Only posts MSG_NEXT_TRACK. The handler then calls playNext(true), which saves position 0
         * and the done flag for the finished track before moving on.
         */
        Function0<Unit> onCompletionCallback = new Function0<Unit>() {
            @Override
            public Unit invoke() {
                prepared = false;
                handler.sendEmptyMessage(MSG_NEXT_TRACK);
                return null;
            }
        };

        /**
         * 用于播放音乐，直接播放
         */
        public void loadAndPlay(final AudioInfo audioInfo) {
            Log.e("===", audioInfo.toString());
            // Returns without loading when there is no source path or no player.
            if (audioInfo.getSource_path() == null || player == null) {
                return;
            }
            // A fresh SpeedPlayer is built for every load. requestPlayer captures that instance so
            // the HTTP callbacks below can tell whether a newer load has replaced it while the
            // lookup was pending.
            this.player.reset();
            player.release();
            player = null;
            createPlayer();
            final SpeedPlayer requestPlayer = player;

            // 上报阅读
            ViewReporter.reportClassView(AppCtx.getContext(), "" + audioInfo.getAudioid());
            String isLocal = audioInfo.getIsLocal();
            // An isLocal value of "1" means the file at getPath is prepared synchronously. Any
            // other value takes the network branch.
            if (isLocal.equals("1")) {
                try {
                    // If prepare throws IOException, the item's isLocal flag is set to "0", so
                    // later loads of the same AudioInfo use the network lookup. Playback is not
                    // retried in this call.
                    player.prepare(Uri.parse(audioInfo.getPath()));
                    prepared = true;
                    MusicTrack musicTrack = serviceRef.get().getCurrentTrack();
                    long trackId = musicTrack.id;
                    int seekpos = TraySharedUtil.getInt(serviceRef.get(), String.valueOf(trackId), 0);
                    // Starts from the position saved by saveProgress, or 0 for a track with no
                    // saved position.
                    player.seekTo(seekpos);
                    player.start();
                } catch (IOException e) {
                    e.printStackTrace();
                    audioInfo.setIsLocal("0");
                }
            } else {
                // 是网络资源，则立即设置为加载中的广播
                serviceRef.get().broadcastLoading(true);
                // Sends the stored source_path as a single key/value pair to the lookup endpoint.
                // A GetTrueUrl with code 200 carries the playable path in
                // getData().getSource_path().
                HttpRequest mHttpRequest = new HttpRequest(KnowledgeEndpoints.sourceUrlLookupUrl);
                String[][] mStrings;
                mStrings = new String[1][2];
                mStrings[0][0] = "source_path";
                mStrings[0][1] = audioInfo.getSource_path();
                mHttpRequest.put(AppCtx.getContext(), GetTrueUrl.class, mStrings, new ResultCallback<GetTrueUrl>() {
                    @Override
                    public void callback(GetTrueUrl getTrueUrl) {
                        // The response is used only when it succeeded and the player is still the
                        // instance this request was made for. Otherwise it is ignored, and the
                        // newer load owns the loading state.
                        if (getTrueUrl != null && getTrueUrl.getCode() == 200
                                && PlaybackController.this.player == requestPlayer) {
                            PlaybackController.this.player.prepareAsync(Uri.parse(getTrueUrl.getData().getSource_path()));
                            // onPrepared is registered right after prepareAsync on the same
                            // instance. The registered callback then starts playback at the saved
                            // position.
                            PlaybackController.this.player.onPrepared(onPreparedStartPlay);
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        e.printStackTrace();
                        // A failed lookup resets loading and playing state only if no newer load
                        // has replaced the player in the meantime.
                        if (PlaybackController.this.player == requestPlayer) {
                            MediaService mService = serviceRef.get();
                            mService.broadcastLoading(false);
                            mService.setPlaying(false);
                            mService.broadcastState(ACTION_PLAY_STATE_CHANGED);
                        }
                    }
                });
            }
        }

        /**
         * 用于载入音乐，但是其实不播放
         */
        public void loadWithoutStart(final AudioInfo audioInfo) {
            // Loads a track without playing it, through the same local and network paths as
            // loadAndPlay. It does not rebuild the player itself; replacePlayer does that before
            // calling it. A failed network lookup only hides the loading indicator and leaves the
            // playing state alone.
            Log.e("===", "reload");
            final SpeedPlayer requestPlayer = player;
            if (audioInfo == null || audioInfo.getSource_path() == null || player == null) {
                return;
            }
            String isLocal = audioInfo.getIsLocal();
            if (isLocal.equals("1")) {
                try {
                    player.prepare(Uri.parse(audioInfo.getPath()));
                    prepared = true;
                    MusicTrack musicTrack = serviceRef.get().getCurrentTrack();
                    long trackId = musicTrack.id;
                    int seekpos = TraySharedUtil.getInt(serviceRef.get(), String.valueOf(trackId), 0);
                    player.seekTo(seekpos);
                } catch (IOException e) {
                    e.printStackTrace();
                    audioInfo.setIsLocal("0");
                }
            } else {
                // 是网络资源，则立即设置为加载中的广播
                serviceRef.get().broadcastLoading(true);
                HttpRequest mHttpRequest = new HttpRequest(KnowledgeEndpoints.sourceUrlLookupUrl);
                String[][] mStrings;
                mStrings = new String[1][2];
                mStrings[0][0] = "source_path";
                mStrings[0][1] = audioInfo.getSource_path();
                mHttpRequest.put(AppCtx.getContext(), GetTrueUrl.class, mStrings, new ResultCallback<GetTrueUrl>() {
                    @Override
                    public void callback(GetTrueUrl getTrueUrl) {
                        if (getTrueUrl != null && getTrueUrl.getCode() == 200
                                && PlaybackController.this.player == requestPlayer) {
                            PlaybackController.this.player.prepareAsync(Uri.parse(getTrueUrl.getData().getSource_path()));
                            PlaybackController.this.player.onPrepared(onPreparedPaused);
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        e.printStackTrace();
                        if (PlaybackController.this.player == requestPlayer) {
                            serviceRef.get().broadcastLoading(false);
                        }
                    }
                });
            }
        }

        /**
         * Narrows the target to int milliseconds and returns the requested position, not the
         * position the player actually reached.
         */
        public long seekPlayer(final long whereto) {
            player.seekTo((int) whereto);
            return whereto;

        }
    }

    /**
     * Pauses the player only if it is prepared, then always records the not-playing state and the
     * pause time. It saves no progress and sends no broadcast, so callers such as playNext,
     * playCurrent and removeRange do that afterward.
     */
    private void pausePlayback(final boolean goToIdle) {

        if (player.isPrepared()) {
            player.pauseIfPlaying();
        }
        setPlaying(false);


    }

    // update notification state
    private void updateNotificationState() {
        // Playing maps to STATE_PLAYING. Paused within IDLE_TIMEOUT_MS of lastPauseTime maps to
        // STATE_PAUSED, otherwise to NONE. Example: a call 4 minutes after pausing keeps the
        // paused notification, and one 6 minutes after drops it. The timeout is only checked when
        // this method runs.
        int update_state = isPlaying2() ? STATE_PLAYING : isInSession() ? STATE_PAUSED
                : NOTIFICATION_STATE_NONE;

        if (notificationState != update_state) {
            // Leaving the playing state ends foreground mode. On Lollipop and later the
            // notification stays up when moving to paused and is removed only for NONE. On older
            // versions it is removed for both paused and NONE.
            if (notificationState == STATE_PLAYING) {
                if (SystemUtils.isLollipopOrLater()) {
                    stopForeground(update_state == NOTIFICATION_STATE_NONE ? true : false);
                } else {
                    stopForeground(update_state == NOTIFICATION_STATE_NONE
                            || update_state == STATE_PAUSED ? true : false);
                }
            } else if (update_state == NOTIFICATION_STATE_NONE) {
                // Moving to NONE from paused (not foreground) cancels the posted notification and
                // resets the start time, so the next session shows a fresh timestamp.
                notificationManager.cancel(NOTIFICATION_ID);
                notificationStartTime = 0;
            }
        }

        // While playing, the notification is posted through startForeground so the service keeps
        // foreground status. While paused, it is an ordinary notification that the user can
        // dismiss.
        if (update_state == STATE_PLAYING) {
            startForeground(NOTIFICATION_ID, buildNotification());
        } else if (update_state == STATE_PAUSED) {
            notificationManager.notify(NOTIFICATION_ID, buildNotification());
        }
        // Remembered so the next call can detect the transition out of STATE_PLAYING.
        notificationState = update_state;
    }

    /**
     * There is no wrap-around: from the last index, or with an empty queue, the result is -1.
     * Example: size 3 at position 2 gives 3, which is >= 3, so -1. With queuePosition -1 the
     * result is 0.
     */
    private int getNextPosition() {
        if (queue == null || queue.isEmpty()) {
            return -1;
        }

        final int position = queuePosition + 1;
        if (position >= queue.size()) {
            return -1;
        }

        return position;
    }


    /**
     * 创建通知
     */
    private Notification buildNotification() {

        // The channel is registered on every build on API 26 and later. Registering an existing
        // channel id again does not create a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String id = "com.brinetor.iloveteacher.audio";
            NotificationChannel channel = new NotificationChannel(id,
                    "Column Audio",
                    NotificationManager.IMPORTANCE_HIGH);

            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.setShowBadge(true);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

            notificationManager.createNotificationChannel(channel);
        }

        getAlbum();
        getAuthor2();
        final boolean isPlaying = isPlaying2();
        // One RemoteViews object serves as both the collapsed and the expanded layout of the
        // notification.
        final RemoteViews expandedPlayerRemoteViews = new RemoteViews(getPackageName(),
                R.layout.column_notification);
        expandedPlayerRemoteViews.setTextViewText(R.id.title, getTrackName());

        Intent launchIntent;
        PendingIntent updatePendingIntent;
        launchIntent = new Intent(ACTION_TOGGLE_PAUSE);
        launchIntent.putExtra("FLAG", 1);
        // Each control button is a broadcast PendingIntent with request code 0. They differ by
        // action, so they do not replace one another, and commandReceiver handles each action
        // through handleCommand. The FLAG extra travels along with each one.
        updatePendingIntent = PendingIntent.getBroadcast(this, 0, launchIntent, 0);
        // The button image follows isPlaying, so it changes after each play-state rebuild.
        expandedPlayerRemoteViews.setImageViewResource(R.id.iv_pause,
                isPlaying ? R.drawable.z_icon_notice_play : R.drawable.z_icon_notice_pause);
        expandedPlayerRemoteViews.setOnClickPendingIntent(R.id.iv_pause, updatePendingIntent);

        launchIntent = new Intent(ACTION_NEXT);
        launchIntent.putExtra("FLAG", 2);
        updatePendingIntent = PendingIntent.getBroadcast(this, 0, launchIntent, 0);
        expandedPlayerRemoteViews.setOnClickPendingIntent(R.id.iv_next, updatePendingIntent);

        launchIntent = new Intent(ACTION_PREVIOUS);
        launchIntent.putExtra("FLAG", 4);
        updatePendingIntent = PendingIntent.getBroadcast(this, 0, launchIntent, 0);
        expandedPlayerRemoteViews.setOnClickPendingIntent(R.id.iv_previous, updatePendingIntent);

        // Stop intent
        launchIntent = new Intent(ACTION_STOP);
        launchIntent.putExtra("FLAG", 3);
        updatePendingIntent = PendingIntent.getBroadcast(this, 0, launchIntent, 0);
        expandedPlayerRemoteViews.setOnClickPendingIntent(R.id.iv_stop, updatePendingIntent);

        // Open the playing screen
        Intent activityIntent = new Intent();
        // Tapping the notification body opens the playing screen through an explicit component in
        // a new task.
        activityIntent.setComponent(new ComponentName("com.brinetor.iloveteacher", "com.brinetor.column.ui.acitvity.PlayingActivity"));
        activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, activityIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // The placeholder is set first. It is replaced only when a cached bitmap for the same art
        // URL already exists.
        expandedPlayerRemoteViews.setImageViewResource(R.id.image, R.drawable.placeholder_disk_210);

        // lastArtUrl records which URL albumArt belongs to. Same URL with a bitmap: use it
        // directly. Same URL without a bitmap: fetch again. New URL: clear the cache and fetch.
        // Each fetch callback calls updateNotificationState, whose rebuild then takes the
        // cached-bitmap path.
        String newAlbumArt = getAlbumArt();
        if (newAlbumArt.equals(lastArtUrl)) {
            if (albumArt != null) {
                expandedPlayerRemoteViews.setImageViewBitmap(R.id.image, albumArt);
            } else {
                ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(getAlbumArt()))
                        .setProgressiveRenderingEnabled(true)
                        .build();
                ImagePipelineFactory.getInstance();
                // With CallerThreadExecutor the subscriber runs on whatever thread delivers the
                // image result, not on the handler thread.
                Fresco.getImagePipeline()
                        .fetchDecodedImage(imageRequest, this)
                        .subscribe(new BaseBitmapDataSubscriber() {
                            @Override
                            public void onFailureImpl(DataSource dataSource) {
                                // On failure the placeholder bitmap is stored as albumArt, so the
                                // next rebuild uses it instead of fetching again.
                                albumArt = BitmapFactory.decodeResource(getResources(),
                                        R.drawable.placeholder_disk_210);
                                updateNotificationState();
                            }

                            @Override
                            public void onNewResultImpl(@Nullable Bitmap bitmap) {
                                if (null != bitmap) {
                                    albumArt = bitmap;
                                }
                                updateNotificationState();
                            }
                        }, CallerThreadExecutor.getInstance());

            }
        } else {
            // Clearing the bitmap before storing the new URL keeps the old track's art from
            // showing under the new URL.
            albumArt = null;
            lastArtUrl = newAlbumArt;
            ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(getAlbumArt()))
                    .setProgressiveRenderingEnabled(true)
                    .build();
            ImagePipelineFactory.getInstance();
            Fresco.getImagePipeline()
                    .fetchDecodedImage(imageRequest, this)
                    .subscribe(new BaseBitmapDataSubscriber() {
                        @Override
                        public void onFailureImpl(DataSource dataSource) {
                            albumArt = BitmapFactory.decodeResource(getResources(),
                                    R.drawable.placeholder_disk_210);
                            updateNotificationState();
                        }

                        @Override
                        public void onNewResultImpl(@Nullable Bitmap bitmap) {
                            if (null != bitmap) {
                                albumArt = bitmap;
                            }
                            updateNotificationState();
                        }
                    }, CallerThreadExecutor.getInstance());
        }

        // The timestamp is fixed at the first build of a session and stays until clearNotification
        // or a change to NONE resets it.
        if (notificationStartTime == 0) {
            notificationStartTime = System.currentTimeMillis();
        }

        if (notification == null) {
            // The Notification object is built once and reused. Later calls only replace its
            // views, so the content intent, icon and timestamp are those from the first build.
            @SuppressWarnings("deprecation")
            final NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.icon).setChannelId("com.brinetor.iloveteacher.audio")
                    .setContentIntent(pendingIntent).setWhen(notificationStartTime);

            builder.setPriority(Notification.PRIORITY_MAX);
            if (SystemUtils.isJellyBeanMr1OrLater()) {
                builder.setShowWhen(false);
            }

            notification = builder.build();
        }

        if (Build.VERSION.SDK_INT >= 16) {
            // The expanded layout is attached only on API 16 and later.
            notification.bigContentView = expandedPlayerRemoteViews;
        }

        Notification instance = notification;
        instance.contentView = expandedPlayerRemoteViews;


        return instance;
    }

    /**
     * 处理命令
     */
    private void handleCommand(final Intent intent) {
        // Accepts two forms: ACTION_COMMAND_SERVICE with a command string in EXTRA_COMMAND, or a
        // bare action. Example: action ACTION_COMMAND_SERVICE with command "next" matches the
        // first branch and calls playNext(false). For any other action the command is null, so
        // only the action comparisons can match.
        final String action = intent.getAction();
        String command = ACTION_COMMAND_SERVICE.equals(action) ? intent
                .getStringExtra(EXTRA_COMMAND) : null;
        if (COMMAND_NEXT.equals(command) || ACTION_NEXT.equals(action)) {
            playNext(false);
        } else if (COMMAND_PREVIOUS.equals(command) || ACTION_PREVIOUS.equals(action)
                || ACTION_PREVIOUS_FORCE.equals(action)) {
            // All three previous variants move to the preceding track rather than restarting the
            // current one.
            playPrevious(true);
        } else if (COMMAND_TOGGLE_PAUSE.equals(command) || ACTION_TOGGLE_PAUSE.equals(action)) {
            if (isPlaying2()) {
                pause2();
                // Clearing pausedByFocusLoss means a later audio-focus gain will not resume
                // playback that the user paused.
                pausedByFocusLoss = false;
            } else {
                play2();
            }
        } else if (COMMAND_PAUSE.equals(command) || ACTION_PAUSE.equals(action)) {
            pause2();
            pausedByFocusLoss = false;
        } else if (COMMAND_PLAY.equals(command)) {
            play2();
        } else if (COMMAND_STOP.equals(command) || ACTION_STOP.equals(action)) {
            // Stop means pause, rewind to 0, then stopIfIdle. That call may remove the
            // notification, give up audio focus and stop the service if no client is bound.
            pause2();
            pausedByFocusLoss = false;
            seekTo(0);
            stopIfIdle();
        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            // When the screen turns off during playback, LockActivity is shown unless the locked
            // flag, updated by ACTION_LOCK, says it is already up.
            if (isPlaying2() && !locked) {
                Intent start = new Intent(this, LockActivity.class);
                start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(start);
            }
        } else if (ACTION_LOCK.equals(action)) {
            // Defaults to true when the extra is missing.
            locked = intent.getBooleanExtra("islock", true);
        } else if (ACTION_PROGRESS.equals(action)) {
            // Starts the once-per-second progress broadcasts only while playing. progressUpdating
            // keeps a second request from posting the runnable twice, and a request while paused
            // removes it.
            if (isPlaying2() && !progressUpdating) {
                handler.post(progressRunnable);
                progressUpdating = true;
            } else if (!isPlaying2()) {
                handler.removeCallbacks(progressRunnable);
                progressUpdating = false;
            }
        } else if (ACTION_SET_QUEUE.equals(action)) {
            // Missing position extra means index 0. playCurrent handles indices outside the queue.
            final int position = intent.getIntExtra("position", 0);
            playAt(position);
        } else if (ACTION_CONNECTIVITY_CHANGE.equals(action)) {
            // 网络类型：0 为无网络，2 为移动网络
            if (NetworkHelper.getNetworkType(this) == 0 && !isLocal()) {
                // With no network, a streaming track is paused. A local track keeps playing.
                if (isPlaying) {
                    pause2();
                }
            } else if (NetworkHelper.getNetworkType(this) == 2 && isPlaying2() && !isLocal()) {
                // Switching to mobile data while streaming pauses and shows the prompt, unless
                // mobile use was already allowed once or always.
                if (alwaysAllowMobile || mobileAllowedOnce) {
                    return;
                }
                // 切换成移动数据了
                pause2();
                // 提示正在使用移动网络
                Intent start = new Intent(this, ColumnNetChangeActivity.class);
                start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(start);
            }
        } else if (ACTION_ALLOW_MOBILE_ONCE.equals(action)) {
            // After the user allows mobile data once, a prepared player simply resumes. Otherwise
            // the current track is loaded again from the start of playCurrent. The flag lasts
            // until onDestroy resets it.
            mobileAllowedOnce = true;
            if (player.isPrepared()) {
                play2();
            } else {
                playCurrent();
            }

        } else if (ACTION_ALWAYS_ALLOW_MOBILE.equals(action)) {
            // Resumes only if the intent asks for it with play=true. onStartCommand overwrites
            // this flag from the "allow" extra on every start intent.
            alwaysAllowMobile = true;
            if (intent.getBooleanExtra("play", false)) {
                if (player.isPrepared()) {
                    play2();
                } else {
                    playCurrent();
                }
            }

        }
    }

    /**
     * 广播状态,分成了用于更新notification的action等action和用于更新界面的action
     * 因为用于更新界面的action频率非常高，所以提出来
     */
    private void broadcastState(final String what) {

        // Progress goes out as a sticky broadcast with position and duration in ms, so a receiver
        // registered later still gets the latest values. It returns early and skips the metadata,
        // notification and playlist handling below.
        if (ACTION_PROGRESS.equals(what)) {
            Intent progress = new Intent(what);
            progress.putExtra("position", getPosition());
            progress.putExtra("duration", getDuration());
            MediaService.this.sendStickyBroadcast(progress);
            return;
        }

        // Position changes from seeking are dropped here, so seekTo's broadcast never leaves the
        // service.
        if (what.equals(MediaService.ACTION_POSITION_CHANGED)) {
            // 对于滑动进度等，则不广播出去
            return;
        }

        // Every other state broadcast is sticky and carries the current track's id, author, module
        // name, audio name, playing flag and local flag.
        final Intent intent = new Intent(what);

        intent.putExtra("id", getCurrentTrackId());
        intent.putExtra("artist", getAuthor2());
        intent.putExtra("album", getAlbum());
        intent.putExtra("track", getTrackName());
        intent.putExtra("playing", isPlaying2());
        intent.putExtra("islocal", isLocal());

        MediaService.this.sendStickyBroadcast(intent);

        // A queue change also sends a "show" broadcast to the playlist UI and writes the queue and
        // info map to the cache files.
        if (what.equals(ACTION_QUEUE_CHANGED)) {
            Intent playlistIntent = new Intent("com.rick.emptyplaylist");
            playlistIntent.putExtra("showorhide", "show");
            MediaService.this.sendBroadcast(playlistIntent);
            savePlaylist(true);
        }

        // Only play-state changes rebuild the notification. Metadata-only broadcasts leave it as
        // it is.
        if (what.equals(ACTION_PLAY_STATE_CHANGED)) {
            updateNotificationState();
        }

    }

    /**
     * Default action, simply plays the internal player
     */
    private void playCurrent() {
        // Loads and plays the track at queuePosition under the service lock. It first saves the
        // old track's position if it was playing and pauses it. When the queue or info map is
        // empty or the index is out of range, it deletes the saved playlist files and returns
        // without any broadcast.
        synchronized (this) {
            if (isPlaying2()) {
                savePlayerProgress(false);
            }

            pausePlayback(false);
            if (queue.size() == 0 || infoMap.size() == 0
                    || queuePosition < 0 || queuePosition >= queue.size()) {
                deleteSavedPlaylist();
                return;
            }

            long trackId = queue.get(queuePosition).id;
            // An id with no AudioInfo stops here silently, leaving playback paused.
            if (infoMap.get(trackId) == null) {
                return;
            }
            AudioInfo audioInfo = infoMap.get(queue.get(queuePosition).id);
            // 当点击第n首，在已经手动点过“允许移动网络”或者之前“永远允许”的情况下，则直接继续播放，不需要提示；否则均需要提示
            if (NetworkHelper.getNetworkType(this) == 2 && audioInfo.getIsLocal().equals("0") && !alwaysAllowMobile && !mobileAllowedOnce) {
                // 提示正在使用移动网络
                Intent start = new Intent(this, ColumnNetChangeActivity.class);
                start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(start);
                return;
            }
            // For a network source this returns before any audio plays, so the playing state and
            // broadcasts below go out while the URL lookup and preparation are still pending.
            player.loadAndPlay(audioInfo);

            setPlaying(true);
            updateNotificationState();
            broadcastState(ACTION_META_CHANGED);
            broadcastState(ACTION_PLAY_STATE_CHANGED);
        }
    }

    private void reloadPlayer(final AudioInfo audioInfo) {
        // Used only for the stop-after-track case, so the next track is loaded but left paused.
        if (player != null)
            player.replacePlayer(audioInfo);
    }

    private boolean isInSession() {

        // Example: paused at time t, a check at t+299999 ms is still in session, and one at
        // t+300000 ms is not.
        return (isPlaying2() || System.currentTimeMillis() - lastPauseTime < IDLE_TIMEOUT_MS);
    }

    private void stopIfIdle() {
        // Stops only when not playing, not waiting to resume after a transient focus loss, and
        // with no MSG_TRACK_ENDED pending. The service is stopped only if no client is bound.
        // stopSelf(lastStartId) leaves it running when a newer start request has arrived since
        // lastStartId was recorded.
        if (!isPlaying2()
                && !pausedByFocusLoss
                && !handler.hasMessages(MSG_TRACK_ENDED)) {
            clearNotification();
            // 释放掉音频焦点
            audioManager.abandonAudioFocus(audioFocusListener);
            if (!bound) {
                savePlaylist(true);

                stopSelf(lastStartId);
            }
        }
    }

    /**
     * 从当前播放列表中依次移除，会判断如果当前正在播放的歌曲，那么会自动播放后面的歌曲
     */
    private int removeRange(final int first, final int last) {
        // Removes queue indices first..last inclusive and adjusts queuePosition to match. Example:
        // [A,B,C,D,E] at 3 (D), removing 1..2 gives position 3-2=1, still D. Removing 2..3 sets
        // position 2 and gotonext. After removal the queue is [A,B,E], so E plays.
        synchronized (this) {
            // A reversed range removes nothing and returns 0.
            if (last < first) {
                return 0;
            }
            int a = first;
            int b = last;
            // A negative first is raised to 0. Otherwise, a last past the end is lowered to the
            // final index.
            if (a < 0) {
                a = 0;
            } else if (b >= queue.size()) {
                b = queue.size() - 1;
            }

            boolean gotonext = false;
            if (a <= queuePosition && queuePosition <= b) {
                queuePosition = a;
                gotonext = true;
            } else if (queuePosition > b) {
                queuePosition -= b - a + 1;
            }

            final int num = b - a + 1;
            // Removing the whole queue clears it and sets position -1, but leaves the info map as
            // it is. A partial removal drops each removed id's info entry too.
            if (a == 0 && b == queue.size() - 1) {
                queuePosition = -1;
                queue.clear();
            } else {
                // Removing at the same index a again and again works because each removal shifts
                // the next element down into index a.
                for (int i = 0; i < num; i++) {
                    // 移除掉
                    infoMap.remove(queue.get(a).id);
                    // 移除掉id列表中的id
                    queue.remove(a);
                }
            }
            // 如果移除的歌曲包含了当前播放的歌曲，跳到下一首歌曲，并不删除广播
            if (gotonext) {
                // If the current track was removed and nothing is left, playback pauses and there
                // is no current position.
                if (queue.size() == 0) {
                    // 如果没有手动停止，但是进入这里说明结束播放了，则发出停止更新UI的广播
                    pausePlayback(true);
                    queuePosition = -1;
                } else {
                    // If the current track was at the end of the removed range and that range
                    // reached the tail, playback wraps to the first track.
                    if (queuePosition >= queue.size()) {
                        queuePosition = 0;
                    }
                    pausePlayback(false);
                    playCurrent();
                }
                // Only sent when the current track was part of the removed range. The
                // queue-changed broadcast is left to callers such as removeQueueRange.
                broadcastState(ACTION_META_CHANGED);
            }
            return num;
        }
    }

    /**
     * Writes the info map and the queue as Gson JSON into two cache files. Each file is truncated
     * first and opened in "rws" mode so every write goes to the device synchronously. An empty map
     * or queue leaves the existing file for it untouched, and nothing happens unless persistQueue
     * is set and full is true.
     */
    private void savePlaylist(final boolean full) {
        if (!persistQueue) {
            return;
        }

        if (full) {
            File file_info = new File(getCacheDir().getAbsolutePath() + "playlist_info");
            File file = new File(getCacheDir().getAbsolutePath() + "playlist");
            file_info.deleteOnExit();
            file.deleteOnExit();
            if (infoMap.size() > 0) {
                String json = AppCtx.getGson().toJson(infoMap);
                try {
                    File playlist = new File(getCacheDir()
                            .getAbsolutePath() + "playlist_info");
                    playlist.exists();

                    RandomAccessFile raf = new RandomAccessFile(playlist, "rws");
                    raf.setLength(0);
                    raf.write(json.getBytes());
                    raf.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
            if (queue.size() > 0) {
                String json = AppCtx.getGson().toJson(queue);
                try {
                    File playlist = new File(getCacheDir()
                            .getAbsolutePath() + "playlist");
                    playlist.exists();

                    RandomAccessFile raf = new RandomAccessFile(playlist, "rws");
                    raf.setLength(0);
                    raf.write(json.getBytes());
                    raf.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

        }
    }

    /**
     * An id and name pair that MSG_REMOVE_TRACK carries in msg.obj for the handler to remove by
     * id.
     */
    private static final class TrackItem {

        public long id;

        public String trackName;

        public TrackItem(final long id, final String trackName) {
            this.id = id;
            this.trackName = trackName;
        }

    }

    /**
     * Pause length (300000 ms) after which isInSession stops keeping the paused notification.
     */
    private final static int IDLE_TIMEOUT_MS = 300000; // 5 minutes

    /**
     * Public mode codes for clients. REPEAT_MODE_ALL and REPEAT_ALL share the value 2, and
     * SHUFFLE_MODE_ALL and SHUFFLE_ON share 3.
     */
    public static final int REPEAT_MODE_ALL = 2;
    public static final int SHUFFLE_MODE_ALL = 3;
    public static final int REPEAT_OFF = 0;
    public static final int REPEAT_ONE = 1;
    public static final int REPEAT_ALL = 2;
    public static final int SHUFFLE_ON = 3;

    /**
     * Message codes for PlaybackHandler. MSG_TRACK_ENDED and MSG_NEXT_TRACK both lead to
     * playNext(true), and stopIfIdle will not stop the service while a MSG_TRACK_ENDED is pending.
     */
    private final static int MSG_TRACK_ENDED = 1;

    private final static int MSG_NEXT_TRACK = 2;

    private final static int MSG_RELEASE_WAKELOCK = 3;

    private final static int MSG_REMOVE_TRACK = 4;

    private final static int MSG_AUDIO_FOCUS = 5;

    /**
     * Fade messages repost themselves every 10 ms until the volume reaches its floor or ceiling.
     */
    private final static int MSG_FADE_OUT = 6;

    private final static int MSG_FADE_IN = 7;

    /**
     * Period of the progress broadcasts sent by progressRunnable.
     */
    private static final long PROGRESS_INTERVAL_MS = 1000;

    /**
     * Sleep timer lengths in ms, chosen by startSleepTimer items 0, 1 and 2.
     */
    private static final long SLEEP_30_MIN_MS = 1800000L;

    private static final long SLEEP_60_MIN_MS = 3600000L;

    private static final long SLEEP_90_MIN_MS = 5400000L;


    /**
     * Wraps a command string in EXTRA_COMMAND. handleCommand reads that string only for this
     * action.
     */
    public static final String ACTION_COMMAND_SERVICE = "com.rick.musicservicecommand";

    /**
     * Connectivity broadcasts are matched by this action string; handleCommand then checks the
     * network type.
     */
    public static final String ACTION_CONNECTIVITY_CHANGE = "android.net.conn.CONNECTIVITY_CHANGE";

    public static final String ACTION_ALLOW_MOBILE_ONCE = "com.rick.allowmobilenetonce";

    public static final String ACTION_ALWAYS_ALLOW_MOBILE = "com.rick.alwaysallowmobilenet";

    public static final String EXTRA_COMMAND = "command";

    public static final String ACTION_TOGGLE_PAUSE = "com.rick.togglepause";

    public static final String ACTION_PAUSE = "com.rick.pause";

    public static final String ACTION_STOP = "com.rick.stop";

    public static final String ACTION_NEXT = "com.rick.next";

    public static final String ACTION_PREVIOUS = "com.rick.previous";

    public static final String ACTION_PREVIOUS_FORCE = "com.rick.previous.force";

    public static final String ACTION_REPEAT = "com.rick.repeat";

    public static final String ACTION_SHUFFLE = "com.rick.shuffle";

    public static final String ACTION_SHUTDOWN = "com.rick.shutdown";

    public static final String ACTION_LOCK = "com.rick.lock";

    public static final String ACTION_QUICK_CONTROL_CLOSE = "com.rick.quickcontrolclose";

    /**
     * Used both as a request to start or stop progress updates and as the action of the progress
     * broadcast itself.
     */
    public static final String ACTION_PROGRESS = "com.rick.progress";

    /**
     * Values of EXTRA_COMMAND recognized by handleCommand.
     */
    public static final String COMMAND_TOGGLE_PAUSE = "togglepause";

    public static final String COMMAND_STOP = "stop";

    public static final String COMMAND_PAUSE = "pause";

    public static final String COMMAND_PLAY = "play";

    public static final String COMMAND_PREVIOUS = "previous";

    public static final String COMMAND_NEXT = "next";

    public static final String ACTION_UPDATE_LRC = "com.rick.updatelrc";

    /**
     * Outgoing broadcast actions sent by broadcastState and broadcastLoading.
     */
    public static final String ACTION_PLAY_STATE_CHANGED = "com.rick.playstatechanged";

    public static final String ACTION_POSITION_CHANGED = "com.rick.positionchanged";

    public static final String ACTION_META_CHANGED = "com.rick.metachanged";

    public static final String ACTION_QUEUE_CHANGED = "com.rick.queuechanged";

    public static final String ACTION_PREPARED = "com.rick.prepared";

    public static final String ACTION_GET_TRACK_INFO = "com.rick.gettrackinfo";

    public static final String ACTION_TRACK_ERROR = "com.rick.trackerror";

    public static final String ACTION_REFRESH = "com.rick.refresh";

    public static final String ACTION_CHANGE_MUSIC = "com.wm.remusi.change_music";

    public static final String ACTION_BUFFER_UP = "com.rick.bufferup";

    public static final String ACTION_LOADING = "com.rick.loading";

    /**
     * Notification states compared in updateNotificationState. PLAYING means the service is in the
     * foreground.
     */
    private static final int NOTIFICATION_STATE_NONE = 0;

    private static final int STATE_PLAYING = 1;

    private static final int STATE_PAUSED = 2;

    public static final String ACTION_SET_QUEUE = "com.rick.setqueue";

    public static final String EXTRA_FROM_MEDIA_BUTTON = "frommediabutton";

    /**
     * Runs on handlerThread, so focus changes, fades and track advances happen off the main
     * thread.
     */
    private PlaybackHandler handler;

    private HandlerThread handlerThread;

    private AudioManager audioManager;

    private NotificationManager notificationManager;

    /**
     * Built once by buildNotification and reused afterward, with only its views replaced.
     */
    private Notification notification;

    private PlaybackController player;

    private Bitmap albumArt;

    /**
     * Not reference-counted, so one release frees it however many times it was acquired.
     */
    private PowerManager.WakeLock wakeLock;

    private ComponentName mediaButtonReceiver;

    private boolean persistQueue = true;

    /**
     * Set by sleep option 3. The next playNext then loads the following track paused instead of
     * playing it, and clears the flag.
     */
    private boolean stopAfterTrack;

    private boolean progressUpdating = false;

    private boolean isPlaying = false;

    /**
     * True only while paused by a transient focus loss. That lets a focus gain resume playback and
     * keeps stopIfIdle from stopping the service.
     */
    private boolean pausedByFocusLoss = false;

    /**
     * Written by setShuffleEnabled.
     */
    private boolean repeatEnabled;

    /**
     * When the current notification session started, in ms. 0 means none.
     */
    private long notificationStartTime = 0;

    private int notificationState = NOTIFICATION_STATE_NONE;


    /**
     * Set by setPlaying(false) and read by isInSession against IDLE_TIMEOUT_MS.
     */
    private long lastPauseTime;

    /**
     * The latest start id, passed to stopSelf so that older requests do not stop a service that
     * has newer ones.
     */
    private int lastStartId = -1;

    private Timer sleepTimer;

    /**
     * Milliseconds left on the sleep timer, reduced by 1000 on each tick.
     */
    private long sleepTimeRemaining;

    private String sleepTimeText;

    /**
     * URL that albumArt was loaded for, or is being loaded for.
     */
    private String lastArtUrl;

    private int NOTIFICATION_ID = 1000;


    /**
     * Set through ACTION_LOCK. While true, turning the screen off does not open LockActivity
     * again.
     */
    private boolean locked;

    private boolean mobileAllowedOnce;

    private boolean alwaysAllowMobile;

    // 用于最后保存的队列
    private ArrayList<MusicTrack> queue = new ArrayList<MusicTrack>(100);
    //保存歌曲的详细信息的队列
    private HashMap<Long, AudioInfo> infoMap = new HashMap<>();

    /**
     * Sends a progress broadcast, then reposts itself after PROGRESS_INTERVAL_MS. It keeps running
     * until handleCommand removes it when playback is no longer playing.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            broadcastState(ACTION_PROGRESS);
            handler.postDelayed(progressRunnable, PROGRESS_INTERVAL_MS);
        }
    };

    // 关于一些音频焦点
    private final AudioManager.OnAudioFocusChangeListener audioFocusListener =
            new AudioManager.OnAudioFocusChangeListener() {

                // Focus changes are forwarded with the change code in arg1, so they are handled on
                // the handler thread under the service lock.
                @Override
                public void onAudioFocusChange(final int focusChange) {
                    // Audio focus changes are processed on the handler
                    handler.obtainMessage(MSG_AUDIO_FOCUS, focusChange, 0)
                            .sendToTarget();

                }
            };
    // 关于相关广播
    /**
     * Called when a receiver gets an intent
     */
    private final BroadcastReceiver commandReceiver = new BroadcastReceiver() {

        // Runs each broadcast through the same handleCommand path as start intents.
        @Override
        public void onReceive(final Context context, final Intent intent) {
            intent.getStringExtra(EXTRA_COMMAND);
            handleCommand(intent);
        }

    };

    /**
     * Divides milliseconds by 1000 before formatting. Example: 1800000 becomes 1800 seconds.
     */
    public static String formatTime(final Long time) {
        return TimeFormatter.formatDuration(time / 1000);
    }

    /**
     * Forwards AIDL calls to the service through a weak reference. Binder calls arrive on binder
     * threads, so the service methods' synchronized(this) blocks are what order them with the
     * handler thread. Some names differ: setSleepTimer calls startSleepTimer, removeRange calls
     * removeQueueRange, which also broadcasts, and play, pause and isPlaying call play2, pause2
     * and isPlaying2.
     */
    private static final class ServiceBinder extends MusicServiceStub {

        private final WeakReference<MediaService> serviceRef;

        private ServiceBinder(final MediaService service) {
            serviceRef = new WeakReference<>(service);
        }

        @Override
        public void appendTracks(long[] list, Map map, int action) throws RemoteException {
            // The Map from the binder is cast to HashMap before being merged into infoMap.
            serviceRef.get().appendTracks(list, (HashMap) map, action);
        }

        @Override
        public void clearQueue() throws RemoteException {
            serviceRef.get().clearQueue();
        }

        @Override
        public void exit() throws RemoteException {
            serviceRef.get().exit();
        }

        @Override
        public Map getInfoMap() throws RemoteException {
            return serviceRef.get().getInfoMap();
        }

        @Override
        public String getAlbum() throws RemoteException {
            return serviceRef.get().getAlbum();
        }

        @Override
        public String getAlbumArt() throws RemoteException {
            return serviceRef.get().getAlbumArt();
        }

        @Override
        public String getAuthor2() throws RemoteException {
            return serviceRef.get().getAuthor2();
        }

        @Override
        public void cancelSleepTimer() throws RemoteException {
            serviceRef.get().cancelSleepTimer();
        }

        @Override
        public long getCurrentTrackId() throws RemoteException {
            return serviceRef.get().getCurrentTrackId();
        }

        @Override
        public void setSleepTimer(int time) throws RemoteException {
            serviceRef.get().startSleepTimer(time);
        }

        @Override
        public String getSleepTimeText() throws RemoteException {
            return serviceRef.get().getSleepTimeText();
        }

        @Override
        public void seekBy(final long pos) throws RemoteException {
            serviceRef.get().seekBy(pos);
        }

        @Override
        public void setQueue(Map map, long[] list, int action) throws RemoteException {
            // The argument named action is passed as the queue position for setQueue.
            serviceRef.get().setQueue((HashMap) map, list, action);
        }

        @Override
        public long getDuration() throws RemoteException {
            return serviceRef.get().getDuration();
        }

        @Override
        public void savePlayerProgress() throws RemoteException {
            serviceRef.get().savePlayerProgress(false);
        }


        @Override
        public long getNextTrackId() throws RemoteException {
            return serviceRef.get().getNextTrackId();
        }

        @Override
        public long getPosition() throws RemoteException {
            return serviceRef.get().getPosition();
        }

        @Override
        public long getPreviousTrackId() throws RemoteException {
            return serviceRef.get().getPreviousTrackId();
        }

        @Override
        public int getQueuePosition() throws RemoteException {
            return serviceRef.get().getQueuePosition();
        }

        @Override
        public int getQueueSize() throws RemoteException {
            return serviceRef.get().getQueueSize();
        }

        @Override
        public MusicTrack getCurrentTrack() throws RemoteException {
            return serviceRef.get().getCurrentTrack();
        }

        @Override
        public MusicTrack getTrack(final int index) throws RemoteException {
            return serviceRef.get().getTrack(index);
        }

        @Override
        public String getTrackName() throws RemoteException {
            return serviceRef.get().getTrackName();
        }

        @Override
        public boolean isPlaying() throws RemoteException {
            return serviceRef.get().isPlaying2();
        }

        @Override
        public boolean isLocal() throws RemoteException {
            return serviceRef.get().isLocal();
        }

        @Override
        public void next() throws RemoteException {
            serviceRef.get().playNext(false);
        }

        /**
         * Accepts the call and does nothing.
         */
        @Override
        public void onFileChanged(final String path) throws RemoteException {
        }

        @Override
        public void playAt(final int position) throws RemoteException {
            serviceRef.get().playAt(position);
        }

        @Override
        public void playPrevious(final boolean todef) throws RemoteException {
            serviceRef.get().playPrevious(todef);
        }

        @Override
        public void play() throws RemoteException {
            serviceRef.get().play2();
        }

        @Override
        public void pause() throws RemoteException {
            serviceRef.get().pause2();
        }

        @Override
        public long[] getQueue() throws RemoteException {
            return serviceRef.get().getQueueIds();
        }

        @Override
        public long seek(final long position) throws RemoteException {
            return serviceRef.get().seekTo(position);
        }

        @Override
        public int removeTrackById(final long trackId) throws RemoteException {
            return serviceRef.get().removeTrackById(trackId);
        }

        @Override
        public int removeRange(final int first, final int last) throws RemoteException {
            // Goes through removeQueueRange so that clients also get ACTION_QUEUE_CHANGED.
            return serviceRef.get().removeQueueRange(first, last);
        }

        @Override
        public String[] getSourcePaths() throws RemoteException {
            return serviceRef.get().getSourcePaths();

        }

        @Override
        public void setShuffleEnabled(final boolean shuffleEnabled) throws RemoteException {
            serviceRef.get().setShuffleEnabled(shuffleEnabled);
        }

        @Override
        public void stop() throws RemoteException {
            serviceRef.get().stop2();
        }

        @Override
        public void setSpeed(final float speed) throws RemoteException {
            serviceRef.get().setSpeed(speed);
        }

    }

    /**
     * A single binder instance is returned to every client.
     */
    private final IBinder binder = new ServiceBinder(this);

    private boolean bound = false;

    /**
     * Index into queue of the current track. -1 means no current track.
     */
    private int queuePosition = -1;


    /**
     * The handler thread and handler are created before PlaybackController, because the controller
     * needs the handler through setHandler to report track completion. The command receiver is
     * registered as not exported, so other apps cannot send it commands. The closing broadcasts
     * publish the starting empty queue and metadata as sticky intents.
     */
    @Override
    public void onCreate() {
        Log.e(TAG, "Creating service");
        super.onCreate();

        notificationManager = (NotificationManager) getSystemService(
                Context.NOTIFICATION_SERVICE);
        // Initialize the handler
        handlerThread = new HandlerThread("MusicPlayerHandler",
                10);
        handlerThread.start();
        handler = new PlaybackHandler(this, handlerThread.getLooper());
        // Initialize the audio manager and register any headset controls for
        // playback
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mediaButtonReceiver = new ComponentName(getPackageName(),
                MediaButtonIntentReceiver.class.getName());
        // Media button events are sent to MediaButtonIntentReceiver. play2 registers it again on
        // every start.
        audioManager.registerMediaButtonEventReceiver(mediaButtonReceiver);
        player = new PlaybackController(this);
        player.setHandler(handler);

        final IntentFilter commandFilter = new IntentFilter();
        commandFilter.addAction(ACTION_COMMAND_SERVICE);
        commandFilter.addAction(ACTION_TOGGLE_PAUSE);
        commandFilter.addAction(ACTION_PAUSE);
        commandFilter.addAction(ACTION_STOP);
        commandFilter.addAction(ACTION_NEXT);
        commandFilter.addAction(ACTION_PREVIOUS);
        commandFilter.addAction(ACTION_PREVIOUS_FORCE);
        commandFilter.addAction(ACTION_REPEAT);
        commandFilter.addAction(ACTION_SHUFFLE);
        commandFilter.addAction(ACTION_GET_TRACK_INFO);
        commandFilter.addAction(Intent.ACTION_SCREEN_OFF);
        commandFilter.addAction(ACTION_LOCK);
        commandFilter.addAction(ACTION_PROGRESS);
        commandFilter.addAction(ACTION_SET_QUEUE);
        commandFilter.addAction(ACTION_CONNECTIVITY_CHANGE);
        commandFilter.addAction(ACTION_ALLOW_MOBILE_ONCE);
        commandFilter.addAction(ACTION_ALWAYS_ALLOW_MOBILE);
        ContextCompat.registerReceiver(this, commandReceiver, commandFilter,
                ContextCompat.RECEIVER_NOT_EXPORTED);


        final PowerManager powerManager = (PowerManager) getSystemService(
                Context.POWER_SERVICE);

        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                this.getClass().getName());
        wakeLock.setReferenceCounted(false);

        // With an empty queue and info map, the savePlaylist call this triggers writes nothing.
        broadcastState(ACTION_QUEUE_CHANGED);
        broadcastState(ACTION_META_CHANGED);

    }

    /**
     * The audio-effect session is closed while the player still exists, since getAudioSessionId
     * reads it. Pending messages are removed before the looper quits, and quitSafely is used on
     * API 18 and later. The player is then saved, paused and released, and focus, receiver, wake
     * lock and sleep timer are let go.
     */
    @Override
    public void onDestroy() {
        Log.e(TAG, "Destroying service");
        super.onDestroy();

        // Close the effect control session
        final Intent audioEffectsIntent = new Intent(
                AudioEffect.ACTION_CLOSE_AUDIO_EFFECT_CONTROL_SESSION);
        audioEffectsIntent.putExtra(AudioEffect.EXTRA_AUDIO_SESSION, getAudioSessionId());
        audioEffectsIntent.putExtra(AudioEffect.EXTRA_PACKAGE_NAME, getPackageName());
        sendBroadcast(audioEffectsIntent);

        clearNotification();

        // Remove any callbacks from the handler
        handler.removeCallbacksAndMessages(null);


        if (SystemUtils.isJellyBeanMr2OrLater()) {
            handlerThread.quitSafely();
        } else {
            handlerThread.quit();
        }
        // Release the player
        savePlayerProgress(false);
        pause2();
        player.release();
        player = null;
        // Allowing mobile data once lasts only for the life of this service instance.
        mobileAllowedOnce = false;
        audioManager.abandonAudioFocus(audioFocusListener);

        unregisterReceiver(commandReceiver);
        wakeLock.release();


        cancelSleepTimer();
    }

    /**
     * Reached because onUnbind returns true.
     */
    @Override
    public void onRebind(final Intent intent) {

        bound = true;

    }

    /**
     * Every non-null intent resets alwaysAllowMobile from its "allow" extra, which defaults to
     * false. ACTION_SHUTDOWN only tries stopIfIdle. Intents from the media button receiver are
     * completed as wakeful intents so that receiver's wake lock is released. START_NOT_STICKY
     * means the service is not restarted after being killed.
     */
    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        Log.e(TAG, "Got new intent " + intent + ", startId = " + startId);

        lastStartId = startId;
        if (intent != null) {
            alwaysAllowMobile = intent.getBooleanExtra("allow", false);

            final String action = intent.getAction();

            if (ACTION_SHUTDOWN.equals(action)) {

                stopIfIdle();
                return START_NOT_STICKY;
            }
            handleCommand(intent);
        }
        if (intent != null && intent.getBooleanExtra(EXTRA_FROM_MEDIA_BUTTON, false)) {
            WakefulBroadcastReceiver.completeWakefulIntent(intent);
        }

        return START_NOT_STICKY;
    }

    /**
     * Saves the playlist on every unbind. The service stops itself only when idle with an empty
     * queue. Returning true asks for onRebind on the next bind.
     */
    @Override
    public boolean onUnbind(final Intent intent) {
        Log.e(TAG, "Service unBind, intent = " + intent);
        bound = false;
        savePlaylist(true);
        if (!isPlaying && !pausedByFocusLoss && queue.size() <= 0
                && !handler.hasMessages(MSG_TRACK_ENDED)) {
            stopIfIdle();
        }
        return true;
    }

    @Override
    @Nullable
    public IBinder onBind(final Intent intent) {
        Log.e(TAG, "Service bound, intent = " + intent);
        bound = true;
        return binder;
    }


    /**
     * 用于停止播放
     */
    public void exit() {
        Log.e("MediaService", "call exit");
        stopSelf();
    }

    /**
     * 停止播放
     */
    public void stop2() {
        // Only pauses and records the pause. It sends no broadcast and leaves the notification as
        // it is.
        pausePlayback(true);
    }

    /**
     * 用于获取当前播放的其中一首歌曲的作者
     */
    public String getArtist() {
        // Gives the same result as getAuthor2. With no current track, it returns an empty string.
        synchronized (this) {
            if (infoMap != null
                    && queuePosition >= 0) {
                AudioInfo audioInfo = infoMap.get(queue.get(queuePosition).id);
                return audioInfo.getAuthor();
            }
            return "";
        }
    }

    /**
     * 用于获取当前播放的其中一首歌曲的专辑
     */
    public String getAlbum() {
        // The module name of the current item, or an empty string when queuePosition is negative.
        synchronized (this) {
            if (infoMap != null
                    && queuePosition >= 0) {
                AudioInfo audioInfo = infoMap.get(queue.get(queuePosition).id);
                return audioInfo.getModule_name();
            }
            return "";
        }
    }

    /**
     * 用于获取当前播放的其中一首歌曲的专辑图片
     */
    public String getAlbumArt() {
        // This URL is what buildNotification compares with lastArtUrl to decide whether to fetch
        // art.
        synchronized (this) {
            if (infoMap != null
                    && queuePosition >= 0) {
                AudioInfo audioInfo = infoMap.get(queue.get(queuePosition).id);
                return audioInfo.getModule_img();
            }
            return "";
        }
    }

    /**
     * 用于获得当前播放列表中所有歌曲的网络地址
     */
    public String[] getSourcePaths() {
        // The array length comes from the info map size, and the order comes from the queue ids.
        // Example: a map of 3 entries with queue ids [7,9,12] gives those three source paths in
        // that order. Any exception gives an empty array, because the binder result must not be
        // null.
        synchronized (this) {
            try {
                //返回值不能返回null
                int length = infoMap.size();
                String strings[] = new String[length];
                long[] ids = getQueueIds();
                for (int i = 0; i < length; i++) {
                    strings[i] = infoMap.get(ids[i]).getSource_path();
                }
                return strings;
            } catch (Exception ex) {
                ex.printStackTrace();
                return new String[0];
            }
        }
    }

    /**
     * 用于获取当前播放音频的作者名称
     */
    public String getAuthor2() {
        synchronized (this) {
            if (infoMap != null
                    && queuePosition >= 0) {
                AudioInfo audioInfo = infoMap.get(queue.get(queuePosition).id);
                return audioInfo.getAuthor();
            }
            return "";
        }
    }

    /**
     * 当前正在播放的歌曲id
     */
    public long getCurrentTrackId() {
        // -1 when there is no current track.
        final MusicTrack track = getCurrentTrack();
        if (track != null) {
            return track.id;
        }
        return -1;
    }

    /**
     * 返回sessionId
     */
    public int getAudioSessionId() {
        synchronized (this) {
            return player.getAudioSessionId();
        }
    }

    /**
     * 取消定时
     */
    public void cancelSleepTimer() {
        // Stops the Timer thread and puts the sleep label back to its default text.
        if (sleepTimer != null) {
            sleepTimer.cancel();
            sleepTimer = null;
            sleepTimeText = "定时";
        }
    }

    /**
     * 获取定时的时间
     */
    public String getSleepTimeText() {
        // Updated once a second by the sleep task with the remaining time.
        return sleepTimeText;
    }

    /**
     * 获取当前播放的音乐
     */
    public MusicTrack getCurrentTrack() {
        // Null when queuePosition is outside the queue, for example -1.
        return getTrack(queuePosition);
    }

    /**
     * 下一首音频id
     */
    public long getNextTrackId() {
        // -1 at the end of the queue or while the player is not prepared, so clients see no next
        // track during loading.
        synchronized (this) {
            final int pos = getNextPosition();
            if (pos < 0 || pos >= queue.size() || !player.isPrepared()) {
                return -1;
            }
            return queue.get(pos).id;
        }
    }

    /**
     * 获取音频信息队列
     */
    public HashMap<Long, AudioInfo> getInfoMap() {
        // Returns the live map itself, so in-process callers see later changes to it.
        synchronized (this) {
            return infoMap;
        }
    }

    /**
     * 前一首音频id
     */
    public long getPreviousTrackId() {
        // -1 while the player is not prepared, or at the first track.
        synchronized (this) {
            if (player.isPrepared()) {
                final int pos = getPreviousPosition();
                if (pos < 0 || pos >= queue.size()) {
                    return -1;
                }
                return queue.get(pos).id;
            }
            return -1;
        }
    }

    /**
     * 上一首音频在播放队列中的位置下标
     */
    public int getPreviousPosition() {
        // No wrap-around: at index 0 or below the result is -1.
        synchronized (this) {
            if (queuePosition > 0) {
                return queuePosition - 1;
            } else {
                return -1;
            }
        }
    }

    /**
     * 当前播放队列中所有音频的id
     */
    public long[] getQueueIds() {
        // Copies the queue ids in order into a new array.
        synchronized (this) {
            final int len = queue.size();
            final long[] list = new long[len];
            for (int i = 0; i < len; i++) {
                list[i] = queue.get(i).id;
            }
            return list;
        }
    }

    /**
     * 获取当前播放队列的坐标
     */
    public int getQueuePosition() {
        synchronized (this) {
            return queuePosition;
        }
    }

    /**
     * 播放队列大小
     */
    public int getQueueSize() {
        synchronized (this) {
            return queue.size();
        }
    }

    /**
     * Bounds-checked lookup that returns null for any index outside the queue.
     */
    public synchronized MusicTrack getTrack(final int index) {
        if (index >= 0 && index < queue.size()) {
            return queue.get(index);

        }
        return null;
    }

    /**
     * 当前的播放的音频名称
     */
    public String getTrackName() {
        // The audio name of the current item, or an empty string when nothing is current.
        synchronized (this) {
            if (infoMap != null
                    && queuePosition >= 0) {
                AudioInfo audioInfo = infoMap.get(queue.get(queuePosition).id);
                return audioInfo.getAudioName();
            }
            return "";
        }
    }

    /**
     * autonext is true when called after track completion. In that case saveProgress stores 0 and
     * the done flag for the finished track, and reaching the end marks playback as stopped. A
     * manual next at the end only shows the last-item toast. In both cases stopAfterTrack is
     * cleared.
     */
    public void playNext(boolean autonext) {
        synchronized (this) {

            if (queue.size() <= 0) {
                return;
            }
            savePlayerProgress(autonext);

            final int pos = getNextPosition();
            if (pos < 0) {
                if (autonext) {
                    setPlaying(false);
                }
                stopAfterTrack = false;
                ToastUtils.showMessage(AppCtx.getContext(), "已到达最后一节");
                return;
            }
            pausePlayback(false);
            setQueuePosition(pos);


            if (stopAfterTrack) {
                // When the sleep option "stop after this track" is set, the next track is loaded
                // at its saved position but left paused. isPlaying stays false from pausePlayback.
                reloadPlayer(infoMap.get(queue.get(queuePosition).id));
            } else {
                playCurrent();
            }
            stopAfterTrack = false;
            broadcastState(ACTION_META_CHANGED);
            broadcastState(MediaService.ACTION_CHANGE_MUSIC);
        }
    }

    public boolean isPlaying2() {
        return isPlaying;
    }

    /**
     * With no info for the current id, including an empty queue, the answer is true, so
     * connectivity changes never pause or prompt.
     */
    public boolean isLocal() {
        synchronized (this) {
            AudioInfo audioInfo = infoMap.get(getCurrentTrackId());
            if (audioInfo == null) {
                return true;//本地为准
            } else {
                return audioInfo.getIsLocal().equals("1");
            }
        }
    }

    /**
     * A plain, non-sticky broadcast, sent while a network source is looked up or prepared.
     */
    public void broadcastLoading(final boolean isloading) {
        Intent intentLoading = new Intent(MediaService.ACTION_LOADING);
        intentLoading.putExtra("isloading", isloading);
        sendBroadcast(intentLoading);
    }

    /**
     * infoMap is replaced by the caller's map object. The queue is rebuilt only if the id list
     * differs. Example: queue [5,6,7] and list [5,6,7] with position 2 cause no rebuild and no
     * QUEUE_CHANGED, but still play index 2. A negative position keeps the current index, and
     * playCurrent always runs.
     */
    public void setQueue(final HashMap<Long, AudioInfo> map, final long[] list, final int position) {
        synchronized (this) {
            infoMap = map;

            final long old = getCurrentTrackId();
            final int listlength = list.length;
            boolean newlist = true;
            if (queue.size() == listlength) {
                newlist = false;
                for (int i = 0; i < listlength; i++) {
                    if (list[i] != queue.get(i).id) {
                        newlist = true;
                        break;
                    }
                }
            }
            if (newlist) {
                insertTracks(list, -1);
                if (position >= 0) {
                    queuePosition = position;
                }
                broadcastState(ACTION_QUEUE_CHANGED);
            }
            if (position >= 0) {
                queuePosition = position;
            }
            playCurrent();
            // Extra broadcasts only when the current id changed. playCurrent already sends them
            // after a successful load.
            if (old != getCurrentTrackId()) {
                broadcastState(ACTION_META_CHANGED);
                broadcastState(ACTION_PLAY_STATE_CHANGED);
            }
        }
    }

    /**
     * A pending fade-in is removed first so it cannot keep raising the volume after the pause. The
     * rest runs only while playing: it closes the effect session, saves the position, pauses the
     * player and broadcasts the new state.
     */
    public void pause2() {
        synchronized (this) {
            handler.removeMessages(MSG_FADE_IN);
            if (isPlaying) {
                final Intent intent = new Intent(
                        AudioEffect.ACTION_CLOSE_AUDIO_EFFECT_CONTROL_SESSION);
                intent.putExtra(AudioEffect.EXTRA_AUDIO_SESSION, getAudioSessionId());
                intent.putExtra(AudioEffect.EXTRA_PACKAGE_NAME, getPackageName());
                sendBroadcast(intent);
                savePlayerProgress(false);
                player.pausePlayer();
                setPlaying(false);
                broadcastState(ACTION_PLAY_STATE_CHANGED);
                broadcastState(ACTION_META_CHANGED);
                broadcastState(MediaService.ACTION_CHANGE_MUSIC);
            }
        }
    }

    /**
     * Does nothing without a current track or if audio focus is refused. It opens the effect
     * session and registers the media button receiver again before the mobile-data check. Playback
     * then starts and fades in from the handler's current volume, which is 1.0 unless a focus gain
     * reset it to 0.
     */
    public void play2() {
        if (getCurrentTrack() == null) {
            return;
        }
        final int status = audioManager.requestAudioFocus(audioFocusListener,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);

        if (status != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            return;
        }

        final Intent intent = new Intent(AudioEffect.ACTION_OPEN_AUDIO_EFFECT_CONTROL_SESSION);
        intent.putExtra(AudioEffect.EXTRA_AUDIO_SESSION, getAudioSessionId());
        intent.putExtra(AudioEffect.EXTRA_PACKAGE_NAME, getPackageName());
        sendBroadcast(intent);
        audioManager.registerMediaButtonEventReceiver(
                new ComponentName(getPackageName(), MediaButtonIntentReceiver.class.getName()));

        // getCurrentTrack was non-null above, so queuePosition is a valid index here.
        AudioInfo audioInfo = infoMap.get(queue.get(queuePosition).id);
        // 当点击第n首，在已经手动点过“允许移动网络”或者之前“永远允许”的情况下，则直接继续播放，不需要提示；否则均需要提示
        if (NetworkHelper.getNetworkType(this) == 2 && audioInfo.getIsLocal().equals("0") && !alwaysAllowMobile && !mobileAllowedOnce) {
            // 提示正在使用移动网络
            Intent start = new Intent(this, ColumnNetChangeActivity.class);
            start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.startActivity(start);
            return;
        }
        player.startPlayer();
        setPlaying(true);
        handler.removeMessages(MSG_FADE_OUT);
        // Fade-in raises the volume by 0.01 every 10 ms up to 1.0. From 0 that is about 100 steps,
        // roughly one second.
        handler.sendEmptyMessage(MSG_FADE_IN);
        updateNotificationState();
        // 发送广播更新UI
        broadcastState(ACTION_META_CHANGED);
        broadcastState(MediaService.ACTION_CHANGE_MUSIC);
        broadcastState(ACTION_PLAY_STATE_CHANGED);
    }

    /**
     * Position in ms, or -1 when not prepared or when the player throws.
     */
    public long getPosition() {
        if (player.isPrepared()) {
            try {
                return player.getPosition();
            } catch (Exception ex) {
                ex.printStackTrace();
                return -1;
            }
        }
        return -1;
    }


    /**
     * 上一首播放
     *
     * @param todef true 时切到上一首，否则从头开始播放当前音频
     */
    public void playPrevious(boolean todef) {
        // With todef false, the current track restarts from 0 through seekTo and play2, and the
        // queue position does not change.
        synchronized (this) {
            if (todef) {
                savePlayerProgress(false);
                // 准备播放上一首
                final int pos = getPreviousPosition();
                if (pos < 0) {
                    //如果已经为第一首，那么直接停止
                    ToastUtils.showMessage(AppCtx.getContext(), "已到达第一节");
                    return;
                }
                queuePosition = pos;
                pausePlayback(false);
                playCurrent();
                broadcastState(ACTION_META_CHANGED);
                broadcastState(MediaService.ACTION_CHANGE_MUSIC);
            } else {
                seekTo(0);
                play2();
            }
        }
    }

    /**
     * i-- makes the loop check the index again after removeRange shifts the queue down, so
     * repeated copies of the id are all removed. Each removal of the current track may start
     * playCurrent. The info entry is dropped even if the id was not queued, and the broadcast is
     * sent outside the lock.
     */
    public int removeTrackById(final long id) {
        int removed = 0;
        synchronized (this) {
            for (int i = 0; i < queue.size(); i++) {
                if (queue.get(i).id == id) {
                    removed += removeRange(i, i);
                    i--;
                }
            }
            infoMap.remove(id);
        }
        if (removed > 0) {
            broadcastState(ACTION_QUEUE_CHANGED);
        }
        return removed;
    }

    /**
     * 移除指定位置上的音频，id 与该位置不符时不移除
     */
    public boolean removeTrack(final long id, final int position) {
        // The id must match the entry at position, so a stale index from a client removes nothing.
        synchronized (this) {
            if (position >= 0 && position < queue.size() && queue.get(position).id == id) {
                infoMap.remove(id);
                return removeQueueRange(position, position) > 0;
            }
            return false;
        }
    }

    /**
     * Adds the queue-changed broadcast that removeRange itself does not send.
     */
    public int removeQueueRange(final int first, final int last) {
        final int removed = removeRange(first, last);
        if (removed > 0) {
            broadcastState(ACTION_QUEUE_CHANGED);
        }
        return removed;
    }

    /**
     * true marks the track as finished with position 0, and false stores the current position.
     */
    public void savePlayerProgress(boolean autoNext) {
        player.saveProgress(autoNext);
    }

    /**
     * Clamps to [0, duration]. Example: duration 180000 and a request of 200000 seek to 180000.
     * Returns -1 when the player is not prepared. The position-changed broadcast is dropped inside
     * broadcastState.
     */
    public long seekTo(long position) {
        if (player.isPrepared()) {
            if (position < 0) {
                position = 0;
            } else if (position > player.getDuration()) {
                position = player.getDuration();
            }

            final long newPosition = player.seekPlayer(position);

            broadcastState(ACTION_POSITION_CHANGED);
            return newPosition;
        }
        return -1;
    }

    /**
     * Example: position 5000 with amount -10000 gives -5000, so it seeks to 0. A result at or past
     * the duration seeks to the duration.
     */
    public void seekBy(final long amount) {
        synchronized (this) {
            if (player.isPrepared()) {
                final long pos = getPosition() + amount;
                final long len = getDuration();
                if (pos < 0) {
                    seekTo(0);
                } else if (pos >= len) {
                    seekTo(len);
                } else {
                    seekTo(pos);
                }
            }
        }
    }

    public void setQueuePosition(final int position) {
        synchronized (this) {
            queuePosition = position;
        }
    }

    /**
     * The flag passed in is stored in repeatEnabled, and a metadata broadcast follows.
     */
    public void setShuffleEnabled(final boolean repeatEnabled) {
        this.repeatEnabled = repeatEnabled;
        broadcastState(MediaService.ACTION_META_CHANGED);
    }

    private void setSleepTimeText(String sleepTimeText) {
        this.sleepTimeText = sleepTimeText;
    }

    /**
     * Passed straight to SpeedPlayer.setPlaybackSpeed.
     */
    public void setSpeed(final float speed) {
        synchronized (this) {
            player.setPlayerSpeed(speed);
        }
    }

    /**
     * @param itemCount 0/1/2 分别为 30/60/90 分钟后停止，3 为播完本节后停止
     */
    public void startSleepTimer(final int itemCount) {
        // Cancels any running timer first. Items 0 to 2 set the remaining time. Item 3 only sets
        // stopAfterTrack and returns without a timer. Any other value leaves sleepTimeRemaining as
        // it was and starts a timer with it.
        if (sleepTimer != null) {
            sleepTimer.cancel();
        }
        stopAfterTrack = false;
        switch (itemCount) {
            case 0:
                sleepTimeRemaining = SLEEP_30_MIN_MS;
                break;
            case 1:
                sleepTimeRemaining = SLEEP_60_MIN_MS;
                break;
            case 2:
                sleepTimeRemaining = SLEEP_90_MIN_MS;
                break;
            case 3:
                stopAfterTrack = true;
                break;
            default:
                break;
        }
        if (stopAfterTrack) {
            return;
        }

        sleepTimer = new Timer();
        // Runs on the Timer's thread every 1000 ms, starting immediately, so 1800000 becomes
        // 1799000 on the first tick. After about 1800 ticks the remainder reaches 0, and the next
        // tick cancels the timer and pauses if playing.
        TimerTask sleepTask = new TimerTask() {
            @Override
            public void run() {
                if (sleepTimeRemaining > 0) {
                    sleepTimeRemaining -= 1000;
                    setSleepTimeText(formatTime(sleepTimeRemaining));
                } else {
                    cancelSleepTimer();
                    if (isPlaying) {
                        pause2();
                    }
                }
            }
        };
        sleepTimer.schedule(sleepTask, 0, 1000);
    }

    /**
     * -1 until the player is prepared.
     */
    public long getDuration() {
        if (player.isPrepared()) {
            return player.getDuration();
        }
        return -1;
    }


    /**
     * Merges the new info entries, then inserts the ids. Example: [A,B,C] at position 0 with
     * action 2 and list [X,Y] gives [A,X,Y,B,C]. At the last position, or with any other action,
     * the ids are appended. If nothing was current, playback starts at index 0.
     */
    public void appendTracks(final long[] list, final HashMap<Long, AudioInfo> infoHashMap, final int action) {
        synchronized (this) {
            infoMap.putAll(infoHashMap);
            // action 为 2 时插入到当前音频之后，否则追加到队尾
            if (action == 2 && queuePosition + 1 < queue.size()) {
                insertTracks(list, queuePosition + 1);
                broadcastState(ACTION_QUEUE_CHANGED);
            } else {
                insertTracks(list, Integer.MAX_VALUE);
                broadcastState(ACTION_QUEUE_CHANGED);
            }
            if (queuePosition < 0) {
                queuePosition = 0;
                playCurrent();
                play2();
                broadcastState(ACTION_META_CHANGED);
            }
        }
    }

    /**
     * No range check here. playCurrent deletes the saved playlist and returns for an out-of-range
     * index.
     */
    public void playAt(final int position) {
        synchronized (this) {
            pausePlayback(false);
            queuePosition = position;
            playCurrent();
            broadcastState(ACTION_META_CHANGED);
        }
    }

    /**
     * Runs on handlerThread and holds the service monitor for each message, so its actions never
     * interleave with synchronized binder calls. volume is the fade level it keeps between
     * messages.
     */
    private static final class PlaybackHandler extends Handler {
        private final WeakReference<MediaService> serviceRef;

        private float volume = 1.0f;

        public PlaybackHandler(final MediaService service, final Looper looper) {
            super(looper);
            serviceRef = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(final Message msg) {
            final MediaService service = serviceRef.get();
            // The service may already be gone when a delayed message arrives, so those messages
            // are dropped.
            if (service == null) {
                return;
            }

            synchronized (service) {
                switch (msg.what) {
                    case MSG_AUDIO_FOCUS:
                        switch (msg.arg1) {
                            // Ducking fades the volume down to 0.2 instead of pausing.
                            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                                removeMessages(MSG_FADE_IN);
                                sendEmptyMessage(MSG_FADE_OUT);
                                break;

                            case AudioManager.AUDIOFOCUS_LOSS:
                            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                                // pausedByFocusLoss is changed only when playback was active. It
                                // becomes true for a transient loss and false for a permanent one,
                                // so only a transient loss later resumes playback.
                                if (service.isPlaying2()) {
                                    service.pausedByFocusLoss = msg.arg1
                                            == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT;
                                }
                                service.pause2();
                                break;

                            case AudioManager.AUDIOFOCUS_GAIN:
                                // After a transient loss, playback resumes from volume 0 and
                                // play2's fade-in brings it up. Otherwise a fade-out from ducking
                                // is cancelled and the volume fades back in.
                                if (!service.isPlaying2() && service.pausedByFocusLoss) {
                                    service.pausedByFocusLoss = false;
                                    volume = 0.f;
                                    service.player.setVolume(volume);
                                    service.play2();
                                } else {
                                    removeMessages(MSG_FADE_OUT);
                                    sendEmptyMessage(MSG_FADE_IN);
                                }
                                break;
                            default:
                                break;
                        }
                        break;

                    case MSG_RELEASE_WAKELOCK:
                        service.wakeLock.release();
                        break;

                    case MSG_TRACK_ENDED:
                        // Track ending and player completion both advance automatically.
                        service.playNext(true);
                        break;

                    case MSG_NEXT_TRACK:
                        service.playNext(true);
                        break;

                    case MSG_REMOVE_TRACK:
                        // While playing, the track in msg.obj is removed by id. Otherwise the
                        // current track is loaded again.
                        if (service.isPlaying2()) {
                            final TrackItem item = (TrackItem) msg.obj;
                            service.removeTrackById(item.id);
                        } else {
                            service.playCurrent();
                        }
                        break;
                    case MSG_FADE_IN:
                        // Example: from the duck floor of 0.2, about 80 steps of 10 ms bring the
                        // volume back to 1.0.
                        volume += 0.01f;
                        if (volume < 1.0f) {
                            sendEmptyMessageDelayed(MSG_FADE_IN, 10);
                        } else {
                            volume = 1.0f;
                        }
                        service.player.setVolume(volume);
                        break;
                    case MSG_FADE_OUT:
                        // Example: from 1.0, 16 steps of 0.05, about 160 ms, reach the 0.2 floor.
                        volume -= .05f;
                        if (volume > .2f) {
                            sendEmptyMessageDelayed(MSG_FADE_OUT, 10);
                        } else {
                            volume = .2f;
                        }
                        service.player.setVolume(volume);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * 批量插入歌曲，一次获取锁和广播，比逐个插入效率高
     *
     * @param songIds  歌曲id列表
     * @param position 插入的歌曲列表位置，小于0时先清空队列再插入
     */
    private void insertTracks(final long[] songIds, final int position) {
        // Has no lock of its own, so callers hold the service monitor. A negative position clears
        // the queue and inserts at 0. A position past the end is clamped, so Integer.MAX_VALUE
        // appends. Each MusicTrack gets its index within this batch, not its final queue index.
        final int listsize = songIds.length;
        int pos = position;
        if (pos < 0) {
            queue.clear();
            pos = 0;
        }
        queue.ensureCapacity(queue.size() + listsize);
        if (pos > queue.size()) {
            pos = queue.size();
        }
        ArrayList<MusicTrack> positionQueue = new ArrayList<MusicTrack>(listsize);

        for (int i = 0; i < songIds.length; i++) {
            positionQueue.add(new MusicTrack(songIds[i], i));
        }

        queue.addAll(pos, positionQueue);

        // A metadata broadcast is sent only when an empty list went into an empty or cleared
        // queue.
        if (queue.size() == 0) {
            broadcastState(ACTION_META_CHANGED);
        }
    }


    /**
     * 清除掉通知栏
     */
    private void clearNotification() {
        // Drops foreground status and the notification, and resets the state so the next update
        // starts a new session.
        stopForeground(true);
        notificationManager.cancel(NOTIFICATION_ID);
        notificationStartTime = 0;
        notificationState = NOTIFICATION_STATE_NONE;
    }

    /**
     * 清除保存的播放列表
     */
    private void deleteSavedPlaylist() {
        // Deletes the same two cache paths that savePlaylist writes.
        File file = new File(getCacheDir().getAbsolutePath() + "playlist");
        if (file.exists()) {
            file.delete();
        }
        File file_info = new File(getCacheDir().getAbsolutePath() + "playlist_info");
        if (file_info.exists()) {
            file_info.delete();
        }
    }

    /**
     * Empties the queue and info map in place. queuePosition and the player are left as they are,
     * so getCurrentTrack returns null until a new queue arrives.
     */
    private void clearQueue() {
        if (queue != null) {
            queue.clear();
        }
        if (infoMap != null) {
            infoMap.clear();
        }
    }

    /**
     * 记录播放状态，暂停时同时记录暂停的时间
     */
    private void setPlaying(final boolean isPlaying) {
        // Only a pause records its time. isInSession measures the idle timeout from that moment.
        this.isPlaying = isPlaying;
        if (!isPlaying) {
            lastPauseTime = System.currentTimeMillis();
        }
    }


}
