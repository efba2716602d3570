// Stand-in for the image picker's ImageItem: a picked image, by its path.
package com.lzy.imagepicker.bean;

import java.io.Serializable;

/**
 * Only the path is kept in this stub; the library's ImageItem also carries name, size, width,
 * height, mime type and time added.
 */
public class ImageItem implements Serializable {

    public String path;
}
