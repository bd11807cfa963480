/*
 * Builds File paths for collected media and returns them without creating anything on disk. Final
 * photos, videos, audio and locus files go in fixed subfolders under address_collect on the SD
 * card. Capture and conversion scratch files go in the app's external cache folder. Each method
 * that looks up the external cache or local storage folder, or one of the media directories,
 * returns null and shows the same toast when that lookup gives null. The final-file methods also
 * return null, with no toast, for a null name. Two list helpers resolve names against a folder and
 * keep only the files that exist.
 */
package com.baidu.android.collection.managers;

import android.content.Context;

import com.baidu.android.collection.util.SysFacade;
import com.baidu.android.collection_common.util.AppFolderHelper;
import com.baidu.android.collection_common.util.DateTimeUtil;
import com.baidu.android.collection_common.util.IOHelper;

import java.io.File;
import java.util.List;
import java.util.UUID;

public class CollectionFileManager {

	/**
	 * The four directory getters pass relative paths to IOHelper.getFileInSDCard, so whether a
	 * folder exists or can be null depends on that helper.
	 */
	public static File getImageDir() {
		return IOHelper.getFileInSDCard("address_collect/photo");
	}

	public static File getVideoDir() {
		return IOHelper.getFileInSDCard("address_collect/video");
	}

	public static File getAudioDir() {
		return IOHelper.getFileInSDCard("address_collect/audio");
	}

	public static File getLocusDir() {
		return IOHelper.getFileInSDCard("address_collect/locus");
	}

	/**
	 * Avatars use the internal cache folder, not the external cache folder that the temp files
	 * below use.
	 */
	public static File getAvatarDir(Context context) {
		return AppFolderHelper.getCacheFolder(context);
	}

	public static File getTempSignPhotoFile(Context context) {
		File appCacheFolder = AppFolderHelper.getCacheFolderInExtenalStorage(context);
		if (appCacheFolder != null) {
			// A random UUID prefix plus the formatted time keeps names distinct even when two
			// calls fall in the same formatted time unit.
			return new File(appCacheFolder, UUID.randomUUID().toString() + "_"
					+ DateTimeUtil.formatNowForFileName() + ".jpg");
		}

		SysFacade.showToast("请插入手机SD卡，并关闭USB大容量存储模式");
		return null;
	}

	public static File getTempPhotoFile(Context context) {
		File appCacheFolder = AppFolderHelper.getCacheFolderInExtenalStorage(context);
		if (appCacheFolder != null) {
			// The name is fixed, so every call returns the same path and each new capture
			// overwrites the previous temp photo; tempAudio and tempVideo below work the same way
			// and have no extension.
			return new File(appCacheFolder, "tempPhoto.jpg");
		}

		SysFacade.showToast("请插入手机SD卡，并关闭USB大容量存储模式");
		return null;
	}

	public static File getTempAudioFileWithTimeStamp(Context context) {
		File appCacheFolder = AppFolderHelper.getCacheFolderInExtenalStorage(context);
		if (appCacheFolder != null) {
			// The name is only the millisecond timestamp, with no UUID and no extension, so two
			// calls in the same millisecond give the same path.
			String timeStampText = DateTimeUtil.formatNowWithMillisecondForFileName();
			return new File(appCacheFolder, timeStampText);
		}

		SysFacade.showToast("请插入手机SD卡，并关闭USB大容量存储模式");
		return null;
	}

	public static File getTempAudioFile(Context context) {
		File appCacheFolder = AppFolderHelper.getCacheFolderInExtenalStorage(context);
		if (appCacheFolder != null) {
			return new File(appCacheFolder, "tempAudio");
		}

		SysFacade.showToast("请插入手机SD卡，并关闭USB大容量存储模式");
		return null;
	}

	public static File getTempVideoFile(Context context) {
		File appCacheFolder = AppFolderHelper.getCacheFolderInExtenalStorage(context);
		if (appCacheFolder != null) {
			return new File(appCacheFolder, "tempVideo");
		}

		SysFacade.showToast("请插入手机SD卡，并关闭USB大容量存储模式");
		return null;
	}

	public static File getTempConvertedPhotoFile(Context context) {
		File appCacheFolder = AppFolderHelper.getCacheFolderInExtenalStorage(context);
		if (appCacheFolder != null) {
			String fileName = UUID.randomUUID().toString() + "_"
					+ DateTimeUtil.formatNowForFileName() + ".jpg";
			return new File(appCacheFolder, fileName);
		}

		SysFacade.showToast("请插入手机SD卡，并关闭USB大容量存储模式");
		return null;
	}

	public static File getTempConvertedVideoFile(Context context) {
		File appCacheFolder = AppFolderHelper.getCacheFolderInExtenalStorage(context);
		if (appCacheFolder != null) {
			String fileName = UUID.randomUUID().toString() + "_"
					+ DateTimeUtil.formatNowForFileName() + ".mp4";
			return new File(appCacheFolder, fileName);
		}

		SysFacade.showToast("请插入手机SD卡，并关闭USB大容量存储模式");
		return null;
	}

	public static File getTempConvertedAudioFileByPreviousTimerStamp(Context context,
			String timeStamp) {
		File appCacheFolder = AppFolderHelper.getCacheFolderInExtenalStorage(context);
		if (appCacheFolder != null) {
			// With a null timeStamp this falls back to getTempConvertedAudioFile, which stamps the
			// current time; otherwise the caller's timestamp is reused so the wav name carries the
			// time of an earlier recording.
			if (timeStamp == null) {
				return getTempConvertedAudioFile(context);
			} else {
				String fileName = UUID.randomUUID().toString() + "_" + timeStamp + ".wav";
				return new File(appCacheFolder, fileName);
			}
		}

		SysFacade.showToast("请插入手机SD卡，并关闭USB大容量存储模式");
		return null;
	}

	public static File getTempConvertedAudioFile(Context context) {
		File appCacheFolder = AppFolderHelper.getCacheFolderInExtenalStorage(context);
		if (appCacheFolder != null) {
			String timeStamp = DateTimeUtil.formatNowForFileName();

			String fileName = UUID.randomUUID().toString() + "_" + timeStamp + ".wav";
			return new File(appCacheFolder, fileName);
		}

		SysFacade.showToast("请插入手机SD卡，并关闭USB大容量存储模式");
		return null;
	}

	public static File getFinalPhotoFile(Context context, String fileName) {
		// A null name returns null silently; the toast is shown only when the media directory
		// itself is null.
		if (fileName == null) {
			return null;
		}

		File appCacheFolder = getImageDir();

		if (appCacheFolder != null) {
			return new File(appCacheFolder, fileName);
		}

		SysFacade.showToast("请插入手机SD卡，并关闭USB大容量存储模式");
		return null;
	}

	public static File getFinalVideoFile(Context context, String fileName) {
		if (fileName == null) {
			return null;
		}

		File appCacheFolder = getVideoDir();

		if (appCacheFolder != null) {
			return new File(appCacheFolder, fileName);
		}

		SysFacade.showToast("请插入手机SD卡，并关闭USB大容量存储模式");
		return null;
	}

	public static File getFinalAudioFile(Context context, String fileName) {
		if (fileName == null) {
			return null;
		}

		File appCacheFolder = getAudioDir();

		if (appCacheFolder != null) {
			return new File(appCacheFolder, fileName);
		}

		SysFacade.showToast("请插入手机SD卡，并关闭USB大容量存储模式");
		return null;
	}

	public static File getLocalFinalAudioFile(Context context, String fileName) {
		if (fileName == null) {
			return null;
		}
		// All three local final methods resolve into one shared local storage folder, regardless
		// of media type, unlike the per-type address_collect folders.
		File appCacheFolder = AppFolderHelper.getLocalStorageFolderInExtenalStorage(context);
		if (appCacheFolder != null) {
			return new File(appCacheFolder, fileName);
		}

		SysFacade.showToast("请插入手机SD卡，并关闭USB大容量存储模式");
		return null;
	}

	public static File getLocalFinalPhotoFile(Context context, String fileName) {
		if (fileName == null) {
			return null;
		}
		File appCacheFolder = AppFolderHelper.getLocalStorageFolderInExtenalStorage(context);

		if (appCacheFolder != null) {
			return new File(appCacheFolder, fileName);
		}

		SysFacade.showToast("请插入手机SD卡，并关闭USB大容量存储模式");
		return null;
	}

	public static File getLocalFinalVideoFile(Context context, String fileName) {
		if (fileName == null) {
			return null;
		}
		File appCacheFolder = AppFolderHelper.getLocalStorageFolderInExtenalStorage(context);

		if (appCacheFolder != null) {
			return new File(appCacheFolder, fileName);
		}

		SysFacade.showToast("请插入手机SD卡，并关闭USB大容量存储模式");
		return null;
	}

	/**
	 * Appends to the caller's list only those names whose file exists in the folder; missing names
	 * are dropped silently and a null folder leaves the list untouched. For example, names [a.jpg,
	 * b.jpg] with only a.jpg on disk add one File.
	 */
	public static void fileNamesToFiles(List<String> fileNames, List<File> files,
			File appCacheFolder) {
		if (appCacheFolder != null) {
			for (String fileName : fileNames) {
				File file = new File(appCacheFolder, fileName);
				if (file.exists()) {
					files.add(file);
				}
			}
		}
	}

	/**
	 * Same filtering as fileNamesToFiles, with getImageDir as the folder.
	 */
	public static void photoFileNamesToPhotoFiles(List<String> fileNames, List<File> files) {
		File appCacheFolder = getImageDir();
		if (appCacheFolder != null) {
			for (String fileName : fileNames) {
				File file = new File(appCacheFolder, fileName);
				if (file.exists()) {
					files.add(file);
				}
			}
		}
	}

	public static File getAPKDownloadFolder(Context context) {
		return IOHelper.getFileInSDCard("Download");

	}

}
