/*
 * A LinearLayoutManager whose only additions are a constructor taking a RecyclerView and a setter
 * that forwards to the initial prefetch count.
 */
package com.brinetor.column.util;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 放在 ScrollView 里的评论列表用的 LinearLayoutManager：按全部条目的高度测量列表
 */
public class FullyLiearLayoutManagerNew extends LinearLayoutManager {

    public FullyLiearLayoutManagerNew(RecyclerView recyclerView) {
        // Only the view's context is used; the manager still has to be set on a RecyclerView.
        super(recyclerView.getContext());
    }

    /** 列表出现前预先排好的条目数 */
    public void setPrefetchItemCount(int count) {
        setInitialPrefetchItemCount(count);
    }
}
