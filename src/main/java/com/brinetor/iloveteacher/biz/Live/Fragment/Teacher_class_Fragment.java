/*
 * Shows a pull-to-refresh list of class records for one teacher and opens a detail screen when a
 * row is clicked. onCreate settles teacherId and the class list before onCreateView builds the
 * adapter from them. The refresh listener and the request callback are both given this fragment,
 * and loadClasses asks the server for the current page of that teacher's classes. Page tracking
 * through MobclickAgent starts in onResume and ends in onPause.
 */
package com.brinetor.iloveteacher.biz.Live.Fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.biz.Live.Bean.Teacher_info_bean;
import com.brinetor.iloveteacher.biz.Live.activity.DetailedActivity;
import com.brinetor.iloveteacher.common.widgets.PullToRefreshListView;
import com.brinetor.iloveteacher.net.config.ApiUrls;
import com.brinetor.base.http.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Only the no-arg constructor runs when the system recreates the fragment, so teacherId is
 * restored from the saved state and classes starts empty after recreation.
 */
@SuppressLint("ValidFragment")
public class Teacher_class_Fragment
extends Fragment {
    List<Teacher_info_bean.Data.Class> classes;
    PullToRefreshListView listView;
    /**
     * Page number sent by loadClasses; it starts at 2, onDestroy sets it back to 2, and nothing
     * else in this class changes it.
     */
    int page = 2;
    private String teacherId;
    TeacherClassAdapter adapter;


    public Teacher_class_Fragment() {

    }

    public Teacher_class_Fragment(List<Teacher_info_bean.Data.Class> data,String teacherId) {
        classes=data;
        this.teacherId=teacherId;
    }



    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this.getActivity());
        MobclickAgent.onPageStart("Teacher_class_Fragment");
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this.getActivity());
        MobclickAgent.onPageEnd("Teacher_class_Fragment");
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getArguments();
        // An id set by the two-argument constructor wins; the saved value is read only when that
        // field is still null, as after recreation through the no-arg constructor.
        if (teacherId == null && savedInstanceState != null) {
            teacherId = savedInstanceState.getString("teacherId");
        }
        // Guarantees a non-null list before onCreateView hands it to the adapter.
        if (classes == null) {
            classes = new ArrayList<Teacher_info_bean.Data.Class>();
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so onCreate can restore it after recreation; a null id is stored as null.
        outState.putString("teacherId", teacherId);
    }

    public void onDestroy() {
        super.onDestroy();
        this.page = 2;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment1, null);
        this.listView = (PullToRefreshListView)view.findViewById(R.id.myListView1);
        this.adapter = new TeacherClassAdapter(this,classes);
        this.listView.setAdapter(this.adapter);

        this.listView.setOnRefreshingListener(new TeacherClassRefreshListener(this));
        return view;
    }

    final void loadClasses() {
        // With teacherId "15" and page 2 the query is ?teacherid=15&page=2; a null teacherId is
        // concatenated as the text null.
        String url= ApiUrls.teacherClassesUrl+"?teacherid="+teacherId+"&page="+page;
        // The response is parsed into Teacher_info_bean and handed to TeacherClassCallback, which
        // holds this fragment; the hosting activity is passed as the request context.
        new HttpRequest(url).send(getActivity(), Teacher_info_bean.class, (String[][]) null, new TeacherClassCallback(this));
    }

    static class ClassItemClickListener implements View.OnClickListener {
       final TeacherClassAdapter adapter;

        final  Teacher_info_bean.Data.Class classBean;

        ClassItemClickListener(TeacherClassAdapter adapter,  Teacher_info_bean.Data.Class clazz) {
            this.adapter = adapter;
            classBean = clazz;
        }

        public void onClick(View v) {
            // Reaches the hosting activity through the adapter's fragment field; recommendtime is
            // begintime and endtime joined into one string by a separator character.
            Intent intent = new Intent(adapter.fragment.getActivity(), DetailedActivity.class);
            intent.putExtra("recommendid", classBean.classid);
            intent.putExtra("recommendname", classBean.classname);
            intent.putExtra("recommendimage", classBean.picurl);
            intent.putExtra("recommendprice", classBean.price);
            intent.putExtra("recommendtime", classBean.begintime+"至"+classBean.endtime);
            // qqnumber takes appointgroup and qqkey takes appointgroupkey2; appointgroupkey is not
            // put in the intent.
            intent.putExtra("qqnumber", classBean.appointgroup);
            intent.putExtra("qqkey",classBean.appointgroupkey2);
            intent.putExtra("handout",classBean.handout);
            adapter.fragment.startActivity(intent);
        }
    }
}
