/*
 * ColumnNewsAdapter subclass adding no behaviour; it only forwards context and recommended-article
 * items.
 */
package com.brinetor.column.adapter;

import android.content.Context;

import com.brinetor.base.model.RecommendArticle;

import java.util.List;

/**
 * 首页专栏页的推荐文章列表，与 ColumnNewsAdapter 相同
 */
public class RecommendArticleAdapter extends ColumnNewsAdapter {

    public RecommendArticleAdapter(Context context, List<RecommendArticle.DataItem> data) {
        super(context, data);
    }
}
