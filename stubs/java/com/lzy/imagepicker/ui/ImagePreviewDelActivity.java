// Stand-in for the image picker's preview with delete: the delete button takes the shown image
// out; leaving hands the images that are left back (result 1005, "extra_image_items").
package com.lzy.imagepicker.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import com.lzy.imagepicker.ImagePicker;

public class ImagePreviewDelActivity extends ImagePreviewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button delete = new Button(this);
        delete.setText("删除");
        // The shown image is removed at once in this stub; the library's preview asks for
        // confirmation in a dialog first.
        delete.setOnClickListener(v -> {
            if (!items.isEmpty()) {
                items.remove(position);
                show();
            }
        });
        root.addView(delete, 0);
    }

    @Override
    public void onBackPressed() {
        setResult(ImagePicker.RESULT_CODE_BACK, new Intent().putExtra(ImagePicker.EXTRA_IMAGE_ITEMS, items));
        super.onBackPressed();
    }
}
