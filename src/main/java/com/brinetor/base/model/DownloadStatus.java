/*
 * Lifecycle states of a download task, declared as lower-case constants.
 */
package com.brinetor.base.model;

/**
 * State of a download task.
 */
public enum DownloadStatus {
    idle, start, downloading, pause, complete, error
}
