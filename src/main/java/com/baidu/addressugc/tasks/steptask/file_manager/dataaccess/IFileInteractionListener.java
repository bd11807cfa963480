package com.baidu.addressugc.tasks.steptask.file_manager.dataaccess;

public interface IFileInteractionListener {
    void refreshView(String path);
}
