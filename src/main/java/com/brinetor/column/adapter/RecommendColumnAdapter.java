/*
 * ColumnAdapter subclass adding no behaviour; it only forwards context and recommended columns.
 */
package com.brinetor.column.adapter;

import android.content.Context;

import com.brinetor.base.model.RecommendColumn;

import java.util.List;

/**
 * 首页专栏页的推荐专栏网格，与 ColumnAdapter 相同
 */
public class RecommendColumnAdapter extends ColumnAdapter {

    public RecommendColumnAdapter(Context context, List<RecommendColumn.DataItem> data) {
        super(context, data);
    }
}
