// Stand-in for the JZVD fork's player view: setUp takes the source (a URL, or a video id for an
// engine that resolves one) and the engine class; start creates the engine, shows its view and
// prepares it; the engine's reports move the state (0 normal, 1 preparing, 3 playing, 5 paused,
// 6 completed, 7 error) and reach the listeners the app sets. Position, duration and completion are
// kept per source through JZUtils. One player plays at a time (CURRENT_JZVD).
package cn.jzvd;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public abstract class Jzvd extends FrameLayout {

    public static final int SCREEN_NORMAL = 0;
    public static final int SCREEN_FULLSCREEN = 1;
    public static final int STATE_NORMAL = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSE = 5;
    public static final int STATE_AUTO_COMPLETE = 6;
    public static final int STATE_ERROR = 7;

    public static Jzvd CURRENT_JZVD;
    public static int FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
    public static OnCustomBackListener onCustomBackListener;

    public int state = STATE_NORMAL;
    public int screen = SCREEN_NORMAL;
    public int positionInList = -1;
    public int bufferProgress;
    public JZDataSource jzDataSource;
    public JZMediaInterface mediaInterface;
    public OnCompleteListener onCompleteListener;
    public OnStartOrPauseListener onStartOrPauseListener;
    protected final FrameLayout textureViewContainer;
    private Class<? extends JZMediaInterface> mediaInterfaceClass = JZMediaSystem.class;

    public interface OnCompleteListener {
        void onComplete();
    }

    public interface OnStartOrPauseListener {
        void onStartOrPause();
    }

    public interface OnCustomBackListener {
        void backPress();
    }

    public Jzvd(Context context) {
        this(context, null);
    }

    public Jzvd(Context context, AttributeSet attrs) {
        super(context, attrs);
        textureViewContainer = new FrameLayout(context);
        addView(textureViewContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setUp(String url, String title, int screen) {
        setUp(url, title, screen, JZMediaSystem.class);
    }

    public void setUp(String url, String title, int screen, Class<? extends JZMediaInterface> mediaInterfaceClass) {
        jzDataSource = new JZDataSource(url, title);
        this.screen = screen;
        this.mediaInterfaceClass = mediaInterfaceClass;
        setState(STATE_NORMAL);
    }

    public void startVideo() {
        if (CURRENT_JZVD != null && CURRENT_JZVD != this) {
            CURRENT_JZVD.reset();
        }
        CURRENT_JZVD = this;
        try {
            mediaInterface = mediaInterfaceClass.getConstructor(Jzvd.class).newInstance(this);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + mediaInterfaceClass, e);
        }
        textureViewContainer.removeAllViews();
        View surface = mediaInterface.getSurface();
        if (surface == null) {
            TextureView texture = new TextureView(getContext());
            texture.setSurfaceTextureListener(mediaInterface);
            surface = texture;
        }
        textureViewContainer.addView(surface, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setState(STATE_PREPARING);
        mediaInterface.prepare();
    }

    /** The start button: start, pause or resume, as the state asks. */
    protected void clickStart() {
        if (state == STATE_PLAYING) {
            mediaInterface.pause();
            saveProgress();
            setState(STATE_PAUSE);
            startOrPause();
        } else if (state == STATE_PAUSE) {
            mediaInterface.start();
            setState(STATE_PLAYING);
            startOrPause();
        } else if (state != STATE_PREPARING) {
            startVideo();
        }
    }

    protected void clickFullscreen() {
        // Only flips the screen mode and the requested orientation. JZVD instead moves the player
        // out of its parent into the activity's decor view for full screen and back again.
        screen = screen == SCREEN_FULLSCREEN ? SCREEN_NORMAL : SCREEN_FULLSCREEN;
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).setRequestedOrientation(screen == SCREEN_FULLSCREEN
                    ? FULLSCREEN_ORIENTATION : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    protected void clickBack() {
        if (!backPress() && onCustomBackListener != null) {
            onCustomBackListener.backPress();
        }
    }

    public void onPrepared() {
        long saved = JZUtils.getSavedProgress(getContext(), jzDataSource.getCurrentUrl());
        if (saved > 0 && saved < mediaInterface.getDuration()) {
            mediaInterface.seekTo(saved);
        }
        mediaInterface.start();
        setState(STATE_PLAYING);
        startOrPause();
    }

    public void onAutoCompletion() {
        JZUtils.saveProgress(getContext(), jzDataSource.getCurrentUrl(), 0, mediaInterface.getDuration());
        JZUtils.setComplete(getContext(), jzDataSource.getCurrentUrl());
        setState(STATE_AUTO_COMPLETE);
        if (onCompleteListener != null) {
            onCompleteListener.onComplete();
        }
    }

    public void onError(int what, int extra) {
        setState(STATE_ERROR);
        if (mediaInterface != null) {
            mediaInterface.release();
        }
    }

    public void onInfo(int what, int extra) {
    }

    /**
     * Only sets the state, while JZVD also starts its progress timer here.
     */
    public void onStatePlaying() {
        setState(STATE_PLAYING);
    }

    public void onStatePause() {
        setState(STATE_PAUSE);
    }

    public void setBufferProgress(int percent) {
        bufferProgress = percent;
    }

    public void onSeekComplete() {
    }

    public long getDuration() {
        return mediaInterface != null ? mediaInterface.getDuration() : 0;
    }

    public long getCurrentPositionWhenPlaying() {
        return mediaInterface != null && (state == STATE_PLAYING || state == STATE_PAUSE) ? mediaInterface.getCurrentPosition() : 0;
    }

    /** Keeps the position and stops the engine; the player goes back to its normal state. */
    public void reset() {
        if (mediaInterface != null) {
            saveProgress();
            mediaInterface.release();
            mediaInterface = null;
        }
        textureViewContainer.removeAllViews();
        setState(STATE_NORMAL);
    }

    protected void setState(int state) {
        this.state = state;
    }

    private void saveProgress() {
        if (state == STATE_PLAYING || state == STATE_PAUSE) {
            JZUtils.saveProgress(getContext(), jzDataSource.getCurrentUrl(), mediaInterface.getCurrentPosition(), mediaInterface.getDuration());
        }
    }

    private void startOrPause() {
        if (onStartOrPauseListener != null) {
            onStartOrPauseListener.onStartOrPause();
        }
    }

    public static void resetAllVideos() {
        if (CURRENT_JZVD != null) {
            CURRENT_JZVD.reset();
            CURRENT_JZVD = null;
        }
    }

    /** Leaves full screen; true when it did. */
    public static boolean backPress() {
        if (CURRENT_JZVD != null && CURRENT_JZVD.screen == SCREEN_FULLSCREEN) {
            CURRENT_JZVD.clickFullscreen();
            return true;
        }
        return false;
    }
}
