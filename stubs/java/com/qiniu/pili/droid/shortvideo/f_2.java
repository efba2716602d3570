// Stand-in for the Qiniu short-video SDK's camera settings under the obfuscated names the code uses:
// the preview ratios (d_2) and preview size levels (c_2) the app lists.
package com.qiniu.pili.droid.shortvideo;

public class f_2 {

    public enum d_2 { RATIO_4_3, RATIO_16_9 }

    public enum c_2 {
        PREVIEW_SIZE_LEVEL_240P, PREVIEW_SIZE_LEVEL_360P, PREVIEW_SIZE_LEVEL_480P, PREVIEW_SIZE_LEVEL_720P,
        PREVIEW_SIZE_LEVEL_960P, PREVIEW_SIZE_LEVEL_1080P, PREVIEW_SIZE_LEVEL_1200P
    }
}
