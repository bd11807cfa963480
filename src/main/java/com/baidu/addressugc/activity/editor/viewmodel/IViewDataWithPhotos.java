package com.baidu.addressugc.activity.editor.viewmodel;

import java.io.File;
import java.util.List;

/**带有照片File对象
 */
public interface IViewDataWithPhotos extends IViewData {

    /**
     * 获取照片文件
     */
    public List<File> getPhotoFiles();
}
