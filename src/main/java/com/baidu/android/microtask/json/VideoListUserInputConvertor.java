/*
 * Stores a video list input's files as a JSON array string of their absolute paths.
 * generateDetailField serializes the paths and createUserInput deserializes them back into File
 * objects. For example, files /a.mp4 and /b.mp4 become a two-element string array and come back as
 * two Files in the same order.
 */
package com.baidu.android.microtask.json;

import com.baidu.android.collection_common.model.json.JSONStringArrayComposer;
import com.baidu.android.collection_common.model.json.JSONStringArrayParser;
import com.baidu.android.collection_common.model.serialize.JSONArrayDeserializer;
import com.baidu.android.collection_common.model.serialize.JSONArraySerializer;
import com.baidu.android.microtask.userinput.IUserInput;
import com.baidu.android.microtask.userinput.VideoListUserInput;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * {@link VideoListUserInput}的json转换器。
 * 
 */
public class VideoListUserInputConvertor extends AbstractUserInputConvertor {

    @Override
    public IUserInput createUserInput(Date complexDt, String data) {
        VideoListUserInput result = new VideoListUserInput(complexDt);
        // Each array element becomes one File, appended in array order to the list the input
        // returns.
        for(String fileDesc:new JSONArrayDeserializer<String>(new JSONStringArrayParser()).deserialize(data)){
            result.getVideoFileList().add(new File(fileDesc));
        }
        return result;
    }

    @Override
    public String generateDetailField(IUserInput data) {
        final List<String> res = new ArrayList<String>();
        // The cast throws ClassCastException if another IUserInput type is passed.
        for(File f:((VideoListUserInput)data).getVideoFileList()){
            // Absolute paths are stored, so a relative File is saved resolved against the current
            // working directory.
            res.add(f.getAbsolutePath());
        }
        return new JSONArraySerializer<String>(new JSONStringArrayComposer()).serialize(res);

    }

}
