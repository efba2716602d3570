/*
 * Holds the teacher and student JYVideoView targets that pen bitmaps are drawn into, choosing the
 * target by a user id. An id of -1 means the teacher and any other value means the student.
 * setVideoView must be called first; until then showing and hiding do nothing. The web container,
 * surface view and open-video flag are only stored and returned here.
 */
package com.lanberio.web;

import android.graphics.Bitmap;
import android.view.SurfaceView;
import android.view.View;

import com.lanberio.widget.JYVideoView;

/**
 * 给外部调用的类 主要方法：
 * {@link #showBmpFrame(int, Bitmap)} 显示神笔的图片到视频渲染器 {@link JYVideoView}
 * {@link #setisOpenVideo(boolean)} 设置是否开启视频
 * {@link #setVideoView(JYVideoView, JYVideoView)} 设置老师和学生的视频位置
 * {@link #hideBmpFrame(int)},{@link #clear()} 为了当不显示神笔或者webContainer销毁的时候，做资源处理
 */
public class WebContainerPresenter {

    WebContainer container;

    public WebContainer getContainer() {
        return container;
    }

    public void setContainer(WebContainer container) {
        this.container = container;
    }

    /**
     * Only held for callers; nothing in this class draws to it.
     */
    private SurfaceView mSurfaceView;

    public SurfaceView getmSurfaceView() {
        return mSurfaceView;
    }

    public void setmSurfaceView(SurfaceView mSurfaceView) {
        this.mSurfaceView = mSurfaceView;
    }

    //教室状态下的 视频位置 类型为JYVideoView
    private JYVideoView teacherImg;
    private JYVideoView studentImg;


    public WebContainerPresenter(WebContainer container) {
        this.container = container;
    }


    /**
     * 设置视频位置的类{@link JYVideoView} 传入到到容器内，在显示神笔的时候作为标记位置。
     *
     * @param itView          老师的视频
     * @param studentImg      学生的视频
     */
    public void setVideoView(JYVideoView itView, JYVideoView studentImg) {
        // Either argument may be null; frames for that user are then ignored by showBmpFrame and
        // hideBmpFrame.
        this.teacherImg = itView;
        this.studentImg = studentImg;
    }

    public void showBmpFrame(int user, Bitmap bmp) {
        // -1 selects the teacher view; every other id, including 0, goes to the student view.
        if (user == -1) {
            if (teacherImg != null) {
                // Visibility is forced before drawing so that a view hidden by hideBmpFrame
                // reappears with the new frame.
                if (teacherImg.getVisibility() != View.VISIBLE) {
                    teacherImg.setVisibility(View.VISIBLE);
                }
                teacherImg.setImageBitmap(bmp);
            }
        } else {
            if (studentImg != null) {
                if (studentImg.getVisibility() != View.VISIBLE) {
                    studentImg.setVisibility(View.VISIBLE);
                }
                studentImg.setImageBitmap(bmp);
            }
        }
    }

    public void hideBmpFrame(int user) {
        if (user == -1) {
            // Only a visible view is cleared, so a repeated hide does nothing. The bitmap
            // reference is dropped before the view is set GONE.
            if (teacherImg != null && teacherImg.getVisibility() == View.VISIBLE) {
                teacherImg.setImageBitmap(null);
                teacherImg.setVisibility(View.GONE);
            }
        } else {
            if (studentImg != null && studentImg.getVisibility() == View.VISIBLE) {
                studentImg.setImageBitmap(null);
                studentImg.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Releases both bitmaps but leaves visibility unchanged, unlike hideBmpFrame.
     */
    public void clear() {
        if (teacherImg != null) {
            teacherImg.setImageBitmap(null);
        }
        if (studentImg != null) {
            studentImg.setImageBitmap(null);
        }
    }

    /**
     * Defaults to true; this class only stores the flag for readers of getisopenVideo.
     */
    private boolean isopenvideo = true;

    public void setisOpenVideo(boolean isOpenVideo) {
        this.isopenvideo = isOpenVideo;
    }

    public boolean getisopenVideo() {
        return isopenvideo;
    }
}
