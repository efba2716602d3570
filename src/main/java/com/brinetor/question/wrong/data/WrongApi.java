/*
 * Static wrappers around HttpRequest for the wrong-question endpoints. Each passes the endpoint,
 * the response class, key/value pairs and the caller's callback, which receives either the parsed
 * result or the error. The list and detail fetches use POST, while the two deletes use PUT.
 */
package com.brinetor.question.wrong.data;

import android.content.Context;

import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.question.wrong.model.DeleteWrongResponse;
import com.brinetor.question.wrong.model.WrongQuestion;
import com.brinetor.question.wrong.model.WrongQuestionDetail;
import com.brinetor.question.wrong.model.WrongRecommend;

/**
 * 错题本api
 */
public class WrongApi {
	/**
	 * Form key shared by the three paged requests.
	 */
	private static final String PAGE = "page";
	
	/**
	 *	我的错题
	 */
	public static void getWrongQuestions(Context context, String page, ResultCallback<WrongQuestion> callback) {
        new HttpRequest(ApiEndpoints.incorrectMineUrl)
        .post(context, WrongQuestion.class, new String[][] {
                { PAGE, page },
        }, callback);
    }
	
	/** 
	 * 错题详情
	 */
	public static void getWrongQuestionDetail(Context context, String paperid, String edu_flag, String edu_id,
			int page, ResultCallback<WrongQuestionDetail> callback) {
        // The int page is turned into text here, while the other two paged calls receive it
        // already as a string.
        new HttpRequest(ApiEndpoints.incorrectMineDetailUrl)
        .post(context, WrongQuestionDetail.class, new String[][] {
        		{ "paperid", paperid },
        		{ "edu_flag", edu_flag },
        		{ "edu_id", edu_id },
                { PAGE, String.valueOf(page) },
        }, callback);
    }
	
	/**
	 *	推荐错题
	 */
	public static void getWrongRecommend(Context context, String page, ResultCallback<WrongRecommend> callback) {
        new HttpRequest(ApiEndpoints.incorrectRecommendUrl)
        .post(context, WrongRecommend.class, new String[][] {
                { PAGE, page },
        }, callback);
    }
	
	/**
	 * 删除单个错题
	 */
	public static void deleteWrongQuestion(Context context, String paperid, String edu_flag, String edu_id,
			String questionid, ResultCallback<DeleteWrongResponse> callback) {
        // Identifies one question by its id plus the same paperid, edu_id and edu_flag keys as the
        // detail request.
        new HttpRequest(ApiEndpoints.incorrectDeleteOneUrl)
        .put(context, DeleteWrongResponse.class, new String[][] {
        		{ "questionid", questionid },
        		{ "edu_id", edu_id },
        		{ "edu_flag", edu_flag },
        		{ "paperid", paperid },
        }, callback);
    }
	
	/**
	 *	删除全部错题
	 */
	public static void deleteAllWrongQuestions(Context context, ResultCallback<DeleteWrongResponse> callback) {
        // Unlike the single delete, this passes no paper or question identifiers; the parameter
        // array is null.
        new HttpRequest(ApiEndpoints.isDeleteUrl)
        .put(context, DeleteWrongResponse.class, null, callback);
    }
}
