/*
 * Feeds a grid of numbered answer cards, where each row is a map whose "answer" entry decides how
 * its card looks. The grid calls getCount and getView, and getView reuses recycled cells through a
 * CardHolder kept in the view tag. It numbers each card from 1 and picks the card image level and
 * text colour by whether the answer equals "default". replaceData refills the rows in place and
 * asks the grid to redraw.
 */
package com.brinetor.question.exercise.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinetor.question.R;

import java.util.List;
import java.util.Map;

public class GridCardAdapter extends BaseAdapter {
    private Context context;
    private List<Map<String, Object>> data;

    public GridCardAdapter(Context context, List<Map<String, Object>> data) {
        this.context = context;
        this.data = data;
    }

    /**
     * Empties the stored list and copies the new rows into it rather than replacing the reference,
     * so the list handed to the constructor changes too; notifyDataSetChanged makes the grid call
     * getView again.
     */
    public void replaceData(List<Map<String, Object>> data) {
        this.data.clear();
        this.data.addAll(data);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int count = 0;
        if (this.data != null) {
            count = this.data.size();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        Object item = null;
        if (this.data != null) {
            item = this.data.get(position);
        }
        return item;
    }

    @Override
    public long getItemId(int position) {
        long id = 0;
        if (this.data != null) {
            id = position;
        }
        return id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CardHolder holder = null;

        // A new cell is inflated only when the grid has none to recycle; its child views are
        // looked up once and kept in the tag so later binds skip findViewById.
        if (convertView == null) {
            holder = new CardHolder();
            convertView = LayoutInflater.from(this.context).inflate(R.layout.question_item_grid_card, parent, false);
            holder.cardImage = convertView.findViewById(R.id.img_item_grid_card);
            holder.cardText = convertView.findViewById(R.id.txt_item_grid_card);
            convertView.setTag(holder);
        } else {
            holder = (CardHolder) convertView.getTag();
        }

        holder.cardText.setText(String.valueOf(position + 1));

        int[] attrs = new int[]{R.attr.bg_themecolor, R.attr.txt_white, R.attr.bg_main};
        TypedArray ta = this.context.obtainStyledAttributes(attrs);

        // Every row needs an "answer" entry or toString fails. "default" gives image level 1 and
        // the theme colour at index 0; anything else gives level 2 and the colour at index 1, each
        // falling back to a colour resource when the theme lacks the attribute.
        if (this.data.get(position).get("answer").toString().equals("default")) {
            holder.cardImage.setImageLevel(1);
            holder.cardText.setTextColor(ta.getColor(0, this.context.getResources().getColor(R.color.theme)));
        } else {
            holder.cardImage.setImageLevel(2);
            holder.cardText.setTextColor(ta.getColor(1, this.context.getResources().getColor(R.color.txt_white)));
        }

        ta.recycle();

        return convertView;
    }

    class CardHolder {
        ImageView cardImage;
        TextView cardText;
    }
}
