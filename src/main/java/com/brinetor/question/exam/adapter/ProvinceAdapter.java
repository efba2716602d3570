/*
 * Lists province codes in a ListView, showing a display name for each code and a check mark beside
 * the code equal to the current selection. The code-to-name table is built once in the constructor
 * from the provinceids raw resource. The selection is read and replaced through getCurrent and
 * setCurrent.
 */
package com.brinetor.question.exam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinetor.base.utils.StreamUtils;
import com.brinetor.question.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

public class ProvinceAdapter extends BaseAdapter {
    private String current;
    private Context context;
    /**
     * Keyed by the integer form of each province code, while the provinces list holds the same
     * codes as strings.
     */
    private final Map<Integer, String> provinceNames;
    private List<String> provinces;

    class ProvinceViewHolder {
        ImageView checkView;
        TextView textView;

        ProvinceViewHolder() {
        }
    }

    public ProvinceAdapter(Context context, List<String> provinces, String current) {
        this.context = context;
        this.provinces = provinces;
        this.current = current;
        // The resource is read as UTF-8 text and split on '&'. Only the second segment, index 1,
        // is parsed as a JSON object, whose keys Gson converts to Integer. The text must therefore
        // contain at least one '&'.
        this.provinceNames = (Map) new Gson().fromJson(StreamUtils.readStreamAsUtf8(context.getResources().openRawResource(R.raw.provinceids)).split("&")[1], new TypeToken<Map<Integer, String>>() {
        }.getType());
    }

    public String getCurrent() {
        return this.current;
    }

    /**
     * Only stores the value. Rows keep their old check marks until the caller triggers
     * notifyDataSetChanged.
     */
    public void setCurrent(String current) {
        this.current = current;
    }

    @Override
    public int getCount() {
        return this.provinces != null ? this.provinces.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return this.provinces != null ? this.provinces.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return this.provinces != null ? (long) position : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProvinceViewHolder provinceViewHolder;
        if (convertView == null) {
            provinceViewHolder = new ProvinceViewHolder();
            convertView = LayoutInflater.from(this.context).inflate(R.layout.question_item_list_exercise_choose_type, parent, false);
            provinceViewHolder.textView = (TextView) convertView.findViewById(R.id.txt_list_exercise_choose_type);
            provinceViewHolder.checkView = (ImageView) convertView.findViewById(R.id.img_list_exercise_choose_type);
            convertView.setTag(provinceViewHolder);
        } else {
            provinceViewHolder = (ProvinceViewHolder) convertView.getTag();
        }
        String number = this.provinces.get(position);
        // Each code must parse with Integer.valueOf. A code missing from the table yields null,
        // which TextView shows as empty text.
        provinceViewHolder.textView.setText(this.provinceNames.get(Integer.valueOf(number)));
        // Compared with String.equals, so a null current matches no row and nothing is checked.
        if (number.equals(this.current)) {
            provinceViewHolder.checkView.setVisibility(View.VISIBLE);
        } else {
            provinceViewHolder.checkView.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }
}
