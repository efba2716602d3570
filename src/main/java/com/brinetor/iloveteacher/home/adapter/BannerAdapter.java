/*
 * ViewPager adapter over a list of ImageViews that the caller owns. Each page is the list's view
 * itself: it is added to the pager when instantiated and removed when destroyed.
 */
package com.brinetor.iloveteacher.home.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * One page per banner image view, in the given order.
 */
public class BannerAdapter extends PagerAdapter {
    private List<ImageView> views;

    public BannerAdapter(List<ImageView> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This identity check works because instantiateItem returns the view itself as the page
        // key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A view can have only one parent, so the same ImageView must not be on screen at two
        // positions at once.
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
