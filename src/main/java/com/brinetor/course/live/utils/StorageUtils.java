/*
 * Two standalone checks: whether external storage is currently mounted, and whether
 * WRITE_EXTERNAL_STORAGE has been granted to the given context.
 */
package com.brinetor.course.live.utils;

import android.content.Context;
import android.os.Environment;

import androidx.core.content.ContextCompat;

public class StorageUtils {
	public static boolean isExternalStorageMounted() {
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			return true;
		}
		return false;
	}

	public static boolean hasStoragePermission(Context context) {
		// 0 is the value of PackageManager.PERMISSION_GRANTED.
		boolean permission = (ContextCompat.checkSelfPermission(context,
				"android.permission.WRITE_EXTERNAL_STORAGE") == 0);
		if (permission) {
			return true;
		} else {
			return false;
		}
	}

}
