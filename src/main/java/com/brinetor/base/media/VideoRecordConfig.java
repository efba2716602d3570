/*
 * Holds recording limits and paired tables for video recording: display-name arrays and, for most
 * of them, a value array of the same length, so one index selects both a label and its camera,
 * encoder or numeric setting. MediaUtils.startVideoRecord chooses settings by index into the name
 * arrays. Keeping each pair the same length and in the same order is what keeps the labels and
 * values aligned.
 */
package com.brinetor.base.media;

import com.qiniu.pili.droid.shortvideo.PLCameraSetting;
import com.qiniu.pili.droid.shortvideo.PLVideoEncodeSetting;

public class VideoRecordConfig {

    /**
     * 3 * 1000 = 3000 ms.
     */
    public static final long MIN_RECORD_DURATION = 3 * 1000; // 3s
    /**
     * 600 * 1000 = 600000 ms, i.e. ten minutes.
     */
    public static final long MAX_RECORD_DURATION = 600 * 1000; // 600s

    /**
     * Index 0 matches RATIO_4_3 and index 1 matches RATIO_16_9 in RATIOS.
     */
    public static final String[] RATIO_NAMES = new String[]{"4:3", "16:9"};
    /**
     * No value array is paired with these names here.
     */
    public static final String[] ENCODING_MODE_NAMES = new String[]{"HW", "SW"};
    /**
     * Seven names, matching the seven PREVIEW_SIZE_LEVELS by index, e.g. index 3 is "720P" and
     * PREVIEW_SIZE_LEVEL_720P.
     */
    public static final String[] PREVIEW_SIZE_NAMES = new String[]{"240P", "360P", "480P", "720P", "960P", "1080P", "1200P"};
    /**
     * Seventeen sizes, matching ENCODING_SIZE_LEVELS by index. Index 7 is "480x480", which pairs
     * with VIDEO_ENCODING_SIZE_LEVEL_480P_1.
     */
    public static final String[] ENCODING_SIZE_NAMES = new String[]{
            "240x240", "320x240", "352x352", "640x352", "360x360", "480x360", "640x360",
            "480x480", "640x480", "848x480", "544x544", "720x544", "720x720", "960x720", "1280x720", "1088x1088", "1440x1088"};
    /**
     * Nine names, matching the nine BITRATES entries by index.
     */
    public static final String[] BITRATE_NAMES = new String[]{"500Kbps", "800Kbps", "1000Kbps", "1200Kbps", "1600Kbps", "2000Kbps",
            "2500Kbps", "4000Kbps", "8000Kbps"};
    /**
     * Matches ROTATIONS by index. The first label notes that 0 can be used to remove the video's
     * rotation info.
     */
    public static final String[] ROTATION_NAMES = new String[]{"0（可用作去除视频旋转信息）", "90", "180", "270"};
    /**
     * Mono and stereo labels, matching AUDIO_CHANNEL_NUMS 1 and 2.
     */
    public static final String[] AUDIO_CHANNEL_NAMES = new String[]{"单声道", "双声道"};

    public static final PLCameraSetting.CAMERA_PREVIEW_SIZE_RATIO[] RATIOS = new PLCameraSetting.CAMERA_PREVIEW_SIZE_RATIO[]{
            PLCameraSetting.CAMERA_PREVIEW_SIZE_RATIO.RATIO_4_3,
            PLCameraSetting.CAMERA_PREVIEW_SIZE_RATIO.RATIO_16_9
    };

    public static final PLCameraSetting.CAMERA_PREVIEW_SIZE_LEVEL[] PREVIEW_SIZE_LEVELS = new PLCameraSetting.CAMERA_PREVIEW_SIZE_LEVEL[]{
            PLCameraSetting.CAMERA_PREVIEW_SIZE_LEVEL.PREVIEW_SIZE_LEVEL_240P,
            PLCameraSetting.CAMERA_PREVIEW_SIZE_LEVEL.PREVIEW_SIZE_LEVEL_360P,
            PLCameraSetting.CAMERA_PREVIEW_SIZE_LEVEL.PREVIEW_SIZE_LEVEL_480P,
            PLCameraSetting.CAMERA_PREVIEW_SIZE_LEVEL.PREVIEW_SIZE_LEVEL_720P,
            PLCameraSetting.CAMERA_PREVIEW_SIZE_LEVEL.PREVIEW_SIZE_LEVEL_960P,
            PLCameraSetting.CAMERA_PREVIEW_SIZE_LEVEL.PREVIEW_SIZE_LEVEL_1080P,
            PLCameraSetting.CAMERA_PREVIEW_SIZE_LEVEL.PREVIEW_SIZE_LEVEL_1200P,
    };

    public static final PLVideoEncodeSetting.VIDEO_ENCODING_SIZE_LEVEL[] ENCODING_SIZE_LEVELS = new PLVideoEncodeSetting.VIDEO_ENCODING_SIZE_LEVEL[]{
            PLVideoEncodeSetting.VIDEO_ENCODING_SIZE_LEVEL.VIDEO_ENCODING_SIZE_LEVEL_240P_1,
            PLVideoEncodeSetting.VIDEO_ENCODING_SIZE_LEVEL.VIDEO_ENCODING_SIZE_LEVEL_240P_2,
            PLVideoEncodeSetting.VIDEO_ENCODING_SIZE_LEVEL.VIDEO_ENCODING_SIZE_LEVEL_352P_1,
            PLVideoEncodeSetting.VIDEO_ENCODING_SIZE_LEVEL.VIDEO_ENCODING_SIZE_LEVEL_352P_2,
            PLVideoEncodeSetting.VIDEO_ENCODING_SIZE_LEVEL.VIDEO_ENCODING_SIZE_LEVEL_360P_1,
            PLVideoEncodeSetting.VIDEO_ENCODING_SIZE_LEVEL.VIDEO_ENCODING_SIZE_LEVEL_360P_2,
            PLVideoEncodeSetting.VIDEO_ENCODING_SIZE_LEVEL.VIDEO_ENCODING_SIZE_LEVEL_360P_3,
            PLVideoEncodeSetting.VIDEO_ENCODING_SIZE_LEVEL.VIDEO_ENCODING_SIZE_LEVEL_480P_1,
            PLVideoEncodeSetting.VIDEO_ENCODING_SIZE_LEVEL.VIDEO_ENCODING_SIZE_LEVEL_480P_2,
            PLVideoEncodeSetting.VIDEO_ENCODING_SIZE_LEVEL.VIDEO_ENCODING_SIZE_LEVEL_480P_3,
            PLVideoEncodeSetting.VIDEO_ENCODING_SIZE_LEVEL.VIDEO_ENCODING_SIZE_LEVEL_544P_1,
            PLVideoEncodeSetting.VIDEO_ENCODING_SIZE_LEVEL.VIDEO_ENCODING_SIZE_LEVEL_544P_2,
            PLVideoEncodeSetting.VIDEO_ENCODING_SIZE_LEVEL.VIDEO_ENCODING_SIZE_LEVEL_720P_1,
            PLVideoEncodeSetting.VIDEO_ENCODING_SIZE_LEVEL.VIDEO_ENCODING_SIZE_LEVEL_720P_2,
            PLVideoEncodeSetting.VIDEO_ENCODING_SIZE_LEVEL.VIDEO_ENCODING_SIZE_LEVEL_720P_3,
            PLVideoEncodeSetting.VIDEO_ENCODING_SIZE_LEVEL.VIDEO_ENCODING_SIZE_LEVEL_1088P_1,
            PLVideoEncodeSetting.VIDEO_ENCODING_SIZE_LEVEL.VIDEO_ENCODING_SIZE_LEVEL_1088P_2,
    };

    /**
     * Bits per second: index 2, "1000Kbps", is 1000 * 1000 = 1000000.
     */
    public static final int[] BITRATES = new int[]{
            500 * 1000, 800 * 1000, 1000 * 1000, 1200 * 1000, 1600 * 1000, 2000 * 1000, 2500 * 1000, 4000 * 1000, 8000 * 1000,
    };

    public static final int[] ROTATIONS = new int[]{
            0, 90, 180, 270,
    };

    /**
     * These float literals widen to double exactly, since each is a power of two. There is no name
     * array for these levels.
     */
    public static final double[] ZOOM_LEVELS = new double[]{
            0.25f, 0.5f, 1.0f, 2.0f, 4.0f,
    };

    public static final int[] AUDIO_CHANNEL_NUMS = new int[]{
            1, 2,
    };
}
