/*
 * Feeds a grid of numbered result cards, where each row is a map with "answer" and "result"
 * strings. getView recycles cells through ResultCardHolder, numbers the cards from 1, colours the
 * number and asks getLevel for the image level. The holder keeps the text colours the layout was
 * inflated with, so a recycled cell that was turned red can be put back. replaceData refills the
 * stored list in place and triggers a redraw.
 */
package com.brinetor.question.exercise.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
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

public class GridResultAdapter extends BaseAdapter {
    private Context context;
    private List<Map<String, Object>> data;

    public GridResultAdapter(Context context, List<Map<String, Object>> data) {
        this.context = context;
        this.data = data;
    }

    /**
     * Maps a row to an image level, checking the "default" answer first so it wins over any
     * result: answer "default" gives 4; otherwise result "1" gives 2, "2" gives 3 and anything
     * else 0. For example, answer "A" with result "2" gives 3.
     */
    private int getLevel(String answer, String result) {
        if (answer.equals("default")) {
            return 4;
        }

        if (result.equals("1")) {
            return 2;
        }

        if (result.equals("2")) {
            return 3;
        }
        return 0;
    }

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
        ResultCardHolder holder = null;

        if (convertView == null) {
            holder = new ResultCardHolder();
            convertView = LayoutInflater.from(this.context).inflate(R.layout.question_item_grid_card, parent, false);
            holder.cardImage = convertView.findViewById(R.id.img_item_grid_card);
            holder.cardText = convertView.findViewById(R.id.txt_item_grid_card);
            // Read once from the freshly inflated layout, before any setTextColor call, so it
            // holds the layout's own colours for later restores on reused cells.
            holder.layoutTextColors = holder.cardText.getTextColors();
            convertView.setTag(holder);
        } else {
            holder = (ResultCardHolder) convertView.getTag();
        }

        holder.cardText.setText(String.valueOf(position + 1));

        // Both entries must be present in every row; a missing key makes toString fail before any
        // view is changed.
        String answer = this.data.get(position).get("answer").toString();
        String result = this.data.get(position).get("result").toString();

        // "default" answers get a text colour read from the theme with a resource fallback, others
        // get the layout colour back; the array is recycled at once.
        if (answer.equals("default")) {
            TypedArray ta = this.context.obtainStyledAttributes(new int[]{R.attr.txt_red_default_answer});
            holder.cardText.setTextColor(ta.getColor(0, this.context.getResources().getColor(R.color.txt_red_default_answer)));
            ta.recycle();
        } else {
            holder.cardText.setTextColor(holder.layoutTextColors);
        }

        holder.cardImage.setImageLevel(this.getLevel(answer, result));

        return convertView;
    }
    class ResultCardHolder {
        ImageView cardImage;
        TextView cardText;
        ColorStateList layoutTextColors;
    }
}
