/*
 * Feeds an expandable list whose groups are test point sections and whose children are the dots in
 * each section. A group row shows how many dots are passed out of the total, with a five-star bar
 * filled by that percentage. A child row shows its number, its passed state and its lock icon.
 * Tapping a child flattens every dot of every group into one wrapper list and opens the detail
 * screen at the tapped dot's index, so the detail screen can page through all dots.
 */
package com.brinetor.iloveteacher.userInfo.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.brinetor.iloveteacher.R;
import com.brinetor.question.exercise.TestPointDetailActivity;
import com.brinetor.question.exercise.model.TestPointListDot;
import com.brinetor.question.exercise.model.TestPointListItem;
import com.brinetor.question.exercise.model.TestPointListItemWrapper;

import java.util.ArrayList;
import java.util.List;

public class MyVipKnowledgeSimpleListAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<TestPointListItem> groups;

    public MyVipKnowledgeSimpleListAdapter(Context context, List<TestPointListItem> items) {
        this.context = context;
        this.groups = items;
    }

    /**
     * Walks groups in order and their dots in order, so the index of a dot in the result is its
     * place across the whole adapter. The chapter, section and subject fields are set to empty
     * strings. If a group's dots list is null, the for-each throws; the catch prints the error and
     * returns only the wrappers collected before that group.
     */
    private ArrayList<TestPointListItemWrapper> flattenDots(){
        ArrayList<TestPointListItemWrapper> dots_new = new ArrayList<>();

        try{
            for(TestPointListItem item : groups){
                for(TestPointListDot dot : item.dots){
                    TestPointListItemWrapper wrapper = new TestPointListItemWrapper();
                    wrapper.dot = dot;
                    wrapper.subjectFlag = "";
                    wrapper.subjectId = "";
                    wrapper.chapterFlag = "";
                    wrapper.chapterId = "";
                    wrapper.sectionFlag = "";
                    wrapper.sectionId = "";

                    dots_new.add(wrapper);
                }
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }

        return dots_new;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if(groups != null && groups.get(groupPosition).dots != null) {
            return groups.get(groupPosition).dots.get(childPosition);
        }else{
            return null;
        }
    }

    /**
     * The child id is the child's position inside its group, so children in different groups share
     * ids; hasStableIds still reports true.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        if(groups != null) {
            return childPosition;
        }else{
            return 0;
        }
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;

        // A recycled row keeps its holder in the view tag, so findViewById runs only when a row is
        // first inflated.
        if(convertView == null){
            convertView = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_my_vip_child, parent, false);
            holder = new ChildViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ChildViewHolder)convertView.getTag();
        }

        final TestPointListDot dot = groups.get(groupPosition).dots.get(childPosition);
        // Numbers are 1-based, so the first child of a group reads "1、" followed by the dot name.
        holder.titleView.setText((childPosition + 1) + "、" + dot.name);
        // The last-practice tag is always hidden in this list.
        holder.lastPracticeTagView.setVisibility(View.GONE);

        // Only passed == 1 counts as passed; any other value shows the grey label and hides the
        // tag.
        if(dot.passed == 1){
            holder.understandTagView.setVisibility(View.VISIBLE);
            holder.understandDescView.setTextColor(Color.parseColor("#3eccb3"));
            holder.understandDescView.setText("已掌握");
        }else{
            holder.understandTagView.setVisibility(View.GONE);
            holder.understandDescView.setTextColor(Color.parseColor("#999999"));
            holder.understandDescView.setText("未掌握");
        }

        if(dot.dot_lock == 1){//未解锁
            holder.lockIconView.setImageResource(R.drawable.icon_lock);
        }else{//已解锁
            holder.lockIconView.setImageResource(R.drawable.kaodian_jiangjie);
        }

        holder.levelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TestPointDetailActivity.class);
                Bundle bundle = new Bundle();

                // The list is rebuilt on every tap from the current groups rather than cached, so
                // it reflects the data as it stands when the user taps.
                ArrayList<TestPointListItemWrapper> dots_new = flattenDots();

                // Finds the tapped dot by id string. The loop keeps the last match, so a repeated
                // id resolves to its later copy. If no id matches, the index stays 0 and the
                // detail screen opens at the first dot.
                int position = 0;
                for(int i = 0; i < dots_new.size(); i++){
                    TestPointListItemWrapper wrapper = dots_new.get(i);

                    if(wrapper.dot.id.equals(dot.id)){
                        position = i;
                    }
                }
                bundle.putParcelableArrayList("dots", dots_new);
                bundle.putInt("position", position);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    public class ChildViewHolder {
        View levelView;
        TextView titleView;
        View understandTagView;
        TextView understandDescView;
        ImageView lockIconView;
        View lastPracticeTagView;

        public ChildViewHolder(@NonNull View itemView) {
            levelView = itemView.findViewById(R.id.level3);
            titleView = itemView.findViewById(R.id.test_point_title);
            understandTagView = itemView.findViewById(R.id.understand_tag);
            understandDescView = itemView.findViewById(R.id.understand_desc);
            lockIconView = itemView.findViewById(R.id.dot_lock_unlock);
            lastPracticeTagView = itemView.findViewById(R.id.dot_last_practice_tag);
        }
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if(groups != null && groups.get(groupPosition).dots != null) {
            return groups.get(groupPosition).dots.size();
        }else{
            return 0;
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        if(groups != null){
            return groups.get(groupPosition);
        }else{
            return null;
        }
    }

    @Override
    public int getGroupCount() {
        if(groups != null){
            return groups.size();
        }else{
            return 0;
        }
    }

    @Override
    public long getGroupId(int groupPosition) {
        if(groups != null) {
            return groupPosition;
        }else{
            return 0;
        }
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if(convertView == null){
            convertView = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_my_vip_group, parent, false);
            holder = new GroupViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (GroupViewHolder)convertView.getTag();
        }

        TestPointListItem item = groups.get(groupPosition);

        // The expanded state sets the arrow's activated state and shows the underline. INVISIBLE,
        // rather than GONE, keeps the line's space so the row height does not change when the
        // group collapses.
        holder.openTagView.setActivated(isExpanded);
        holder.lastPracticeTagView.setVisibility(View.GONE);
        holder.openLineView.setVisibility(isExpanded ? View.VISIBLE : View.INVISIBLE);
        holder.titleView.setText(item.name);

        int doneCount = 0;

        // A null dots list is treated as empty, so doneCount and totalCount are both 0 for that
        // group.
        for(TestPointListDot dot : item.dots != null ? item.dots : new ArrayList<TestPointListDot>()){
            if(dot.passed == 1){
                doneCount += 1;
            }
        }

        holder.doneCountView.setText(String.valueOf(doneCount));
        int totalCount = item.dots != null ? item.dots.size() : 0;
        holder.totalView.setText(String.valueOf(totalCount));

        //1-20       1颗
        //21-40      2颗
        //41-60      3颗
        //61-80      4颗
        //81-100     5颗

        int percent = (int)(((float)doneCount / (totalCount == 0 ? 1 : totalCount)) * 100);
        // All stars are reset to grey first because a recycled row may still show red stars from
        // another group. The percentage uses float division and truncates, and an empty group
        // divides by 1, giving 0. For example, 3 passed of 7 gives 0.4286 × 100 = 42.86, which
        // truncates to 42 and lights three stars.
        holder.star1View.setImageResource(R.drawable.jindu_pray);
        holder.star2View.setImageResource(R.drawable.jindu_pray);
        holder.star3View.setImageResource(R.drawable.jindu_pray);
        holder.star4View.setImageResource(R.drawable.jindu_pray);
        holder.star5View.setImageResource(R.drawable.jindu_pray);

        // Each 20-point band lights one more red star. A percentage of 0 matches no branch and
        // leaves all five grey. Since doneCount never exceeds totalCount, the value never passes
        // 100.
        if(percent > 0 && percent <= 20){
            holder.star1View.setImageResource(R.drawable.jindu_red);
        }else if(percent > 20 && percent <= 40){
            holder.star1View.setImageResource(R.drawable.jindu_red);
            holder.star2View.setImageResource(R.drawable.jindu_red);
        }else if(percent > 40 && percent <= 60){
            holder.star1View.setImageResource(R.drawable.jindu_red);
            holder.star2View.setImageResource(R.drawable.jindu_red);
            holder.star3View.setImageResource(R.drawable.jindu_red);
        }else if(percent > 60 && percent <= 80){
            holder.star1View.setImageResource(R.drawable.jindu_red);
            holder.star2View.setImageResource(R.drawable.jindu_red);
            holder.star3View.setImageResource(R.drawable.jindu_red);
            holder.star4View.setImageResource(R.drawable.jindu_red);
        }else if(percent > 80 && percent <= 100){
            holder.star1View.setImageResource(R.drawable.jindu_red);
            holder.star2View.setImageResource(R.drawable.jindu_red);
            holder.star3View.setImageResource(R.drawable.jindu_red);
            holder.star4View.setImageResource(R.drawable.jindu_red);
            holder.star5View.setImageResource(R.drawable.jindu_red);
        }

        return convertView;
    }

    public class GroupViewHolder {
        ImageView openTagView;
        TextView titleView;
        View lastPracticeTagView;
        ImageView star1View;
        ImageView star2View;
        ImageView star3View;
        ImageView star4View;
        ImageView star5View;
        TextView doneCountView;
        TextView totalView;
        View openLineView;

        public GroupViewHolder(@NonNull View itemView) {
            openTagView = itemView.findViewById(R.id.section_open_tag);
            titleView = itemView.findViewById(R.id.section_title);
            lastPracticeTagView = itemView.findViewById(R.id.section_last_practice_tag);
            star1View = itemView.findViewById(R.id.section_star_1);
            star2View = itemView.findViewById(R.id.section_star_2);
            star3View = itemView.findViewById(R.id.section_star_3);
            star4View = itemView.findViewById(R.id.section_star_4);
            star5View = itemView.findViewById(R.id.section_star_5);
            doneCountView = itemView.findViewById(R.id.section_done_count);
            totalView = itemView.findViewById(R.id.section_total);
            openLineView = itemView.findViewById(R.id.section_open_line);
        }
    }

    /**
     * Group ids are positions and child ids are positions within a group, so they stay stable only
     * while the lists are not reordered.
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
