/*
 * Lock-screen playback page. onCreate lets it show over the keyguard, builds the views, fills them
 * from AudioPlayer, wires the clicks and broadcasts to MediaService that the page is up; onDestroy
 * broadcasts the opposite. Broadcasts handled by the base class call the overridden
 * updateTrackInfo, which rewrites the title, author and play icon.
 */
package com.brinetor.column.ui.acitvity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinetor.column.R;
import com.brinetor.column.service.AudioPlayer;
import com.brinetor.column.service.MediaService;

/**
 * 锁屏时 MediaService 打开的播放控制页：显示当前音频，可播放暂停、上一节、下一节
 */
public class LockActivity extends ColumnBaseActivity implements View.OnClickListener {

    private TextView titleText;
    private TextView authorText;
    private ImageView previousButton;
    private ImageView playButton;
    private ImageView nextButton;
    private View closeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setShowWhenLocked exists only from API 27, so older versions skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true);
        }
        setContentView(R.layout.column_activity_lock);
        // initView must run before initData and addListener, because both use the fields it sets.
        initView();
        // If the stub has not connected yet, this first pass shows empty strings and the off icon
        // until a broadcast refreshes them.
        initData();
        addListener();
        // 锁屏页已显示，再次灭屏时服务不再重复打开
        sendBroadcast(new Intent(MediaService.ACTION_LOCK).putExtra("islock", true));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sent on every destroy, including after the close button, so the service knows the page
        // is gone.
        sendBroadcast(new Intent(MediaService.ACTION_LOCK).putExtra("islock", false));
    }

    @Override
    public void initView() {
        titleText = (TextView) findViewById(R.id.txt_lock_title);
        authorText = (TextView) findViewById(R.id.txt_lock_author);
        previousButton = (ImageView) findViewById(R.id.img_lock_previous);
        playButton = (ImageView) findViewById(R.id.img_lock_play);
        nextButton = (ImageView) findViewById(R.id.img_lock_next);
        closeButton = findViewById(R.id.txt_lock_close);
    }

    @Override
    public void initData() {
        updateTrackInfo();
    }

    @Override
    public void addListener() {
        previousButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    @Override
    public void updateTrackInfo() {
        titleText.setText(AudioPlayer.getTrackName());
        authorText.setText(AudioPlayer.getAuthor());
        // Reads isPlaying on each call, so the icon follows the service state rather than the last
        // tap.
        playButton.setImageResource(AudioPlayer.isPlaying() ? R.drawable.z_icon_play_page_on : R.drawable.z_icon_play_page_off);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_lock_play) {
            // The icon is not changed here; it changes only when updateTrackInfo runs again, as on
            // a state broadcast.
            AudioPlayer.playOrPause();
        } else if (id == R.id.img_lock_next) {
            AudioPlayer.next();
        } else if (id == R.id.img_lock_previous) {
            AudioPlayer.previous(this, true);
        } else if (id == R.id.txt_lock_close) {
            finish();
        }
    }
}
