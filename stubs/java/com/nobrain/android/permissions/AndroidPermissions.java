// Stand-in for a runtime-permission helper: b() (its obfuscated name) tells whether permissions
// are asked at run time (Android 6 and later), check(activity) starts a check, result() hands out
// the dispatcher of permission results.
package com.nobrain.android.permissions;

import android.app.Activity;
import android.os.Build;

public class AndroidPermissions {

    private static final Result RESULTS = new Result();

    public static boolean b() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static Checker check(Activity activity) {
        return new Checker(activity);
    }

    public static Result result() {
        return RESULTS;
    }
}
