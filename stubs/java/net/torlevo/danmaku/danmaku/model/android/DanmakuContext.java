// Stand-in for the danmaku library's DanmakuContext (display settings): each setter keeps its value
// and returns the context. R, the frame interval in milliseconds, keeps the name the code calls.
package net.torlevo.danmaku.danmaku.model.android;

import java.util.HashMap;
import java.util.Map;

public class DanmakuContext {
    public int style;
    public float styleValue;
    public boolean duplicateMerging;
    public float scrollSpeedFactor = 1f;
    public float scaleTextSize = 1f;
    public int frameUpdateRate = 16;
    public final Map<Integer, Integer> maximumLines = new HashMap<>();
    public final Map<Integer, Boolean> overlapping = new HashMap<>();

    public static DanmakuContext create() {
        return new DanmakuContext();
    }

    public DanmakuContext setDanmakuStyle(int style, float value) {
        this.style = style;
        this.styleValue = value;
        return this;
    }

    public DanmakuContext setDuplicateMergingEnabled(boolean enabled) {
        duplicateMerging = enabled;
        return this;
    }

    public DanmakuContext setScrollSpeedFactor(float factor) {
        scrollSpeedFactor = factor;
        return this;
    }

    public DanmakuContext setScaleTextSize(float scale) {
        scaleTextSize = scale;
        return this;
    }

    /**
     * Entries merge into earlier ones and a null map throws here, whereas the library's context
     * takes the map as the new limit and treats null as no limit.
     */
    public DanmakuContext setMaximumLines(Map<Integer, Integer> lines) {
        maximumLines.putAll(lines);
        return this;
    }

    public DanmakuContext preventOverlapping(Map<Integer, Boolean> enabled) {
        overlapping.putAll(enabled);
        return this;
    }

    public DanmakuContext R(int millis) {
        frameUpdateRate = millis;
        return this;
    }
}
