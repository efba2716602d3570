// Stand-in for Tinker's ShareConstants: the flag the app passes to TinkerApplication.
package com.tencent.tinker.loader.shareutil;

public class ShareConstants {

    public static final int TINKER_ENABLE_ALL = 0x7;
}
