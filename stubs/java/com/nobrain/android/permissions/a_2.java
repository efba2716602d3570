// Stand-in for a runtime-permission helper under the obfuscated names the code calls: b() tells
// whether permissions are asked at run time (Android 6 and later), a(activity) starts a check,
// c() hands out the dispatcher of permission results.
package com.nobrain.android.permissions;

import android.app.Activity;
import android.os.Build;

public class a_2 {

    private static final c_2 RESULTS = new c_2();

    public static boolean b() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static b_2 a(Activity activity) {
        return new b_2(activity);
    }

    public static c_2 c() {
        return RESULTS;
    }
}
