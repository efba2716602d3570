/*
 * Started service that downloads one advertisement file in the background and stops itself once
 * the file is saved. onStartCommand runs a new DownloadTask on its own thread. The task POSTs to
 * the stored ad path and saves the body as a PNG or MP4, depending on the stored show type and
 * network type. On success it sends message 1 to the main-thread handler, which calls stopSelf.
 */
package com.brinetor.base.utils;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.brinetor.base.app.AppCtx;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class DownLoadService extends Service {

	private static DownloadTask currentTask ;
	
	public class DownloadTask implements Runnable {

		/** 下载后的数据 */
		private byte[] downloadedData;

		@Override
		public void run() {
			try {
				HttpClient httpClient = new DefaultHttpClient();
				if (null != advPath) {
					HttpResponse httpResponse = httpClient.execute(new HttpPost(advPath));

					downloadedData = EntityUtils.toByteArray(httpResponse.getEntity());
					
					boolean success = false;
					// Show type "1" saves a PNG, and "2" saves an MP4 only when networkType is 1.
					// Any other case leaves success false, so the service keeps running.
					if (advShowType.equals("1")) {
						success = ExternalCacheWriter.saveToExternal("advertisement.png", downloadedData);
					}else if (advShowType.equals("2") && networkType == 1) {
						success = ExternalCacheWriter.saveToExternal("advertisement.mp4", downloadedData);
					}
					if (success) {
						handler.sendEmptyMessage(1);
					}
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} finally {
				/** 下载结束后释放 */
				downloadedData = null;
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		networkType = NetworkHelper.getNetworkType(AppCtx.getContext());
	}

	/**
	 * Static, so it is read from preferences once per process at class load; a null path makes
	 * run() skip the download.
	 */
	private static final String advPath = PrefsHelper.getString(AppCtx.getContext(), "adv_path", null);
	private int networkType;
	String advShowType = PrefsHelper.getString(AppCtx.getContext(), "adv_showtype", "");

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		currentTask = new DownloadTask();
		new Thread(currentTask).start();

		return super.onStartCommand(intent, flags, startId);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				stopSelf();
			}
		}
	};

	public static void clearTask() {
		currentTask = null;
	}
}
