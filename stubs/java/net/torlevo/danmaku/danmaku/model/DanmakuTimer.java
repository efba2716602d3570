// Stand-in for the danmaku library's DanmakuTimer.
package net.torlevo.danmaku.danmaku.model;

public class DanmakuTimer {
    public long currMillisecond;
}
