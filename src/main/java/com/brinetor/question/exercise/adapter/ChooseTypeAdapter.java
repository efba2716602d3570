/*
 * Feeds a list of choosable types from a map whose keys start at 1, so the row at position p shows
 * the value stored under key p+1. The selected type is held as the string form of such a key. Each
 * row shows its check image only when that string matches, so callers move the mark by calling
 * setSelectedType and then refreshing the list.
 */
package com.brinetor.question.exercise.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinetor.question.R;

import java.util.Map;

public class ChooseTypeAdapter extends BaseAdapter {
    private Context context;
    private Map<Integer, String> typeMap; // key为position+1
    /**
     * String form of the selected key, e.g. "3" marks the row at position 2; getView calls equals
     * on it, so it must not be null when rows are drawn.
     */
    private String selectedType;

    public ChooseTypeAdapter(Context context, Map<Integer, String> map, String selectedType) {
        this.context = context;
        typeMap = map;
        this.selectedType = selectedType;
    }

    public String getSelectedType() {
        return selectedType;
    }

    public void setSelectedType(String selectedType) {
        this.selectedType = selectedType;
    }

    @Override
    public int getCount() {
        if (typeMap != null) {
            return typeMap.size();
        } else
            return 0;
    }

    @Override
    public Object getItem(int position) {
        if (typeMap != null) {
            // Shifts to the 1-based key, so position 0 reads key 1 and a map with no such key
            // yields null.
            return typeMap.get(position + 1);
        } else
            return null;
    }

    @Override
    public long getItemId(int position) {
        if (typeMap != null) {
            return position;
        } else
            return 0;
    }

    class ViewHolder {
        TextView titleText;
        ImageView checkImage;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.question_item_list_exercise_choose_type, parent, false);
            holder.titleText = (TextView) convertView.findViewById(R.id.txt_list_exercise_choose_type);
            holder.checkImage = (ImageView) convertView.findViewById(R.id.img_list_exercise_choose_type);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

        }
        holder.titleText.setText(typeMap.get(position + 1));
        // Compares against the 1-based key as text: with selectedType "2", only position 1 shows
        // the check. Other rows use INVISIBLE rather than GONE, so the image keeps its layout
        // space.
        if (selectedType.equals(String.valueOf(position + 1))) {
            holder.checkImage.setVisibility(View.VISIBLE);
        } else {
            holder.checkImage.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

}
