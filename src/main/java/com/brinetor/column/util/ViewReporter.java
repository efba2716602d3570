/*
 * Reports a view of a class, a column or an article to its statistics endpoint, with one method
 * for each kind. Each method sends a single id parameter through HttpRequest.put and ignores the
 * outcome. Both callbacks are empty, so a failure is neither shown nor retried, and callers get no
 * confirmation.
 */
package com.brinetor.column.util;

import android.content.Context;

import com.brinetor.base.api.KnowledgeEndpoints;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.base.model.simpleResponse_bean;

/**
 * 这里数据需要上报
 * 1、课程统计接口   课程ID
 * 2、统计专栏接口   专栏ID
 * 3、文章统计接口   文章ID
 */

public class ViewReporter {
    /**
     * Sends classId unchecked as the class_id string to the class statistics endpoint.
     */
    public static void reportClassView(Context context,final String classId)
    {
        HttpRequest request=new HttpRequest(KnowledgeEndpoints.classStatisUrl) ;
        String[][] params=new String[1][2];
        params[0][0]="class_id";params[0][1]= classId ;
        request.put(context, simpleResponse_bean.class,params, new ResultCallback<simpleResponse_bean>() {
            @Override
            public void callback(final simpleResponse_bean commentModel) {

            }

            @Override
            public void onError(Exception exception) {
            }
        });

    }

    /**
     * Same pattern as reportClassView, using column_id and the column statistics endpoint.
     */
    public static void reportColumnView(Context context,final String columnId)
    {
        HttpRequest request=new HttpRequest(KnowledgeEndpoints.columnStatisUrl) ;
        String[][] params=new String[1][2];
        params[0][0]="column_id";params[0][1]= columnId ;
        request.put(context, simpleResponse_bean.class,params, new ResultCallback<simpleResponse_bean>() {
            @Override
            public void callback(final simpleResponse_bean commentModel) {

            }

            @Override
            public void onError(Exception exception) {
            }
        });

    }

    /**
     * Same pattern as reportClassView, using article_id and the article statistics endpoint.
     */
    public static void reportArticleView(Context context,final String articleId)
    {
        HttpRequest request=new HttpRequest(KnowledgeEndpoints.articleStatisUrl) ;
        String[][] params=new String[1][2];
        params[0][0]="article_id";params[0][1]= articleId ;
        request.put(context, simpleResponse_bean.class,params, new ResultCallback<simpleResponse_bean>() {
            @Override
            public void callback(final simpleResponse_bean commentModel) {

            }

            @Override
            public void onError(Exception exception) {
            }
        });

    }
}
