/*
 * PagerAdapter over a fixed list of pre-built ImageViews: each page is the list's view itself,
 * added to the pager when instantiated and removed when destroyed.
 */
package com.brinetor.column.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * 首页广告轮播，每页一张图片
 */
public class Adapter_viewpager_main_exercise extends PagerAdapter {

    private List<ImageView> views;

    public Adapter_viewpager_main_exercise(List<ImageView> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key, so identity comparison
        // suffices.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
