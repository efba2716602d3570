/*
 * Builds a Uri for a local file that suits the running Android version.
 */
package com.brinetor.base.utils;

import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.brinetor.base.app.AppCtx;

import java.io.File;

public class FileUriUtils {

    public static Uri getFileUri(File file){
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24){
            uri= FileProvider.getUriForFile(AppCtx.getContext(), "com.brinetor.iloveteacher.fileProvider", file);
        }else{
            uri= Uri.fromFile(file);
        }
        return uri;
    }
}
