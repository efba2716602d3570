/*
 * Binds the drawing view from the playback layout, takes the teacher and student video views and
 * an optional external seek bar from the caller, and forwards whiteboard, frame and progress
 * updates to them. The PlaybackPlayer passed in becomes the seek bar's listener once setOutSeekbar
 * is called, so user seeks reach it from then on. The methods that update the seek bar or video
 * views check for null, so they can run before those views are set.
 */
package com.lanberio.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.duobei.dbysdk.R;
import com.lanberio.bean.DrawPointBean;
import com.lanberio.bean.DrawTextBean;
import com.lanberio.util.ImageLoader;
import com.lanberio.widget.DuobeiNativeView;
import com.lanberio.widget.JYVideoView;
import com.lanberio.widget.PlaybackPlayer;

import java.util.ArrayList;

/**
 * 回放的界面：课件画板、老师和学生的视频画面，以及外部传入的进度条（0 到 500）
 */
public class PlaybackPlayerPresenter {
    /**
     * Kept so setOutSeekbar can register it as the seek listener.
     */
    private final PlaybackPlayer player;
    private DuobeiNativeView duobeiNativeView;
    private JYVideoView teacherImg;
    private JYVideoView studentImg;
    private SeekBar outSeekBar;

    public PlaybackPlayerPresenter(Context context, RelativeLayout layout, PlaybackPlayer player) {
        this.player = player;
        duobeiNativeView = (DuobeiNativeView) layout.findViewById(R.id.drawView);
    }

    public DuobeiNativeView getDuobeiNativeView() {
        return duobeiNativeView;
    }

    public void setVideoView(JYVideoView teacherImg, JYVideoView studentImg) {
        this.teacherImg = teacherImg;
        this.studentImg = studentImg;
    }

    public void setOutSeekbar(SeekBar seekBar) {
        outSeekBar = seekBar;
        // 500 steps span the recording, so progress 250 marks its middle.
        outSeekBar.setMax(500);
        outSeekBar.setOnSeekBarChangeListener(player);
    }

    public void setSeekProgress(int progress) {
        // Progress updates are dropped without error until a seek bar is attached.
        if (outSeekBar != null) {
            outSeekBar.setProgress(progress);
        }
    }

    public void currentTime(String time, int progress) {
        // Only the bar moves here; this presenter has no label for the time string.
        setSeekProgress(progress);
    }

    /**
     * 本地回放：翻到已下载的课件页
     */
    public void slideChange(int page, String localPath) {
        duobeiNativeView.clearCanvas();
        // Clearing first keeps old strokes off the new page, and the page image then comes from
        // the local file at localPath.
        ImageLoader.getinstance().setImageAndUrl(duobeiNativeView, localPath).loadLocalImage();
    }

    public void pptChanged(int page, String localPath) {
        slideChange(page, localPath);
    }

    public void presentationSlideChanged(int page) {
        duobeiNativeView.clearCanvas();
    }

    public void presentationDrawLine(ArrayList<DrawPointBean> points, int color) {
        duobeiNativeView.drawLine(points, color);
    }

    public void presentationDrawText(DrawTextBean drawTextBean) {
        duobeiNativeView.drawText(drawTextBean);
    }

    public void presentationClean() {
        duobeiNativeView.clearCanvas();
    }

    public void pptScroll(double position) {
        // position times the view height gives the scroll offset in pixels; for example 0.5 on a
        // 1000-pixel view gives 500.
        duobeiNativeView.scrollTo(0, (int) (position * duobeiNativeView.getHeight()));
    }

    /**
     * user -1 是老师的画面，其他是学生的画面
     */
    public void showBmpFrame(int user, Bitmap bmp) {
        // Every user code other than -1 uses the single student view.
        JYVideoView view = user == -1 ? teacherImg : studentImg;
        if (view != null) {
            view.setVisibility(View.VISIBLE);
            view.setImageBitmap(bmp);
        }
    }

    public void hideBmpFrame(int user) {
        JYVideoView view = user == -1 ? teacherImg : studentImg;
        if (view != null) {
            view.setImageBitmap(null);
            view.setVisibility(View.GONE);
        }
    }

    /**
     * 缓冲或拖动时画面停住，等新的帧
     */
    public void pauseView() {
        // Only requests a redraw of the current content; nothing is cleared.
        duobeiNativeView.invalidate();
    }

    public void hideBar() {
        if (outSeekBar != null) {
            // Drops the seek bar's pressed look.
            outSeekBar.setPressed(false);
        }
    }

    public void playFinish() {
        // The bar returns to 0 and the board is blank, ready for a replay.
        setSeekProgress(0);
        duobeiNativeView.clearCanvas();
    }

    public void clear() {
        duobeiNativeView.clearCanvas();
        hideBmpFrame(-1);
        // 0 stands for any non-teacher code, so this hides the student view.
        hideBmpFrame(0);
    }
}
