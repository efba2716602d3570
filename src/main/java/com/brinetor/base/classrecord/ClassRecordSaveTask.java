/*
 * Writes a ClassRecord to ClassRecordDatabase off the main thread and, on success, broadcasts it
 * inside the app so ClassRecordData can update its map and its observers. doInBackground reads
 * only the first parameter and chooses a path from the record's type field. A TYPE_PROGRESS record
 * first has the stored progress added to it and is capped at 100. Every other listed type goes
 * straight to saving the record row plus a history row.
 */
package com.brinetor.base.classrecord;

import android.content.Intent;
import android.os.AsyncTask;

import com.brinetor.base.app.AppCtx;

import java.util.Map;

public class ClassRecordSaveTask extends AsyncTask<ClassRecord, Void, ClassRecord> {

	public static final int TYPE_PROGRESS = 0x1;
	public static final int TYPE_RECORD = 0x2;
	public static final int TYPE_PLAY = 0x3;
	public static final int TYPE_SAVE = 0x4;

	/**
	 * Fetched when the task is constructed, which also opens the database if no earlier caller
	 * has.
	 */
	private ClassRecordDatabase database = ClassRecordDatabase.getInstance(AppCtx.getContext());

	private boolean saveRecord(ClassRecord record) {
		try {
			boolean recordSaved = database.saveRecord(record.getType(), record.getPlayLength(), record.getCourseId(), record.getClassId(), record.getUserId(), record.getCourseName(), record.getClassName(), record.getProgress(), record.getTime());
			boolean historySaved = database.insertHistory(record.getType(), record.getPlayLength(), record.getCourseId(), record.getClassId(), record.getUserId(), record.getCourseName(), record.getClassName(), record.getProgress(), record.getTime());
			// Both writes run before the check, so a history row is added even when the record
			// write fails.
			return recordSaved && historySaved;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	private boolean saveProgress(ClassRecord record) {
		boolean result = false;
		try {

			Map<String, Object> storedRecord = database.getRecordByCourseAndUser(record.getClassId(), AppCtx.getInstance().getPrefUtils().getUserId());
			if (storedRecord != null) {
				// Progress accumulates. For example, stored 40 plus incoming 70 gives 110, which
				// the next check caps to 100.
				float storedProgress = Float.valueOf(storedRecord.get("progress").toString());
				record.setProgress(record.getProgress() + storedProgress);
			}
			if (record.getProgress() >= 100) {
				record.setProgress(100);
			}
			result = saveRecord(record);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	private boolean saveRecordEntry(ClassRecord record) {
		return saveRecord(record);
	}

	private boolean saveHistoryEntry(ClassRecord record) {
		return saveRecord(record);
	}

	@Override
	protected ClassRecord doInBackground(ClassRecord... params) {
		boolean result = false;
		ClassRecord record = params[0];
		int type = record.getType();
		switch (type) {
		case TYPE_PROGRESS:
			result = saveProgress(record);
			break;
		case TYPE_RECORD:
			result = saveHistoryEntry(record);
			break;
		case TYPE_PLAY:
			result = saveRecordEntry(record);
			break;
		case TYPE_SAVE:
			result = saveHistoryEntry(record);
			break;
		}
		// A type not listed in the switch leaves result false, so the method returns null and
		// onPostExecute sends nothing.
		return result ? record : null;
	}

	@Override
	protected void onPostExecute(ClassRecord result) {
		super.onPostExecute(result);
		if (result != null) {
			Intent intent = new Intent(ClassRecordData.ClassRecordDataChangeReceiver.ACTION);
			// Setting the package limits delivery to this app, matching the not-exported receiver
			// that ClassRecordData registers.
			intent.setPackage(AppCtx.getContext().getPackageName());
			intent.putExtra(ClassRecordData.ClassRecordDataChangeReceiver.EXTRA_KEY, result);
			AppCtx.getContext().sendBroadcast(intent);
		}
	}
}
