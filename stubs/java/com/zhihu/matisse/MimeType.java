// Stand-in for Matisse's MimeType: ofImage() gives the image types.
package com.zhihu.matisse;

import java.util.EnumSet;
import java.util.Set;

public enum MimeType {
    /**
     * Only image types exist here, unlike Matisse's enum, which also lists video types.
     */
    JPEG, PNG, GIF, BMP, WEBP;

    public static Set<MimeType> ofImage() {
        return EnumSet.allOf(MimeType.class);
    }
}
