/*
 * Writes every file under a folder into a new zip, recursing depth-first. Entry names are paths
 * relative to the folder, joined with "/". Directories get no entries of their own, so empty
 * folders do not appear.
 */
package com.baidu.android.collection_common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Zips a folder with the paths of its files relative to it.
 */
public class ZipHelper {
	public static void ZipFolder(String srcFolder, String zipFile) throws IOException {
		File src = new File(srcFolder);
		// An existing file at zipFile is overwritten.
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile));
		try {
			addFolder(out, src, "");
		} finally {
			// Closing finishes the archive, and it runs even when adding a file fails.
			out.close();
		}
	}

	private static void addFolder(ZipOutputStream out, File folder, String prefix) throws IOException {
		File[] files = folder.listFiles();
		// listFiles gives null for a missing or unreadable folder; such a folder adds nothing, and
		// a missing source yields an empty zip.
		if (files == null) {
			return;
		}
		for (File file : files) {
			String name = prefix + file.getName();
			if (file.isDirectory()) {
				// For example, src/a/b.txt becomes the entry "a/b.txt".
				addFolder(out, file, name + "/");
			} else {
				out.putNextEntry(new ZipEntry(name));
				FileInputStream in = new FileInputStream(file);
				try {
					IOHelper.writeStream(in, out);
				} finally {
					// Closed even when the copy throws.
					in.close();
				}
				out.closeEntry();
			}
		}
	}
}
