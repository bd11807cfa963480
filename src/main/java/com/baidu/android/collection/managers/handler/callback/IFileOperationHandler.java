package com.baidu.android.collection.managers.handler.callback;

/**
 * File handler.
 * 
 */
public interface IFileOperationHandler {
    /**
     * Handle operation.
     * 
     * @param operation operation
     */
    public void handleOperation(int operation);
}
