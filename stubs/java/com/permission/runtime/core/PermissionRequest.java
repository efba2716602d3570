// Stand-in for the runtime-permission library: with(activity)...request() checks the permissions
// and calls onGranted when all are granted, else onDenied with those that are not;
// getInstance().addRequestCode(...).setCallbacks(...).onRequestPermissionsResult(...) hands a
// permission result to the callbacks of its request code.
package com.permission.runtime.core;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.SparseArray;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionRequest {

    private static final PermissionRequest INSTANCE = new PermissionRequest(null);

    private final Activity activity;
    private final List<String> permissions = new ArrayList<>();
    private RequestListener.OnRequestGranted granted;
    private RequestListener.OnRequestDenied denied;
    private final SparseArray<Object[]> results = new SparseArray<>();

    private PermissionRequest(Activity activity) {
        this.activity = activity;
    }

    public static boolean isMarshmallowOrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static PermissionRequest with(Activity activity) {
        return new PermissionRequest(activity);
    }

    public static PermissionRequest getInstance() {
        return INSTANCE;
    }

    public PermissionRequest permission(String permission) {
        permissions.add(permission);
        return this;
    }

    public PermissionRequest onGranted(RequestListener.OnRequestGranted granted) {
        this.granted = granted;
        return this;
    }

    public PermissionRequest onDenied(RequestListener.OnRequestDenied denied) {
        this.denied = denied;
        return this;
    }

    public void request() {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            if (granted != null) {
                granted.onGranted(permissions.toArray(new String[0]));
            }
        } else if (denied != null) {
            denied.onDenied(missing.toArray(new String[0]));
        }
    }

    public PermissionRequest addRequestCode(int requestCode, String... permissions) {
        return this;
    }

    public PermissionRequest setCallbacks(int requestCode, ResultListener.OnResultGranted granted,
                                          ResultListener.OnResultDenied denied) {
        results.put(requestCode, new Object[]{granted, denied});
        return this;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Object[] pair = results.get(requestCode);
        if (pair == null) {
            return;
        }
        List<String> not = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                not.add(permissions[i]);
            }
        }
        if (not.isEmpty()) {
            ((ResultListener.OnResultGranted) pair[0]).onGranted();
        } else {
            ((ResultListener.OnResultDenied) pair[1]).onDenied(permissions, not.toArray(new String[0]));
        }
    }
}
