/*
 * Saves a batch of downloaded questions, with their sub-items, off the main thread through
 * DBQuestionUtils.countSavedQuestions. It reports success to the callback only when every question
 * in the array was stored. Must be executed with the question array as the first argument.
 */
package com.brinetor.question.db;

import android.content.Context;
import android.os.AsyncTask;

import com.brinetor.question.exercise.model.Question;

public class SaveQuestionsTask extends AsyncTask<Question[], Void, Boolean> {

	private DBQuestionUtils dbUtils;
	private QuestionsSaveCallback listener;

	public interface QuestionsSaveCallback {
		public void onQuestionsSaved();
	}

	public SaveQuestionsTask(Context cx, QuestionsSaveCallback callback) {
		this.dbUtils = new DBQuestionUtils(cx);
		this.listener = callback;
	}

	@Override
	protected Boolean doInBackground(Question[]... data) {
		if (data[0] == null || data[0].length == 0)
			return false;
		int questionCount = 0;
		try {
			// Any failure while saving, beyond the number errors countSavedQuestions handles
			// itself, makes the batch report failure.
			questionCount = dbUtils.countSavedQuestions(data[0]);
		} catch (Exception e) {
			return false;
		}
		if (data[0].length == questionCount)
			return true;
		return false;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		// The callback runs on the main thread and only on success; a failed save gets no call.
		if (listener != null && result)
			listener.onQuestionsSaved();
	}

	public void setListener(QuestionsSaveCallback listener) {
		this.listener = listener;
	}
}
