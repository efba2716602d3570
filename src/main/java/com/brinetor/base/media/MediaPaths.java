/*
 * Computed once at class load, so file names can be appended directly.
 */
package com.brinetor.base.media;

import com.brinetor.base.app.AppConfig;

import java.io.File;

/**
 * 录制文件的保存目录 (ends with a separator).
 */
public class MediaPaths {
    public static final String SAVE_DIR = AppConfig.ROOT_DIR + "media" + File.separator;
}
