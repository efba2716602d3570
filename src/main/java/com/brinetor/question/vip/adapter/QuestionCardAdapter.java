/*
 * Backs a grid of numbered answer cards, one cell per entry in an Integer-to-Integer map. Cells
 * show only their 1-based position, in the theme colour. Each cell's view and holder are made once
 * and then reused.
 */
package com.brinetor.question.vip.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinetor.question.R;

import java.util.Map;

public class QuestionCardAdapter extends BaseAdapter {
    private Map<Integer, Integer> dataMap;
    private Context context;

    public QuestionCardAdapter(Context context, Map<Integer, Integer> data) {
        this.context = context;
        this.dataMap = data;
    }

    @Override
    public int getCount() {
        // An empty or null map gives zero cells, so the grid draws nothing.
        return dataMap != null ? dataMap.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return dataMap != null ? dataMap.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return dataMap != null ? position : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder is stored as the view's tag on first inflation, so a reused view skips the
        // findViewById lookups.
        CardViewHolder holder = null;
        if (convertView == null) {
            holder = new CardViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.question_item_grid_card, parent, false);
            holder.imageView = (ImageView) convertView.findViewById(R.id.img_item_grid_card);
            holder.numberText = (TextView) convertView.findViewById(R.id.txt_item_grid_card);
            convertView.setTag(holder);
        } else {
            holder = (CardViewHolder) convertView.getTag();
        }

        // 设置文字
        holder.numberText.setText(String.valueOf(position + 1));
        // Resolves the current theme's bg_themecolor on every bind, falling back to R.color.theme
        // when the theme does not set it. The TypedArray is recycled after the colour is read.
        TypedArray array = context.obtainStyledAttributes(new int[]{R.attr.bg_themecolor});
        int color = array.getColor(0, context.getResources().getColor(R.color.theme));
        holder.numberText.setTextColor(color);
        array.recycle();

        return convertView;
    }

    class CardViewHolder {
        ImageView imageView;
        TextView numberText;
    }

}
