// Stand-in for the Polyv VOD SDK's danmaku loader. A video's danmaku are kept on the Polyv cloud,
// which is not reachable from here: the listener hears the failure on the main thread.
package com.easefun.polyvsdk.sub.danmaku.main;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.easefun.polyvsdk.sub.danmaku.entity.PolyvDanmakuEntity;

import java.io.IOException;

import net.torlevo.danmaku.danmaku.parser.BaseDanmakuParser;

public class PolyvDanmakuManager {

    public interface GetDanmakuListener {
        void success(BaseDanmakuParser parser, PolyvDanmakuEntity danmakuEntity);

        void fail(Throwable error);
    }

    public PolyvDanmakuManager(Context context) {
    }

    public void getDanmaku(final String vid, int limit, final GetDanmakuListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.fail(new IOException("the danmaku of " + vid + " are on the Polyv cloud, which is not reachable")));
    }
}
