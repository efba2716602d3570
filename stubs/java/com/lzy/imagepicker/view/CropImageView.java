// Stand-in for the image picker's crop view: only its crop-frame shapes are used.
package com.lzy.imagepicker.view;

public class CropImageView {

    /**
     * Only RECTANGLE is defined in this stub; the library's Style also has CIRCLE.
     */
    public enum Style { RECTANGLE }
}
