/*
 * Drives the views of a playback screen: a canvas that shows slide images and strokes, an image
 * view for the teacher's frames, two control bars (portrait and landscape), and a chat list with
 * its counter. The constructor looks up every view once from the given layout, routes the clicks
 * of nine ids and the changes of both seek bars to the player, then shows the 1.0X label and the
 * paused state. Every control update writes both the portrait and the landscape copy, so whichever
 * bar becomes visible already shows the current state. onConfigurationChanged stores the
 * orientation in landscape, and switchControlLayout reads it to pick the bar to toggle.
 */
package com.lanberio.def.presenter;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.duobei.dbysdk.R;
import com.lanberio.adapter.ChatAdapter;
import com.lanberio.bean.DrawPointBean;
import com.lanberio.bean.DrawTextBean;
import com.lanberio.def.widget.DefPlaybackPlayer;
import com.lanberio.util.ImageLoader;
import com.lanberio.widget.DuobeiNativeView;
import com.lanberio.widget.JYVideoView;

import java.util.ArrayList;

/**
 * 自带界面的回放：课件画板、老师画面、竖屏与横屏两套控制条（返回、播放/暂停、倍速、全屏、进度 0 到 500）和聊天列表
 */
public class DefPlaybackPlayerPresenter {
    private final DuobeiNativeView drawView;
    private final JYVideoView teacherVideo;
    private final View portraitBar;
    private final View landscapeBar;
    /**
     * Index 0 is the portrait control and index 1 the landscape one; the selected state means
     * playing (see play and pause).
     */
    private final View[] controls;
    private final TextView[] speeds;
    private final TextView[] times;
    private final SeekBar[] seekBars;
    private final ListView chatList;
    private final TextView chatCount;
    /**
     * Shown after the slash in both time labels; it stays "00:00:00" until setTotalTime is called.
     */
    private String totalTime = "00:00:00";
    /**
     * Stays false until the first onConfigurationChanged, so toggles before that act on the
     * portrait bar.
     */
    private boolean landscape;

    /**
     * The player is passed as both the click listener and the seek bar listener, so it must
     * implement both. If any looked-up id is missing from the layout, findViewById returns null
     * and the calls below throw NullPointerException.
     */
    public DefPlaybackPlayerPresenter(Context context, RelativeLayout layout, DefPlaybackPlayer player) {
        drawView = (DuobeiNativeView) layout.findViewById(R.id.drawView);
        teacherVideo = (JYVideoView) layout.findViewById(R.id.teacher_video);
        portraitBar = layout.findViewById(R.id.portrait_bar);
        landscapeBar = layout.findViewById(R.id.landscape_bar);
        controls = new View[]{layout.findViewById(R.id.portrait_control), layout.findViewById(R.id.landscape_control)};
        speeds = new TextView[]{(TextView) layout.findViewById(R.id.portrait_playback_speed),
                (TextView) layout.findViewById(R.id.landscape_playback_speed)};
        times = new TextView[]{(TextView) layout.findViewById(R.id.portrait_time), (TextView) layout.findViewById(R.id.landscape_time)};
        seekBars = new SeekBar[]{(SeekBar) layout.findViewById(R.id.portrait_seekbar), (SeekBar) layout.findViewById(R.id.landscape_seekbar)};
        chatList = (ListView) layout.findViewById(R.id.chat_list);
        chatCount = (TextView) layout.findViewById(R.id.chat_count);
        int[] clickable = {R.id.portrait_back, R.id.landscape_back, R.id.portrait_fullScreen, R.id.portrait_playback_speed,
                R.id.landscape_playback_speed, R.id.portrait_control, R.id.landscape_control, R.id.landscape_exit_fullscreen, R.id.drawView};
        for (int id : clickable) {
            layout.findViewById(id).setOnClickListener(player);
        }
        for (SeekBar seekBar : seekBars) {
            // Progress runs on a 0 to 500 scale, so callers must convert to it: for example, the
            // middle of the recording is 250.
            seekBar.setMax(500);
            seekBar.setOnSeekBarChangeListener(player);
        }
        // Sets the starting state before any playback event arrives: the 1.0X label on both bars
        // and both controls unselected.
        setPlaybackSpeed(false);
        pause();
    }

    public void setAdapter(ChatAdapter adapter) {
        chatList.setAdapter(adapter);
    }

    public DuobeiNativeView getDuobeiNativeView() {
        return drawView;
    }

    public void initPresentation(int slide, int count) {
        drawView.clearCanvas();
    }

    /**
     * 本地回放：翻到已下载的课件页
     */
    public void slideChange(int page, String localPath) {
        // Clearing first keeps the previous page's strokes from staying over the new page image.
        drawView.clearCanvas();
        ImageLoader.getinstance().setImageAndUrl(drawView, localPath).loadLocalImage();
    }

    public void pptChanged(int page, String localPath) {
        // Goes through the same path as slideChange: clear the canvas, then load the local image.
        slideChange(page, localPath);
    }

    public void presentationSlideChanged(int page) {
        // Only clears the strokes; no page image is loaded here.
        drawView.clearCanvas();
    }

    public void presentationDrawLine(ArrayList<DrawPointBean> points, int color) {
        drawView.drawLine(points, color);
    }

    public void presentationDrawText(DrawTextBean drawTextBean) {
        drawView.drawText(drawTextBean);
    }

    public void presentationClean() {
        drawView.clearCanvas();
    }

    public void pptScroll(double position) {
        // The position is a fraction of the canvas height. With a height of 800 px, 0.5 scrolls to
        // y = 400; the int cast truncates, so 0.3333 × 600 = 199.98 becomes 199.
        drawView.scrollTo(0, (int) (position * drawView.getHeight()));
    }

    /**
     * user -1 是老师的画面
     */
    public void showBmpFrame(int user, Bitmap bmp) {
        // Frames for any user other than -1 are ignored.
        if (user == -1) {
            teacherVideo.setVisibility(View.VISIBLE);
            teacherVideo.setImageBitmap(bmp);
        }
    }

    public void hideBmpFrame(int user) {
        if (user == -1) {
            // Dropping the bitmap before hiding means the view keeps no reference to the last
            // frame.
            teacherVideo.setImageBitmap(null);
            teacherVideo.setVisibility(View.GONE);
        }
    }

    /**
     * 播放中：控制按钮显示为“暂停”
     */
    public void play() {
        for (View control : controls) {
            control.setSelected(true);
        }
    }

    public void pause() {
        for (View control : controls) {
            control.setSelected(false);
        }
    }

    public void pauseView() {
        // Only redraws the canvas; the control state is left as it is.
        drawView.invalidate();
    }

    public void setTotalTime(String totalTime) {
        this.totalTime = totalTime;
        // Resets the label to "00:00:00/" plus the total, for example "00:00:00/01:02:03", and
        // puts both seek bars at 0.
        currentTime("00:00:00", 0);
    }

    public void currentTime(String time, int progress) {
        for (TextView text : times) {
            // Both labels get the same "time/total" text; before setTotalTime the total part reads
            // "00:00:00".
            text.setText(time + "/" + totalTime);
        }
        setSeekProgress(progress);
    }

    public void setSeekProgress(int progress) {
        for (SeekBar seekBar : seekBars) {
            // SeekBar clamps values outside 0 to 500. A programmatic setProgress still calls the
            // player's onProgressChanged, with fromUser set to false.
            seekBar.setProgress(progress);
        }
    }

    public void playFinish() {
        // The time labels are not reset here; only the bars, the canvas and the control state are.
        setSeekProgress(0);
        drawView.clearCanvas();
        pause();
    }

    public void clear() {
        drawView.clearCanvas();
        hideBmpFrame(-1);
    }

    public void updateChatCount(int total, int teacher) {
        // For example, total 12 and teacher 3 gives "聊天(12) 老师(3)".
        chatCount.setText("聊天(" + total + ") 老师(" + teacher + ")");
    }

    /**
     * 倍速标签显示切换后的速度
     */
    public void setPlaybackSpeed(boolean isSpeed) {
        for (TextView speed : speeds) {
            // Only two labels exist: true shows 1.5X and false shows 1.0X.
            speed.setText(isSpeed ? "1.5X" : "1.0X");
        }
    }

    /**
     * 横屏只留课件与横屏控制条，竖屏显示竖屏控制条与聊天
     */
    public void onConfigurationChanged(Configuration newConfig) {
        // Any orientation other than landscape, including undefined, counts as portrait.
        landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        portraitBar.setVisibility(landscape ? View.GONE : View.VISIBLE);
        landscapeBar.setVisibility(landscape ? View.VISIBLE : View.GONE);
        chatList.setVisibility(landscape ? View.GONE : View.VISIBLE);
        chatCount.setVisibility(landscape ? View.GONE : View.VISIBLE);
    }

    /**
     * 点课件时显示或收起当前方向的控制条
     */
    public void switchControlLayout(Context context) {
        View bar = landscape ? landscapeBar : portraitBar;
        // Flips only the bar of the current orientation; the other bar keeps whatever visibility
        // onConfigurationChanged gave it.
        bar.setVisibility(bar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }
}
