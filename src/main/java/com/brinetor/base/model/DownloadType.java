/*
 * Kinds of content a download task can fetch, plus UnDefined.
 */
package com.brinetor.base.model;

/**
 * Kind of file a download task fetches.
 */
public enum DownloadType {
    UnDefined, MP4, M3U8, Torlevo, CourseWare, ColumnAudio
}
