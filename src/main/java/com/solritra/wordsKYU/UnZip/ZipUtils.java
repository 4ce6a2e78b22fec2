/*
 * Extracts every entry of a zip archive under targetDir, recreating folders and copying each
 * file's bytes through one shared 8 KB buffer; the archive is closed in finally even when an entry
 * fails.
 */
package com.solritra.wordsKYU.UnZip;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 解压缩工具
 */
public class ZipUtils {

	/**
	 * 把 zipFile 中的全部条目（含文件夹）解压到 targetDir 下
	 */
	public void unZip(String zipFile, String targetDir) throws Exception {
		ZipFile zip = new ZipFile(zipFile);
		try {
			byte[] buf = new byte[8 * 1024];
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				// Entry names are resolved relative to targetDir, so a nested name lands in the
				// matching subfolder.
				File out = new File(targetDir, entry.getName());
				if (entry.isDirectory()) {
					out.mkdirs();
					continue;
				}
				// An archive need not list a file's folders before the file, or at all, so the
				// parent folders are created here first.
				out.getParentFile().mkdirs();
				InputStream in = zip.getInputStream(entry);
				OutputStream os = new FileOutputStream(out);
				try {
					int len;
					while ((len = in.read(buf)) != -1) {
						os.write(buf, 0, len);
					}
				} finally {
					os.close();
					in.close();
				}
			}
		} finally {
			zip.close();
		}
	}
}
