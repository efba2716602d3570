package com.brinetor.base.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.brinetor.base.widgets.ContentPage;

/**
 * Two forms: a fragment with a layout id (getLayoutId, initView, initData, addListener), or one
 * with no layout id whose contentPage shows loading, then createContentView's view or the error
 * view, as loadData hands it the result.
 */
public abstract class BaseFragment extends Fragment {
    protected ContentPage contentPage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        int layoutID = getLayoutId();
        if (layoutID == 0) {
            contentPage = new ContentPage(getActivity()) {
                @Override
                protected View buildSuccessView() {
                    return createContentView();
                }

                @Override
                protected void reloadData() {
                    loadData();
                }
            };
            return contentPage;
        }
        // With a null root, the layout params of the layout's root view are not applied.
        View view = View.inflate(getActivity(), layoutID, null);
        // Order is fixed: views, then data, then listeners.
        initView(view);
        initData();
        addListener();
        return view;
    }

    protected void addListener() {
    }

    protected void initData() {
    }

    protected void initView(View view) {
    }

    /**
     * 返回布局资源 id，由子类实现
     */

    protected int getLayoutId() {
        return 0;
    }

    protected View createContentView() {
        return null;
    }

    protected void loadData() {
    }
}
