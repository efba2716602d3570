/*
 * Shows one or more images in a swipeable pager, opening at a chosen page. The "info" extra holds
 * the image URLs joined by commas, and "position" holds the index to open at. When info is missing
 * or empty, the activity closes at once.
 */
package com.brinetor.base.view;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.brinetor.base.R;
import com.brinetor.base.adapter.ImageViewPagerAdapter;
import com.brinetor.base.utils.StringUtils;
import com.brinetor.base.widgets.HackyViewPager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Browses images with a HackyViewPager.
 */
public class ShowImgActivity extends AppCompatActivity {

    private List<String> imageUrls = new ArrayList<>();
    HackyViewPager viewPager;
    ImageViewPagerAdapter pagerAdapter;
    /**
     * Page to open first; it stays 0 when the "position" extra is absent.
     */
    int position;
    String imageInfo = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_showimg);
        Bundle b = this.getIntent().getExtras();
        if (b != null) {
            if (b.containsKey("info")) {
                imageInfo = b.getString("info");
            }
            if (b.containsKey("position")) {
                position = b.getInt("position", 0);
            }
        }
        // With an empty or missing info there is nothing to show, so the activity closes without
        // building the pager.
        if (StringUtils.isEmpty(imageInfo)) {
            finish();
        } else {
            if (imageInfo.contains(",")) {
                // String.split drops trailing empty strings, so "a.jpg,b.jpg," gives two pages,
                // while an empty item between commas, as in "a.jpg,,b.jpg", is kept as its own
                // page.
                String[] strs = imageInfo.split(",");
                Collections.addAll(imageUrls, strs);
            } else {
                imageUrls.add(imageInfo);
            }
            viewPager = (HackyViewPager) findViewById(R.id.pager);
            pagerAdapter = new ImageViewPagerAdapter(getSupportFragmentManager(), imageUrls);
            viewPager.setAdapter(pagerAdapter);
            // Opens at the requested page; for example, position 1 with two URLs shows the second
            // image.
            viewPager.setCurrentItem(position);
        }
    }
}
