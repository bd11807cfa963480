/*
 * Downloads a URL into a named file under a directory on a background task with no timeout,
 * reporting progress to an optional listener. A fresh download uses a response listener that
 * stores the Content-Length for that URL in a database. A resumed download sends a Range header
 * starting at the existing file length and estimates earlier progress from the known total size.
 * suspend cancels only what download started, and getTotalFileSize falls back to the stored size
 * when no size has been seen yet.
 */
package com.baidu.addressugc.util;

import com.baidu.addressugc.SysFacade;
import com.baidu.addressugc.dataaccess.db.UrlFileSizeProvider;
import com.baidu.addressugc.model.UrlFileSize;
import com.baidu.android.collection_common.event.IEventListener;
import com.baidu.android.collection_common.execute.IBackgroundRunnable;
import com.baidu.android.collection_common.execute.ICallbackRunnable;
import com.baidu.android.collection_common.execute.IEasyAsyncTask;
import com.baidu.android.collection_common.execute.OnProgressUpdateListener;
import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.net.http.HttpHelper;
import com.baidu.android.collection_common.net.http.HttpResponseWrapper;
import com.baidu.android.collection_common.net.http.requestmodifier.HttpRequestSetHeaderModifier;
import com.baidu.android.collection_common.util.IOHelper;
import com.baidu.android.collection_common.util.LogHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import org.apache.http.Header;

public class FileDownloader {
    private String _url;
    private File _fileDir;
    private String _fileName;
    private long _totalFileSize; // 文件的总大小

    /** 是否继续下载 */
    private boolean _continueDownload;

    private OnProgressUpdateListener _listener;
    /**
     * Set by download; suspend cancels it, and a later download replaces it with a new task.
     */
    private IEasyAsyncTask _currentTask; // 用于暂停

    public FileDownloader(File fileDir, String url, String fileName, boolean continueDownload,
            OnProgressUpdateListener listener) {
        _fileDir = fileDir;
        _url = url;
        _fileName = fileName;
        _continueDownload = continueDownload;
        _listener = listener;
    }

    public void download() {
        // 开始下载
        _currentTask = SysFacade.getEasyAsyncTask()
                .setBackgroundRunnable(new IBackgroundRunnable() {

                    @Override
                    public ICallbackRunnable runOnBackgroundThread(IExecutionControl control)
                            throws Exception {
                        downloadFile(_url, _fileName, _continueDownload, control);
                        return null;
                    }

                });

        _currentTask.setTimeout(0); // 不考虑超时设置

        if (_listener != null) {
            _currentTask.setOnProgressUpdateListener(_listener);
        }
        _currentTask.execute();
    }

    /**
     * Does nothing before the first download call, because no task exists yet.
     */
    public void suspend() {
        if (_currentTask != null) {
            _currentTask.cancel();
        }
    }

    private void downloadFile(String url, String filename, boolean continueDownload,
            IExecutionControl control) {
        File file = new File(IOHelper.combinePath(_fileDir, filename));
        if (!file.exists() || !continueDownload) { // 文件不存在，或者不是继续下载
            // Full download with no request modifiers, passing the size-recording listener so
            // Content-Length gets stored.
            HttpHelper.continueDownloadFile(url, null, file, control, _onResponseListener);
        } else { // 文件存在且需要继续下载

            long alreadyLength = file.length();
            // getTotalFileSize loads the stored size into the field first, so the division below
            // uses it. For example, 500 bytes on disk of a 1000-byte total gives 500/1000*100+20 =
            // 70, which is passed to getSplitControl before publishing 100.
            if (getTotalFileSize() != 0) {// 能获得总文件长度时，估算已下载的百分比
                float per = (alreadyLength / (float)_totalFileSize * 100 + 20);
                control.getSplitControl(per).publishProgress(100f, "之前已经下载了部分");
            }

            List requestModifierList = new ArrayList();
            // Asks for the bytes from the current length onward, for example "bytes=500-" for a
            // 500-byte file.
            requestModifierList.add(new HttpRequestSetHeaderModifier("Range", "bytes="
                    + String.valueOf(alreadyLength) + "-"));
            // No response listener is passed here, so resuming does not refresh the stored size.
            HttpHelper.continueDownloadFile(url, requestModifierList, file, control, null);
        }
    }

    /** 记录文件总大小的头部处理函数 */
    private IEventListener<EventObject> _onResponseListener =
            new IEventListener<EventObject>() {
                @Override
                public void processEvent(EventObject evt) {
                    // Events whose source is not a response wrapper are ignored.
                    if (evt.getSource() instanceof HttpResponseWrapper) {
                        HttpResponseWrapper responseWrapper = (HttpResponseWrapper)evt.getSource();
                        Header header = responseWrapper.getRawResponse().getFirstHeader("Content-Length");
                        // Without Content-Length, the total stays unknown and nothing is stored.
                        if (header == null) {
                            return;
                        }
                        // Long.parseLong throws NumberFormatException if the header value is not
                        // numeric.
                        _totalFileSize = Long.parseLong(header.getValue());
                        LogHelper.log(FileDownloader.this, header.getValue());

                        // 按URL将文件总大小保存到数据库
                        UrlFileSize urlFileSize = new UrlFileSize();
                        urlFileSize.setUrl(_url);
                        urlFileSize.setFileSize(_totalFileSize);
                        _fileSizeProvider.insertOrUpdate(urlFileSize);
                    }
                }
            };

    /**
     * Initialised during construction, before the constructor body runs. The listener above reads
     * it only when an event arrives, so the field order causes no null access.
     */
    private UrlFileSizeProvider _fileSizeProvider = DI.getInstance(UrlFileSizeProvider.class);

    /** 根据URL从数据库中获取文件大小 */
    private long loadFileSizeFromDB() {
        UrlFileSize urlFileSize = _fileSizeProvider.getFileSizeByUrl(_url);
        if (urlFileSize == null) {
            // 0 doubles as "unknown", which matches the check in getTotalFileSize.
            return 0;
        }
        return urlFileSize.getFileSize();
    }

    /** 获取文件总长度，未知时从数据库中读取 */
    public long getTotalFileSize() {
        // The database is consulted only while the size is 0, so a size seen in a response is not
        // overwritten. A stored 0 leads to a fresh lookup on every call.
        if (_totalFileSize == 0) {
            _totalFileSize = loadFileSizeFromDB();
        }
        return _totalFileSize;
    }

}
