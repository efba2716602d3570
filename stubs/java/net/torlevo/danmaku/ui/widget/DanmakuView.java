// Stand-in for the danmaku library's DanmakuView (a renderer, not rebuilt): it keeps the state the
// player asks for (prepared, started, paused, shown, position) and tells the callback when a
// parser has been prepared; it draws nothing.
package net.torlevo.danmaku.ui.widget;

import android.content.Context;
import android.view.View;

import net.torlevo.danmaku.controller.DrawHandler;
import net.torlevo.danmaku.danmaku.model.android.DanmakuContext;
import net.torlevo.danmaku.danmaku.parser.BaseDanmakuParser;

public class DanmakuView extends View {
    private DrawHandler.Callback callback;
    private BaseDanmakuParser parser;
    private boolean prepared;
    private boolean paused;
    private long position;

    public DanmakuView(Context context) {
        super(context);
    }

    public void setCallback(DrawHandler.Callback callback) {
        this.callback = callback;
    }

    public void prepare(BaseDanmakuParser parser, DanmakuContext context) {
        this.parser = parser;
        prepared = true;
        if (callback != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (prepared && callback != null) {
                        callback.prepared();
                    }
                }
            });
        }
    }

    public boolean isPrepared() {
        return prepared;
    }

    public boolean isPaused() {
        return paused;
    }

    public void start(long position) {
        this.position = position;
        paused = false;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void seekTo(long position) {
        this.position = position;
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(INVISIBLE);
    }

    public void release() {
        prepared = false;
        paused = false;
        parser = null;
    }
}
