// Stand-in for the danmaku library's BaseDanmaku (one comment on the video): its text and the
// video time at which it shows.
package net.torlevo.danmaku.danmaku.model;

public class BaseDanmaku {
    public CharSequence text;
    public long time;
}
