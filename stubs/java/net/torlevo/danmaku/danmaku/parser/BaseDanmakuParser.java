// Stand-in for the danmaku library's BaseDanmakuParser: holds the comments that the loader hands
// in.
package net.torlevo.danmaku.danmaku.parser;

import net.torlevo.danmaku.danmaku.model.BaseDanmaku;

import java.util.ArrayList;
import java.util.List;

public class BaseDanmakuParser {
    private final List<BaseDanmaku> danmakus = new ArrayList<>();

    public List<BaseDanmaku> getDanmakus() {
        return danmakus;
    }
}
