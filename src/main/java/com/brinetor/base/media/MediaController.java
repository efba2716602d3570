/*
 * Built in code and attached over the player's anchor view. The player set through setMediaPlayer
 * drives the play label and the seek bar's position. The speed buttons only call the listener and
 * change nothing themselves.
 */
package com.brinetor.base.media;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.pili.pldroid.player.IMediaController;

/**
 * 播放控制条: play/pause and a seek bar over the bottom of the anchor view, with slower, normal
 * and faster buttons that report to the speed listener when the speed buttons are on.
 */
public class MediaController extends LinearLayout implements IMediaController {

    /**
     * Receives the speed button clicks; how the speed actually changes is left to the implementer.
     */
    public interface OnClickSpeedAdjustListener {
        void onClickNormal();

        void onClickFaster();

        void onClickSlower();
    }

    /**
     * Set through setMediaPlayer; until then the play button does nothing.
     */
    private MediaPlayerControl player;
    private OnClickSpeedAdjustListener speedAdjustListener;
    private final Button playButton;
    private final SeekBar seekBar;

    public MediaController(Context context, boolean showSpeedButtons, boolean disableProgress) {
        super(context);
        setOrientation(HORIZONTAL);
        // Translucent black behind the controls.
        setBackgroundColor(0x99000000);
        playButton = addButton("播放");
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player == null) {
                    return;
                }
                if (player.isPlaying()) {
                    player.pause();
                } else {
                    player.start();
                }
                updatePausePlay();
            }
        });
        seekBar = new SeekBar(context);
        // Progress is counted in thousandths of the duration, so the bar spans 0 to 1000 whatever
        // the media's length.
        seekBar.setMax(1000);
        // With disableProgress the bar still shows the position but cannot be dragged.
        seekBar.setEnabled(!disableProgress);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Only user drags seek, because the setProgress call in updatePausePlay also fires
                // this listener and must not seek. For example, a duration of 200,000 ms and
                // progress 250 seek to 50,000 ms.
                if (fromUser && player != null) {
                    player.seekTo(player.getDuration() * progress / 1000);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        // Weight 1 with zero width lets the bar take the room the buttons leave.
        addView(seekBar, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        // Without speed buttons the bar holds only play/pause and the seek bar.
        if (showSpeedButtons) {
            addButton("0.5X").setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (speedAdjustListener != null) {
                        speedAdjustListener.onClickSlower();
                    }
                }
            });
            addButton("1X").setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (speedAdjustListener != null) {
                        speedAdjustListener.onClickNormal();
                    }
                }
            });
            addButton("2X").setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (speedAdjustListener != null) {
                        speedAdjustListener.onClickFaster();
                    }
                }
            });
        }
    }

    private Button addButton(String text) {
        Button button = new Button(getContext());
        button.setText(text);
        addView(button, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return button;
    }

    private void updatePausePlay() {
        playButton.setText(player != null && player.isPlaying() ? "暂停" : "播放");
        // Skipped while the duration is not yet positive, which avoids dividing by zero. For
        // example, position 50,000 of 200,000 gives progress 250.
        if (player != null && player.getDuration() > 0) {
            seekBar.setProgress((int) (1000 * player.getCurrentPosition() / player.getDuration()));
        }
    }

    public void setOnClickSpeedAdjustListener(OnClickSpeedAdjustListener listener) {
        speedAdjustListener = listener;
    }

    @Override
    public void setMediaPlayer(MediaPlayerControl player) {
        this.player = player;
        updatePausePlay();
    }

    @Override
    public void show() {
        setVisibility(VISIBLE);
        updatePausePlay();
    }

    @Override
    public void hide() {
        // GONE gives the space back to the anchor; isShowing reports true only for VISIBLE.
        setVisibility(GONE);
    }

    @Override
    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    /** Puts the bar over the bottom of the anchor, which must be a FrameLayout. */
    @Override
    public void setAnchorView(View view) {
        // A view can have only one parent, so the bar leaves its old anchor before joining the new
        // one; an anchor that is not a FrameLayout throws ClassCastException.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        ((FrameLayout) view).addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }
}
