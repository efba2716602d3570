/*
 * Wraps the response that yields one media source path for an audio item; only code and the data's
 * source_path can be read.
 */
package com.brinetor.column.model;

/**
 * 音频的真实播放、下载地址
 */
public class GetTrueUrl {

    private int code;
    private String msg;
    private Data data;

    public int getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String source_path;

        public String getSource_path() {
            return source_path;
        }
    }
}
