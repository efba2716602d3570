// Stand-in for the image picker's preview: shows the images handed in ("extra_image_items") one at
// a time from "selected_image_position"; a tap on the image shows the next one.
package com.lzy.imagepicker.ui;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import java.util.ArrayList;

public class ImagePreviewActivity extends Activity {

    protected ArrayList<ImageItem> items;
    protected int position;
    protected LinearLayout root;
    private TextView counter;
    private ImageView image;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        items = (ArrayList<ImageItem>) getIntent().getSerializableExtra(ImagePicker.EXTRA_IMAGE_ITEMS);
        if (items == null) {
            items = new ArrayList<>();
        }
        position = getIntent().getIntExtra(ImagePicker.EXTRA_SELECTED_IMAGE_POSITION, 0);
        counter = new TextView(this);
        image = new ImageView(this);
        // A tap steps to the next image and wraps from last to first (of 3 items, position 2 goes
        // to 0), whereas the library's preview pages by swiping.
        image.setOnClickListener(v -> {
            if (!items.isEmpty()) {
                position = (position + 1) % items.size();
                show();
            }
        });
        root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(counter);
        root.addView(image, new LinearLayout.LayoutParams(-1, 0, 1));
        setContentView(root);
        show();
    }

    protected void show() {
        if (items.isEmpty()) {
            counter.setText("0/0");
            image.setImageDrawable(null);
            return;
        }
        position = Math.min(Math.max(position, 0), items.size() - 1);
        counter.setText((position + 1) + "/" + items.size());
        image.setImageBitmap(BitmapFactory.decodeFile(items.get(position).path));
    }
}
