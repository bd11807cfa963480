/*
 * Sends log messages to Android logcat and, once init has run, also appends them to a per-session
 * text file in a log folder on external storage. Each log call writes to logcat first, then hands
 * the full message to the shared FileLogger, which opens its file on the first append and at that
 * moment prunes older trace files. The static context and file logger are set by init, and
 * getLogDir passes that context on. close stops file logging until init is called again.
 */
package com.baidu.android.collection_common.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.baidu.android.collection_common.execute.exception.AggregateException;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.system.ISystemServiceManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class LogHelper {
    /**
     * Every log file name starts with this prefix; counting and pruning look only at files with
     * it, so other files in the log folder are left alone.
     */
    private static final String LOG_FILE_PREFIX = "trace ";
    /**
     * Only the logcat output is split at this length; the file log receives the whole message.
     */
    public static final int MAX_LOG_CONTENT_LENGTH = 1000;

    private static Context _context = null;

    /**
     * Uses hyphens rather than colons, so the same string serves in file names and in log line
     * timestamps; the zero-padded fields also make file names sort in time order.
     */
    @SuppressLint("SimpleDateFormat")
    private static SimpleDateFormat _fileFormat = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss-SSS");

    public static enum LogLevel {
        DEBUG(0), INFO(1), WARNING(2), ERROR(3);

        private int severity;

        private LogLevel(int severity) {
            this.severity = severity;
        }

        @SuppressWarnings("unused")
		public boolean equalsOrWorseThan(LogLevel level) {
            // Compares numeric severities, e.g. ERROR.equalsOrWorseThan(WARNING) is 3 >= 2, true;
            // isWorseThan(ERROR) on ERROR is 3 > 3, false.
            return this.severity >= level.severity;
        }

        @SuppressWarnings("unused")
		public boolean isWorseThan(LogLevel level) {
            return this.severity > level.severity;
        }
    }

    /**
     * Null until init; while null, log writes only to logcat.
     */
    private static FileLogger _fileLogger = null;

    public static class FileLogger {
        private static final int MAX_FILE_LOG_NUM = 10;

        private FileOutputStream _fos = null;

        private String _logFileName;

        /**
         * Starts true so isEnabled reports ready before the file is opened. Once set false by a
         * failed open, a failed write or close, append returns early, so this logger stays off;
         * init creates a fresh one.
         */
        private boolean _isEnabled = true;

        FileLogger(String fileName) {
            this._logFileName = fileName;
        }

        public static File getLogDir() {
            return AppFolderHelper.getLogFolderInExtenalStorage(_context);
        }

        private FileOutputStream getFileOutputStream() {
            // The stream is opened once per logger and then reused.
            if (_fos == null) {
                try {
                    File dir = getLogDir();
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    File file = new File(dir, _logFileName);
                    _fos = new FileOutputStream(file);
                    // Pruning runs after the new file is created, so the current session's file is
                    // part of the count.
                    shrinkLogFiles(dir);
                    _isEnabled = true;
                } catch (Exception e) {
                    _isEnabled = false;
                    e.printStackTrace();
                }
            }
            return _fos;
        }

        boolean isEnabled() {
            return _isEnabled;
        }

        void append(String sender, LogLevel level, String message) {
            if (_isEnabled == false) {
                return;
            }
            FileOutputStream fos = this.getFileOutputStream();
            if (fos != null) {
                /**
                 * [TimeStamp][Sender][Level]message
                 */
                StringBuilder sb = new StringBuilder();
                sb.append("[").append(LogHelper._fileFormat.format(new Date()))
                        .append("][").append(sender).append("][")
                        .append(level).append("]")
                        .append(message).append("\n");
                try {
                    // getBytes uses the platform default charset; each line is flushed at once so
                    // it survives a crash.
                    _fos
                            .write(sb.toString().getBytes());
                    _fos.flush();
                } catch (IOException e) {
                    // A single write failure disables file logging for the rest of this logger's
                    // life.
                    _isEnabled = false;
                    e.printStackTrace();
                }
            }
        }

        void close() {
            try {
                if (_fos != null) {
                    _fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Disabling here keeps later append calls from writing to a closed stream.
            _isEnabled = false;
        }


        private static int getLogFileNum(File dir) {
            int num = 0;
            if (dir.exists()) {
                File[] files = dir.listFiles();
                if (files != null) {
                    int fileNum = files.length;
                    for (int i = 0; i < fileNum; i++) {
                        if (files[i].getName().startsWith(LOG_FILE_PREFIX)) {
                            num++;
                        }
                    }
                }

            }
            return num;
        }

        private static void deleteOldFiles(File dir) {
            if (dir.exists()) {
                TreeMap<String, File> tm = getSortedFilesByModifiedTime(dir);
                Set<String> set = tm.keySet();
                Iterator<String> it = set.iterator();
                int cnt = 0;
                int num = tm.size();
                while (it.hasNext()) {
                    cnt++;
                    String key = it.next();
                    File tempFile = tm.get(key);
                    tempFile.delete();
                    // Deletes in ascending name order, oldest timestamp first, and stops once at
                    // most MAX_FILE_LOG_NUM remain; e.g. with 13 trace files it deletes three and
                    // keeps the newest 10.
                    if (num - cnt <= MAX_FILE_LOG_NUM) {
                        break;
                    }
                }
            }
        }

        public static File getZippedLogFiles(File logdir) {
            File result;
            try {
                // The zip goes to the platform temp folder with a timestamp prefix; any failure,
                // including in zipping, is rethrown unchecked.
                result = File.createTempFile(_fileFormat.format(new Date()), ".zip");
                ZipHelper.ZipFolder(logdir.getAbsolutePath(), result.getAbsolutePath());
            } catch (Exception e) {
                throw new RuntimeException("Failed to zip log files", e);
            }
            return result;
        }

        @SuppressWarnings({ "unchecked", "rawtypes" })
        private static TreeMap<String, File> getSortedFilesByModifiedTime(File dir) {
            // Keys are file names, so iteration follows name order, which for the timestamped
            // trace names is creation order.
            TreeMap tm = new TreeMap();
            File[] files = dir.listFiles();
            int fileNum = files.length;
            for (int i = 0; i < fileNum; i++) {
                if (files[i].getName().startsWith(LOG_FILE_PREFIX)) {
                    tm.put(files[i].getName(), files[i]);
                }
            }
            return tm;
        }

        private static void shrinkLogFiles(File dir) {
            int num = getLogFileNum(dir);
            // With 10 or fewer trace files nothing is deleted.
            if (num > MAX_FILE_LOG_NUM) {
                deleteOldFiles(dir);
            }
        }
    }

    public static void log(String sender, LogLevel level, String message) {
        switch (level) {
        case DEBUG:
            for (String chunk : DataHelper.divideString(message, MAX_LOG_CONTENT_LENGTH)) {
                Log.d(sender, chunk);
            }
            break;
        case ERROR:
            for (String chunk : DataHelper.divideString(message, MAX_LOG_CONTENT_LENGTH)) {
                Log.e(sender, chunk);
            }
            break;
        case INFO:
            for (String chunk : DataHelper.divideString(message, MAX_LOG_CONTENT_LENGTH)) {
                Log.i(sender, chunk);
            }
            break;
        case WARNING:
            for (String chunk : DataHelper.divideString(message, MAX_LOG_CONTENT_LENGTH)) {
                Log.w(sender, chunk);
            }
            break;
        }
        // The file copy needs init, an enabled logger and IOHelper.isSDCardAvailable() returning
        // true; otherwise only logcat receives the message.
        if (_fileLogger != null && _fileLogger.isEnabled()) {
            if (IOHelper.isSDCardAvailable()) {
                _fileLogger.append(sender, level, message);
            }
        }
    }

    public static void log(Object sender, LogLevel level, String message) {
        String name = "";
        if (sender != null) {
            // A null sender logs under an empty tag.
            name = sender.getClass().getSimpleName();
        }
        log(name, level, message);
    }

    public static void log(Object sender, String message) {
        log(sender, LogLevel.INFO, message);
    }

    public static void log(String sender, String message) {
        log(sender, LogLevel.INFO, message);
    }

    public static void log(Exception ex) {
        StringWriter sw = new StringWriter();
        ex.printStackTrace(new PrintWriter(sw));
        log(ex.getClass().getName(), LogLevel.ERROR, sw.toString());

        Throwable t = ex;
        // Walks the cause chain so an AggregateException wrapped at any depth still has its inner
        // exceptions logged.
        while (true) {
            if (t instanceof AggregateException) {
                logAggregrateException((AggregateException) t);
            }
            // Stops on a null cause or a self-referencing cause, which would otherwise loop
            // forever.
            if (t.getCause() == null || t.getCause() == t) {
                break;
            }
            t = t.getCause();
        }
    }

    public static void logAggregrateException(AggregateException aex) {
        Map<Object, Exception> innerExceptions = aex.getInnerExceptionMap();
        if (innerExceptions != null) {
            Iterator<Object> keys = innerExceptions.keySet().iterator();
            Object key = null;
            while (keys.hasNext()) {
                key = keys.next();
                // Null keys are skipped along with their exception.
                if (key != null) {
                    log(aex.getClass().getName(), LogLevel.ERROR, "subitem: " + key.toString());
                    // Recurses through log(Exception), so each inner exception's own causes and
                    // nested aggregates are logged as well.
                    log(innerExceptions.get(key));
                }
            }
        }
    }

    public static void close() {
        // Skips a logger already disabled by failure or an earlier close.
        if (_fileLogger != null && _fileLogger.isEnabled()) {
            _fileLogger.close();
        }
    }

    public static void init(Context context) {
        LogHelper._context = context;
        // Each init starts a new file named by the current time; it replaces the previous logger
        // without closing it.
        LogHelper._fileLogger = new LogHelper.FileLogger(LOG_FILE_PREFIX + _fileFormat.format(new Date()) + ".log");
    }

    public static boolean isInitiated() {
        // True right after init, before any file is opened, and false after close or any open or
        // write failure.
        return _fileLogger != null && _fileLogger.isEnabled();
    }

    public static void logDeviceInfo(String tag) {
        ISystemServiceManager sysMgr = DI.getInstance(ISystemServiceManager.class);
        Map<String, String> devInfo = sysMgr.getDeviceInfo();
        StringBuffer sb = new StringBuffer();
        for (Map.Entry<String, String> entry : devInfo.entrySet()) {
            String key = entry.getKey();
            String val = entry.getValue();
            // Each device property becomes one key=value line ending in CRLF, logged together at
            // INFO under the given tag.
            sb.append(key + "=" + val + "\r\n");
        }
        LogHelper.log(tag, sb.toString());
    }
}
