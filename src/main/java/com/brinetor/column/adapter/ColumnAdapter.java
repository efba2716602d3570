/*
 * BaseAdapter for a grid of recommended columns. Each cell shows title, subtitle, price text and a
 * cover loaded by ImageRequestManager. A tap starts ColumnIntroduceActivity with the item id as
 * the "column_id" extra. Cells are recycled through convertView, so every bind rewrites all fields
 * and the click listener.
 */
package com.brinetor.column.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinetor.base.http.ImageRequestManager;
import com.brinetor.base.model.RecommendColumn;
import com.brinetor.column.R;
import com.brinetor.column.ui.acitvity.ColumnIntroduceActivity;

import java.util.List;

/**
 * 推荐专栏的网格，点击打开专栏介绍
 */
public class ColumnAdapter extends BaseAdapter {

    private Context context;
    private List<RecommendColumn.DataItem> columns;

    public ColumnAdapter(Context context, List<RecommendColumn.DataItem> data) {
        this.context = context;
        this.columns = data;
    }

    @Override
    public int getCount() {
        // A null list counts as empty; getItem and getView index the list directly.
        return columns == null ? 0 : columns.size();
    }

    @Override
    public Object getItem(int position) {
        return columns.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflates only when no recycled cell is offered; no holder is cached, so views are
            // looked up on every bind.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_fragment_column_column, parent, false);
        }
        final RecommendColumn.DataItem item = columns.get(position);
        ((TextView) convertView.findViewById(R.id.txt_item_fragment_column_title)).setText(item.getTitle());
        ((TextView) convertView.findViewById(R.id.txt_item_fragment_column_second_title)).setText(item.getSub_title());
        ((TextView) convertView.findViewById(R.id.txt_item_fragment_column_price)).setText(item.getPrice_text());
        ImageView image = (ImageView) convertView.findViewById(R.id.img_item_fragment_column);
        // The loading drawable is passed for both drawable arguments.
        ImageRequestManager.getInstance().loadImage(item.getImg_mesne(), image, R.drawable.column_column_loading, R.drawable.column_column_loading);
        // Replacing the listener on every bind makes a recycled cell open the column it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ColumnIntroduceActivity.class);
                intent.putExtra("column_id", item.getId());
                context.startActivity(intent);
            }
        });
        return convertView;
    }
}
