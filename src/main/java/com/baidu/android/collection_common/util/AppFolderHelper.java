/*
 * Resolves and creates the app's folders on external storage under <external
 * storage>/weirenwu_appdata/<package name>, with subfolders for logs, third-party logs, cache,
 * local storage, temp, data and backup. Each subfolder getter goes through
 * getAppSubFolderInExternalStorage, which calls getAppFolderInExternalStorage, creating missing
 * directories on the way. When IOHelper reports no SD card the external getters return null; only
 * getCacheFolder falls back, to the context's internal cache directory.
 */
package com.baidu.android.collection_common.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 应用程序文件夹相关的操作
 */
public class AppFolderHelper {
	
	/**
	 * Shared top-level folder name; the package name appended beneath it keeps each app's data
	 * apart.
	 */
	public static final String APPLICATION_FOLDER = "weirenwu_appdata";
	
	/**
	 * 获得应用程序的文件数据文件夹（在SDCard中）
	 * @param context
	 */
	public static File getAppFolderInExternalStorage(Context context){
		if (IOHelper.isSDCardAvailable()){
			File externalStorage = Environment.getExternalStorageDirectory();
			String appFolder = externalStorage.getAbsolutePath() 
					+ File.separator + APPLICATION_FOLDER + File.separator + context.getPackageName();
			File rootDir = new File(appFolder);
            if (!rootDir.exists()){
            	// mkdirs also creates missing parents; its boolean result is not checked, so the
            	// File is returned whether or not creation succeeded.
            	rootDir.mkdirs();
            }
            return rootDir;
		}
		return null;
	}
	
	/**
	 * 获得应用程序的子数据文件夹（在SDCard中）
	 * @param context
	 * @param childFolder
	 */
	private static File getAppSubFolderInExternalStorage(Context context, String childFolder){
		File appRootFolder = getAppFolderInExternalStorage(context);
		// Null means external storage is unavailable, and it passes straight back through every
		// public subfolder getter.
		if (appRootFolder == null){
			return null;
		}
		File rootDir = new File(appRootFolder, childFolder);
        if (!rootDir.exists()){
        	rootDir.mkdirs();
        }
        return rootDir;
	}
	
	/**
	 * 获得应用程序的日志文件夹
	 * @param context
	 */
	public static File getLogFolderInExtenalStorage(Context context){
		return getAppSubFolderInExternalStorage(context, "log");
	}
	
	public static File getThirdPartyLogFolderInExtenalStorage(Context context){
		return getAppSubFolderInExternalStorage(context, "3rdlog");
	}
	
	/**
	 * 获得应用程序的缓存文件夹
	 * @param context
	 */
	public static File getCacheFolderInExtenalStorage(Context context){
		return getAppSubFolderInExternalStorage(context, "cache");
	}
	
	/**
	 * 获得应用程序的local-storage文件夹
	 * @param context
	 */
	public static File getLocalStorageFolderInExtenalStorage(Context context){
		return getAppSubFolderInExternalStorage(context, "local-storage");
	}
	
	
	public static File getCacheFolder(Context context){
		File cacheFolder = null;
		
		// The availability check is repeated inside getAppFolderInExternalStorage; either one
		// failing leaves cacheFolder null and selects the internal cache directory below.
		if (IOHelper.isSDCardAvailable()){
			cacheFolder = getCacheFolderInExtenalStorage(context);
		}
		if (cacheFolder == null){
			if (!context.getCacheDir().exists()){
				context.getCacheDir().mkdirs(); 
			}
			cacheFolder = context.getCacheDir();
		}
		return cacheFolder;
	}
	
    /**
     * 获得应用程序的临时文件夹
     * @param context
     */
    public static File getTempFolderInExtenalStorage(Context context){
        return getAppSubFolderInExternalStorage(context, "temp");
    }
    
    /**
     * 获得应用程序的数据文件夹
     * @param context
     */
    public static File getDataFolderInExtenalStorage(Context context){
        return getAppSubFolderInExternalStorage(context, "data");
    }
    
    /**
     * 获得应用程序的备份文件夹
     * @param context
     */
    public static File getBackupFolderInExtenalStorage(Context context){
        return getAppSubFolderInExternalStorage(context, "backup");
    }
    
    
}
