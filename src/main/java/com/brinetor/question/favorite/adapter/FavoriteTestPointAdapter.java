/*
 * Shows each favorited test point as a row holding its name, and on a tap opens the test point
 * detail screen. The tap hands the detail screen the whole list, rebuilt as wrapper objects in the
 * same order, together with the tapped index. It then stores that item's subject, chapter, section
 * and test point ids and flags as the last practised position. The list given to the constructor
 * is held by reference, so changes the owner makes to it show after notifyDataSetChanged.
 */
package com.brinetor.question.favorite.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinetor.base.utils.PrefUtils;
import com.brinetor.question.R;
import com.brinetor.question.exercise.TestPointDetailActivity;
import com.brinetor.question.exercise.model.TestPointListDot;
import com.brinetor.question.exercise.model.TestPointListItemWrapper;
import com.brinetor.question.favorite.model.MyTestPointList;

import java.util.ArrayList;
import java.util.List;

public class FavoriteTestPointAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied; getCount, getItem and getItemId treat null as an empty list.
     */
    private List<MyTestPointList.Item> items;
    private Context context;

    public FavoriteTestPointAdapter(Context context, List<MyTestPointList.Item> items) {
        this.items = items;
        this.context = context;
    }

    /**
     * Makes one wrapper per item, in list order, so index i of the result matches adapter position
     * i. Each wrapper copies the subject, chapter and section ids and flags, and gets a dot with
     * the test point id and name and dot_lock set to 0. An exception stops the loop, and the
     * wrappers built so far are returned.
     */
    private ArrayList<TestPointListItemWrapper> buildWrapperList() {

        ArrayList<TestPointListItemWrapper> wrappers = new ArrayList<>();

        try {
            for (int i = 0; i < items.size(); i++) {
                MyTestPointList.Item item = items.get(i);
                TestPointListItemWrapper w1 = new TestPointListItemWrapper();
                w1.subjectId = item.edu_id_object;
                w1.subjectFlag = item.edu_flag_object;
                w1.chapterId = item.edu_id_chapter;
                w1.chapterFlag = item.edu_flag_chapter;
                w1.sectionId = item.edu_id_section;
                w1.sectionFlag = item.edu_flag_section;

                TestPointListDot dot = new TestPointListDot();
                dot.id = item.knowleage_id;
                dot.name = item.knowleage_name;
                dot.dot_lock = 0;
                w1.dot = dot;

                wrappers.add(w1);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return wrappers;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position.
        return items != null ? position : 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated against the parent without attaching it; the holder is kept in the tag so
            // recycled rows skip the view lookups.
            convertView = LayoutInflater.from(context).inflate(R.layout.question_item_my_test_point, parent, false);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.clickLayout = (LinearLayout) convertView.findViewById(R.id.ll_clickmain);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final MyTestPointList.Item item = items.get(position);
        viewHolder.nameText.setText(item.knowleage_name);

        // A new listener is set on every bind so a recycled row opens the item at its current
        // position.
        viewHolder.clickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, TestPointDetailActivity.class);

                Bundle b = new Bundle();
                // The wrapper list is rebuilt on each tap, so it reflects the items as they are at
                // that moment, and position indexes straight into it.
                b.putParcelableArrayList("dots", buildWrapperList());
                b.putInt("position", position);
                intent.putExtras(b);
                context.startActivity(intent);

                // 更新最后一次位置信息
                PrefUtils prefUtils = new PrefUtils(context);
                prefUtils.setSubjectLastPracticeId(item.edu_id_object);
                prefUtils.setChapterLastPracticeId(item.edu_id_chapter, true);
                prefUtils.setSectionLastPracticeId(item.edu_id_section, true);
                prefUtils.setSubjectLastPracticeFlag(item.edu_flag_object, true);
                prefUtils.setChapterLastPracticeFlag(item.edu_flag_chapter, true);
                prefUtils.setSectionLastPracticeFlag(item.edu_flag_section, true);
                prefUtils.setTestPointLastPractice(item.knowleage_id, true);
            }
        });

        return convertView;
    }

    class ViewHolder {

        TextView nameText;
        LinearLayout clickLayout;

    }
}
