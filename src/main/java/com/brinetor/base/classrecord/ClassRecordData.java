/*
 * Keeps an in-memory map from class id to ClassRecord for one course and tells Observable
 * observers when it changes. loadRecords fills a fresh map from ClassRecordDatabase on a
 * background thread. The receiver registered in the constructor merges each record that
 * ClassRecordSaveTask broadcasts after a save. Callers must call unregister when done, because the
 * constructor registers that receiver with the given context.
 */
package com.brinetor.base.classrecord;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

import com.brinetor.base.app.AppCtx;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

public class ClassRecordData extends Observable {

	public class ClassRecordDataChangeReceiver extends BroadcastReceiver {
		public static final String ACTION = "com.brinetor.classRecordDataChange";
		public static final String EXTRA_KEY = "com.brinetor.classRecordDataChange.key";

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// A record with the same class id replaces the earlier entry. A null action or
				// missing extra throws inside the try and is only printed.
				if (intent.getAction().equals(ACTION)) {
					ClassRecord record = (ClassRecord) intent.getSerializableExtra(EXTRA_KEY);
					records.put(record.getClassId(), record);
					notifyRecordsChanged();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private Context context;
	private ClassRecordDataChangeReceiver receiver;
	/**
	 * volatile because loadRecords swaps the whole map from the caller's thread while its loader
	 * thread and getRecord read it.
	 */
	private volatile Map<String, ClassRecord> records = Collections.synchronizedMap(new HashMap<String, ClassRecord>());

	public ClassRecordData(Context context) {
		this.context = context;
		IntentFilter filter = new IntentFilter(ClassRecordDataChangeReceiver.ACTION);
		receiver = new ClassRecordDataChangeReceiver();
		ContextCompat.registerReceiver(context, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
	}

	public void notifyRecordsChanged() {
		setChanged();
		notifyObservers();
	}

	public void unregister() {
		if (receiver != null) {
			context.unregisterReceiver(receiver);
		}
	}

	public ClassRecord getRecord(String classid) {
		return records.get(classid);
	}

	public void loadRecords(final String courseId) {
		final Map<String, ClassRecord> target = Collections.synchronizedMap(new HashMap<String, ClassRecord>());
		// The new map is published before loading, so getRecord returns null for a class until the
		// thread has put that class's row.
		records = target;
		new Thread(new Runnable() {
			@Override
			public void run() {
				ClassRecordDatabase db = ClassRecordDatabase.getInstance(AppCtx.getContext());
				try {
					List<Map<String, Object>> list = db.getRecordsByCourse(courseId, AppCtx.getInstance().getPrefUtils().getUserId());
					ClassRecord classRecord = new ClassRecord();
					for (Map<String, Object> map : list) {
						target.put(map.get("classid").toString(), classRecord.fromMap(map));
					}
					// Notifies only if no later loadRecords call has replaced the map, so an
					// older, slower load does not announce data for the wrong course. When it does
					// notify, observers run on this loader thread.
					if (records == target) {
						notifyRecordsChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
