/*
 * Static helpers for the file browser. getAttachmentInfo turns a File into an Attachment, taking
 * its tag and attachment type from getFileTypeFromPath, which in turn uses getExtFromFilename and
 * the extension table sIconMap. convertStorage and formatDateString produce display strings. The
 * table, filled once at class load, is the only state.
 */
package com.baidu.addressugc.tasks.steptask.file_manager.util;

import android.content.Context;
import android.os.Environment;
import android.text.format.DateFormat;

import com.baidu.addressugc.R;
import com.baidu.addressugc.tasks.steptask.model.Attachment;
import com.baidu.android.collection_common.util.IOHelper;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 文件浏览用到的工具方法：文件信息、类型、图标、大小与日期的显示。
 */
public class FileUtil {

    /**
     * Lower-case extension to drawable id. The drawable id also decides the type in
     * getFileTypeFromPath, so each group must keep its own distinct drawable.
     */
    private static final Map<String, Integer> sIconMap = new HashMap<String, Integer>();

    static {
        for (String ext : new String[] { "jpg", "jpeg", "png", "gif", "bmp", "webp" }) {
            sIconMap.put(ext, R.drawable.v3_i_attach_img);
        }
        for (String ext : new String[] { "mp4", "3gp", "avi", "mkv", "mov", "wmv" }) {
            sIconMap.put(ext, R.drawable.v3_i_take_video);
        }
        for (String ext : new String[] { "mp3", "amr", "wav", "aac", "m4a", "ogg" }) {
            sIconMap.put(ext, R.drawable.v3_i_take_audio);
        }
    }

    public static boolean isSDCardReady() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 隐藏文件（以"."开头）不显示。
     */
    public static boolean shouldShowFile(String path) {
        return !new File(path).getName().startsWith(".");
    }

    /**
     * 目录的 Count 为其中可显示的子项数；不可读的文件返回 null。
     */
    public static Attachment getAttachmentInfo(File file, FilenameFilter filter, boolean showHidden) {
        // Missing or unreadable entries yield null so callers can skip them.
        if (!file.exists() || !file.canRead()) {
            return null;
        }
        Attachment attachment = new Attachment();
        attachment.setFilePath(file.getAbsolutePath());
        attachment.setFileName(file.getName());
        attachment.setModifiedDate(file.lastModified());
        attachment.setDir(file.isDirectory());
        if (file.isDirectory()) {
            int count = 0;
            // listFiles returns null on an I/O error, which counts as an empty directory. Children
            // are counted after the filter, and dot-named ones only when showHidden is set.
            File[] children = filter == null ? file.listFiles() : file.listFiles(filter);
            if (children != null) {
                for (File child : children) {
                    if (showHidden || shouldShowFile(child.getAbsolutePath())) {
                        count++;
                    }
                }
            }
            attachment.setCount(count);
        } else {
            attachment.setFileSize(file.length());
            attachment.setMimeType(IOHelper.getMimeType(file.getAbsolutePath()));
            String type = getFileTypeFromPath(file.getAbsolutePath());
            // Only video files get 1; images, audio, APKs and other files all get 0.
            attachment.setAttachmentType("video_type".equals(type) ? 1 : 0);
            attachment.setFileTag(type);
        }
        return attachment;
    }

    public static String getExtFromFilename(String filename) {
        int dotPosition = filename == null ? -1 : filename.lastIndexOf('.');
        // A dot before the last slash belongs to a directory name: "/sdcard/a.b/file" gives "", as
        // do null and a name without a dot, while "IMG.JPG" gives "jpg".
        if (dotPosition < 0 || dotPosition < filename.lastIndexOf('/')) {
            return "";
        }
        return filename.substring(dotPosition + 1).toLowerCase(Locale.US);
    }

    /**
     * 由扩展名得出 "image_type"、"video_type"、"audio_type"、"apk_type" 或 "other_type"。
     */
    public static String getFileTypeFromPath(String path) {
        String ext = getExtFromFilename(path);
        // APKs are checked first because they have no entry in sIconMap.
        if ("apk".equals(ext)) {
            return "apk_type";
        }
        Integer icon = sIconMap.get(ext);
        if (icon == null) {
            return "other_type";
        }
        if (icon == R.drawable.v3_i_attach_img) {
            return "image_type";
        }
        // The map holds only the three group drawables, so anything that is neither image nor
        // video is audio.
        return icon == R.drawable.v3_i_take_video ? "video_type" : "audio_type";
    }

    public static Integer getIconByExt(String ext) {
        // Returns null for unknown extensions and for apk; ext must not be null.
        return sIconMap.get(ext.toLowerCase(Locale.US));
    }

    /**
     * Thresholds are powers of 1024, shown with one decimal: 1536 gives "1.5 KB", 1023 gives "1023
     * B", 1048576 gives "1.0 MB".
     */
    public static String convertStorage(long size) {
        long kb = 1024;
        long mb = kb * 1024;
        long gb = mb * 1024;
        if (size >= gb) {
            return String.format(Locale.US, "%.1f GB", (float) size / gb);
        } else if (size >= mb) {
            return String.format(Locale.US, "%.1f MB", (float) size / mb);
        } else if (size >= kb) {
            return String.format(Locale.US, "%.1f KB", (float) size / kb);
        }
        return String.format(Locale.US, "%d B", size);
    }

    public static String formatDateString(Context context, long time) {
        Date date = new Date(time);
        // Date and time follow the device's locale and its 12/24-hour setting, read through the
        // context.
        return DateFormat.getDateFormat(context).format(date) + " "
                + DateFormat.getTimeFormat(context).format(date);
    }
}
