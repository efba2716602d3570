// Stand-in for the permission helper's result dispatcher (obfuscated names): a(code, permissions)
// names what a request code asked for, d(code, granted, denied) its callbacks, e(...) hands a
// permission result to them.
package com.nobrain.android.permissions;

import android.content.pm.PackageManager;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

public class c_2 {

    public interface a_2 {
        void call();
    }

    public interface b_2 {
        void a(String[] hasPermission, String[] notPermission);
    }

    private final SparseArray<Object[]> callbacks = new SparseArray<>();

    c_2() {
    }

    public c_2 a(int requestCode, String... permissions) {
        return this;
    }

    public c_2 d(int requestCode, a_2 granted, b_2 denied) {
        callbacks.put(requestCode, new Object[]{granted, denied});
        return this;
    }

    public void e(int requestCode, String[] permissions, int[] grantResults) {
        Object[] pair = callbacks.get(requestCode);
        if (pair == null) {
            return;
        }
        List<String> has = new ArrayList<>();
        List<String> not = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            (grantResults[i] == PackageManager.PERMISSION_GRANTED ? has : not).add(permissions[i]);
        }
        if (not.isEmpty()) {
            ((a_2) pair[0]).call();
        } else {
            ((b_2) pair[1]).a(has.toArray(new String[0]), not.toArray(new String[0]));
        }
    }
}
