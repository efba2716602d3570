/*
 * Shows a list of image strings as swipeable pages, creating an ImageFragment for each entry by
 * position.
 */
package com.brinetor.base.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.brinetor.base.view.ImageFragment;

import java.util.List;

public class ImageViewPagerAdapter extends FragmentStatePagerAdapter {
    List<String> images;
    private static final String KEY_IMAGE = "image";

    /**
     * The raw list is stored as given and read as strings, so each entry must be a string.
     */
    public ImageViewPagerAdapter(FragmentManager fm, List data) {
        super(fm);
        images = data;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Fragment getItem(int position) {
        ImageFragment imageFragment;
        imageFragment = ImageFragment.newInstance(images.get(position));
        return imageFragment;
    }
}
