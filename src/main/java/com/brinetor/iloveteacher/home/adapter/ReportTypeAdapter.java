/*
 * Lists report reasons for a ListView-style widget, one text row per ReportTypes.Item, and passes
 * the chosen item's id to a listener. Rows are recycled through convertView, with an ItemHolder
 * kept in the view tag. Each click reads the listener field when it fires, so a listener set after
 * the rows are drawn still receives taps.
 */
package com.brinetor.iloveteacher.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.home.model.ReportTypes;

import java.util.List;

public class ReportTypeAdapter extends BaseAdapter {
    private List<ReportTypes.Item> items;
    private Context context;
    private OnReportTypeSelectedListener listener;

    public ReportTypeAdapter(Context context, List<ReportTypes.Item> items) {
        this.context = context;
        this.items = items;
    }

    public void setListener(OnReportTypeSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // With a null list, getItem returns null instead of indexing.
        if (items != null) {
            return items.get(position);
        }
        return null;
    }

    /**
     * The position doubles as the item id, so ids are not stable across list changes.
     */
    @Override
    public long getItemId(int position) {
        if (items != null) {
            return position;
        }
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View root;
        ItemHolder itemHolder;
        // A fresh row is inflated and its holder stored in the tag. A recycled row reads that tag
        // back, so every convertView must be a row built by this method.
        if (convertView == null) {
            itemHolder = new ItemHolder();
            root = LayoutInflater.from(context).inflate(R.layout.item_report_type, parent, false);
            itemHolder.typeText = (TextView) root.findViewById(R.id.type);
            root.setTag(itemHolder);
        } else {
            root = convertView;
            itemHolder = (ItemHolder) root.getTag();
        }
        final ReportTypes.Item item = items.get(position);
        itemHolder.typeText.setText(item.text);
        // The click handler is replaced on each call, so it reports the id for this position, not
        // the item the recycled row showed before.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTypeSelected(item.id);
                }
            }
        });
        return root;
    }

    public interface OnReportTypeSelectedListener {
        void onTypeSelected(String id);
    }

    class ItemHolder {
        TextView typeText;
    }
}
