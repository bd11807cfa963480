/*
 * Stores a file URL list user input as a JSON array of strings and restores it, using the common
 * array serializer and deserializer with a string composer and parser. The URL strings are copied
 * as they are in both directions, and their order is kept.
 */
package com.baidu.android.microtask.json;

import com.baidu.android.collection_common.model.json.JSONStringArrayComposer;
import com.baidu.android.collection_common.model.json.JSONStringArrayParser;
import com.baidu.android.collection_common.model.serialize.JSONArrayDeserializer;
import com.baidu.android.collection_common.model.serialize.JSONArraySerializer;
import com.baidu.android.microtask.userinput.FileUrlListUserInput;
import com.baidu.android.microtask.userinput.IUserInput;

import java.util.Date;
import java.util.List;

public class FileUrlListUserInputConvertor extends AbstractUserInputConvertor {

    @Override
    public IUserInput createUserInput(Date createDate, String detail) {
        FileUrlListUserInput result = new FileUrlListUserInput(createDate);
        JSONArrayDeserializer<String> deserializer = new JSONArrayDeserializer<String>(
                new JSONStringArrayParser()
                );
        List<String> ins = deserializer.deserialize(detail);
        // The strings are appended to the new input's list without being checked as URLs.
        result.getFileUrlList().addAll(ins);
        return result;
    }

    @Override
    public String generateDetailField(IUserInput ui) {
        // Any other input type fails this cast, so this convertor must be paired with the matching
        // input class.
        FileUrlListUserInput in = (FileUrlListUserInput) ui;
        JSONArraySerializer<String> serializer = new JSONArraySerializer<String>(
                new JSONStringArrayComposer()
                );
        return serializer.serialize(in.getFileUrlList());
    }

}
