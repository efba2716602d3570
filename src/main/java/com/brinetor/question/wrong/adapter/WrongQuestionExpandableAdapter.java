/*
 * A two-level list: each group is a WrongQuestionItem shown with its name and count, and its
 * children are the questions from that item's getQuestions list. Each child is rendered with
 * QuestionStringFormat as a plain title. Ids are plain positions and hasStableIds reports false. A
 * null group list yields zero groups, zero children and null items instead of an exception.
 */
package com.brinetor.question.wrong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.brinetor.question.R;
import com.brinetor.question.exercise.model.ContentItem;
import com.brinetor.question.exercise.model.Question;
import com.brinetor.question.exercise.util.QuestionStringFormat;
import com.brinetor.question.wrong.model.WrongQuestionItem;

import java.util.List;

public class WrongQuestionExpandableAdapter extends BaseExpandableListAdapter {

    private Context context;
    /**
     * Also supplies the children through each item's getQuestions; only this outer list is checked
     * for null, so each item's question list must be non-null.
     */
    private List<WrongQuestionItem> groups;

    public WrongQuestionExpandableAdapter(Context context, List<WrongQuestionItem> groups) {
        this.context = context;
        this.groups = groups;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if(groups!=null){
            return groups.get(groupPosition).getQuestions().get(childPosition);
        }
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        if(groups!=null){
            // A child id is its index within its group, so two groups can share the same child
            // ids.
            return childPosition;
        }
        return 0;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if(convertView==null){
            holder = new ChildViewHolder();
            // Uses the same child layout as the swipe adapter; inflating with attachToRoot false
            // lets the list attach the row itself.
            convertView= LayoutInflater.from(context).inflate(R.layout.question_item_list_fragment_wrong_mine_child,parent,false);
            holder.titleView = (TextView) convertView.findViewById(R.id.txt_wrong_mine_child);
            convertView.setTag(holder);
        }else{
            holder = (ChildViewHolder) convertView.getTag();
        }
        // Looks up the question again on every bind, so a recycled view always shows the current
        // group's data.
        Question item = groups.get(groupPosition).getQuestions().get(childPosition);
        List<ContentItem> titleHtml = item.getTitle();
        QuestionStringFormat tcTitleFormat = new QuestionStringFormat(context, titleHtml, holder.titleView, "");
        tcTitleFormat.renderPlain();
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if(groups!=null){
            return groups.get(groupPosition).getQuestions().size();
        }
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        if(groups!=null){
            return groups.get(groupPosition);
        }
        return null;
    }

    @Override
    public int getGroupCount() {
        if(groups!=null){
            return groups.size();
        }
        return 0;
    }

    @Override
    public long getGroupId(int groupPosition) {
        if(groups!=null){
            return groupPosition;
        }
        return 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if(convertView==null){
            holder = new GroupViewHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.question_item_list_fragment_wrong_mine_group,parent,false);
            holder.titleView = (TextView) convertView.findViewById(R.id.txt_item_wrong_mine_group_title);
            holder.countView = (TextView)convertView.findViewById(R.id.txt_item_wrong_mine_group_count);
            convertView.setTag(holder);
        }else{
            holder = (GroupViewHolder) convertView.getTag();
        }

        WrongQuestionItem item = groups.get(groupPosition);
        holder.titleView.setText(item.getName());
        // The count text comes straight from getCount on the group item.
        holder.countView.setText(item.getCount());

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // False because ids are positions, which shift whenever groups or questions change.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child reports selectable, so the list can deliver child clicks to its listener.
        return true;
    }

    class GroupViewHolder{
        TextView titleView;
        TextView countView;
    }

    class ChildViewHolder{
        TextView titleView;
    }
}
