/*
 * Shows a static blank news layout that has no data of its own. It reports page start and end,
 * plus activity resume and pause, to MobclickAgent.
 */
package com.brinetor.iloveteacher.biz.news.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brinetor.iloveteacher.R;
import com.umeng.analytics.MobclickAgent;

public class NewsBlankFragment extends Fragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_news_blank, container, false);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("NewsBlankFragment");
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("NewsBlankFragment");
        MobclickAgent.onPause(getActivity());
    }
}
