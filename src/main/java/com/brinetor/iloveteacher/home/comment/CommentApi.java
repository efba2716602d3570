/*
 * Static helpers for article comments. Each one builds an HttpRequest for one endpoint in
 * ApiEndpoints, passes its arguments as rows of key/value pairs, and hands the typed response to
 * the caller's ResultCallback. addComment and deleteComment send with put; the other requests use
 * post. No state is kept between calls.
 */
package com.brinetor.iloveteacher.home.comment;

import android.content.Context;

import com.brinetor.base.model.BaseResponse;
import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.iloveteacher.home.model.AddComment;
import com.brinetor.iloveteacher.home.model.ReportTypes;

public class CommentApi {
    /**
     * Sends an empty "images" value along with the text. For a top-level comment, comment_id is
     * the parent id, or "" when there is no parent.
     */
    public static void addComment(Context context, String article_id, String comment_id, String content, ResultCallback<AddComment> resultCallback) {
        HttpRequest request = new HttpRequest(ApiEndpoints.jiucuoArticleAddCommentUrl);
        String[][] params = new String[][]{{"article_id", article_id},
                {"comment_id", comment_id},{"content",content},{"images",""}};
        request.put(context, AddComment.class, params, resultCallback);
    }

    public static void deleteComment(Context context, String article_id, String comment_id, ResultCallback<BaseResponse> resultCallback){
        HttpRequest request = new HttpRequest(ApiEndpoints.jiucuoArticleDelCommentUrl);
        String[][] params = new String[][]{{"article_id", article_id},
                {"comment_id", comment_id}};
        request.put(context, BaseResponse.class, params, resultCallback);
    }

    public static void likeComment(Context context, String article_id, String comment_id, ResultCallback<BaseResponse> resultCallback){
        HttpRequest request = new HttpRequest(ApiEndpoints.jiucuoArticleLikeDelUrl);
        String[][] params = new String[][]{{"article_id", article_id},
                {"comment_id", comment_id}};
        request.post(context, BaseResponse.class, params, resultCallback);
    }

    /**
     * Sends no parameters; the report categories are parsed into ReportTypes.
     */
    public static void getReportTypes(Context context, ResultCallback<ReportTypes> resultCallback){
        HttpRequest request = new HttpRequest(ApiEndpoints.jiucuoArticleReportTypesUrl);
        request.post(context, ReportTypes.class, null, resultCallback);
    }

    public static void cancelReport(Context context, String article_id, String comment_id, ResultCallback<BaseResponse> resultCallback){
        HttpRequest request = new HttpRequest(ApiEndpoints.jiucuoArticleLikeAddUrl);
        String[][] params = new String[][]{{"article_id", article_id},
                {"comment_id", comment_id}};
        request.post(context, BaseResponse.class, params, resultCallback);
    }

    /**
     * report_type is passed through as given.
     */
    public static void reportComment(Context context, String article_id, String comment_id, String report_type, ResultCallback<BaseResponse> resultCallback){
        HttpRequest request = new HttpRequest(ApiEndpoints.jiucuoArticleReportCommentUrl);
        String[][] params = new String[][]{{"article_id", article_id},
                {"comment_id", comment_id},
                {"report_type", report_type}};
        request.post(context, BaseResponse.class, params, resultCallback);
    }

    public static void noop() {
    }
}
