/*
 * Base for column screens. onCreate binds the player service. onStart installs the quick-controls
 * fragment once into bottom_container and registers a receiver for MediaService state broadcasts
 * and a close action; onStop unregisters it, so updates arrive only between onStart and onStop.
 * Each broadcast either forwards a loading flag, hides the bar, or rechecks the queue size to show
 * or hide the bar and refreshes the track info. Subclasses override updateTrackInfo and loading to
 * refresh their own views.
 */
package com.brinetor.column.ui.acitvity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.brinetor.base.app.BaseActivity;
import com.brinetor.column.R;
import com.brinetor.column.service.AudioPlayer;
import com.brinetor.column.service.MediaService;
import com.brinetor.column.ui.fragment.QuickControlsFragment;

/**
 * 专栏各页面的基类：绑定播放服务；页面可见时接收 MediaService 的播放状态广播，
 * 刷新页面和布局中 bottom_container 里的底部播放条。
 */
public abstract class ColumnBaseActivity extends BaseActivity {

    /**
     * Any broadcast with this action hides the bar until the next state broadcast or onStart shows
     * it again.
     */
    public static final String ACTION_QUICK_CONTROL_CLOSE = "com.sample.quickcontrolclose";

    private QuickControlsFragment quickControls;

    private final BroadcastReceiver playbackReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (MediaService.ACTION_LOADING.equals(action)) {
                loading(intent.getBooleanExtra("isloading", false));
            } else if (ACTION_QUICK_CONTROL_CLOSE.equals(action)) {
                setShowState(false);
            } else {
                // On a queue change the fragment's queue is refreshed before the bar state and
                // track info, so updatePlayInfo sees the new queue.
                if (MediaService.ACTION_QUEUE_CHANGED.equals(action) && quickControls != null) {
                    quickControls.updateQueue();
                }
                // The bar shows only when the queue is non-empty; while unbound, getQueueSize
                // returns 0, so the bar hides.
                setShowState(AudioPlayer.getQueueSize() > 0);
                updateTrackInfo();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AudioPlayer.bind(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart, so returning to the screen re-evaluates the bar before broadcasts
        // resume.
        setControlVisible(true);
        IntentFilter filter = new IntentFilter();
        filter.addAction(MediaService.ACTION_META_CHANGED);
        filter.addAction(MediaService.ACTION_PLAY_STATE_CHANGED);
        filter.addAction(MediaService.ACTION_QUEUE_CHANGED);
        filter.addAction(MediaService.ACTION_LOADING);
        filter.addAction(ACTION_QUICK_CONTROL_CLOSE);
        // From Android 13 on, the receiver is not exported, so only broadcasts from this app reach
        // it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(playbackReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(playbackReceiver, filter);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Paired with the register call in onStart; moving either one out of these paired
        // callbacks makes unregisterReceiver throw for a receiver that is not registered.
        unregisterReceiver(playbackReceiver);
    }

    /**
     * isAllow 时把底部播放条放进布局的 bottom_container（没有这个容器的页面不显示播放条）
     */
    protected void setControlVisible(boolean isAllow) {
        // quickControls stays null on screens without the container, so updateTrackInfo and
        // updateQueue skip it there.
        if (isAllow && quickControls == null && findViewById(R.id.bottom_container) != null) {
            quickControls = QuickControlsFragment.newInstance();
            // commitAllowingStateLoss lets the add go through even after state is saved, at the
            // cost of not restoring it. The commit is asynchronous, so the fragment's view may not
            // exist yet.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.bottom_container, quickControls).commitAllowingStateLoss();
        }
        setShowState(AudioPlayer.getQueueSize() > 0);
    }

    /**
     * 显示或隐藏底部播放条
     */
    protected void setShowState(boolean show) {
        View container = findViewById(R.id.bottom_container);
        if (container != null) {
            container.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 播放的音频或播放状态变了
     */
    public void updateTrackInfo() {
        // getView is null until the fragment's view is created, so broadcasts that arrive before
        // then are skipped.
        if (quickControls != null && quickControls.getView() != null) {
            quickControls.updatePlayInfo();
        }
    }

    /**
     * 网络音频开始或结束加载
     */
    public void loading(boolean isLoading) {
    }

    public void unbindService() {
        AudioPlayer.unbind();
    }

    public void stopService() {
        stopService(new Intent(this, MediaService.class));
    }
}
