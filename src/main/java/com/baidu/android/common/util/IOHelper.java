package com.baidu.android.common.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.baidu.android.common.execute.control.IExecutionControl;
import com.baidu.android.common.inject.DI;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

/**
 * Static file and stream helpers. Most methods report failure by logging and returning false or
 * null rather than throwing.
 */
public class IOHelper {

	private static final int DEFAULT_BUFFER_LENGTH = 1024;

	public static String combinePath(String baseFolder, String relativePath) {
		return combinePath(new File(baseFolder), relativePath);
	}

	/**
	 * With a null parent the path is returned unchanged; otherwise the two are joined, e.g. "/a"
	 * and "b/c" give "/a/b/c".
	 */
	public static String combinePath(File parent, String path) {
		String fullpath = path;
		if (parent != null) {
			File file = new File(parent, path);
			fullpath = file.getPath();
		}
		return fullpath;
	}

	/**
	 * Write stream from source stream ins to target stream outs, and will close
	 * the source stream ins when finished
	 * 
	 * @param ins
	 *            source stream
	 * @param outs
	 *            target stream
	 * @throws IOException
	 */
	public static void writeStream(InputStream ins, OutputStream outs) throws IOException {
		writeStream(ins, outs, -1, null);
	}

	/**
	 * A known length of -1 turns off both the cancellation check and the per-chunk progress
	 * updates.
	 */
	public static void writeStream(InputStream ins, OutputStream outs, long knownTotalLenght, IExecutionControl control)
			throws IOException {
		writeStream(ins, outs, DEFAULT_BUFFER_LENGTH, knownTotalLenght, control);
	}

	/**
	 * Write stream from source stream ins to target stream outs, and will close
	 * the source stream ins when finished
	 * 
	 * @param ins
	 *            source stream
	 * @param outs
	 *            target stream
	 * @throws IOException
	 */
	public static void writeStream(InputStream ins, OutputStream outs, int bufferLength, long knownTotalLength,
			IExecutionControl control) throws IOException {
		// sanity check
		if (ins == null || outs == null) {
			// With a null stream nothing is closed or flushed.
			return;
		}
		try {
			byte[] buffer = new byte[bufferLength];
			int len = 0;
			int currentProgress = 0;
			int newProgress = 0;
			long downloadedLength = 0;

			while (true) {
				len = ins.read(buffer);
				if (len == -1) {
					break;
				}
				// check cancelled and publish progress
				if (control != null && knownTotalLength > 0) {
					// Cancellation and progress are only checked when a control is given and the
					// total length is positive; otherwise the whole stream is copied.
					if (control.isCancelled()) {
						// Breaking here skips writing the chunk just read, so the output holds
						// only earlier chunks.
						break;
					}
					downloadedLength += len;
					// Percent of the known total, e.g. 512 of 2048 bytes gives 25. The long
					// multiply keeps large byte counts from overflowing before the division.
					newProgress = (int) (downloadedLength * 100 / knownTotalLength);
					// Each percentage value is published once, however many chunks it spans.
					if (newProgress != currentProgress) {
						currentProgress = newProgress;
						LogHelper.log("IOHelper", "Stream write progress: " + currentProgress + "%");
						control.publishProgress(currentProgress, null);
					}
				}
				outs.write(buffer, 0, len);
			}
			if (control != null) {
				// Sent whenever a control is present, even when the length was unknown or the copy
				// was cancelled.
				control.publishProgress(100, null);
			}
		} finally {
			// The source is always closed; the target is only flushed, so closing it stays with
			// the caller.
			ins.close();
			outs.flush();
		}
	}

	/**
	 * read stream as string
	 * 
	 * @param ins
	 * @return
	 */
	public static String readStreamAsString(InputStream ins, String encoding) {
		String r = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			// writeStream closes ins. An IOException, including an unsupported encoding name,
			// makes this return null.
			writeStream(ins, baos);
			r = baos.toString(encoding);
		} catch (IOException e) {
			LogHelper.log(e);
		}
		return r;
	}

	/**
	 * read stream as string
	 * 
	 * @param ins
	 * @return
	 */
	public static String readStreamAsString(InputStream ins) {
		return readStreamAsString(ins, "utf-8");
	}

	/**
	 * read the specific asset file as string
	 * 
	 * @param assetpath
	 * @return NULL on error
	 */
	public static String readAssetFileAsString(AssetManager am, String assetpath) {
		String r = null;
		try {
			// A missing asset makes open throw, so the result is null.
			r = readStreamAsString(am.open(assetpath));
		} catch (IOException e) {
			LogHelper.log(e);
		}
		return r;
	}

	/**
	 * write string to file using the encoding
	 * 
	 * @param file
	 * @param content
	 * @param encoding
	 * @return
	 */
	public static boolean writeStringToFile(File file, String content, String encoding) {
		FileOutputStream fos = null;
		OutputStreamWriter writer = null;
		boolean r = false;
		if (file != null) {
			try {
				fos = new FileOutputStream(file);
				writer = new OutputStreamWriter(fos, encoding);
				writer.write(content);
				r = true;
			} catch (IOException e) {
				LogHelper.log(e);
			} finally {
				try {
					// The writer is closed before fos so its buffered characters are encoded into
					// the file first.
					if (writer != null) {
						writer.close();
					}
					if (fos != null) {
						fos.close();
					}
				} catch (IOException e) {
					LogHelper.log(e);
				}
			}
		}
		return r;
	}

	/**
	 * ensure this dir exists, if not, create the dir
	 * 
	 * @param dir
	 * @return true if this dir is OK, false otherwise.
	 */
	public static boolean ensureDir(File dir) {
		boolean r = false;
		if (dir != null) {
			r = true;
			if (!dir.exists()) {
				// mkdirs also creates missing parents. A path that already exists counts as
				// success, whether or not it is a directory.
				r = dir.mkdirs();
			}
		}
		return r;
	}

	public static boolean ensureParentDir(File file) {
		boolean r = false;
		if (file != null) {
			// getParentFile is null for a bare relative name, and ensureDir then returns false.
			File dir = file.getParentFile();
			r = ensureDir(dir);
		}
		return r;
	}

	/**
	 * Copy a file from asset
	 * 
	 * @param assetManager
	 *            the asset manager
	 * @param assetPath
	 *            the asset path relative to asset manager
	 * @param targetPath
	 *            the target path
	 * @return true on success, false otherwise.
	 */
	public static boolean copyFileFromAsset(AssetManager assetManager, String assetPath, File targetPath) {
		boolean r = false;
		if (assetManager != null && !TextUtils.isEmpty(assetPath) && targetPath != null) {
			try {
				InputStream is = assetManager.open(assetPath);
				OutputStream os = new FileOutputStream(targetPath);
				writeStream(is, os);
				os.close();
				r = true;
			} catch (IOException e) {
				LogHelper.log(e);
			}
		}
		return r;
	}

	/**
	 * copy a file from file to another_file
	 * 
	 * @param file
	 * @param another_file
	 * @return true on success, otherwise error.
	 */
	public static boolean copyFile(File file, File another_file) {
		boolean r = false;
		if (file != null && another_file != null && file.exists()) {
			if (another_file.exists()) {
				// Same absolute path means one file, so deleting the target would destroy the
				// source; report success instead.
				if (TextUtils.equals(file.getAbsolutePath(), another_file.getAbsolutePath())) {
					return true;
				} else {
					another_file.delete();
				}
			}
			// Returns false when the parent directory cannot be created.
			if (ensureParentDir(another_file)) {
				try {
					FileOutputStream fos = new FileOutputStream(another_file);
					FileInputStream fis = new FileInputStream(file);
					writeStream(fis, fos);
					fos.close();
					r = true;
				} catch (FileNotFoundException e) {
					LogHelper.log(e);
				} catch (IOException e) {
					LogHelper.log(e);
				}
			}
		}
		return r;
	}

	/**
	 * create a new file
	 * 
	 * @param file
	 * @param overwrite
	 * @return true if the file was created, false otherwise.
	 */
	public static boolean createNewFile(File file, boolean overwrite) {
		boolean r = false;
		if (file != null) {
			if (overwrite) {
				// The result is ignored; if the parent is still missing, createNewFile throws and
				// false is returned.
				ensureParentDir(file);
				try {
					if (file.exists()) {
						file.delete();
					}
					r = file.createNewFile();
				} catch (IOException e) {
					LogHelper.log(e);
				}
			} else {
				// Without overwrite an existing file gives false.
				if (!file.exists()) {
					try {
						r = file.createNewFile();
					} catch (IOException e) {
						LogHelper.log(e);
					}
				}
			}
		}
		return r;
	}

	/**
	 * rename a file to a new name
	 * 
	 * @param file
	 * @param newfile
	 * @param overwrite
	 *            whether an existing newfile is deleted first
	 * @return true on success, false otherwise.
	 */
	public static boolean rename(File file, File newfile, boolean overwrite) {
		boolean r = false;
		if (file != null && newfile != null && file.exists()) {
			if (newfile.exists()) {
				if (overwrite) {
					newfile.delete();
				} else {
					return false;
				}
			}
			ensureParentDir(newfile);
			// File.renameTo returns false rather than throwing, e.g. across file systems.
			r = file.renameTo(newfile);
		}
		return r;
	}

	/**
	 * Delete a file
	 * 
	 * @param file
	 * @return
	 */
	public static boolean deleteFile(File file) {
		boolean r = false;
		// file must not be null. A missing file counts as deleted.
		if (!file.exists()) {
			r = true;
		} else {
			r = file.delete();
		}
		return r;
	}

	/**
	 * Check whether the SD card is mounted
	 */
	public static boolean isSDCardAvailable() {
		String status = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(status)) {
			return true;
		} else {
			return false;
		}

	}

	public static File getFileInSDCard(String path) {
		// The path is created as a directory; null if that fails.
		File rtn = new File(Environment.getExternalStorageDirectory(), path);
		if (!IOHelper.ensureDir(rtn)) {
			rtn = null;
		}
		return rtn;
	}

	public static boolean isFileNameValid(String filename) {
		// Escaped for use inside a regex character class.
		final String forbidden_characters = "\\\\/:\\*\\?\\\"<>\\|"; // *?/\:"<>|
																		// and
																		// SPACE
		final String inner_regex = "(\\x20|[^\\s" + forbidden_characters + "])";
		// First character not whitespace or forbidden, plain spaces allowed inside, last character
		// not whitespace, forbidden or a dot. At least two characters are needed, e.g. "a b.txt"
		// matches while "a", " a", "a." and "a/b" do not.
		String regex = "[^\\s" + forbidden_characters + "]" + inner_regex + "*[^\\s" + forbidden_characters + "\\.]$";
		if (filename == null || filename.length() > 255) {
			return false;
		}
		return filename.matches(regex);
	}

	public static File createTempFile(String filename) {
		if (TextUtils.isEmpty(filename)) {
			filename = "temp";
		}
		File temp = null;
		if (IOHelper.isSDCardAvailable()) {
			try {
				// File.createTempFile needs a prefix of at least three characters and adds a
				// random part plus ".tmp".
				temp = File.createTempFile(filename, null);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (temp == null) {
			// Fallback is a fixed name in the cache dir, not created here, and needs a Context
			// registered with DI.
			File base = DI.getInstance(Context.class).getCacheDir();
			temp = new File(base, filename);
		}
		return temp;
	}

	public static long getFileRealSize(File file) throws IOException {
		Long fileSize = 0L;
		// Returns 0 for a null or missing file.
		if (file != null && file.exists()) {
			FileInputStream fis = new FileInputStream(file);
			try {
				fileSize = Long.valueOf(fis.available());
			} finally {
				fis.close();
			}
		}
		return fileSize;
	}

	public static void notifyMediaRemove(Context context, File file) {
		String abfile = file.getAbsolutePath();
		String type = getMimeType(abfile);
		// Greedy match replaces everything up to the last "sdcard", e.g. "/storage/sdcard/a.mp3"
		// becomes "/mnt/sdcard/a.mp3".
		String soutpath = abfile.replaceFirst(".*/?sdcard", "/mnt/sdcard");
		String sfilter = null;
		// With no known type, every row whose path starts with the prefix is removed from the
		// audio, video and image tables.
		if (TextUtils.isEmpty(type)) {
			sfilter = "_data LIKE ?";
			context.getContentResolver().delete(android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, sfilter,
					new String[] { soutpath + "%" });
			sfilter = "_data LIKE ?";
			context.getContentResolver().delete(android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI, sfilter,
					new String[] { soutpath + "%" });
			sfilter = "_data LIKE ?";
			context.getContentResolver().delete(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, sfilter,
					new String[] { soutpath + "%" });
		} else if (type.startsWith("audio/") || type.equals("application/ogg") || type.equals("application/x-ogg")
				|| type.equals("application/itunes")) {
			sfilter = "_data=?";
			context.getContentResolver().delete(android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, sfilter,
					new String[] { soutpath });
		} else if (type.startsWith("video/")) {
			sfilter = "_data=?";
			context.getContentResolver().delete(android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI, sfilter,
					new String[] { soutpath });
		} else if (type.startsWith("image/")) {
			sfilter = "_data=?";
			context.getContentResolver().delete(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, sfilter,
					new String[] { soutpath });
		}
	}

	public static String getMimeType(String url) {
		String type = null;
		// When no extension is found, no type is looked up and the result is null.
		String extension = MimeTypeMap.getFileExtensionFromUrl(url);
		if (extension != null) {
			MimeTypeMap mime = MimeTypeMap.getSingleton();
			type = mime.getMimeTypeFromExtension(extension);
		}
		return type;
	}

}
