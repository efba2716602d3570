// Stand-in for the image picker's ImageItem: a picked image. The code reads its path under the
// library's own name (path) and under its obfuscated one (b); the picker fills both.
package com.lzy.imagepicker.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {

    public String path;
    public String b;

    /** The path under whichever name it was set. */
    public String path() {
        return path != null ? path : b;
    }
}
