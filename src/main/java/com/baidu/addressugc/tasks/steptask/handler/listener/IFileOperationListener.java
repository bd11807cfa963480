/*
 * Callback contract that passes a request code and a file-operation handler to the implementer.
 */
package com.baidu.addressugc.tasks.steptask.handler.listener;

import com.baidu.addressugc.tasks.steptask.callback.IFileOperationHandler;

public interface IFileOperationListener {

    public void onFileOperation(int requestCode, IFileOperationHandler handler);
}
