// Stand-in for the danmaku library's BaseDanmakuParser under the obfuscated name the code uses:
// holds the comments that the loader hands in.
package net.torlevo.danmaku.b.c;

import net.torlevo.danmaku.b.b.d_2;

import java.util.ArrayList;
import java.util.List;

public class a_2 {
    private final List<d_2> danmakus = new ArrayList<>();

    public List<d_2> getDanmakus() {
        return danmakus;
    }
}
