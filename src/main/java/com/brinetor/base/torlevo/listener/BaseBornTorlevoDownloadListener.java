/*
 * Base for the download listener adapters. It keeps the DownloadTaskWrapper given at construction
 * so subclasses can pass it to their task-aware callbacks, and setTaskWrapper replaces it for
 * later calls.
 */
package com.brinetor.base.torlevo.listener;

import com.brinetor.base.model.DownloadTaskWrapper;

public class BaseBornTorlevoDownloadListener {

    protected DownloadTaskWrapper taskWrapper;

    public DownloadTaskWrapper getTaskWrapper() {
        return taskWrapper;
    }

    public void setTaskWrapper(DownloadTaskWrapper taskWrapper) {
        this.taskWrapper = taskWrapper;
    }

    public BaseBornTorlevoDownloadListener(DownloadTaskWrapper taskWrapper) {
        this.taskWrapper = taskWrapper;
    }
}
