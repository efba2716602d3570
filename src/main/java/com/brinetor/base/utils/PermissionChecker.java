/*
 * Checks runtime permissions for an Activity and requests the missing ones under one request code.
 * Each public request method collects the denied permissions through checkPermission and builds a
 * Chinese message naming them for the caller's feature. It then either shows a confirm dialog
 * whose OK button starts the request, or requests at once, and it returns true only when nothing
 * is missing. The Activity must forward its permission result to onPermissionsResult, which shows
 * a toast unless every permission was granted.
 */
package com.brinetor.base.utils;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class PermissionChecker {

    private Activity activity;
    /**
     * Shared by all four request methods, so onPermissionsResult cannot tell which one a result
     * belongs to.
     */
    private static final int REQUEST_CODE = 124;

    /**
     * The Activity is used for every check, dialog and request this object makes.
     */
    public PermissionChecker(Activity activity){
        this.activity = activity;
    }

    /**
     * Returns whether the permission is granted and, when it is not, appends it to the caller's
     * list, so list order follows call order. Activity.checkSelfPermission exists only from API
     * 23, as the annotation marks.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean checkPermission(List<String> permissionsNotGranted, String permission){
        int result = activity.checkSelfPermission(permission);
        if(result != PackageManager.PERMISSION_GRANTED) {
            permissionsNotGranted.add(permission);
            return false;
        }
        return true;
    }

    /**
     * The negative button has no listener, so cancelling closes the dialog without requesting
     * anything.
     */
    private void showRationaleDialog(String reason, DialogInterface.OnClickListener okListener){
        new AlertDialog.Builder(activity)
                .setMessage(reason)
                .setPositiveButton("确定", okListener)
                .setNegativeButton("取消", null)
                .create()
                .show();
    }

    /**
     * An empty result array, which Android delivers when a request is interrupted, counts as not
     * granted.
     */
    private boolean allGranted(int[] grantResults){
        if (grantResults.length < 1) return false;
        for (int result : grantResults){
            if (result != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    /**
     * 权限检测：相机、麦克风、读写存储3个权限
     */
    @TargetApi(Build.VERSION_CODES.M)
    public boolean requestCameraAndAudioAndStorage(String content){
        // missingNames holds display names and permissionsToRequest holds the matching permission
        // strings, filled in the same order by the checks below.
        List<String> missingNames = new ArrayList<>();
        final List<String> permissionsToRequest = new ArrayList<>();

        if (!checkPermission(permissionsToRequest, Manifest.permission.CAMERA)) {
            missingNames.add("相机");
        }

        if (!checkPermission(permissionsToRequest, Manifest.permission.RECORD_AUDIO)) {
            missingNames.add("麦克风");
        }

        if (!checkPermission(permissionsToRequest, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            missingNames.add("存储");
        }

        if (missingNames.size() > 0) {
            // Joins the names with commas: camera and storage missing gives "相机, 存储" before the
            // closing phrase that embeds content.
            String message = "我们需要您授予 " + missingNames.get(0) ;
            for (int i = 1; i < missingNames.size(); i++) {
                message += ", " + missingNames.get(i);
            }
            message += "权限，以保证" + content + "功能正常运行。";
            // Only the first missing permission decides the branch. When the system reports no
            // rationale is needed, the explaining dialog is shown and the request waits for OK;
            // otherwise the request starts immediately.
            if (!activity.shouldShowRequestPermissionRationale(permissionsToRequest.get(0))){
                showRationaleDialog(message, new DialogInterface.OnClickListener(){

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The list becomes an array only when OK is pressed; it is final so the
                        // listener can capture it.
                        activity.requestPermissions(permissionsToRequest.toArray(new String[permissionsToRequest.size()]), REQUEST_CODE);
                    }
                });
            }else {
                activity.requestPermissions(permissionsToRequest.toArray(new String[permissionsToRequest.size()]), REQUEST_CODE);
            }

            // False means a request may be in flight, and the caller learns the outcome only
            // through onPermissionsResult.
            return false;
        }
        return true;
    }

    /**
     * 权限检测：相机权限
     */
    @TargetApi(Build.VERSION_CODES.M)
    public boolean requestCamera(String content) {
        // Single-permission form of the same flow; with one check, the message needs no joining.
        List<String> missingNames = new ArrayList<>();
        final List<String> permissionsToRequest = new ArrayList<>();

        if (!checkPermission(permissionsToRequest, Manifest.permission.CAMERA)) {
            missingNames.add("相机");
        }

        if (missingNames.size() > 0) {
            String message = "我们需要您授予 " + missingNames.get(0) +"权限，以保证" + content + "功能正常运行。";

            if (!activity.shouldShowRequestPermissionRationale(permissionsToRequest.get(0))){
                showRationaleDialog(message, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.requestPermissions(permissionsToRequest.toArray(new String[permissionsToRequest.size()]), REQUEST_CODE);
                    }
                });
            }else {
                activity.requestPermissions(permissionsToRequest.toArray(new String[permissionsToRequest.size()]), REQUEST_CODE);
            }
            return false;
        }
        return true;
    }

    /**
     * 权限检测：相机和读写权限
     */
    @TargetApi(Build.VERSION_CODES.M)
    public boolean requestCameraAndStorage(String content){
        // Two-permission form, camera then storage, with the same joining and branching.
        List<String> missingNames = new ArrayList<>();
        final List<String> permissionsToRequest = new ArrayList<>();

        if (!checkPermission(permissionsToRequest, Manifest.permission.CAMERA)) {
            missingNames.add("相机");
        }

        if (!checkPermission(permissionsToRequest, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            missingNames.add("存储");
        }

        if (missingNames.size() > 0) {
            String message = "我们需要您授予 " + missingNames.get(0);
            for (int i = 1; i < missingNames.size(); i++) {
                message += ", " + missingNames.get(i);
            }
            message += "权限，以保证" + content + "功能正常运行。";

            if (!activity.shouldShowRequestPermissionRationale(permissionsToRequest.get(0))){
                showRationaleDialog(message, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.requestPermissions(permissionsToRequest.toArray(new String[permissionsToRequest.size()]), REQUEST_CODE);
                    }
                });
            }else {
                activity.requestPermissions(permissionsToRequest.toArray(new String[permissionsToRequest.size()]), REQUEST_CODE);
            }
            return false;
        }

        return true;
    }

    /**
     * 权限检测：读写权限
     */
    @TargetApi(Build.VERSION_CODES.M)
    public boolean requestStorage(String content) {
        // Storage-only form; the camera variants' rules apply unchanged.
        List<String> missingNames = new ArrayList<>();
        final List<String> permissionsToRequest = new ArrayList<>();

        if (!checkPermission(permissionsToRequest, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            missingNames.add("存储");
        }

        if (missingNames.size() > 0) {
            String message = "我们需要您授予 " + missingNames.get(0) +"权限，以保证" + content + "功能正常运行。";

            if (!activity.shouldShowRequestPermissionRationale(permissionsToRequest.get(0))){
                showRationaleDialog(message, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.requestPermissions(permissionsToRequest.toArray(new String[permissionsToRequest.size()]), REQUEST_CODE);
                    }
                });
            }else {
                activity.requestPermissions(permissionsToRequest.toArray(new String[permissionsToRequest.size()]), REQUEST_CODE);
            }
            return false;
        }
        return true;
    }

    /**
     * 权限检测回调
     */
    public void onPermissionsResult(int permsRequestCode, String[] permissions, int[] grantResults) {

        // Results with another request code are ignored; the toast fires for any refusal or an
        // empty result.
        if(permsRequestCode == REQUEST_CODE && !allGranted(grantResults)){
            ToastUtils.showMessage(activity, "some permissions denied");
        }
    }

}
