/*
 * Checks one runtime permission and asks the user for it through the activity when missing,
 * reporting the outcome through PermissionListener. check() reports true at once if the permission
 * is already held. Otherwise it starts a request with REQUEST_CODE and returns, and the answer
 * arrives only when onRequestPermissionsResult is called on this object, so whatever receives the
 * activity's result must forward it here. A listener must be set before that call, because the
 * result handler uses it without a null check.
 */
package com.brinetor.course.live.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

//用于请求权限的类
public class PermissionRequester implements ActivityCompat.OnRequestPermissionsResultCallback {
    public static final int REQUEST_CODE = 1;
    private Context context;
    private Activity activity;
    private String permission;
    private PermissionListener listener;

    private int requestCode;

    //这个接口用于传递权限申请的结果
    public interface PermissionListener {
        void onPermissionResult(boolean isSuccessful);
    }

    /**
     * context is used only to check the permission, and activity only to request it.
     */
    public PermissionRequester(Context context, Activity activity, String permission) {
        this.context = context;
        this.activity = activity;
        this.permission = permission;
    }

    //这个函数用于检查权限，如果没有权限则去请求权限
    private boolean checkAndRequestPermission() {
        if (ContextCompat.checkSelfPermission(context, getPermission()) != PackageManager.PERMISSION_GRANTED) {
            //没有权限，则去请求
            requestPermission();
            // Returning false tells check() to wait for the asynchronous result instead of
            // reporting now.
            return false;
        } else {
            return true;
        }
    }

    //这个函数用于请求权限
    private void requestPermission() {
        //添加权限
        String[] permissions = new String[]{getPermission()};
        ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
    }

    public String getPermission() {
        return permission;
    }

    /**
     * When the permission is already granted nothing is requested and the listener, if set, is
     * called at once with a successful result.
     */
    public void check() {
        if (checkAndRequestPermission() && listener != null) {
            listener.onPermissionResult(true);
        }
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public void setPermissionListener(PermissionListener permissionListener) {
        this.listener = permissionListener;
    }

    //权限请求结果回调
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CODE) {
            // Only the first result is read; an empty array, as when the request is interrupted,
            // counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //已获得权限
                boolean isSuccessful = true;
                listener.onPermissionResult(isSuccessful);
            } else {
                //未获得权限
                boolean isSuccessful = false;
                listener.onPermissionResult(isSuccessful);
            }
        }
    }
}
