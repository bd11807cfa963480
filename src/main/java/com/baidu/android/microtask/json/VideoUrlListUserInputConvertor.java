/*
 * Stores a video URL list input as a JSON array string of its URLs. Unlike the file-based video
 * convertor, the strings are kept as they are, with no conversion to File.
 */
package com.baidu.android.microtask.json;

import com.baidu.android.collection_common.model.json.JSONStringArrayComposer;
import com.baidu.android.collection_common.model.json.JSONStringArrayParser;
import com.baidu.android.collection_common.model.serialize.JSONArrayDeserializer;
import com.baidu.android.collection_common.model.serialize.JSONArraySerializer;
import com.baidu.android.microtask.userinput.IUserInput;
import com.baidu.android.microtask.userinput.VideoUrlListUserInput;

import java.util.Date;
import java.util.List;

/**
 * {@link VideoUrlListUserInput}的json转换器。
 * 
 */
public class VideoUrlListUserInputConvertor extends AbstractUserInputConvertor {

    @Override
    public IUserInput createUserInput(Date complexDt, String data) {
        VideoUrlListUserInput result = new VideoUrlListUserInput(complexDt);
        List<String> urls = new JSONArrayDeserializer<String>(new JSONStringArrayParser())
                .deserialize(data);
        // The parsed URLs are appended to the list returned by getVideoUrlList, so the order of
        // the array is kept.
        result.getVideoUrlList().addAll(urls);
        return result;
    }

    @Override
    public String generateDetailField(IUserInput data) {
        JSONArraySerializer<String> serializer = new JSONArraySerializer<String>(
                new JSONStringArrayComposer());
        // The cast throws ClassCastException if another IUserInput type is passed.
        return serializer.serialize(((VideoUrlListUserInput) data).getVideoUrlList());
    }

}
