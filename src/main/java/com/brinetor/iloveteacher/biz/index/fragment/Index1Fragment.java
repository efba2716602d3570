/*
 * Inflates a fixed layout and reports the page to Umeng analytics. onResume opens the activity
 * session and a page named after the class, and onPause closes both, so the page name must be
 * identical in the two callbacks.
 */
package com.brinetor.iloveteacher.biz.index.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brinetor.iloveteacher.R;
import com.umeng.analytics.MobclickAgent;

public class Index1Fragment extends Fragment {



    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(getActivity());
        MobclickAgent.onPageStart("Index1Fragment");

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getActivity());
        MobclickAgent.onPageEnd("Index1Fragment");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_framefrag_1,container,false);
        return view;

    }

}
