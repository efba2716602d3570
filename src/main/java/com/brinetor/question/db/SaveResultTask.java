/*
 * Applies a submitted result in the background: it updates each question's history row and
 * sub-item rows, and adds their global statistics. It then notifies the callback on the main
 * thread.
 */
package com.brinetor.question.db;

import android.content.Context;
import android.os.AsyncTask;

import com.brinetor.question.exam.model.ResultData;
import com.brinetor.question.exam.model.ResultDataQuestionsItem;

import java.util.List;

public class SaveResultTask extends AsyncTask<ResultData, Void, Void> {

	private DBQuestionUtils dbUtils;
	private SaveCallback listener;

	public interface SaveCallback {
		public void onResultSaved();
	}

	public SaveResultTask(Context cx, SaveCallback listener) {
		dbUtils = new DBQuestionUtils(cx);
		this.listener = listener;
	}

	@Override
	protected Void doInBackground(ResultData... params) {
		// Must be executed with a ResultData argument whose question list is non-null.
		List<ResultDataQuestionsItem> list = params[0].getQuestions();
		for (int i = 0; i < list.size(); i++) {
			ResultDataQuestionsItem qe = list.get(i);

			// The question itself is keyed by sub-item id "0", the same value as DEFAULT_ITEM_ID,
			// so it updates the history row saved for the whole question.
			dbUtils.updateAnswer(qe.getAnswer(), qe.getResult(), qe.getId(), "0");
			dbUtils.insertResultGlobalStats(qe.getGlbstats(), qe.getId(), "0");

			if (qe.getItems() != null) {
				for (ResultDataQuestionsItem it : qe.getItems()) {
					// Sub-items are keyed by their own questionid and id, matching the pairs
					// written by insertHistory.
					dbUtils.updateAnswer(it.getAnswer(), it.getResult(), it.getQuestionid(), it.getId());
					dbUtils.insertResultGlobalStats(it.getGlbstats(), it.getQuestionid(), it.getId());
				}
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		// Fires after every run, because individual update and insert results are not collected.
		if (listener != null)
			listener.onResultSaved();
	}

}
