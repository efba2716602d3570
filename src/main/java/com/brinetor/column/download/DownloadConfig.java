/*
 * Holds mutable static download settings: a save directory in a Column folder under external
 * storage, and a base URL.
 */
package com.brinetor.column.download;

import android.os.Environment;

import java.io.File;

public class DownloadConfig {
    public static String saveDir = Environment.getExternalStorageDirectory().getAbsolutePath()+ File.separator+"Column"+File.separator;
    public static String baseUrl = "http://files.example/";



}
