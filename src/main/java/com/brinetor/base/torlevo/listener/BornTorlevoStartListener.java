/*
 * Turns the SDK's no-argument start callback into onStart(task), passing the wrapper held by the
 * base class so a subclass knows which download began.
 */
package com.brinetor.base.torlevo.listener;

import com.brinetor.base.model.DownloadTaskWrapper;
import com.easefun.polyvsdk.download.listener.IPolyvDownloaderStartListener2;

public abstract class BornTorlevoStartListener extends BaseBornTorlevoDownloadListener implements IPolyvDownloaderStartListener2 {
    public BornTorlevoStartListener(DownloadTaskWrapper taskWrapper) {
        super(taskWrapper);
    }
    public abstract void onStart(DownloadTaskWrapper task);
    @Override
    public void onStart() {
        onStart(taskWrapper);
    }
}
