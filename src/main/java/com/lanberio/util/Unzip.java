/*
 * Extracts every entry of a zip file into a target directory, creating directories as needed. The
 * public method opens the file and hands the stream to the private reader. The reader resolves
 * each entry name through entryFile before writing, so a name that resolves outside the directory
 * stops extraction with an IOException.
 */
package com.lanberio.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Unzip {
	private final static int BUF_SIZE = 1024;

	public static void unzip(File zipFilePath, File unzipFilePath) throws IOException {
		InputStream in = new FileInputStream(zipFilePath);
		unzip(in,unzipFilePath);
		in.close();
	}
	private static void unzip(InputStream is, File unzipFilePath) throws IOException {
		ZipInputStream zipInputStream = new ZipInputStream(is);
		byte[] buf = new byte[BUF_SIZE];
		for (ZipEntry entry; (entry = zipInputStream.getNextEntry()) != null; ) {
			// Backslashes are removed, not converted, so a\b becomes ab before the path check.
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
		}
		zipInputStream.close();
	}

	private static File entryFile(File dir, String name) throws IOException {
		File file = new File(dir, name);
		String base = dir.getCanonicalPath();
		String path = file.getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		// Accepts the directory itself or anything strictly beneath it. The added separator stops
		// a sibling such as /out2 from matching base /out.
		if (!path.equals(base) && !path.startsWith(prefix)) {
			throw new IOException("Entry is outside of the target dir: " + name);
		}
		return file;
	}
}
