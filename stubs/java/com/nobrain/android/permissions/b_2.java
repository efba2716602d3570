// Stand-in for the permission helper's check (obfuscated names): d sets the permissions, b the
// callback when all are granted, c the one with those that are not; a() checks them.
package com.nobrain.android.permissions;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class b_2 {

    public interface a_2 {
        void a(String[] permissions);
    }

    public interface b_3 {
        void a(String[] permissions);
    }

    private final Activity activity;
    private String[] permissions = new String[0];
    private a_2 granted;
    private b_3 denied;

    b_2(Activity activity) {
        this.activity = activity;
    }

    public b_2 d(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public b_2 b(a_2 granted) {
        this.granted = granted;
        return this;
    }

    public b_2 c(b_3 denied) {
        this.denied = denied;
        return this;
    }

    public void a() {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            if (granted != null) {
                granted.a(permissions);
            }
        } else if (denied != null) {
            denied.a(missing.toArray(new String[0]));
        }
    }
}
