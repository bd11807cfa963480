/*
 * Gathers log files and, unless previewing, copies each one into a destination file from
 * FileManager.getFinalAudioFile, recording the copy with the directory name it came from. The name
 * "log" selects the app's own log folder and takes every readable file there. Any other name
 * selects the third-party log folder and takes only the files whose names are listed. Validation
 * always passes and recoverState does nothing.
 */
package com.baidu.addressugc.tasks.steptask.handler;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.addressugc.tasks.steptask.DynamicFragment;
import com.baidu.addressugc.tasks.steptask.model.ValidateResult;
import com.baidu.addressugc.util.FileManager;
import com.baidu.android.collection_common.location.ILocation;
import com.baidu.android.collection_common.model.SimpleEntry;
import com.baidu.android.collection_common.util.AppFolderHelper;
import com.baidu.android.collection_common.util.IOHelper;
import com.baidu.android.microtask.userinput.IUserInput;
import com.baidu.android.microtask.userinput.LogFileListUserInput;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LogFileHandler extends AbstractStepTaskInputHandler {

    private DynamicFragment mFragment;
    private String mLogDirName; // "log" 或第三方应用的日志目录名
    private List<String> mLogFileNames; // 如果是第三方目录，这里填写匹配文件的名字

    public LogFileHandler(DynamicFragment fragment, String logDir, List<String> logFileNames) {
        this.mFragment = fragment;
        this.mLogDirName = logDir;
        mLogFileNames = logFileNames;
    }

    /**
     * 获取日志文件夹下可上传的日志文件。
     *
     * @return log文件列表
     */
    private List<File> getLogFile(Context context) {
        List<File> logFiles = new ArrayList<>();
        // A null directory name or a null name list gives an empty list, so nothing is copied.
        if(mLogDirName == null || mLogFileNames == null) {
            return logFiles;
        }
        if(mLogFileNames == null) {
            mLogFileNames = new ArrayList<>();
        }
        if(TextUtils.equals(mLogDirName, "log")) {
            File logFolder = AppFolderHelper.getLogFolderInExtenalStorage(context);
            // A missing folder or a failed listFiles yields no files instead of an exception.
            File[] files = logFolder == null ? null : logFolder.listFiles();
            for (File f : files == null ? new File[0] : files) {
                if (!f.isDirectory() && f.canRead() ) {
                    logFiles.add(f);
                }
            }
        } else {
            File logFolder = AppFolderHelper.getThirdPartyLogFolderInExtenalStorage(context);
            if(logFolder != null) {
                File[] files = logFolder.listFiles();
                for( File f : files == null ? new File[0] : files) {
                    // Example: with names ["a.txt"] and a folder holding a.txt and b.txt, only
                    // a.txt is taken; readability is not checked on this path.
                    if(!f.isDirectory() && mLogFileNames.contains(f.getName())) {
                        logFiles.add(f);
                    }
                }
            }
        }

        return logFiles;
    }

    @Override
    public IUserInput getUserInput(ILocation lastLocation, Date createTime, boolean isPreview) {

        // 复制日志文件
        LogFileListUserInput userInput = new LogFileListUserInput(createTime);
        // In preview the input is returned with an empty file list and nothing is copied.
        if (!isPreview) {
            for (File logFile : getLogFile(mFragment.getActivity())) {
                File newLogFile = FileManager.getFinalAudioFile(
                        mFragment.getActivity(), logFile.getName());
                // A null destination throws and the input is lost, even if earlier files were
                // already copied.
                if (newLogFile == null) {
                    throw new RuntimeException("SDCard not available.");
                }
                IOHelper.copyFile(logFile, newLogFile);
                // Each entry pairs the copy with mLogDirName, e.g. "log", not with the source
                // path.
                userInput.getLogFileList().add(new SimpleEntry<File, String>(newLogFile, mLogDirName));
            }
        }
        return userInput;
    }

    @Override
    public ValidateResult validateInput(ILocation currentLocation) {
        return new ValidateResult(true, "");
    }

    @Override
    public void recoverState(IUserInput userInput) {

    }
}
