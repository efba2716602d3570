// Stand-in for the permission helper's result dispatcher: addPermissions(code, permissions) names
// what a request code asked for, putActions(code, granted, denied) its callbacks, result(...) hands
// a permission result to them.
package com.nobrain.android.permissions;

import android.content.pm.PackageManager;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

public class Result {

    public interface Action0 {
        void call();
    }

    public interface Action1 {
        void call(String[] hasPermission, String[] notPermission);
    }

    private final SparseArray<Object[]> callbacks = new SparseArray<>();

    Result() {
    }

    public Result addPermissions(int requestCode, String... permissions) {
        return this;
    }

    public Result putActions(int requestCode, Action0 granted, Action1 denied) {
        callbacks.put(requestCode, new Object[]{granted, denied});
        return this;
    }

    public void result(int requestCode, String[] permissions, int[] grantResults) {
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
            ((Action0) pair[0]).call();
        } else {
            ((Action1) pair[1]).call(has.toArray(new String[0]), not.toArray(new String[0]));
        }
    }
}
