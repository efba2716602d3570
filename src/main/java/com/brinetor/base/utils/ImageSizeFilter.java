/*
 * Holds the picker's limits for a picture: a least width and height in pixels and a greatest size
 * in bytes. All three are fixed once, when the filter is built.
 */
package com.brinetor.base.utils;

import com.zhihu.matisse.filter.Filter;

/**
 * 图片选择的大小过滤: images narrower or lower than the minimum, or larger than maxSize bytes,
 * are not to be offered by the picker.
 */
public class ImageSizeFilter extends Filter {

    private final int minWidth;
    private final int minHeight;
    private final int maxSize;

    public ImageSizeFilter(int minWidth, int minHeight, int maxSize) {
        this.minWidth = minWidth;
        this.minHeight = minHeight;
        this.maxSize = maxSize;
    }
}
