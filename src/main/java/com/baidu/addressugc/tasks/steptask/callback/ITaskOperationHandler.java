/*
 * Callbacks a task screen fires to save data, choose an option by position, report text or photo
 * changes, apply for a task and submit its data.
 */
package com.baidu.addressugc.tasks.steptask.callback;

public interface ITaskOperationHandler {
    /**
     * 保存任务数据
     */
    void saveData();

    /**
     * 选择了选项
     */
    void chooseAction(int nPosIdx);

    /**
     * 修改了文本或照片属性
     */
    void modifyIntent(boolean isTextModified, boolean isPhotoModified);

    /**
     * 申请任务
     */
    void applyTask();

    /**
     * 提交任务数据
     */
    void submitData();
}
