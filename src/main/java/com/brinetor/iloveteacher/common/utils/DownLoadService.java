/*
 * A service that starts a new background thread running DownloadTask on each start command and
 * refuses binding. The adv_path preference is read once, when the class loads.
 */
package com.brinetor.iloveteacher.common.utils;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.brinetor.iloveteacher.app.AppCtx;
import com.brinetor.base.utils.PrefsHelper;

public class DownLoadService extends Service {
	static final String advPath = PrefsHelper.getString(AppCtx.getContext(),
			"adv_path", null);
	Handler handler = new DownloadHandler(this);

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		new Thread(new DownloadTask(this)).start();
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
