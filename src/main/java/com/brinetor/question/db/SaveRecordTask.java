/*
 * Writes the global and personal statistics from a record response in the background, then tells
 * the callback on the main thread.
 */
package com.brinetor.question.db;

import android.content.Context;
import android.os.AsyncTask;

import com.brinetor.question.exercise.model.RecordResponse;

public class SaveRecordTask extends AsyncTask<RecordResponse.RecordResponseData, Void, Void> {

	public interface RecordSaveCallback {
		public void onRecordSaved();
	}

	private DBQuestionUtils dbUtils;
	private RecordSaveCallback listener;

	public SaveRecordTask(Context cx, RecordSaveCallback callback) {
		dbUtils = new DBQuestionUtils(cx);
		listener = callback;
	}

	@Override
	protected void onPostExecute(Void result) {
		// Called whether or not the inserts succeeded, since doInBackground reports nothing.
		if (listener != null)
			listener.onRecordSaved();
	}

	@Override
	protected Void doInBackground(RecordResponse.RecordResponseData... data) {
		// Global statistics are written before personal ones; both skip a null response.
		dbUtils.saveGlobalStats(data[0]);
		dbUtils.savePersonalStats(data[0]);
		return null;
	}

}
