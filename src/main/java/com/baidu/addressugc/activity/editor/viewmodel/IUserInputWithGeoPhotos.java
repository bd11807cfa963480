package com.baidu.addressugc.activity.editor.viewmodel;

import com.baidu.android.collection_common.location.ILocation;
import com.baidu.android.collection_common.model.ISerializableEntry;

import java.io.File;
import java.util.List;

/**含有GPS照片的接口
 */
public interface IUserInputWithGeoPhotos extends IUserInput {

    /**返回照片文件及其对应的位置信息
     */
    public List<ISerializableEntry<File, ILocation>> getPhotoFilesWithGPSInfo();
}
