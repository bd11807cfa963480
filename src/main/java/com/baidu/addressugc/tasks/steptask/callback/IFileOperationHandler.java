/*
 * Callback that receives one integer action code for a file operation.
 */
package com.baidu.addressugc.tasks.steptask.callback;

public interface IFileOperationHandler {
    void handleOperation(int actionCode);
}
