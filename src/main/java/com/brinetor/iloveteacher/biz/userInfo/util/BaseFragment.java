package com.brinetor.iloveteacher.biz.userInfo.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brinetor.base.utils.PageUtil;
import com.brinetor.base.widgets.ContentPage;

/**
 * 所有Fragment的基类(实现数据加载和显示的分离)
 */
public abstract class BaseFragment extends Fragment {

    protected ContentPage contentPage;

    /**
     * 真正用于实现创建用于显示当前界面的View对象
     */
    protected abstract View createContentView();

    /**
     * 加载当前页面需要显示的数据
     */
    protected abstract Object loadData();

    /**
     * The ContentPage is built once and kept in the field; when the view is recreated, the same
     * instance goes through ContentPageHelper.reattach and is returned again.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 返回ContentPage实例, 由它负责加载数据并显示
        if (contentPage == null) {
            contentPage = new FragmentContentPage(this, getActivity());

        } else {
            // 复用之前缓存的ContentPage
            PageUtil.removeSelfFromParent(contentPage);
        }
        return contentPage;
    }

    /**
     * The page of this fragment: its content is createContentView, and loadData runs on a thread of
     * its own (it may block); a null result shows the error view, which loads again on a click.
     */
    class FragmentContentPage extends ContentPage {

        FragmentContentPage(BaseFragment fragment, Context context) {
            super(context);
        }

        @Override
        protected View buildSuccessView() {
            return createContentView();
        }

        @Override
        protected void reloadData() {
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final Object result = loadData();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            showResult(result);
                        }
                    });
                }
            }).start();
        }
    }
}
