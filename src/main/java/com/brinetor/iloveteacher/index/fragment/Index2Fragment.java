/*
 * Inflates the fragment_framefrag_2 layout and reports the fragment's visible time to Umeng
 * analytics, opening a page session on resume and closing it on pause.
 */
package com.brinetor.iloveteacher.index.fragment;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brinetor.iloveteacher.R;
import com.umeng.analytics.MobclickAgent;

public class Index2Fragment extends Fragment {


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(getActivity());
        // Must match the name passed to onPageEnd in onPause, or the page session is never closed.
        MobclickAgent.onPageStart("Index2Fragment");

    }

    @Override
    public void onPause() {
        super.onPause();
        // Mirrors the calls in onResume, so both the activity session and the page session close
        // whenever the fragment leaves the foreground.
        MobclickAgent.onPause(getActivity());
        MobclickAgent.onPageEnd("Index2Fragment");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

       // Passing false leaves attaching the view to the container to the fragment manager;
       // inflating with true would attach it here as well.
       View view = inflater.inflate(R.layout.fragment_framefrag_2,container,false);

        return view;
    }
}
