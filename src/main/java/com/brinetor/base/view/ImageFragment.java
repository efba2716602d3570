/*
 * newInstance puts the URL into the arguments bundle. onCreateView reads it back, builds a plain
 * ImageView, and starts a Glide load tied to this fragment's lifecycle.
 */
package com.brinetor.base.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

/**
 * One page of the image viewer: the picture at a URL, fitted to the screen.
 */
public class ImageFragment extends Fragment {

    public static ImageFragment newInstance(String url) {
        ImageFragment fragment = new ImageFragment();
        Bundle args = new Bundle();
        // The URL is kept in the arguments rather than in a field, so it survives when the system
        // recreates the fragment.
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView image = new ImageView(getActivity());
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // getArguments is non-null only for fragments made through newInstance; a fragment built
        // any other way throws here.
        Glide.with(this).load(getArguments().getString("url")).into(image);
        return image;
    }
}
