// Stand-in for the image picker's grid: lists the device's images (MediaStore), lets the user tick
// up to the selection limit and returns them, as ImageItems (result 1004, "extra_result_items"),
// or, when Matisse started it, as paths (RESULT_OK, "extra_result_selection_path").
package com.lzy.imagepicker.ui;

import android.app.Activity;
import android.database.Cursor;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import java.util.ArrayList;

public class ImageGridActivity extends Activity {

    public static final String EXTRA_MATISSE = "matisse";
    public static final String EXTRA_LIMIT = "limit";
    public static final String EXTRA_THEME = "theme";

    private final ArrayList<String> paths = new ArrayList<>();
    private ListView list;
    private int limit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int theme = getIntent().getIntExtra(EXTRA_THEME, 0);
        if (theme != 0) {
            setTheme(theme);
        }
        super.onCreate(savedInstanceState);
        limit = getIntent().getIntExtra(EXTRA_LIMIT, ImagePicker.getInstance().getSelectLimit());
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
        }
        list = new ListView(this);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        // Each row shows an image's file path as plain text, and the ImageLoader set on
        // ImagePicker is never used here, unlike the library's grid, which draws thumbnails
        // through that loader.
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, paths));
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (list.getCheckedItemCount() > limit) {
                list.setItemChecked(position, false);
                Toast.makeText(this, "最多选择" + limit + "张图片", Toast.LENGTH_SHORT).show();
            }
        });
        Button done = new Button(this);
        done.setText("完成");
        done.setOnClickListener(v -> finishWithSelection());
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(list, new LinearLayout.LayoutParams(-1, 0, 1));
        root.addView(done);
        setContentView(root);
    }

    private void finishWithSelection() {
        ArrayList<String> picked = new ArrayList<>();
        for (int i = 0; i < paths.size(); i++) {
            if (list.isItemChecked(i)) {
                picked.add(paths.get(i));
            }
        }
        Intent data = new Intent();
        if (getIntent().getBooleanExtra(EXTRA_MATISSE, false)) {
            data.putStringArrayListExtra("extra_result_selection_path", picked);
            setResult(RESULT_OK, data);
        } else {
            ArrayList<ImageItem> items = new ArrayList<>();
            for (String path : picked) {
                ImageItem item = new ImageItem();
                item.path = path;
                items.add(item);
            }
            data.putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items);
            setResult(ImagePicker.RESULT_CODE_ITEMS, data);
        }
        finish();
    }
}
