/*
 * Forwards the SDK's onEnterWaiting() to the abstract onEnterWaiting(task) with the stored
 * wrapper, so a subclass can tell which queued download entered the waiting state.
 */
package com.brinetor.base.torlevo.listener;

import com.brinetor.base.model.DownloadTaskWrapper;
import com.easefun.polyvsdk.download.listener.IPolyvDownloaderWaitingListener;

public abstract class BornTorlevoWaitingListener extends BaseBornTorlevoDownloadListener implements IPolyvDownloaderWaitingListener {
    public abstract void onEnterWaiting(DownloadTaskWrapper task);
    public BornTorlevoWaitingListener(DownloadTaskWrapper taskWrapper) {
        super(taskWrapper);
    }
    @Override
    public void onEnterWaiting() {
        onEnterWaiting(taskWrapper);
    }
}
