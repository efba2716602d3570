// Stand-in for the image picker's settings singleton, under the obfuscated names the code calls:
// n() = getInstance, m() = getImageLoader, P = selection limit, c = clear; R, E, O, I, H, M, N set
// multi-select, crop, camera and crop sizes, which the stand-in picker (ui.ImageGridActivity) does
// not offer.
package com.lzy.imagepicker;

import com.lzy.imagepicker.loader.ImageLoader;
import com.lzy.imagepicker.view.CropImageView;

public class ImagePicker {

    public static final int RESULT_CODE_ITEMS = 1004;
    public static final int RESULT_CODE_BACK = 1005;
    public static final String EXTRA_RESULT_ITEMS = "extra_result_items";
    public static final String EXTRA_IMAGE_ITEMS = "extra_image_items";
    public static final String EXTRA_SELECTED_IMAGE_POSITION = "selected_image_position";

    private static final ImagePicker INSTANCE = new ImagePicker();

    private ImageLoader imageLoader;
    private int selectLimit = 9;

    public static ImagePicker getInstance() {
        return INSTANCE;
    }

    public static ImagePicker n() {
        return INSTANCE;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public ImageLoader m() {
        return imageLoader;
    }

    public void P(int selectLimit) {
        this.selectLimit = selectLimit;
    }

    public int getSelectLimit() {
        return selectLimit;
    }

    public void c() {
        selectLimit = 9;
    }

    public void R(boolean multiMode) {
    }

    public void E(boolean crop) {
    }

    public void O(boolean showCamera) {
    }

    public void setStyle(CropImageView.Style style) {
    }

    public void I(int outPutX) {
    }

    public void H(int outPutY) {
    }

    public void M(int focusWidth) {
    }

    public void N(int focusHeight) {
    }
}
