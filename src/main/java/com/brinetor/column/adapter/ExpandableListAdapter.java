/*
 * BaseExpandableListAdapter for the batch-download screen, with GroupBean groups whose children
 * are Class_list lessons. One shared set holds the selected lessons, and lessons enter it only
 * while their status is 0. A group's checkbox shows checked when all of its status-0 lessons are
 * selected. Every change goes through selectionChanged, which redraws all rows and hands the live
 * set to the listener.
 */
package com.brinetor.column.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.brinetor.column.R;
import com.brinetor.column.adapter.ViewHolder.BatchDownloadChildViewHolder;
import com.brinetor.column.adapter.ViewHolder.BatchDownloadGroupViewHolder;
import com.brinetor.column.model.Class_list;
import com.brinetor.column.model.GroupBean;
import com.brinetor.column.util.FileSizeUtil;
import com.brinetor.column.util.TimeFormatter;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 批量下载页：按主题分组的课时，未下载的课时可勾选，主题的勾选框勾选或取消该组全部可选课时
 */
public class ExpandableListAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<GroupBean> groups;
    /**
     * Membership uses Class_list's equals and hashCode; the listener receives this same instance,
     * not a copy.
     */
    private Set<Class_list> selected = new HashSet<>();
    private OnSelectionChangedListener listener;

    public ExpandableListAdapter(Context context, List<GroupBean> groups) {
        this.context = context;
        this.groups = groups;
    }

    public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
        this.listener = listener;
    }

    /** 勾选框只在还没下载（状态 0）的课时上显示 */
    private static boolean selectable(Class_list child) {
        return child.getStatus() == 0;
    }

    /**
     * True only if the group has at least one status-0 lesson and all of them are selected. With
     * statuses [0,1,0] and both 0s selected it gives true. With no status-0 lesson it gives false,
     * so such a group never shows checked.
     */
    private boolean groupSelected(int groupPosition) {
        boolean any = false;
        for (Class_list child : groups.get(groupPosition).getClass_list()) {
            if (selectable(child)) {
                any = true;
                if (!selected.contains(child)) {
                    return false;
                }
            }
        }
        return any;
    }

    private void selectionChanged() {
        // Redrawing everything rebinds the group views, which refreshes the all flag their
        // listeners captured.
        notifyDataSetChanged();
        if (listener != null) {
            listener.onSelectionChanged(selected);
        }
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Must agree with getClass_list's size, since getChild and getChildView index into that
        // list.
        return groups.get(groupPosition).getChildrenCount();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getClass_list().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so they change whenever the data does.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.column_batch_group_item, parent, false);
            convertView.setTag(new BatchDownloadGroupViewHolder(convertView));
        }
        BatchDownloadGroupViewHolder holder = (BatchDownloadGroupViewHolder) convertView.getTag();
        holder.groupName.setText(groups.get(groupPosition).getModule_title());
        // No divider after the last group.
        holder.endDivider.setVisibility(groupPosition == groups.size() - 1 ? View.GONE : View.VISIBLE);
        // The click listener acts on this bind-time value; it stays current because each selection
        // change rebinds every view.
        final boolean all = groupSelected(groupPosition);
        holder.groupCheckBox.setChecked(all);
        holder.groupCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (Class_list child : groups.get(groupPosition).getClass_list()) {
                    // Clearing removes every lesson of the group, including any whose status
                    // changed after selection; selecting adds only status-0 lessons.
                    if (all) {
                        selected.remove(child);
                    } else if (selectable(child)) {
                        selected.add(child);
                    }
                }
                selectionChanged();
            }
        });
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.column_batch_child_item, parent, false);
            convertView.setTag(new BatchDownloadChildViewHolder(convertView));
        }
        BatchDownloadChildViewHolder holder = (BatchDownloadChildViewHolder) convertView.getTag();
        final Class_list child = groups.get(groupPosition).getClass_list().get(childPosition);
        holder.titleText.setText(child.getTitle());
        holder.timeText.setText(child.getCreated_time());
        // Long.parseLong throws NumberFormatException if time_long or size is null or non-numeric.
        holder.lengthText.setText("时长 " + TimeFormatter.formatDuration(Long.parseLong(child.getTime_long())));
        holder.sizeText.setText(FileSizeUtil.formatSize(Long.parseLong(child.getSize())));
        holder.bottomView.setVisibility(isLastChild ? View.GONE : View.VISIBLE);
        holder.updateStatus(child.getStatus(), child.getProgress());
        holder.checkBox.setChecked(selected.contains(child));
        holder.itemRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A selected lesson can always be deselected whatever its status; an unselected
                // one is added only at status 0, otherwise the tap just redraws.
                if (selected.contains(child)) {
                    selected.remove(child);
                } else if (selectable(child)) {
                    selected.add(child);
                }
                selectionChanged();
            }
        });
        return convertView;
    }

    public interface OnSelectionChangedListener {
        void onSelectionChanged(Set<Class_list> childModelset);
    }
}
