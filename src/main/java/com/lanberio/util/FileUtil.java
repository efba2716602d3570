/*
 * Two file helpers: one makes a directory and returns a path inside it, and the other reads a
 * whole text file into a StringBuilder.
 */
package com.lanberio.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class FileUtil {

    /**
     * 建好目录后返回其中文件的路径
     */
    public static String getFilePath(String dir, String fileName) {
        File folder = new File(dir);
        // The result of mkdirs is not checked, so the path is returned whether or not the folder
        // exists afterwards.
        folder.mkdirs();
        return new File(folder, fileName).getPath();
    }

    /**
     * 读出文本文件的全部内容，读不到时为空
     */
    public static StringBuilder readFile(File file) {
        StringBuilder content = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are joined with '\n' and no trailing newline is added, so \r\n endings in
                // the file come back as \n.
                if (content.length() > 0) {
                    content.append('\n');
                }
                content.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return content;
    }
}
