// Stand-in for the danmaku library's DrawHandler: only its Callback (d_2), which the view calls.
package net.torlevo.danmaku.controller;

import net.torlevo.danmaku.b.b.f_2;

public class DrawHandler {

    public interface d_2 {
        void prepared();

        void updateTimer(f_2 timer);

        void danmakuShown(net.torlevo.danmaku.b.b.d_2 danmaku);

        void drawingFinished();
    }
}
