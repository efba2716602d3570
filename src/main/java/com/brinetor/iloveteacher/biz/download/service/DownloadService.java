/*
 * Started service that runs downloads keyed by url. onStartCommand reads the item's metadata from
 * intent extras and either starts a download or toggles its pause state. startDownload stores the
 * class group through BigFileStateDao if it is new, builds a save path from the group name, and
 * reuses or creates a DownloadTask in the tasks map. It then starts a DownloadThread when that
 * task is not already downloading. onCreate must run first because it creates the DAO that
 * startDownload uses.
 */
package com.brinetor.iloveteacher.biz.download.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.brinetor.column.download.DownloadConfig;
import com.brinetor.iloveteacher.biz.download.db.BigFileStateDao;
import com.brinetor.iloveteacher.biz.download.task.DownloadTask;
import com.brinetor.course.download.entity.BigFileState;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadService extends Service{
	
	private String savePath;
	
	/**
	 * One handler, created with the service, is passed to every DownloadTask this service creates.
	 */
	private Handler handler = new DownloadHandler(this);
	
	private final int bufferSize = 10*1024;
	DownloadTask currentTask;
	/**
	 * One task per url, kept for the service's lifetime; toggleDownload looks tasks up here, so a
	 * url never started has no entry.
	 */
	Map<String, DownloadTask> tasks = new HashMap<String, DownloadTask>();
	Map<String, Integer> stateCodes = new HashMap<String, Integer>();
	Map<String, Integer> progressSizes = new HashMap<String, Integer>();
	int counter;
	BigFileStateDao 					bigFileDao;
	
	@Override
	public void onCreate() {
		super.onCreate();
		this.bigFileDao = new BigFileStateDao(this);
	}
	
	
	
	/**
	 * flag picks the action: "startDownload" starts a download, and "changeState" toggles pause.
	 * Any other value, or no flag at all, does nothing.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if(intent == null){
			// With no intent there are no extras to read, so no download is touched.
			return super.onStartCommand(intent, flags, startId);
		}
		String downloadUrl = intent.getStringExtra("downloadUrl");
		String name = intent.getStringExtra("name");
		/** 文件状态 startDownload,changeState**/
		String flag = intent.getStringExtra("flag");
		String bigclassid = intent.getStringExtra("bigclassid");
		String bigclassname = intent.getStringExtra("bigclassname");
		String bigclasstime = intent.getStringExtra("bigclasstime");
		String classteacher = intent.getStringExtra("smallclassteacher");
		String classtime = intent.getStringExtra("smallclasstime");
		String smallclassid = intent.getStringExtra("smallclassid");
		if("startDownload".equals(flag)){
			startDownload(name,downloadUrl,bigclassid,bigclassname,classteacher,classtime,true,bigclasstime,smallclassid);
		}
		if("changeState".equals(flag)){
			toggleDownload(name,downloadUrl,bigclassid,bigclassname,classteacher,classtime,bigclasstime,smallclassid);
		}
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind; work arrives only through onStartCommand.
		return null;
	}
	
	private void startDownload(String name,final String url_file ,String bigclassid,String bigclassname,String classteacher,String classtime,boolean isNew, String bigclasstime, String smallclassid) {
		Log.e("test>>", "文件的名称："+name);
		Log.e("test>>", "文件的下载地址："+url_file);
		List<BigFileState> lists = this.bigFileDao.queryAll();
		// contains relies on the entity's equals, so a group already stored is not inserted again.
		if(!lists.contains(new BigFileState(bigclassid,bigclassname,bigclasstime))){
			BigFileState info = new BigFileState(bigclassid, bigclassname,bigclasstime);
			this.bigFileDao.insert(info);
		}
		// The save directory is BASE_PATH, then the group name, then SUB_PATH; items of one group
		// share a folder.
		savePath = DownloadConfig.BASE_PATH+bigclassname+DownloadConfig.SUB_PATH;
		// currentTask is overwritten on every call, so it always refers to the most recently
		// started url.
		currentTask = tasks.get(url_file);
		if(null == currentTask){
			currentTask = new DownloadTask(name, url_file, savePath, 1, this, handler);
			tasks.put(url_file, currentTask);
		}
		// Keeps a url that is already downloading from getting a second thread.
		if(!currentTask.isDownloading()){
			DownloadThread downloadThread = new DownloadThread(this,url_file,bigclassid,bigclassname,classteacher,classtime,smallclassid,name);
			downloadThread.start();
		}
	}
	
	public void toggleDownload(String name,String url,String bigclassid,String bigclassname,String classteacher,String classtime,String bigclasstime,String smallclassid){
		DownloadTask downloadTask = tasks.get(url);
		if(null != downloadTask) {
			// Downloading leads to pause. Paused leads to resume, then startDownload, which
			// launches a thread only if the task no longer reports downloading. In any other state
			// nothing happens.
			if(downloadTask.isDownloading()){
				downloadTask.pause();
			}else if(downloadTask.isPaused()){
				downloadTask.resume();
				startDownload(name,url,bigclassid,bigclassname,classteacher,classtime,true,bigclasstime,smallclassid);
			}
		}else {
			// No task for this url yet, so the request is handled like a fresh start.
			startDownload(name,url,bigclassid,bigclassname,classteacher,classtime,false,bigclasstime,smallclassid);
		}
	}
}
