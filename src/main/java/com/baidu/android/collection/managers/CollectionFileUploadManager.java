/*
 * Uploads one file entry of a CollectionMultiFileContainer on a background task and writes its
 * progress back into that container. startUploadFile marks the entry as uploading and runs
 * CollectionFileService.uploadFile off the calling thread. On success it stores the returned url
 * and the file's MD5; otherwise it marks the entry failed, and a cancel resets the entry to
 * waiting. The callbacks read the container through getFileContainer when they run, so a
 * setFileContainer call made during an upload redirects the result to the new container.
 */
package com.baidu.android.collection.managers;

import android.text.TextUtils;

import com.baidu.android.collection.managers.service.CollectionFileService;
import com.baidu.android.collection.model.CollectionMultiFileContainer;
import com.baidu.android.collection_common.execute.IBackgroundRunnable;
import com.baidu.android.collection_common.execute.ICallbackRunnable;
import com.baidu.android.collection_common.execute.IEasyAsyncTask;
import com.baidu.android.collection_common.execute.OnFinishListener;
import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.util.LogHelper;
import com.baidu.android.collection_common.util.MD5Helper;

import java.io.File;
import java.util.Map;

public class CollectionFileUploadManager {

	private CollectionMultiFileContainer mFileContainer;

	public void setFileContainer(CollectionMultiFileContainer mFileContainer) {
		this.mFileContainer = mFileContainer;
	}

	private CollectionMultiFileContainer getFileContainer() {
		return mFileContainer;
	}

	private CollectionFileService collectionFileService;

	public CollectionFileUploadManager(CollectionMultiFileContainer fileCollecter) {
		mFileContainer = fileCollecter;
		// The service singleton is fetched once per manager and reused for every upload.
		collectionFileService = CollectionFileService.getInstance();
	}

	public void startUploadFile(final int fileIndex, final String objectId, final Map.Entry<File, Map<String, String>> entry, final boolean isUploadMode, final String taskId) {
		// Uploads only when the entry's url is missing or empty and the file is longer than 1000
		// bytes; otherwise the call does nothing and the entry keeps its current status.
		if ((TextUtils.equals(entry.getValue().get("url"), "")
				|| TextUtils.isEmpty(entry.getValue().get("url")))
				&& entry.getKey().length() > 1000) {
			final File waitUploadFile = entry.getKey();
			if (waitUploadFile != null) {
				// The uploading status is set before the task is queued, so the container reflects
				// it even while the task waits to start.
				getFileContainer().setFileStatus(fileIndex, CollectionMultiFileContainer.STATUS_UPLOAD, entry);
				// The task is given a timeout of 60 * 10 * 1000 = 600000 ms, ten minutes, and is
				// run in parallel with other tasks.
				DI.getInstance(IEasyAsyncTask.class).setBackgroundRunnable(new IBackgroundRunnable() {
					@Override
					public ICallbackRunnable runOnBackgroundThread(IExecutionControl control) throws Exception {
						long tId =0l;
						try {
							  // A taskId that does not parse as a long, such as "abc", is logged
							  // and the upload continues with task id 0.
							  tId = Long.valueOf(taskId);
						}catch(Exception e){
							LogHelper.log(CollectionFileUploadManager.this, "trans task id to int fail, taskId:"+taskId);
						}
						String url = collectionFileService.uploadFile(objectId, waitUploadFile, isUploadMode, tId);
						String fileMD5 = MD5Helper.getFileMd5(waitUploadFile);
						// Done requires both a non-null url and a non-empty MD5; either one
						// missing marks the entry failed.
						if (url != null && !"".equals(fileMD5)) {
							getFileContainer().setFileDone(fileIndex, url, fileMD5, entry);
						} else {
							getFileContainer().setFileStatus(fileIndex, CollectionMultiFileContainer.STATUS_FAILED, entry);
						}
						// Returning null means no callback runnable follows; the outcome has
						// already been written into the container.
						return null;
					}
				}).setTimeout(60 * 10 * 1000).setOnFinishListener(new OnFinishListener() {
					@Override
					public void onFinish(int finishState) {
						// A cancel puts the entry back to waiting so it can be started again;
						// success is left alone because the background code already set done or
						// failed; any other finish state marks it failed.
						if (finishState == OnFinishListener.FINISH_STATE_CANCEL) {
							getFileContainer().setFileStatus(fileIndex, CollectionMultiFileContainer.STATUS_WAIT, entry);
						} else if (finishState != OnFinishListener.FINISH_STATE_SUCCESS) {
							LogHelper.log(CollectionFileUploadManager.this, "upload file failed.");
							getFileContainer().setFileStatus(fileIndex, CollectionMultiFileContainer.STATUS_FAILED, entry);
						}
					}
				}).executeParallelly();
			}
		}
	}

}
