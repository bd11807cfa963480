package com.baidu.addressugc.activity.editor.viewmodel;

import java.io.File;
import java.util.List;

/**含有照片的接口
 */
public interface IUserInputWithPhotos extends IUserInput {

    /**返回照片对应的文件list
     */
    public List<File> getPhotoFiles();
}
