/*
 * Opens the screen that matches a numeric content type, passing content, title and article id as
 * intent extras.
 */
package com.brinetor.column.util;

import android.app.Activity;
import android.content.Intent;

import com.brinetor.column.ui.acitvity.ColumnIntroduceActivity;
import com.brinetor.column.ui.acitvity.NewsDetailActivity;
import com.brinetor.column.ui.acitvity.SectionsDetailActivity;

/**
 * 根据内容类型跳转到对应页面
 */

public class ContentRouter {
    /**
     * A null or non-numeric content_type, or a number other than 1 to 4, starts nothing. Types 1
     * and 3 open the same detail screen, with content as the URL. Types 2 and 4 parse content as
     * an integer id, and a non-numeric content there throws an uncaught NumberFormatException.
     */
    public static void route(Activity activity , String content_type , String content , String title , String articleId){
        if (content_type != null) {
            try {
                // This parse only validates the value; on failure the method returns early, so the
                // content_type parses in the branches below cannot throw.
                Integer.parseInt(content_type);
            } catch (NumberFormatException e) {
                return;
            }
        }
        if (content_type != null && Integer.parseInt(content_type) == 1) {
            /**1文章 */
            Intent inews = new Intent(activity, NewsDetailActivity.class);
            inews.putExtra("title", title);
            inews.putExtra("newsid", articleId);
            inews.putExtra("newsdetail_url", content);
            activity.startActivity(inews);
        } else if (content_type != null && Integer.parseInt(content_type) == 2) {
            /*2专栏*/
            Intent icolumn = new Intent(activity, ColumnIntroduceActivity.class);
            icolumn.putExtra("column_id", Integer.parseInt(content));
            activity.startActivity(icolumn);
        } else if (content_type != null && Integer.parseInt(content_type) == 3) {
            Intent iactivity = new Intent(activity, NewsDetailActivity.class);
            iactivity.putExtra("title", title);
            iactivity.putExtra("newsid", articleId);
            iactivity.putExtra("newsdetail_url", content);
            activity.startActivity(iactivity);
        } else if (content_type != null && Integer.parseInt(content_type) == 4) {
            /**4课程*/
            Intent iclass = new Intent(activity, SectionsDetailActivity.class);
            iclass.putExtra("class_id", Integer.parseInt(content));
            activity.startActivity(iclass);
        }
    }
}
