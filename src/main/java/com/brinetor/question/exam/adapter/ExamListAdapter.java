/*
 * Feeds a pinned-section ListView a flat list of PaperListItem entries. Any item with a non-empty
 * year acts as a header row, and every other item is a child row. getItemViewType picks the row
 * kind from the year, getView inflates and binds the matching layout, and isItemViewTypePinned
 * marks the header kind as pinned. Header rows show only the year, while child rows show the
 * title, the hand-in value and a done marker.
 */
package com.brinetor.question.exam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinetor.base.widgets.PinnedSectionListView;
import com.brinetor.question.R;
import com.brinetor.question.exam.model.PaperListItem;

import java.util.List;

public class ExamListAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionAdapter {
    private static final int TYPE_GROUP = 1;
    private static final int TYPE_CHILD = 0;
    private Context context;
    private List<PaperListItem> items;

    private class ChildViewHolder {
        TextView countView;
        TextView doneView;
        TextView titleView;

        ChildViewHolder(View view) {
            this.titleView = (TextView) view.findViewById(R.id.txt_title);
            this.countView = (TextView) view.findViewById(R.id.txt_count);
            this.doneView = (TextView) view.findViewById(R.id.txt_done);
        }
    }

    private class GroupViewHolder {
        TextView yearView;

        GroupViewHolder(View view) {
            this.yearView = (TextView) view.findViewById(R.id.txt_year);
        }
    }

    public ExamListAdapter(Context context, List<PaperListItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // True only for view type 1, the year header rows. While items is null, every type reports
        // false.
        return this.items != null && viewType == 1;
    }

    @Override
    public int getCount() {
        return this.items != null ? this.items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return this.items != null ? this.items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return this.items != null ? (long) position : 0;
    }

    @Override
    public int getViewTypeCount() {
        // Must stay 2 because getItemViewType returns only 0 or 1, and ListView requires every
        // view type to lie below this count.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (this.items != null) {
            PaperListItem item = this.items.get(position);
            // The row kind depends only on the year. An item that has a non-empty year is always
            // drawn as a header, even if it also carries a title, and a null or empty year makes
            // it a child.
            if (item.getYear() != null && item.getYear().length() > 0) {
                return 1;
            }
        }
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChildViewHolder childViewHolder;
        GroupViewHolder groupViewHolder;
        // ListView hands back only a convertView that was created for the same view type, so the
        // tag cast in each branch matches the holder stored there.
        switch (getItemViewType(position)) {
            case 0:
                if (convertView == null) {
                    convertView = LayoutInflater.from(this.context).inflate(R.layout.question_item_exam_list_child, parent, false);
                    childViewHolder = new ChildViewHolder(convertView);
                    convertView.setTag(childViewHolder);
                } else {
                    childViewHolder = (ChildViewHolder) convertView.getTag();
                }
                PaperListItem item = this.items.get(position);
                childViewHolder.titleView.setText(item.getTitle());
                childViewHolder.countView.setText(item.getHand_in());
                // 0 and 8 are View.VISIBLE and View.GONE. GONE also removes the marker's space,
                // unlike the INVISIBLE used by the paper row adapters.
                childViewHolder.doneView.setVisibility(item.getStatus() > 0 ? 0 : 8);
                break;
            case 1:
                if (convertView == null) {
                    convertView = LayoutInflater.from(this.context).inflate(R.layout.question_item_exam_list_group, parent, false);
                    groupViewHolder = new GroupViewHolder(convertView);
                    convertView.setTag(groupViewHolder);
                } else {
                    groupViewHolder = (GroupViewHolder) convertView.getTag();
                }
                groupViewHolder.yearView.setText(this.items.get(position).getYear());
                break;
        }
        return convertView;
    }
}
