package com.brinetor.base.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        int layoutID = getLayoutId();
        // With a null root, the layout params of the layout's root view are not applied.
        View view = View.inflate(getActivity(), layoutID, null);
        // Order is fixed: views, then data, then listeners.
        initView(view);
        initData();
        addListener();
        return view;
    }

    protected abstract void addListener();

    protected abstract void initData();

    protected abstract void initView(View view);

    /**
     * 返回布局资源 id，由子类实现
     */

    protected abstract int getLayoutId();
}
