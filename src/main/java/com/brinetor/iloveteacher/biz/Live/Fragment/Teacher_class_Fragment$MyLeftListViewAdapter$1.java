package com.brinetor.iloveteacher.biz.Live.Fragment;

import android.content.Intent;
import android.view.View;

import com.brinetor.iloveteacher.biz.Live.Bean.Teacher_info_bean$Data$Class;
import com.brinetor.iloveteacher.biz.Live.activity.DetailedActivity;

/**
 * Tapping a class row opens DetailedActivity with that class's fields as extras.
 */
class Teacher_class_Fragment$MyLeftListViewAdapter$1 implements View.OnClickListener {
   final TeacherClassAdapter adapter;

    final  Teacher_info_bean$Data$Class classBean;

    Teacher_class_Fragment$MyLeftListViewAdapter$1(TeacherClassAdapter adapter,  Teacher_info_bean$Data$Class clazz) {
        this.adapter = adapter;
        classBean = clazz;
    }

    public void onClick(View v) {
        Intent intent = new Intent(adapter.fragment.getActivity(), DetailedActivity.class);
        intent.putExtra("recommendid", classBean.classid);
        intent.putExtra("recommendname", classBean.classname);
        intent.putExtra("recommendimage", classBean.picurl);
        intent.putExtra("recommendprice", classBean.price);
        // The two times are joined with 至 between them; a null part shows up as the text "null".
        intent.putExtra("recommendtime", classBean.begintime+"至"+classBean.endtime);
        intent.putExtra("qqnumber", classBean.appointgroup);
        // Only appointgroupkey2 is sent here; appointgroupkey is not.
        intent.putExtra("qqkey",classBean.appointgroupkey2);
        intent.putExtra("handout",classBean.handout);
        adapter.fragment.startActivity(intent);
    }
}
