package com.brinetor.base.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;

public class ZipUtils {

    public static String detectFileEncoding(String filePath) {
        try {
            BufferedInputStream bis = new BufferedInputStream(new FileInputStream(filePath));
            String encoding = CharsetDetector.detectEncoding(bis, false);
            System.out.println("文件编码格式为：" + encoding);
            try {
                bis.close();
                return encoding;
            } catch (Exception e) {
                e.printStackTrace();
                return encoding;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "GBK";
        }
    }

    public static void unzipFile(File file, String destinationFolder) throws IOException {
        String encoding = detectFileEncoding(file.getAbsolutePath());
        ZipFile zipFile = new ZipFile(file, encoding);
        Enumeration<ZipEntry> entries = zipFile.getEntries();
        byte[] buffer = new byte[1024];
        String destinationRoot = new File(destinationFolder).getCanonicalPath() + File.separator;
        while (entries.hasMoreElements()) {
            ZipEntry entry = entries.nextElement();
            File destinationFile = new File(destinationFolder + File.separator + entry.getName());
            // entries whose path would leave the destination folder are skipped
            if (!destinationFile.getCanonicalPath().startsWith(destinationRoot)) {
                continue;
            }
            if (entry.isDirectory()) {
                if (!destinationFile.exists()) {
                    destinationFile.mkdir();
                }
            } else {
                if (!destinationFile.exists()){
                    destinationFile.createNewFile();
                }
                InputStream inputStream = zipFile.getInputStream(entry);
                BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(destinationFile));
                while (true) {
                    int bytesRead = inputStream.read(buffer);
                    if (bytesRead <= 0) {
                        break;
                    }
                    bufferedOutputStream.write(buffer, 0, bytesRead);
                }
                bufferedOutputStream.flush();
                bufferedOutputStream.close();
            }
        }
    }
}
