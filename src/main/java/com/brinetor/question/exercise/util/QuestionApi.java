/*
 * Static helpers that send exercise requests and return their results. Each fetch or submit method
 * builds a new HttpRequest for one ApiEndpoints URL and passes a String[][] of key/value pairs. It
 * also passes the model class the response is parsed into and the caller's ResultCallback, which
 * receives that result. The record builders copy practice results into a Record and serialize it
 * with Gson into a single "data" parameter, which the submit methods then send. The class keeps no
 * state between calls.
 */
package com.brinetor.question.exercise.util;

import android.content.Context;

import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.question.exercise.model.Exercise_list;
import com.brinetor.question.exercise.model.HistoryResponse;
import com.brinetor.question.exercise.model.Question;
import com.brinetor.question.exercise.model.Record;
import com.brinetor.question.exercise.model.RecordResponse;
import com.brinetor.question.exercise.model.SubjectInfo;
import com.google.gson.Gson;

import java.util.List;
import java.util.Map;

/**
 * 习题API工具类
 */
public class QuestionApi {
	
	//字段名称常量
	private static final String ID_KEY = "id";
	
	/**
	 * The constants below are parameter names or values used as the first element of a key/value
	 * pair in the request arrays.
	 */
	private static final String EDU_FLAG_KEY = "edu_flag";
	
	private static final String EDU_ID_KEY = "edu_id";
	
	private static final String TYPE_KEY = "type";
	
	private static final String CHAPTER_FLAG_KEY = "chapter_flag";
	
	private static final String AMOUNT_KEY = "amount";
	
	private static final String REMIND_KEY = "remind";
	
	/**
	 * Public string flag values "1" and "0" for callers that need on/off parameter values.
	 */
	public static final String FLAG_ON = "1";
	
	public static final String FLAG_OFF = "0";
	
	//提交练习记录
	private static final String START_TIME_KEY = "starttime";
	
	private static final String DURATION_KEY = "duration";
	
	private static final String SCORE_KEY = "score";
	
	private static final String PAPER_ID_KEY = "paperid";
	
	private static final String RESULT_KEY = "result";
	
	
	/**
	 * 加载历史记录
	 * 
	 * @param context
	 * @param id
	 * @param appCallback
	 */
	public static void fetchHistory(Context context, String id,
			ResultCallback<HistoryResponse> appCallback) {
		// This is the only request in the class sent through HttpRequest.post; every other method
		// uses put. The single parameter pair is the given id.
		HttpRequest request = new HttpRequest(ApiEndpoints.practiceDetailUrl);
		request.post(context, HistoryResponse.class,
				new String[][] {
					{ ID_KEY, id }
				}, appCallback);
	}
	
	
	/**
	 * 加载练习题列表
	 * 
	 * @param context
	 * @param edu_id
	 * @param edu_flag
	 * @param appCallback
	 */
	public static void fetchQuestions(Context context,
			String edu_flag, String edu_id, String completecount,
			String subjecttype,
			ResultCallback<Question[]> appCallback) {
		HttpRequest request = new HttpRequest(ApiEndpoints.newPracticeUrl);
		// The signature takes edu_flag before edu_id, and arguments must follow that order. The
		// javadoc lists them the other way round. versionstatus is always sent as "0", and
		// subjecttype goes under the "type" key.
		request.put(context, Question[].class,
				new String[][] {
					{ EDU_ID_KEY, edu_id },
					{ EDU_FLAG_KEY, edu_flag },
					{ "versionstatus", "0" },
					{ "completecount",  completecount},
					{ "type", subjecttype }
				}, appCallback);
	}
	
	
	/**
	 * 加载练习题界面所需初始信息
	 * 
	 * @param context
	 * @param status
	 * @param appCallback
	 */
	public static void fetchSubjectInfo(Context context, String status,
			ResultCallback<SubjectInfo> appCallback) {
		HttpRequest request = new HttpRequest(ApiEndpoints.practiceInterfaceUrl);
		// status is forwarded unchanged as the only parameter, and the response is parsed into
		// SubjectInfo.
		request.put(context, SubjectInfo.class,
				new String[][] {
					{ "status", status }
				}, appCallback);
	}
	
	
	/**
	 * 章节列表
	 * 
	 * @param context
	 * @param id
	 * @param edu_flag
	 * @param appCallback
	 */
	public static void fetchExerciseList(Context context, String id,
			String edu_flag, ResultCallback<Exercise_list> appCallback) {
		HttpRequest request = new HttpRequest(ApiEndpoints.practiceChapterUrl);
		// Sends the same id, edu_flag and versionstatus triple that fetchExerciseListByMode sends.
		request.put(context, Exercise_list.class,
				buildIdParams(id, edu_flag), appCallback);
	}
	
	
	/**
	 * 根据模式获取章节列表
	 * 
	 * @param context
	 * @param id
	 * @param edu_flag
	 * @param isGongji
	 * @param appCallback
	 */
	public static void fetchExerciseListByMode(Context context,
			String id, String edu_flag, boolean isGongji,
			ResultCallback<Exercise_list> appCallback) {
		// With isGongji false this call is identical to fetchExerciseList. With true, only the
		// endpoint changes, to practiceChapterGongjiUrl, and the parameters stay the same.
		String urlString = isGongji ? ApiEndpoints.practiceChapterGongjiUrl
				: ApiEndpoints.practiceChapterUrl;
		HttpRequest request = new HttpRequest(urlString);
		request.put(context, Exercise_list.class,
				buildIdParams(id, edu_flag), appCallback);
	}
	
	
	/**
	 * 加载专巽练习题列表
	 * @param context
	 * @param zx_id 专巽id
	 * @param edu_flag
	 * @param edu_id
	 * @param appCallback
	 */
	public static void fetchZxQuestions(Context context, String zx_id,
			String edu_flag, String edu_id, String completecount,
			String subjecttype,ResultCallback<Question[]> appCallback) {
		HttpRequest request = new HttpRequest(ApiEndpoints.adsVipZxPracticeUrl);
		// Same parameters as fetchQuestions, plus a trailing zx_id pair.
		request.put(context, Question[].class,
				new String[][] {
					{ EDU_ID_KEY, edu_id },
					{ EDU_FLAG_KEY, edu_flag },
					{ "versionstatus", "0" },
					{ "completecount", completecount },
					{ "type", subjecttype },
					{ "zx_id", zx_id },
				}, appCallback);
	}
	/**
	 * 专巽分步练习
	 * @param context
	 * @param zx_id
	 * @param edu_flag
	 * @param edu_id
	 * @param appCallback
	 */
	public static void fetchZxQuestionsVariant(Context context, String zx_id,
			String edu_flag, String edu_id, String completecount,
			String subjecttype,ResultCallback<Question[]> appCallback) {
		// The parameters are identical to fetchZxQuestions. The only difference is the endpoint,
		// adsVipZxStepbyUrl.
		HttpRequest request = new HttpRequest(ApiEndpoints.adsVipZxStepbyUrl);
		request.put(context, Question[].class,
				new String[][] {
					{ EDU_ID_KEY, edu_id },
					{ EDU_FLAG_KEY, edu_flag },
					{ "versionstatus", "0" },
					{ "completecount", completecount },
					{ "type", subjecttype },
					{ "zx_id", zx_id },
				}, appCallback);
	}
	
	/**
	 * 获取专巽的章节列表
	 * 
	 * @param context
	 * @param zx_id 专巽id
	 * @param id
	 * @param edu_flag
	 * @param appCallback
	 */
	public static void fetchExerciseListByZx(Context context, String zx_id, 
			String id, String edu_flag,
			ResultCallback<Exercise_list> appCallback) {
		// Parameters come from buildZxParams, which is buildIdParams' triple plus zx_id.
		HttpRequest request = new HttpRequest(ApiEndpoints.adsVipZxChaptersUrl);
		request.put(context, Exercise_list.class,
				buildZxParams(zx_id, id, edu_flag), appCallback);
	}
	
	
	/**
	 * 构造上传练习章节记录的请求参数，不含知识点信息
	 * 
	 * @param chapter_flag
	 * @param starttime
	 * @param duration
	 * @param score
	 * @param edu_flag
	 * @param edu_id
	 * @param paperid
	 * @param classid
	 * @param result
	 * @return 
	 */
	public static String[][] buildRecordData(
			String chapter_flag, String starttime, String duration,
			String score, String edu_flag, String edu_id,
			String paperid, String classid, List<Map<String, Object>> result) {
		// Every argument is copied into one Record. Gson turns it into a JSON string, and the
		// result list becomes a nested JSON array of its maps. Gson's default settings leave null
		// fields out of the JSON. The server receives one pair whose key is "data".
		Record temp = new Record();
		temp.setChapter_flag(chapter_flag);
		temp.setStarttime(starttime);
		temp.setDuration(duration);
		temp.setScore(score);
		temp.setEdu_flag(edu_flag);
		temp.setEdu_id(edu_id);
		temp.setPaperid(paperid);
		temp.setClassid(classid);
		temp.setResult(result);
		return new String[][] {
			{ "data", new Gson().toJson(temp, Record.class) }
		};
	}
	
	
	/**
	 * 上传练习章节记录的请求参数，带知识点信息
	 * 
	 * @param chapter_flag
	 * @param starttime
	 * @param duration
	 * @param score
	 * @param edu_flag
	 * @param edu_id
	 * @param paperid
	 * @param classid
	 * @param result
	 * @param chapter_level_knowleage
	 * @param section_level_knowleage
	 * @return
	 */
	public static String[][] buildRecordDataWithKnowledge(
			String chapter_flag, String starttime, String duration,
			String score, String edu_flag, String edu_id,
			String paperid, String classid, List<Map<String, Object>> result,
			String chapter_level_knowleage, String section_level_knowleage) {
		// Same as buildRecordData, but also sets the two knowledge strings on the Record before
		// serializing.
		Record temp = new Record();
		temp.setChapter_flag(chapter_flag);
		temp.setStarttime(starttime);
		temp.setDuration(duration);
		temp.setScore(score);
		temp.setEdu_flag(edu_flag);
		temp.setEdu_id(edu_id);
		temp.setPaperid(paperid);
		temp.setClassid(classid);
		temp.setResult(result);
		temp.setChapter_level_knowleage(chapter_level_knowleage);
		temp.setSection_level_knowleage(section_level_knowleage);
		
		// The knowledge fields travel inside the same "data" JSON, not as separate pairs.
		String jsonDataString = new Gson().toJson(temp, Record.class);
		return new String[][] {
			{ "data", jsonDataString }
		};
	}
	
	
	/**
	 * Shared by fetchExerciseList and fetchExerciseListByMode. versionstatus is fixed at "0" here
	 * too.
	 */
	private static String[][] buildIdParams(String id, String edu_flag) {
		return new String[][] {
				{ ID_KEY, id },
				{ EDU_FLAG_KEY, edu_flag },
				{ "versionstatus", "0" }
			};
	}
	
	
	/**
	 * Builds the same "data" JSON as buildRecordData. zx_id is added as a second top-level pair,
	 * outside the JSON, so the request has two pairs.
	 */
	public static String[][] buildRecordDataWithZx(String zx_id,
			String chapter_flag, String starttime, String duration,
			String score, String edu_flag, String edu_id,
			String paperid, String classid, List<Map<String, Object>> result) {
		Record temp = new Record();
		temp.setChapter_flag(chapter_flag);
		temp.setStarttime(starttime);
		temp.setDuration(duration);
		temp.setScore(score);
		temp.setEdu_flag(edu_flag);
		temp.setEdu_id(edu_id);
		temp.setPaperid(paperid);
		temp.setClassid(classid);
		temp.setResult(result);
		return new String[][] {
				{ "data", new Gson().toJson(temp, Record.class) },
				{ "zx_id", zx_id },
			};
	}
	
	/**
	 * The same pairs as buildIdParams, in the same order, followed by zx_id.
	 */
	private static String[][] buildZxParams(String zx_id, String id,
			String edu_flag) {
		return new String[][] {
				{ ID_KEY, id },
				{ EDU_FLAG_KEY, edu_flag },
				{ "versionstatus", "0" },
				{ "zx_id", zx_id },
			};
	}
	
	/**
	 * 提交章节练习记录
	 * 
	 * @param context
	 * @param chapter_flag
	 * @param starttime
	 * @param duration
	 * @param score
	 * @param edu_flag
	 * @param edu_id
	 * @param paperid
	 * @param classid
	 * @param result_gson
	 * @param appCallback
	 */
	public static void submitRecord(Context context,
			String chapter_flag, String starttime, String duration,
			String score, String edu_flag, String edu_id,
			String paperid, String classid, List<Map<String, Object>> result_gson,
			ResultCallback<RecordResponse> appCallback) {
		// Uses buildRecordData, so no knowledge fields are sent. The response is parsed into
		// RecordResponse.
		HttpRequest request = new HttpRequest(ApiEndpoints.practiceRecordUrl);
		request.put(context, RecordResponse.class,
				buildRecordData(chapter_flag, starttime, duration, score,
						edu_flag, edu_id, paperid, classid, result_gson),
				appCallback);
	}
	
	/**
	 * 专巽提交章节练习记录
	 * 
	 * @param context
	 * @param zx_id
	 * @param chapter_flag
	 * @param starttime
	 * @param duration
	 * @param score
	 * @param edu_flag
	 * @param edu_id
	 * @param paperid
	 * @param classid
	 * @param result_gson
	 * @param appCallback
	 */
	public static void submitRecordWithZx(Context context, String zx_id,
			String chapter_flag, String starttime, String duration,
			String score, String edu_flag, String edu_id,
			String paperid, String classid, List<Map<String, Object>> result_gson,
			ResultCallback<RecordResponse> appCallback) {
		// The zx variant sends to adsVipZxRecordUrl, with zx_id beside the "data" JSON.
		HttpRequest request = new HttpRequest(ApiEndpoints.adsVipZxRecordUrl);
		request.put(context, RecordResponse.class,
				buildRecordDataWithZx(zx_id, chapter_flag, starttime, duration, score,
						edu_flag, edu_id, paperid, classid, result_gson),
				appCallback);
	}
	
}
