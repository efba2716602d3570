// Stand-in for the danmaku library's DanmakuTimer under the obfuscated name the code uses.
package net.torlevo.danmaku.b.b;

public class f_2 {
    public long currMillisecond;
}
