/*
 * Binds the live room layout's drawing view, registering the LivePlayer as its client callback,
 * and the online count label; the teacher and student video views are handed in later through
 * setVideoView. Whiteboard events go to the drawing view, and video frames go to the teacher or
 * student view depending on the user code and the isopenvideo flag.
 */
package com.lanberio.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duobei.dbysdk.R;
import com.lanberio.bean.DrawPointBean;
import com.lanberio.bean.DrawTextBean;
import com.lanberio.widget.DuobeiNativeView;
import com.lanberio.widget.JYVideoView;
import com.lanberio.widget.LivePlayer;

import java.util.ArrayList;

/**
 * 直播间的界面：课件画板、在线人数、老师和学生的视频画面
 */
public class LivePlayerPresenter {
    private DuobeiNativeView duobeiNativeView;
    private TextView onlineCount;
    private JYVideoView teacherImg;
    private JYVideoView studentImg;
    private SurfaceView surfaceView;
    /**
     * When false, new frames are ignored, but a view already showing keeps its last frame until
     * hideBmpFrame runs.
     */
    private boolean isopenvideo = true;

    public LivePlayerPresenter(Context context, RelativeLayout layout, LivePlayer player) {
        duobeiNativeView = (DuobeiNativeView) layout.findViewById(R.id.drawView);
        duobeiNativeView.setClientCallback(player);
        onlineCount = (TextView) layout.findViewById(R.id.online_count);
    }

    public DuobeiNativeView getDuobeiNativeView() {
        return duobeiNativeView;
    }

    /**
     * Either view may be null; showBmpFrame and hideBmpFrame then skip that side.
     */
    public void setVideoView(JYVideoView teacherImg, JYVideoView studentImg) {
        this.teacherImg = teacherImg;
        this.studentImg = studentImg;
    }

    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    public void setSurfaceView(SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    /**
     * 新课件：清掉上一份课件的笔迹
     */
    public void initPresentation(int page, int count) {
        duobeiNativeView.clearCanvas();
    }

    public void presentationSlideChanged(int page) {
        // Strokes belong to one page, so every page change clears them.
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

    /**
     * position 为课件纵向滚动的比例（0 到 1）
     */
    public void pptScroll(double position) {
        // For example 0.25 on a 600-pixel-tall view scrolls 150 pixels, and the int cast drops any
        // fraction of a pixel.
        duobeiNativeView.scrollTo(0, (int) (position * duobeiNativeView.getHeight()));
    }

    public void onlineUserCount(int count) {
        // The count appears as a bare number with no label.
        onlineCount.setText(String.valueOf(count));
    }

    public void hideOnlineUserCount() {
        onlineCount.setVisibility(View.GONE);
    }

    /**
     * user -1 是老师的画面，其他是学生的画面
     */
    public void showBmpFrame(int user, int roomType, Bitmap bmp) {
        // Every user code other than -1 maps to the one student view, so all non-teacher users
        // share it.
        JYVideoView view = user == -1 ? teacherImg : studentImg;
        // Frames are dropped until setVideoView supplies the view, and whenever video is turned
        // off.
        if (view != null && isopenvideo) {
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

    public void clear() {
        duobeiNativeView.clearCanvas();
        hideBmpFrame(-1);
        // 0 stands for any non-teacher user, so this hides the student view.
        hideBmpFrame(0);
    }

    public void setisOpenVideo(boolean isOpenVideo) {
        // Turning video off does not hide the views; hideBmpFrame removes what is already shown.
        this.isopenvideo = isOpenVideo;
    }

    public boolean getisopenVideo() {
        return isopenvideo;
    }
}
