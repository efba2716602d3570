/*
 * Keeps a local SQLite cache of downloaded questions, their sub-items, the user's answer history,
 * answer statistics and a few id lists (favourites, news, notices, subjective ids), all through
 * one shared MySQLiteOpenHelper. Writes go through execSql and reads through queryList or
 * queryCount, always with bound parameters. History rows are keyed by the question id and sub-item
 * id pair, where sub-item "0" stands for the question itself. A history row is created by
 * insertHistory with a default answer and not-done result, later changed by the update methods,
 * and read back by the query and count methods. Rows tied to a user are filtered by the user name
 * held in the app preferences.
 */
package com.brinetor.question.db;

import android.content.Context;

import com.brinetor.base.app.AppCtx;
import com.brinetor.base.db.MySQLiteOpenHelper;
import com.brinetor.question.exam.model.ResultDataQuestionsItemGlbstats;
import com.brinetor.question.exam.model.ResultDataQuestionsItemPslstats;
import com.brinetor.question.exercise.model.Question;
import com.brinetor.question.exercise.model.RecordResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DBQuestionUtils {

	/**
	 * Result codes stored in history.result: RESULT_DONE and RESULT_CORRECT share the value "1",
	 * so a finished subjective row and a correct objective row hold the same result and are told
	 * apart only by the objective column.
	 */
	public static final String RESULT_DONE = "1";
	public static final String RESULT_NOT_DONE = "2";
	public static final String RESULT_CORRECT = "1";

	/**
	 * Values of history.objective: "1" marks an objective question, "0" a subjective one.
	 */
	public static final String OBJECTIVE_YES = "1";
	public static final String OBJECTIVE_NO = "0";

	/**
	 * Fallbacks: DEFAULT_ANSWER marks a history row not yet answered, and countUnanswered counts
	 * rows by it. DONE_ANSWER is written into subjective rows by markSubjectiveAnswered.
	 */
	public static final String DEFAULT_QUESTION_ID = "0";
	public static final String DEFAULT_ITEM_ID = "0";
	public static final String DEFAULT_ANSWER = "default";
	public static final String DONE_ANSWER = "done";

	private MySQLiteOpenHelper dbHelper;

	public DBQuestionUtils(Context cx) {
		// Every instance shares the helper returned by getInstance, so instances are cheap to
		// create per task.
		dbHelper = MySQLiteOpenHelper.getInstance(cx);
	}

	/**
	 * Values must follow the column order of the question_items insert in saveQuestionItem, with
	 * questionid second; text fields are stored as JSON via beanToJson. Returns null for a null
	 * question.
	 */
	private String[] questionItemArgs(Question it) {
		if (it != null)
			return new String[] { it.getId(), it.getQuestionid(), it.beanToJson(it.getTitle()), it.beanToJson(it.getItem_a()),
					it.beanToJson(it.getItem_b()), it.beanToJson(it.getItem_c()), it.beanToJson(it.getItem_d()), it.beanToJson(it.getItem_e()), it.beanToJson(it.getItem_f()), it.getType(), it.getAnswer(),
					it.getEdu_id(), it.beanToJson(it.getQuestionanalysis()), it.getDifficulty(), it.getDistinguish(), it.getYear(), it.getProvince(), it.getCover() };
		return null;
	}

	/**
	 * Same values as questionItemArgs but with questionid last, to match the column list of the
	 * question insert in saveQuestion.
	 */
	private String[] questionArgs(Question it) {
		if (it != null)
			return new String[] { it.getId(), it.beanToJson(it.getTitle()), it.beanToJson(it.getItem_a()), it.beanToJson(it.getItem_b()), it.beanToJson(it.getItem_c()), it.beanToJson(it.getItem_d()),
					it.beanToJson(it.getItem_e()), it.beanToJson(it.getItem_f()), it.getType(), it.getAnswer(), it.getEdu_id(), it.beanToJson(it.getQuestionanalysis()), it.getDifficulty(), it.getDistinguish(),
					it.getYear(), it.getProvince(), it.getCover(), it.getQuestionid() };
		return null;
	}

	/**
	 * Returns false for null stats; otherwise the row's values come from getValues, which must
	 * supply the ten columns in the listed order.
	 */
	public boolean insertPersonalStats(RecordResponse.RecordResponseData.PersonalStats it) {
		return it != null ? dbHelper.execSql("insert into personalstats(count,error,a_count,b_count,c_count,d_count,e_count,f_count,questionid,questionitemid)"
				+ "values(?,?,?,?,?,?,?,?,?,?);", it.getValues()) : false;
	}

	/**
	 * Like insertPersonalStats but with the extra ycx column, so getValues must supply eleven
	 * values.
	 */
	public boolean insertGlobalStats(RecordResponse.RecordResponseData.GlobalStats it) {
		return it != null ? dbHelper.execSql("insert into globalstats(count,error,a_count,b_count,c_count,d_count,e_count,f_count,ycx,questionid,questionitemid)"
				+ "values(?,?,?,?,?,?,?,?,?,?,?);", it.getValues()) : false;
	}

	// 插入做题记录
	public boolean insertHistory(String questionid, String questionitemid, String orders, String objective) {

		// A new row starts as unanswered: answer DEFAULT_ANSWER and result RESULT_NOT_DONE.
		// Objective is stored as given and is not checked here.
		if (questionid != null && questionitemid != null && orders != null)
			return dbHelper.execSql(
					"insert into history (questionid,questionitemid,orders,answer,result,objective) values (?,?,?,?,?,?);",
					new String[] { questionid, questionitemid, orders, DEFAULT_ANSWER, RESULT_NOT_DONE, objective });
		return false;
	}

	// 保存题目详情
	public boolean saveItems(List<Question> data) {
		// Items that are already stored count as saved, so a re-download of the same items still
		// succeeds.
		int count = 0;
		boolean result = false;
		if (data != null) {
			for (Question it : data) {
				if (saveQuestionItem(it))
					count++;
			}
			// True only when every item was saved or already present: with 3 items and one failed
			// insert, count is 2 and the result is false. An empty list gives true (0 == 0), and a
			// null list gives false.
			result = (data.size() == count);
		}
		return result;
	}

	// 保存题干
	public boolean saveQuestion(Question it) {
		if (it != null) {
			// Storing an existing id again is treated as success and does not overwrite the stored
			// row.
			if (isQuestionStored(it.getId()))
				return true;
			return dbHelper
					.execSql("insert into question(id,title,item_a,item_b,item_c,item_d,item_e,item_f,type,answer,edu_id,questionanalysis,difficulty,distinguish,year,province,cover,questionid)\n"
							+ "values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);", questionArgs(it));
		}
		return false;
	}

	public void saveGlobalStats(RecordResponse.RecordResponseData data) {
		if (data != null && data.globalstats != null) {
			// Each insert's result is ignored, so one failed row does not stop the rest.
			for (int i = 0; i < data.globalstats.size(); i++) {
				insertGlobalStats(data.globalstats.get(i));
			}
		}
	}

	public void savePersonalStats(RecordResponse.RecordResponseData data) {
		if (data != null && data.personalstats != null) {
			for (int i = 0; i < data.personalstats.size(); i++) {
				insertPersonalStats(data.personalstats.get(i));
			}
		}
	}

	// 保存小题
	public boolean saveQuestionItem(Question it) {
		if (it != null) {
			// The stored check uses the item id alone, not the id and questionid pair.
			if (isQuestionItemStored(it.getId()))
				return true;
			return dbHelper
					.execSql("insert into question_items(id,questionid,title,item_a,item_b,item_c,item_d,item_e,item_f,type,answer,edu_id,questionanalysis,difficulty,distinguish,year,province,cover)\n"
							+ "values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);", questionItemArgs(it));
		}
		return false;
	}

	/**
	 * Saves each question and, for types 8, 16, 18 and 19, also its sub-items. It returns how many
	 * questions were stored completely, so SaveQuestionsTask can compare the count with the array
	 * length.
	 */
	public int countSavedQuestions(Question[] data) {
		try {
			if (data != null) {
				int count = 0;
				for (Question it : data) {
					boolean question = saveQuestion(it);
					boolean items;
					String stype = it.getType();
					// Only these four type codes carry sub-items; any other type counts its items
					// as saved.
					if (Integer.parseInt(stype) == 8 || Integer.parseInt(stype) == 16 || Integer.parseInt(stype) == 18 || Integer.parseInt(stype) == 19)
						items = saveItems(it.getItems());
					else
						items = true;
					if (question && items)
						count += 1;
				}
				return count;
			}
			return 0;
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return 0;
	}

	public boolean updateScore(int score, String questionid, String questionitemid) {
		if (questionid != null && questionitemid != null)
			return dbHelper.execSql("update history set score = ? where questionid = ? and questionitemid = ?;",
					new String[] { String.valueOf(score), questionid, questionitemid });
		else
			return false;
	}

	/**
	 * Works as an upsert per user: if a row exists for this edu_flag, edu_id and the current user
	 * name, its id is updated; otherwise a new row is inserted. Any null argument returns false
	 * without touching the table.
	 */
	public boolean saveSubjectiveId(String edu_flag, String edu_id, String id) {
		if (edu_flag != null && edu_id != null && id != null)
			if (isSubjectiveIdStored(edu_flag, edu_id)) { // 更新
				return dbHelper.execSql("update subjectiveids set id = ? where edu_flag = ? and edu_id = ? and phone = ?;",
						new String[] { id, edu_flag, edu_id, AppCtx.getInstance().getPrefUtils().getUserName() });
			} else { // 插入
				return dbHelper.execSql("insert into subjectiveids(edu_flag, edu_id, id ,phone) values (?,?,?,?);",
						new String[] { edu_flag, edu_id, id, AppCtx.getInstance().getPrefUtils().getUserName() });
			}
		else
			return false;
	}

	// 插入收藏
	public boolean insertCollection(String id) {
		return dbHelper.execSql("insert into collection (id) values (?);", new String[] { id });
	}

	// 插入新闻
	public boolean insertNews(String newsid) {
		return dbHelper.execSql("insert into news (newsid) values (?);", new String[] { newsid });
	}

	public boolean insertNotice(String id) {
		// Notices are stored per user, keyed by id and the current user name, unlike news and
		// favourites.
		return dbHelper.execSql("insert into notice (id,phone) values (?,?);", new String[] { id, AppCtx.getInstance().getPrefUtils().getUserName() });
	}

	// 查询全部题目
	public List<Map<String, Object>> queryAllQuestions() {
		return dbHelper.queryList("select * from question;", new String[0]);
	}

	public Map<String, Object> queryGlobalStats(String questionid, String questionitemid) {
		if (questionid != null && questionitemid != null) {
			// Only the first matching row is returned, and null when none match or either id is
			// null. queryPersonalStats works the same way on its own table.
			List<Map<String, Object>> list = dbHelper.queryList("select * from globalstats where questionid = ? and questionitemid=?;", new String[] { questionid, questionitemid });
			if (list.size() > 0)
				return list.get(0);
		}
		return null;
	}

	public Map<String, Object> queryPersonalStats(String questionid, String questionitemid) {
		if (questionid != null && questionitemid != null) {
			List<Map<String, Object>> list = dbHelper.queryList("select * from personalstats where questionid = ? and questionitemid = ?;", new String[] { questionid, questionitemid });
			if (list.size() > 0)
				return list.get(0);
		}
		return null;
	}

	// 查询有做题记录的题目的ID
	public List<Map<String, Object>> queryAnsweredQuestionIds() {
		return dbHelper.queryList("select distinct(questionid) from history;", new String[0]);
	}

	// 查询是否有做题记录，无记录就构造一个空白的做题记录，传回做题的数据封装对象
	public Map<String, Object> queryHistoryOrDefault(String questionid, String questionitemid) {
		// Returns null when either id is null. When no row exists, it builds an in-memory default
		// with order "1", the default answer, not-done result and subjective flag; this default is
		// not written to the table.
		Map<String, Object> data = null;
		if (questionid != null && questionitemid != null) {
			List<Map<String, Object>> list = dbHelper.queryList("select * from history where questionid = ? and questionitemid = ?;", new String[] { questionid, questionitemid });

			if (list.size() == 0) {
				data = new HashMap<String, Object>();
				data.put("orders", "1");
				data.put("answer", DEFAULT_ANSWER);
				data.put("result", RESULT_NOT_DONE);
				data.put("objective", OBJECTIVE_NO);
			} else {
				data = list.get(0);
			}
		}
		return data;
	}

	public List<Map<String, Object>> queryAllHistory() {
		return dbHelper.queryList("select * from history;", new String[0]);
	}

	// 查询未完成的用题目ID
	public List<Map<String, Object>> queryUnfinishedQuestionIds() {
		// Questions with at least one history row still RESULT_NOT_DONE, each id listed once
		// thanks to distinct.
		return dbHelper.queryList("select distinct(questionid) from history where result = ?;", new String[] { RESULT_NOT_DONE });
	}

	// 查询小题目
	public Map<String, Object> queryQuestionItem(String id, String questionid) {
		// A null id returns null, while a null questionid is bound as is.
		if (id != null) {
			List<Map<String, Object>> list = dbHelper.queryList("select * from question_items where id = ?" + "and questionid=?;", new String[] { id, questionid });
			if (list.size() > 0)
				return list.get(0);
		}
		return null;
	}

	public List<Map<String, Object>> queryQuestionItems(String questionid) {
		if (questionid != null) {
			List<Map<String, Object>> data = dbHelper.queryList("select * from question_items where questionid=?;", new String[] { questionid });
			// A null questionid gives null, but a null list from the helper is turned into an
			// empty list, so callers must tell the two cases apart.
			return data == null ? new ArrayList<Map<String, Object>>() : data;
		}
		return null;
	}

	public Map<String, Object> queryQuestion(String id) {
		if (id != null) {
			List<Map<String, Object>> list = dbHelper.queryList("select * from question where id = ?;", new String[] { id });
			if (list.size() > 0)
				return list.get(0);
		}
		return null;
	}

	// 按照题号查询唯一的ID
	public String queryQuestionIdByOrder(String orders) {
		// Takes the first row with this order. With no match it returns DEFAULT_QUESTION_ID, "0".
		List<Map<String, Object>> list = dbHelper.queryList("select questionid from history where orders = ?;", new String[] { orders });
		if (list != null && list.size() > 0)
			return list.get(0).get("questionid").toString();
		return DEFAULT_QUESTION_ID;
	}

	// 查询order
	public int queryOrder(String questionId) {
		// Returns the order of the first history row for this question. Falls back to 1 when there
		// is no row, or when the stored value is missing or not an integer.
		List<Map<String, Object>> list = dbHelper.queryList("select orders from history where questionid = ?;", new String[] { questionId });
		if (list != null) {
			try {
				if (list.size() > 0)
					return Integer.valueOf(list.get(0).get("orders").toString());
			} catch (Exception e) {
				// 无法解析时使用默认值
			}
		}
		return 1;
	}

	// 查询第一个（唯一）答案
	public String queryAnswer(String questionid, String questionitemid) {
		// Returns null when either id is null. When no row exists, it returns DEFAULT_ANSWER, so
		// callers treat that value as unanswered.
		String answer = null;
		if (questionid != null && questionitemid != null) {
			List<Map<String, Object>> list = dbHelper.queryList("select * from history where questionid = ? and questionitemid = ?;", new String[] { questionid, questionitemid });

			if (list.size() == 0) {
				answer = DEFAULT_ANSWER;
			} else {
				answer = list.get(0).get("answer").toString();
			}
		}

		return answer;
	}

	// 更新做题记录
	public boolean updateAnswer(String answer, String result, String questionid, String questionitemid) {
		// Only rows created earlier by insertHistory are changed; with no matching row nothing is
		// written.
		if (questionid != null && questionitemid != null && answer != null && result != null)
			return dbHelper.execSql("update history set answer = ?,result = ? where questionid = ? and questionitemid = ?;", new String[] { answer, result, questionid, questionitemid });
		else
			return false;

	}

	// 将主观题目标识为完成状态
	public boolean markSubjectiveAnswered() {
		// Every subjective row (objective "0") gets answer "done" and result "1". Because
		// countCorrect and countObjective filter on objective "1", these rows never count as
		// correct objective answers.
		return dbHelper.execSql("update history set answer = ?,result= ? where objective = ?;", new String[] { DONE_ANSWER, RESULT_DONE, OBJECTIVE_NO });
	}

	public boolean updateAnswerWithJudge(String answer, String result, String questionid, String questionitemid, String isjudge) {
		// Unlike the other arguments, isjudge is not checked for null.
		if (questionid != null && questionitemid != null && answer != null && result != null)
			return dbHelper.execSql("update history set answer = ?,result = ?,isjudge =? where questionid = ? and questionitemid = ?;", new String[] { answer, result, isjudge, questionid,
					questionitemid });
		else
			return false;

	}

	// 清除全部收藏
	public boolean clearCollection() {
		return dbHelper.execSql("delete from collection;", new String[0]);
	}

	// 清除全部统计
	public boolean clearGlobalStats() {
		return dbHelper.execSql("delete from globalstats;", new String[0]);
	}

	// 清除全部记录
	public boolean clearHistory() {
		return dbHelper.execSql("delete from history", new String[0]);
	}

	// 清除全部新闻
	public boolean clearNews() {
		return dbHelper.execSql("delete from news;", new String[0]);
	}

	// 清除全部统计
	public boolean clearPersonalStats() {
		return dbHelper.execSql("delete from personalstats;", new String[0]);
	}

	// 清除全部题目
	public boolean clearQuestions() {
		// Sub-items are deleted before the questions. Only the result of the question delete is
		// returned, so a failed item delete goes unreported.
		dbHelper.execSql("delete from question_items;", new String[0]);
		return dbHelper.execSql("delete from question;", new String[0]);
	}

	// 删除收藏
	public boolean deleteCollection(String id) {
		return dbHelper.execSql("delete from collection where id = ?;", new String[] { id });
	}

	// 删除新闻
	public boolean deleteNews(String newsid) {
		return dbHelper.execSql("delete from news where newsid = ?;", new String[] { newsid });
	}

	// 查询未做的题目的数量
	public int countUnanswered() {
		// Counts rows whose answer is still DEFAULT_ANSWER, meaning they were inserted but never
		// answered.
		return dbHelper.queryCount("select * from history where answer = ?;", new String[] { DEFAULT_ANSWER });
	}

	// 做题历史的数量
	public int countHistory() {
		return dbHelper.queryCount("select * from history;", new String[0]);
	}

	// 查询某条做题记录
	public Map<String, Object> queryHistoryByOrder(String orders) {
		List<Map<String, Object>> data = dbHelper.queryList("select * from history where orders = ?;", new String[] { orders });
		if (data != null && data.size() > 0)
			return data.get(0);
		return null;
	}

	public List<Map<String, Object>> queryHistoryByQuestion(String questionid) {
		return dbHelper.queryList("select * from history where questionid = ?;", new String[] { questionid });
	}

	// 查询某个主观题的正确的小客观题数量
	public int countCorrectObjective(String question) {
		// Counts the correct objective sub-items of one question; used together with
		// countObjective and countCorrect, subjective rows are left out by the objective filter.
		return dbHelper.queryCount("select * from history where questionid = ? and result = ? and objective = ?;", new String[] { question, RESULT_CORRECT, OBJECTIVE_YES });
	}

	// 新闻数量
	public int countNews() {
		return dbHelper.queryCount("select * from news;", new String[0]);
	}

	// 做过的客观题数量
	public int countObjective() {
		return dbHelper.queryCount("select * from history where objective = ?;", new String[] { OBJECTIVE_YES });
	}

	// 做对的客观题数量
	public int countCorrect() {
		return dbHelper.queryCount("select * from history where result = ? and objective = ?;", new String[] { RESULT_CORRECT, OBJECTIVE_YES });
	}

	// 查询用户的主观题id集合
	public List<Map<String, Object>> querySubjectiveIds(String edu_flag, String edu_id) {
		// Filtered by the current user name from preferences, the same key used by
		// saveSubjectiveId.
		return dbHelper.queryList("select id from subjectiveids where edu_flag = ? and edu_id = ? and phone = ?;", new String[] { edu_flag, edu_id, AppCtx.getInstance().getPrefUtils().getUserName() });
	}

	// 判断是否收藏
	public boolean isCollected(String id) {
		return dbHelper.queryCount("select * from collection where id = ?;", new String[] { id }) > 0;
	}

	// 判断小题是否储存
	public boolean isQuestionItemStored(String id) {
		return dbHelper.queryCount("select * from question_items where id = ?;", new String[] { id }) > 0;
	}

	// 判断新闻是否存在
	public boolean isNewsStored(String newsid) {
		return dbHelper.queryCount("select * from news where newsid = ?;", new String[] { newsid }) > 0;
	}

	public boolean isNoticeStored(String id) {
		return dbHelper.queryCount("select * from notice where id = ? and phone = ?;", new String[] { id, AppCtx.getInstance().getPrefUtils().getUserName() }) > 0;
	}

	// 判断题目（题干）是否储存
	public boolean isQuestionStored(String id) {
		return dbHelper.queryCount("select * from question where id = ?;", new String[] { id }) > 0;
	}

	// 查找一个具体的主观题id
	public boolean isSubjectiveIdStored(String edu_flag, String edu_id) {
		// Also keyed by the current user name, so the same edu_flag and edu_id stored by another
		// user is not found.
		List<Map<String, Object>> list = dbHelper.queryList("select * from subjectiveids where edu_flag = ? and edu_id = ? and phone = ?;", new String[] { edu_flag, edu_id, AppCtx.getInstance().getPrefUtils().getUserName() });
		return list != null && list.size() > 0;
	}

	/**
	 * Unlike insertGlobalStats, the key columns come from the arguments rather than from the stats
	 * object, and all eleven values are read through getters.
	 */
	public boolean insertResultGlobalStats(ResultDataQuestionsItemGlbstats it, String questionid, String questionitemid) {
		return it != null ? dbHelper.execSql("insert into globalstats(count,error,a_count,b_count,c_count,d_count,e_count,f_count,ycx,questionid,questionitemid)"
				+ "values(?,?,?,?,?,?,?,?,?,?,?);", new String[] { it.getCount(), it.getError(), it.getA_count(), it.getB_count(), it.getC_count(), it.getD_count(), it.getE_count(), it.getF_count(),
				it.getYcx(), questionid, questionitemid }) : false;
	}

	public boolean insertResultPersonalStats(ResultDataQuestionsItemPslstats it, String questionid, String questionitemid) {
		// Personal counterpart of insertResultGlobalStats, without the ycx column.
		return it != null ? dbHelper.execSql("insert into personalstats(count,error,a_count,b_count,c_count,d_count,e_count,f_count,questionid,questionitemid)"
				+ "values(?,?,?,?,?,?,?,?,?,?);", new String[] { it.getCount(), it.getError(), it.getA_count(), it.getB_count(), it.getC_count(), it.getD_count(), it.getE_count(), it.getF_count(),
				questionid, questionitemid }) : false;
	}
}
