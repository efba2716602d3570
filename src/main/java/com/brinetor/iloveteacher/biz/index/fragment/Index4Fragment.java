/*
 * Inflates its layout once in onCreateView. On every resume it reports the page to Umeng analytics
 * and then runs initView, loadData and addListener in that order. Of those three, only loadData
 * has a body, and it fetches the shared preference helper from the application context.
 */
package com.brinetor.iloveteacher.biz.index.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brinetor.iloveteacher.R;
import com.brinetor.base.app.AppCtx;
import com.brinetor.base.utils.PrefUtils;
import com.umeng.analytics.MobclickAgent;

public class Index4Fragment extends Fragment {
    private PrefUtils appSettings;
    /**
     * Kept from onCreateView so later code can look up child views without inflating again.
     */
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_framefrag_4, container, false);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(getActivity());
        MobclickAgent.onPageStart("Index4Fragment");
        // These three run on each resume, not once, so anything added to them repeats whenever the
        // fragment returns to the foreground.
        initView();
        loadData();
        addListener();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getActivity());
        MobclickAgent.onPageEnd("Index4Fragment");
    }
    private void initView() {
    }
    private void loadData() {
        // Fetched again on every resume, so the field always holds whatever helper the application
        // context returns at that moment.
        appSettings = AppCtx.getInstance().getPrefUtils();
    }
    private void addListener() {
    }
}
