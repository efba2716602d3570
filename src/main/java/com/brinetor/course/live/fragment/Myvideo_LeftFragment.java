/*
 * Fragment that reads a course id ("classid") and an int "state" from its arguments in onCreate.
 * It reports page start and end to the analytics agent on resume and pause. onCreateView returns
 * null, so it contributes no view of its own.
 */
package com.brinetor.course.live.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.umeng.analytics.MobclickAgent;

@SuppressLint("ValidFragment")
public class Myvideo_LeftFragment extends Fragment {
    /**
     * 课程id
     */
    private String classId;

    private int state;

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(getActivity());
        MobclickAgent.onPageStart("Myvideo_LeftFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getActivity());
        MobclickAgent.onPageEnd("Myvideo_LeftFragment");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments must be set before creation; they are dereferenced here without a null check.
        Bundle b = getArguments();
        classId = b.getString("classid");
        state = b.getInt("state");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return null;
    }

}
