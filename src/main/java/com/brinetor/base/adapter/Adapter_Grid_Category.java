/*
 * Feeds a list of Province entries into a grid, one text cell per entry, and reuses recycled cells
 * through a tagged holder. Each bind reads four theme attributes and styles the cell as selected
 * or unselected from the entry's own flag. A tap hands the entry's id to the listener given at
 * construction. The adapter only reads the list and never calls notifyDataSetChanged, so callers
 * that change selection flags must refresh the grid themselves.
 */
package com.brinetor.base.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinetor.base.R;
import com.brinetor.base.model.Province;

import java.util.List;

/**
 * 承载分类的Adapter
 *
 */
public class Adapter_Grid_Category extends BaseAdapter {

    private Context context;
    /**
     * May be null, in which case getCount reports zero and getItem returns null.
     */
    private List<Province> data;
    private OnItemSelectedListener listener;

    public Adapter_Grid_Category(Context context, List<Province> data,
                                 OnItemSelectedListener listener) {
        this.context = context;
        this.data = data;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        if (data != null) {
            return data.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int i) {
        if (data != null) {
            return data.get(i);
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids follow list order rather than staying tied to one
        // entry.
        return i;
    }

    /**
     * Caches the label lookup on each inflated cell via setTag, so a recycled cell skips
     * findViewById.
     */
    class ViewHolder {
        TextView label;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        View view = convertView;

        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(
                    R.layout.item_grid_category, viewGroup, false);
            holder.label = (TextView) view.findViewById(R.id.txt_item_grid_category);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Indices follow this array's order: 0 is the selected background, 1 the unselected
        // background, 2 the selected text color and 3 the unselected text color.
        TypedArray typedArray = context.obtainStyledAttributes(new int[]{
                R.attr.drawable_textbg_category_area,
                R.attr.bg_white,
                R.attr.txt_white,
                R.attr.txt_main});

        final Province province = data.get(i);

        holder.label.setText(province.getProvince());
        if (province.isSelected()) {
            holder.label
                    .setBackgroundResource(typedArray.getResourceId(0,
                            R.drawable.textbg_category_area));
            holder.label.setTextColor(typedArray.getColor(2, R.color.bg_white));
        } else {
            holder.label.setBackgroundColor(typedArray.getColor(1,
                    R.color.bg_white));
            holder.label.setTextColor(typedArray.getColor(3,
                    R.color.txt_default));
        }

        // Set on every bind, not only on inflation, so a recycled cell reports the province it now
        // shows rather than the one it first held.
        holder.label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemSelected(province.getId());
            }
        });
        // Recycled only after all four reads above, since a recycled TypedArray must not be read
        // again.
        typedArray.recycle();
        return view;
    }

    public interface OnItemSelectedListener {
        public void onItemSelected(int categoryId);
    }
}
