package com.baidu.android.collection.managers.handler.listener;

import com.baidu.android.collection.managers.handler.callback.IFileOperationHandler;

/**
 * File operation listener.
 * 
 */
public interface IFileOperationListener {
    /**
     * Operation.
     * 
     * @param operation operation
     * 
     * @param operationHandler file operation handler
     */
    public void onFileOperation(int operation, IFileOperationHandler operationHandler);
}
