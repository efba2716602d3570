/*
 * AsyncTask that turns a list of rows, each carrying a "questionid", into QuestionInfo objects on
 * a background thread. Each question's type is looked up in the local question database through
 * DBQuestionUtils. When sortResults is set, it also computes an integer error percentage per
 * question and orders the list from highest to lowest rate. The finished list reaches the callback
 * on the main thread. The database helper is created in onPreExecute, so the task must be started
 * with execute for doInBackground to find it.
 */
package com.brinetor.question.exercise.util;

import android.content.Context;
import android.os.AsyncTask;

import com.brinetor.question.db.DBQuestionUtils;
import com.brinetor.question.exercise.model.QuestionInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 加载错题率的AsyncTask类
 */
public class QuestionErrorRateLoader extends
		AsyncTask<List<Map<String, Object>>, Void, ArrayList<QuestionInfo>> {
	
	/**
	 * Receives the finished list in onPostExecute. An empty input yields an empty list, not null.
	 */
	public static interface QuestionInfoCallback {
		
		/**
		 * 加载完成时自动调用的处理器
		 * 
		 * @param loadedQuestionInfos
		 */
		void onQuestionInfosLoaded(ArrayList<QuestionInfo> loadedQuestionInfos);
		
	}
	
	private Context context;
	
	/**
	 * Null until onPreExecute runs.
	 */
	private DBQuestionUtils dbUtils;
	
	/**
	 * 是否需要计算错题率并按错题率从高到低排序
	 */
	private boolean sortResults;
	
	/**
	 * 在AsyncTask完成后被触发的回调处理器
	 */
	private QuestionInfoCallback listener;
	
	/**
	 * @param context 上下文
	 * 
	 * @param sortResults 是否开启排序
	 * 
	 * @param listener {@code onPostExecute}执行时在主线程中调用的回调
	 */
	public QuestionErrorRateLoader(Context context, boolean sortResults,
			QuestionInfoCallback listener) {
		this.context = context;
		this.sortResults = sortResults;
		this.listener = listener;
	}
	
	/**
	 * 计算习题的错题率
	 */
	private QuestionInfo computeErrorRate(QuestionInfo questionInfo) throws Exception {
		String questionType = questionInfo.getType();
		String questionId = questionInfo.getQuestionId();
		
		// Types "8" and "16" use the highest rate among their sub-items. Types "18" and "19" are
		// fixed at 0. Every other type uses its own global stats row.
		if (questionType.equals("8") || questionType.equals("16")) {
			//多小题
			List<Map<String, Object>> itemQuestions = dbUtils.queryQuestionItems(questionId);
			int maxErrorRate = computeMaxErrorRate(itemQuestions);
			questionInfo.setErrorRate(maxErrorRate);
		} else if (questionType.equals("18") || questionType.equals("19")) {
			//该类题型不计算错题率
			questionInfo.setErrorRate(0);
		} else {
			// Whole-question stats are looked up with "0" as the second key. Sub-item stats
			// instead pass the item's id.
			Map<String, Object> globalStatsMap = dbUtils.queryGlobalStats(questionId, "0");
			//如果得不到统计结果则置零处理
			if (globalStatsMap == null) {
				questionInfo.setErrorRate(0);
			} else {
				float errorRateFloat;
				//计算统计信息
				float countValue = Float.valueOf(globalStatsMap.get("count").toString());
				//避免除零异常
				if (countValue > 0) {
					float errorValue = Float.valueOf(globalStatsMap.get("error").toString());
					// Example: error 3 and count 8 give 3 / 8 = 0.375, which becomes 37.5 after
					// the multiply.
					errorRateFloat = errorValue / countValue;
					errorRateFloat *= 100f;
				} else {
					errorRateFloat = 0;
				}
				// The cast truncates rather than rounds, so 37.5 is stored as 37.
				questionInfo.setErrorRate((int) errorRateFloat);
			}
		}
		
		return questionInfo;
	}
	
	/**
	 * Reads array[0] without checking. computeMaxErrorRate returns early on an empty list, so it
	 * never passes an empty array.
	 */
	private int findMax(int[] array) throws Exception {
		int maxValue = array[0];
		for (int i = 1; i < array.length; i++) {
			if (array[i] > maxValue) {
				maxValue = array[i];
			}
		}
		return maxValue;
	}
	
	/**
	 * 计算多小题中错误率最高的小题
	 * 
	 * @param itemQuestions 多小题包含的小题列表
	 * @return 错题率最高的小题的错题率
	 */
	private int computeMaxErrorRate(List<Map<String, Object>> itemQuestions) throws Exception {
		// A null or empty sub-item list gives 0. This also keeps findMax away from an empty array.
		if (itemQuestions == null || itemQuestions.size() == 0) {
			return 0;
		}
		
		float errorRateSum;
		int[] errorRates = new int[itemQuestions.size()];
		
		for (int i = 0; i < itemQuestions.size(); i++) {
			Map<String, Object> itemQuestion = itemQuestions.get(i);
			String itemPid = itemQuestion.get("questionid").toString();
			String itemId = itemQuestion.get("id").toString();
			// Each sub-item's stats are keyed by its parent "questionid" plus its own "id".
			// Missing stats count as 0.
			Map<String, Object> questionItemsMap = dbUtils.queryGlobalStats(itemPid, itemId);
			//如果没有统计数据则置零处理
			if (questionItemsMap == null) {
				errorRates[i] = 0;
			} else {
				float countSum = Float.valueOf(questionItemsMap.get("count").toString());
				//避免除零异常
				if (countSum > 0) {
					errorRateSum = Float.valueOf(questionItemsMap.get("error").toString());
					errorRateSum /= countSum;
					errorRateSum *= 100f;
				} else {
					errorRateSum = 0;
				}
				errorRates[i] = (int) errorRateSum;
			}
		}
		// Example: sub-item rates {20, 75, 40} give 75 for the whole question.
		return findMax(errorRates);
	}
	
	@Override
	protected ArrayList<QuestionInfo> doInBackground(
			List<Map<String, Object>>... params) {
		ArrayList<QuestionInfo> infos = new ArrayList<QuestionInfo>();
		
		// Only the first varargs list is read.
		if (params[0] == null || params[0].size() == 0) {
			return infos;
		}
		
		for (int i = 0; i < params[0].size(); i++) {
			Map<String, Object> errorMap = params[0].get(i);
			
			QuestionInfo info = new QuestionInfo();
			
			// The id comes from the input row and the type from the database row for that id.
			Map<String, Object> questionMap = dbUtils.queryQuestion(errorMap.get("questionid").toString());
			info.setQuestionId(errorMap.get("questionid").toString());
			info.setType(questionMap.get("type").toString());
			
			if (sortResults) {
				//计算习题错题率
				try {
					// If computing the rate throws, the exception is printed and this info still
					// goes into the list. Its error rate is left as it was.
					info = computeErrorRate(info);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			infos.add(info);
		}
		
		// Collections.sort orders ascending by QuestionInfo's own compareTo. Reversing afterwards
		// gives the highest-first order.
		if (sortResults) {
			//按错题率从高到低排序
			Collections.sort(infos);
			Collections.reverse(infos);
		}
		
		return infos;
	}
	
	@Override
	protected void onPostExecute(ArrayList<QuestionInfo> result) {
		super.onPostExecute(result);
		// A null listener is allowed, and the result is then dropped.
		if (listener != null) {
			listener.onQuestionInfosLoaded(result);
		}
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Runs on the main thread before doInBackground, so the helper exists by the time the
		// background loop uses it.
		dbUtils = new DBQuestionUtils(context);
	}
	
}
