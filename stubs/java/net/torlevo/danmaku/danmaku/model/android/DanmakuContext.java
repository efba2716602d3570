// Stand-in for the danmaku library's DanmakuContext (display settings) under the obfuscated
// member names the code calls: each setter keeps its value and returns the context.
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

    /** create */
    public static DanmakuContext e() {
        return new DanmakuContext();
    }

    /** setDanmakuStyle */
    public DanmakuContext H(int style, float value) {
        this.style = style;
        this.styleValue = value;
        return this;
    }

    /** setDuplicateMergingEnabled */
    public DanmakuContext L(boolean enabled) {
        duplicateMerging = enabled;
        return this;
    }

    /** setScrollSpeedFactor */
    public DanmakuContext e0(float factor) {
        scrollSpeedFactor = factor;
        return this;
    }

    /** setScaleTextSize */
    public DanmakuContext d0(float scale) {
        scaleTextSize = scale;
        return this;
    }

    /** setMaximumLines */
    public DanmakuContext Y(Map<Integer, Integer> lines) {
        maximumLines.putAll(lines);
        return this;
    }

    /** preventOverlapping */
    public DanmakuContext w(Map<Integer, Boolean> enabled) {
        overlapping.putAll(enabled);
        return this;
    }

    /** setFrameUpdateRate */
    public DanmakuContext R(int millis) {
        frameUpdateRate = millis;
        return this;
    }
}
