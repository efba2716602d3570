/*
 * Shows a plain list whose adapter is built from this fragment and a teacher id, with
 * MobclickAgent page tracking begun in onResume and ended in onPause.
 */
package com.brinetor.iloveteacher.biz.Live.Fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.brinetor.iloveteacher.R;
import com.umeng.analytics.MobclickAgent;

@SuppressLint("ValidFragment")
public class Teacher_info_Fragment extends Fragment {
    private ListView listView;
    /**
     * Defaults to an empty string, which is what the adapter receives when the fragment is
     * recreated through the no-arg constructor, because the id is never written to the instance
     * state.
     */
    private String teacherId="";

    public Teacher_info_Fragment() {
    }

    public Teacher_info_Fragment(String id) {
        teacherId=id;
    }

    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this.getActivity());
        MobclickAgent.onPageStart("Teacher_info_Fragment");
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this.getActivity());
        MobclickAgent.onPageEnd("Teacher_info_Fragment");
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getArguments();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent, and a new adapter is created each time the view
        // is built.
        View view = inflater.inflate(R.layout.fragment3, null);
        this.listView = (ListView)view.findViewById(R.id.myListView1);
        this.listView.setAdapter(new TeacherInfoAdapter(this,teacherId));
        return view;
    }
}
