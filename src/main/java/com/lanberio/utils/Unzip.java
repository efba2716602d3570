/*
 * Extracts zip content from a file or from any input stream into a target directory. Each entry
 * name has its backslashes stripped and is then resolved by entryFile, which rejects any canonical
 * path outside the directory. Directory entries are created, and file entries are copied in
 * 1024-byte chunks.
 */
package com.lanberio.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 解压缩文件
 *
 */
public class Unzip {
	private final static int BUF_SIZE = 1024;

	/**
	 * 解压缩一个文件
	 * 
	 * @param zipFilePath
	 *            压缩文件路径
	 * @param unzipFilePath
	 *            解压路径
	 * @throws IOException
	 *             解压缩异常
	 */
	public static void unzip(File zipFilePath, File unzipFilePath) throws IOException {
		InputStream in = new FileInputStream(zipFilePath);
		unzip(in,unzipFilePath);
		in.close();
	}

	/**
	 * 解压缩inputStream
	 */
	public static void unzip(InputStream is, File unzipFilePath) throws IOException {
		// The zip stream is not closed here, so the caller keeps ownership of is. The file
		// overload closes its own stream afterward.
		ZipInputStream zipInputStream = new ZipInputStream(is);
		byte[] buf = new byte[BUF_SIZE];

		for (ZipEntry entry; (entry = zipInputStream.getNextEntry()) != null; ) {
			String outEntryName = entry.getName().replace("\\", "");
			File outFile = entryFile(unzipFilePath, outEntryName);
			if (entry.isDirectory()) {
				outFile.mkdirs();
			} else {
				File parent = outFile.getParentFile();
				if (!parent.exists())
					parent.mkdirs();
				FileOutputStream fos = new FileOutputStream(outFile);
				for (int size; (size = zipInputStream.read(buf)) != -1; ) {
					fos.write(buf, 0, size);
				}
				fos.close();
			}
			// Finishes the current entry so that getNextEntry reads from the next entry header.
			zipInputStream.closeEntry();
		}
	}

	private static File entryFile(File dir, String name) throws IOException {
		File file = new File(dir, name);
		String base = dir.getCanonicalPath();
		String path = file.getCanonicalPath();
		// A base that already ends with a separator, such as a root directory, is used as it is,
		// so the prefix never has a doubled separator.
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		if (!path.equals(base) && !path.startsWith(prefix)) {
			throw new IOException("Entry is outside of the target dir: " + name);
		}
		return file;
	}
}
