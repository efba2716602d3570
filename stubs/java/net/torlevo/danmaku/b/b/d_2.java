// Stand-in for the danmaku library's BaseDanmaku (one comment on the video) under the obfuscated
// name the code uses: its text and the video time at which it shows.
package net.torlevo.danmaku.b.b;

public class d_2 {
    public CharSequence text;
    public long time;
}
