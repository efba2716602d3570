/*
 * Forwards the no-argument onStop() it implements to the abstract onStop(task), supplying the
 * wrapper held by the base class.
 */
package com.brinetor.base.torlevo.listener;

import com.brinetor.base.model.DownloadTaskWrapper;
import com.easefun.polyvsdk.download.listener.a.f_2;

public abstract class BornTorlevoStopListener extends BaseBornTorlevoDownloadListener implements f_2 {
    public BornTorlevoStopListener(DownloadTaskWrapper taskWrapper) {
        super(taskWrapper);
    }
    public abstract void onStop(DownloadTaskWrapper task);
    @Override
    public void onStop() {
        onStop(taskWrapper);
    }
}
