/*
 * Helpers for download folders. listFiles builds FileInfo entries with folders first and sizes
 * already formatted. openFile hands a file to another app by its MIME type. deleteFile removes a
 * file or a whole tree, depth first.
 */
package com.brinetor.base.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.brinetor.base.model.FileInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Listing, opening and deleting downloaded files.
 */
public class FileUtils {

    /** The extension after the last dot, without the dot; "" when there is none. */
    public static String getFileExtension(String name) {
        int dot = name.lastIndexOf('.');
        // Only the last dot counts: "a.tar.gz" gives "gz", and "readme" gives "".
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    /** The entries of a folder, folders first, each as a FileInfo. */
    public static List<FileInfo> listFiles(File dir) {
        List<FileInfo> dirs = new ArrayList<>();
        List<FileInfo> files = new ArrayList<>();
        File[] entries = dir.listFiles();
        if (entries == null) {
            // A missing or unreadable folder gives an empty list, not null as
            // FileManager.listFiles does.
            return dirs;
        }
        for (File f : entries) {
            if (f.isDirectory()) {
                int subDirs = 0;
                int subFiles = 0;
                File[] children = f.listFiles();
                if (children != null) {
                    for (File c : children) {
                        if (c.isDirectory()) {
                            subDirs++;
                        } else {
                            subFiles++;
                        }
                    }
                }
                // Folders are type 1, with an empty size and their child counts.
                dirs.add(new FileInfo(f.getName(), f.getPath(), "", 1, subDirs, subFiles));
            } else {
                // The extension zip in any letter case gives type 0; anything else gives 2.
                int type = getFileExtension(f.getName()).equalsIgnoreCase("zip") ? 0 : 2;
                files.add(new FileInfo(f.getName(), f.getPath(), formatSize(f.length()), type, 0, 0));
            }
        }
        // Appending files after folders puts folders first while each group keeps listing order;
        // nothing is sorted by name.
        dirs.addAll(files);
        return dirs;
    }

    public static String formatSize(long bytes) {
        if (bytes < 1024) {
            return bytes + "B";
        } else if (bytes < 1024 * 1024) {
            // 1536 bytes gives "1.5KB"; Locale.US forces a dot as the decimal mark.
            return String.format(Locale.US, "%.1fKB", bytes / 1024f);
        }
        // Anything from 1024*1024 bytes up is shown in MB: 5,242,880 bytes gives "5.0MB".
        return String.format(Locale.US, "%.1fMB", bytes / 1024f / 1024f);
    }

    /** Opens the file with an app that views its type; a toast says so when there is none. */
    public static void openFile(Context context, String path) {
        File file = new File(path);
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                getFileExtension(file.getName()).toLowerCase(Locale.US));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(Uri.fromFile(file), mime == null ? "*/*" : mime);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Shown when no installed app accepts the intent, in place of the exception.
            Toast.makeText(context, "没有可以打开此文件的应用", Toast.LENGTH_SHORT).show();
        }
    }

    /** Deletes a file, or a folder with all it holds. */
    public static boolean deleteFile(String path) {
        return deleteFile(new File(path));
    }

    private static boolean deleteFile(File file) {
        // Children go first because a folder can be deleted only once it is empty; their results
        // are ignored, so only the final delete is reported.
        File[] children = file.listFiles();
        if (children != null) {
            for (File c : children) {
                deleteFile(c);
            }
        }
        return file.delete();
    }
}
