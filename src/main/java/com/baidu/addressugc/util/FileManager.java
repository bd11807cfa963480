/*
 * Maps each kind of media to a place on storage. Long-lived photo, video, audio and track folders
 * sit under address_collect on the SD card, and short-lived capture and compression files sit in
 * the app's external cache folder. The getFinal*File methods build on the get*Dir lookups, while
 * the temp methods ask AppFolderHelper directly. When the folder cannot be obtained, each temp and
 * final file lookup shows the same insert-SD-card toast and returns null, so callers must
 * null-check those results.
 */
package com.baidu.addressugc.util;

import android.content.Context;

import com.baidu.addressugc.SysFacade;
import com.baidu.android.collection_common.util.AppFolderHelper;
import com.baidu.android.collection_common.util.DateTimeUtil;
import com.baidu.android.collection_common.util.IOHelper;

import java.io.File;
import java.util.List;
import java.util.UUID;

/**
 * 描述：文件管理器
 * <p>
 * 功能： 图片、视频、音频分别放在各自的文件夹下面，缓存和永久存储分开<br/>
 * 从相机回来的原始图片和压缩后的图片保存在缓存文件夹里面
 */
public class FileManager {

    /**
     * 获取图片文件存储的文件夹，目录：  address_collect/photo/
     * 用于保存上传的图片
     *
     * @return 返回文件存储的文件夹，如果没有有效的外置SD卡，返回null
     */
    public static File getImageDir() {
        // The path is relative to the SD card root. getFinalPhotoFile and
        // photoFileNamesToPhotoFiles both resolve names against this folder, so changing it moves
        // where saved photos are looked up.
        return IOHelper.getFileInSDCard("address_collect/photo");
    }

    /**
     * 获取视频文件存储的文件夹，目录：address_collect/video
     * 用于保存上传的视频
     * @return 返回文件存储的文件夹，如果没有有效的外置SD卡，返回null
     */
    public static File getVideoDir() {
        return IOHelper.getFileInSDCard("address_collect/video");
    }

    /**
     * 获取音频文件存储的文件夹，目录：address_collect/audio
     * 用于保存上传的音频
     * @return 返回文件存储的文件夹，如果没有有效的外置SD卡，返回null
     */
    public static File getAudioDir() {
        return IOHelper.getFileInSDCard("address_collect/audio");
    }

    /**
     * 获取轨迹文件存储的文件夹，目录：  address_collect/locus/
     *
     * @return 返回文件存储的文件夹，如果没有有效的外置SD卡，返回null
     */
    public static File getLocusDir() {
        return IOHelper.getFileInSDCard("address_collect/locus");
    }
    

    public static File getAvatarDir(Context context) {
    	// Unlike the temp-file methods, this uses the general cache folder rather than the
    	// external-storage one, and it shows no toast.
    	return AppFolderHelper.getCacheFolder(context);
    }

    /**
     * 下载APK文件夹
     */
    public static File getAPKDownloadFolder(Context context){
        return IOHelper.getFileInSDCard("Download");
    }

    
    /**
     * 获取临时照片文件路径，这是一个缓存文件，会被清理
     */
    public static File getTempPhotoFile(Context context) {
        File cacheFolder = AppFolderHelper.getCacheFolderInExtenalStorage(context);
        // The name is fixed, so every call returns the same path and writing a new capture
        // replaces the previous one.
        if(cacheFolder != null)
            return new File(cacheFolder, "tempPhoto.jpg");
        else{
            SysFacade.showToast("请插入手机SD卡，并关闭USB大容量存储模式");
            return null;
        }
    }

    /**
     * 获取临时录音文件路径，这是一个缓存文件，会被清理
     */
    public static File getTempAudioFile(Context context) {
        File cacheFolder = AppFolderHelper.getCacheFolderInExtenalStorage(context);
        // This is also a fixed name, with no extension, so repeated recordings share one path.
        if(cacheFolder != null)
            return new File(cacheFolder, "tempAudio");
        else{
            SysFacade.showToast("请插入手机SD卡，并关闭USB大容量存储模式");
            return null;
        }
    }

    /***
     * 获取临时摄像文件路径，这是一个缓存文件，会被清理
     */
    public static File getTempVideoFile(Context context){
        File cacheFolder = AppFolderHelper.getCacheFolderInExtenalStorage(context);
        // Every call yields this same path, as with the temp photo.
        if(cacheFolder != null)
            return new File(cacheFolder, "tempVideo");
        else{
            SysFacade.showToast("请插入手机SD卡，并关闭USB大容量存储模式");
            return null;
        }
    }

    /**
     * 获取需要创建的压缩图片文件路径，这是一个缓存文件，会被清理
     */
    public static File getTempConvertedPhotoFile(Context context) {
        File cacheFolder = AppFolderHelper.getCacheFolderInExtenalStorage(context);
        // A random UUID name gives each compressed photo its own path, so several can sit in the
        // cache at once without clashing.
        if(cacheFolder != null)
            return new File(cacheFolder, UUID.randomUUID().toString() + ".jpg");
        else{
            SysFacade.showToast("请插入手机SD卡，并关闭USB大容量存储模式");
            return null;
        }
    }

    /**
     * 获取需要创建的压缩视频文件路径，这是一个缓存文件，会被清理
     */
    public static File getTempConvertedVideoFile(Context context) {
        File cacheFolder = AppFolderHelper.getCacheFolderInExtenalStorage(context);
        // The name comes from the current time rather than a UUID, so how unique it is depends on
        // DateTimeUtil's format.
        if(cacheFolder != null)
            return new File(cacheFolder, DateTimeUtil.formatNowForFileName() + ".mp4");
        else{
            SysFacade.showToast("请插入手机SD卡，并关闭USB大容量存储模式");
            return null;
        }
    }

    /**
     * 获取需要创建的音频缓存文件路径，这是一个缓存文件，会被清理
     */
    public static File getTempConvertedAudioFile(Context context) {
        File cacheFolder = AppFolderHelper.getCacheFolderInExtenalStorage(context);
        // Uses the same time-based naming as the converted video, with a .wav extension.
        if(cacheFolder != null)
            return new File(cacheFolder, DateTimeUtil.formatNowForFileName() + ".wav");
        else{
            SysFacade.showToast("请插入手机SD卡，并关闭USB大容量存储模式");
            return null;
        }
    }

    /***
     * 长期保存的图片，这必须在SD卡上有效
     * @param fileName  理论上不应该为空
     */
    public static File getFinalPhotoFile(Context context, String fileName) {

        // A null name yields null before any storage check, so no toast is shown in that case.
        if (fileName == null)
            return null;

        // Only a path is built here; the file itself is not created.
        File dstFolder = getImageDir();
        if (dstFolder != null) {
            return new File(dstFolder, fileName);
        } else {
            SysFacade.showToast("请插入手机SD卡，并关闭USB大容量存储模式");
            return null;
        }

    }

    /**
     * 长期保存的视频，这必须在SD上有效
     */
    public static File getFinalVideoFile(Context context, String fileName) {
        if (fileName == null)
            return null;

        File dstFolder = getVideoDir();
        if (dstFolder != null) {
            return new File(dstFolder, fileName);
        } else {
            SysFacade.showToast("请插入手机SD卡，并关闭USB大容量存储模式");
            return null;
        }
    }

    /**
     * 长期保存的音频，这必须在SD上有效
     */
    public static File getFinalAudioFile(Context context, String fileName) {
        if (fileName == null)
            return null;

        File dstFolder = getAudioDir();
        if (dstFolder != null) {
            return new File(dstFolder, fileName);
        } else {
            SysFacade.showToast("请插入手机SD卡，并关闭USB大容量存储模式");
            return null;
        }
    }


    /**
     * 将文件名列表转换成文件列表，只加入已存在的文件
     */
    public static void fileNamesToFiles(List<String> fileNames,
                                        List<File> dest, File dstFolder) {

        // A null folder leaves dest untouched. Otherwise names are checked in list order and each
        // existing file is appended, so a repeated name is added twice and missing files are
        // dropped without notice.
        if (dstFolder != null) {
            for (String fileName : fileNames) {
                File destFile = new File(dstFolder, fileName);
                if (destFile.exists())
                    dest.add(destFile);
            }
        }
    }

    /**
     * 获取已经保存在存储卡上的图片文件实例，加入到dest中
     * 目标文件夹不存在时不加入任何文件
     */
    public static void photoFileNamesToPhotoFiles(List<String> fileNames,
                                                  List<File> dest) {

        // Filters the same way as fileNamesToFiles, with the photo folder as the base. For
        // example, names [a.jpg, b.jpg] where only b.jpg exists add one File to dest.
        File photoFolder = FileManager.getImageDir();
        if (photoFolder != null) {
            for (String fileName : fileNames) {
                File f = new File(photoFolder, fileName);
                if (f.exists()) {
                    dest.add(f);
                }
            }
        }
    }
}
