/*
 * Helpers for file paths, stream copying, reading text and assets, creating, copying, renaming and
 * deleting files, external storage, file name checks and media store cleanup. Stream work funnels
 * through the five-argument writeStream, which reads in chunks, reports progress to an
 * IExecutionControl, closes the input and flushes the output but leaves it open, so callers that
 * open an output close it themselves. Most file methods log an IOException through LogHelper and
 * signal failure by returning false or null instead of throwing.
 */
package com.baidu.android.collection_common.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.execute.control.IProgressReporter;
import com.baidu.android.collection_common.inject.DI;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

public class IOHelper {

    private final static int DEFAULT_BUFFER_LENGTH = 1024;

    public static String combinePath(String parent, String child) {
        return IOHelper.combinePath(new File(parent), child);
    }

    /**
     * A null parent returns child unchanged; otherwise the two are joined with the platform
     * separator, so "/data" and "a.txt" give "/data/a.txt".
     */
    public static String combinePath(File parent, String child) {
        if (parent == null) {
            return child;
        } else {
            File file = new File(parent, child);
            return file.getPath();
        }
    }

    /**
     * Uses the default buffer and no progress: a totalLength of -1 with a null control skips all
     * progress reporting.
     */
    public static void writeStream(InputStream in, OutputStream out)
            throws IOException {
        IOHelper.writeStream(in, out, -1, null);
    }

    public static void writeStream(InputStream in, OutputStream out,
            long totalLength, IExecutionControl control) throws IOException {
        IOHelper.writeStream(in, out, DEFAULT_BUFFER_LENGTH, totalLength,
                control);
    }

    /**
     * Copies the input into the output, reporting percentage progress to the
     * control when a positive total length is known. Closes the input and
     * flushes the output when done.
     */
    public static void writeStream(InputStream in, OutputStream out,
            int bufferLength, long totalLength, IExecutionControl control)
            throws IOException {
        // With a null stream the call does nothing and leaves both streams untouched.
        if (in == null || out == null) {
            return;
        }
        try {
            int bytes;
            long copyedLength = 0;
            byte[] bytesIn = new byte[bufferLength];
            int lastProgress = 0;
            int currentProgress;
            while ((bytes = in.read(bytesIn)) != -1) {
                // Cancellation checks and progress only run when there is a control and a positive
                // total; otherwise the whole stream is copied.
                if (control != null && totalLength > 0) {
                    if (control.isCancelled()) {
                        // Cancellation is checked after a chunk is read but before it is written,
                        // so that chunk is not written.
                        break;
                    }
                    copyedLength += bytes;
                    // The percentage is computed in long arithmetic before the int cast, so 1024
                    // of 4096 bytes gives 25. It is published only when it changes, so many small
                    // chunks do not repeat the same value.
                    currentProgress = (int) (copyedLength * 100 / totalLength);
                    if (currentProgress != lastProgress) {
                        lastProgress = currentProgress;
                        LogHelper.log("IOHelper",
                                "Stream write progress: "
                                        + String.valueOf(lastProgress) + "%");
                        control.publishProgress(lastProgress, null);
                    }
                }
                out.write(bytesIn, 0, bytes);
            }

            // MAX_PROGRESS is sent whenever a control exists, including when totalLength was
            // unknown.
            if (control != null) {
                control.publishProgress(IProgressReporter.MAX_PROGRESS, null);
            }
        } finally {
            // The input is closed even on error, but the output is only flushed.
            in.close();
            out.flush();
        }
    }

    /**
     * Copies the whole stream into memory, then decodes it. An unknown encoding name raises
     * UnsupportedEncodingException, which is an IOException, so that case also returns null.
     */
    public static String readStreamAsString(InputStream in, String encoding) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            IOHelper.writeStream(in, out);
            return out.toString(encoding);
        } catch (IOException e) {
            LogHelper.log(e);
            return null;
        }
    }

    public static String readStreamAsString(InputStream in) {
        return IOHelper.readStreamAsString(in, "utf-8");
    }

    public static String readAssetFileAsString(AssetManager am,
            String fileName) {
        try {
            // The asset stream is closed inside writeStream.
            InputStream in = am.open(fileName);
            return IOHelper.readStreamAsString(in);
        } catch (IOException e) {
            LogHelper.log(e);
            return null;
        }
    }

    public static boolean writeStringToFile(File file, String input,
            String encoding) {
        if (file == null) {
            return false;
        }
        FileOutputStream fos = null;
        OutputStreamWriter osw = null;
        try {
            // FileOutputStream truncates an existing file.
            fos = new FileOutputStream(file);
            osw = new OutputStreamWriter(fos, encoding);
            osw.write(input);
            return true;
        } catch (IOException e) {
            LogHelper.log(e);
        } finally {
            try {
                // Closing the writer first flushes its buffered characters into fos.
                if (osw != null) {
                    osw.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                LogHelper.log(e);
            }
        }
        return false;
    }

    public static boolean ensureDir(File dir) {
        if (dir != null) {
            if (!dir.exists()) {
                // mkdirs also creates missing parents and returns false if creation fails. An
                // existing path returns true even when it is a regular file.
                return dir.mkdirs();
            }
            return true;
        }
        return false;
    }

    public static boolean ensureParentDir(File file) {
        if (file == null) {
            return false;
        }

        // A bare relative name has no parent, so this gives null, which ensureDir reports as
        // false.
        File dir = file.getParentFile();
        return IOHelper.ensureDir(dir);
    }

    public static boolean copyFileFromAsset(AssetManager am, String source,
            File toFile) {
        if (am == null || TextUtils.isEmpty(source) || toFile == null) {
            return false;
        }
        try {
            InputStream in = am.open(source);
            OutputStream out = new FileOutputStream(toFile);
            // writeStream closes the asset input; the file output is closed here.
            IOHelper.writeStream(in, out);
            out.close();
            return true;
        } catch (IOException e) {
            LogHelper.log(e);
            return false;
        }
    }

    public static boolean copyFile(File src, File dest) {
        if (src == null || dest == null) {
            return false;
        }

        boolean isCopied = false;
        if (src.exists()) {
            // Identical absolute paths count as already copied. Otherwise an existing destination
            // is deleted before writing.
            if (dest.exists()) {
                if (TextUtils.equals(src.getAbsolutePath(),
                        dest.getAbsolutePath())) {
                    return true;
                } else {
                    dest.delete();
                }
            }
            // The copy only proceeds when the destination's parent exists or can be created;
            // otherwise the result stays false.
            if (IOHelper.ensureParentDir(dest)) {
                try {
                    FileOutputStream out = new FileOutputStream(dest);
                    writeStream(new FileInputStream(src), out);
                    out.close();
                    isCopied = true;
                } catch (FileNotFoundException e) {
                    LogHelper.log(e);
                } catch (IOException e) {
                    LogHelper.log(e);
                }
            }
        }

        return isCopied;
    }

    public static boolean createNewFile(File file, boolean override) {
        if (file == null) {
            return false;
        }

        // With override, parent directories are made and any existing file is deleted, then
        // createNewFile reports whether a new file was made. Without override, an existing file
        // returns false.
        if (override) {
            IOHelper.ensureParentDir(file);
            try {
                if (file.exists()) {
                    file.delete();
                }
                return file.createNewFile();
            } catch (IOException e) {
                LogHelper.log(e);
            }
        } else {
            if (!file.exists()) {
                try {
                    return file.createNewFile();
                } catch (IOException e) {
                    LogHelper.log(e);
                }
            }
        }
        return false;
    }

    public static boolean rename(File src, File dest, boolean override) {
        if (src == null || dest == null) {
            return false;
        }

        if (src.exists()) {
            // For a missing destination, parent directories are made first. An existing
            // destination is replaced only with override, and otherwise the call returns false;
            // renameTo's own result is returned.
            if (!dest.exists()) {
                IOHelper.ensureParentDir(dest);
                return src.renameTo(dest);
            } else if (override) {
                dest.delete();
                return src.renameTo(dest);
            }
        }

        return false;
    }

    public static boolean deleteFile(File file) {
        // A missing file counts as deleted.
        if (!file.exists()) {
            return true;
        } else {
            return file.delete();
        }
    }

    public static boolean isSDCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState());
    }

    /**
     * ensureDir is applied to the path itself, so the named path is created as a directory under
     * external storage. Returns null when that fails.
     */
    public static File getFileInSDCard(String fileName) {
        File file = new File(Environment.getExternalStorageDirectory(),
                fileName);
        if (IOHelper.ensureDir(file)) {
            return file;
        } else {
            return null;
        }
    }

    /**
     * Accepts names of at most 255 characters without reserved characters,
     * not starting with whitespace and not ending with whitespace or a dot.
     */
    public static boolean isFileNameValid(String fileName) {
        // Beyond the rule stated above, the regex needs both a first and a last character, so
        // one-character names such as "a" fail. Inner whitespace is allowed only as a plain space:
        // "my file.txt" passes, but a tab does not.
        if (fileName == null || fileName.length() > 255) {
            return false;
        } else {
            return fileName
                    .matches("[^\\s\\\\/:\\*\\?\\\"<>\\|](\\x20|[^\\s\\\\/:\\*\\?\\\"<>\\|])*[^\\s\\\\/:\\*\\?\\\"<>\\|\\.]$");
        }
    }

    public static File createTempFile(String name) {
        if (TextUtils.isEmpty(name)) {
            name = "temp";
        }

        File file = null;
        // When external storage is mounted, File.createTempFile creates an empty, uniquely named
        // file in the default temp directory, with name as the prefix and ".tmp" as the suffix.
        if (IOHelper.isSDCardAvailable()) {
            try {
                file = File.createTempFile(name, null);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Fallback: a File in the app cache directory with exactly the given name, using the
        // Context from DI.getInstance. Nothing is created on disk, and an existing file with that
        // name is reused.
        if (file == null) {
            Context app = DI.getInstance(Context.class);
            file = new File(app.getCacheDir(), name);
        }

        return file;
    }

    /**
     * Takes available() of a freshly opened FileInputStream as the size; a null or missing file
     * gives 0.
     */
    public static long getFileRealSize(File file) throws IOException {
        if(file != null && file.exists()){
            FileInputStream in = new FileInputStream(file);
            try {
                return in.available();
            } finally {
                in.close();
            }
        }else{
            return 0l;
        }
    }
    
    public static void notifyMediaRemove(Context context,File file) {
        String audioFormerType = "application/ogg";
        String audioLaterType = "application/x-ogg";
        String audioItunes = "application/itunes";
        String mimeType = IOHelper.getMimeType(file.getAbsolutePath());
        String filePath = file.getAbsolutePath();
        // The greedy pattern rewrites everything up to the last "sdcard" in the path, so
        // "/storage/sdcard/Music/a.mp3" becomes "/mnt/sdcard/Music/a.mp3".
        filePath = filePath.replaceFirst(".*/?sdcard", "/mnt/sdcard");
        
        // With no MIME type, such as for a directory or an unknown extension, it deletes rows in
        // the audio, video and image tables whose _data starts with the path, so every entry under
        // a directory goes.
        if (TextUtils.isEmpty(mimeType)) {
            String where;
            where = "_data LIKE ?";
            context.getContentResolver().delete(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    where,
                    new String[] { filePath + "%" });
            where = "_data LIKE ?";
            context.getContentResolver().delete(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    where,
                    new String[] { filePath + "%" });
            where = "_data LIKE ?";
            context.getContentResolver().delete(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    where,
                    new String[] { filePath + "%" });
        } else if (mimeType.startsWith("audio/")
                || mimeType.equals(audioFormerType)
                || mimeType.equals(audioLaterType)
                || mimeType.equals(audioItunes)) {
            String where;
            where = "_data=?";
            context.getContentResolver().delete(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    where,
                    new String[] { filePath });
        } else if (mimeType.startsWith("video/")) {
            String where;
            where = "_data=?";
            context.getContentResolver().delete(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    where,
                    new String[] { filePath });

        } else if (mimeType.startsWith("image/")) {
            String where;
            where = "_data=?";
            context.getContentResolver().delete(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    where,
                    new String[] { filePath });
        }
    }
    
    /**
     * Looks up the extension taken from the path or URL in MimeTypeMap; returns null when the map
     * knows no type for it.
     */
    public static String getMimeType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getMimeTypeFromExtension(extension);
        }
        return type;
    }

}
