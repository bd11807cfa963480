/*
 * Both directions apply UrlFileEntryJSONConvertor to each element, wrapped in an array parser or
 * composer and a deserializer or serializer, so the detail is one JSON array whose element layout
 * that convertor sets. Reading fills the photo file list of a newly created input, and writing
 * serializes that same list.
 */
package com.baidu.android.microtask.json;

import android.text.TextUtils;

import com.baidu.android.collection_common.model.json.JSONObjectArrayComposer;
import com.baidu.android.collection_common.model.json.JSONObjectArrayParser;
import com.baidu.android.collection_common.model.serialize.JSONArrayDeserializer;
import com.baidu.android.collection_common.model.serialize.JSONArraySerializer;
import com.baidu.android.microtask.model.UrlFile;
import com.baidu.android.microtask.userinput.IUserInput;
import com.baidu.android.microtask.userinput.PhotoListUserInput;

import java.util.Date;
import java.util.List;

/**
 * Converts a photo list input to and from a JSON array of UrlFile objects.
 */
public class PhotoListUserInputConvertor extends
        AbstractUserInputConvertor {

    @Override
    public IUserInput createUserInput(Date updated, String detail) {
        PhotoListUserInput photoListUserInput = new PhotoListUserInput(updated);
        // TextUtils.isEmpty is true for null or a zero-length string, and either one yields an
        // input with only the update date and no photos, without running the deserializer.
        if (TextUtils.isEmpty(detail)) {
            return photoListUserInput;
        }
        JSONArrayDeserializer<UrlFile> arrayDeserializer = new JSONArrayDeserializer<UrlFile>(new JSONObjectArrayParser<UrlFile>(new UrlFileEntryJSONConvertor()));
        List<UrlFile> urlFileEntryList = arrayDeserializer.deserialize(detail);
        // The input was made with only the date, so the parsed files are appended to its photo
        // file list.
        photoListUserInput.getPhotoFileList().addAll(urlFileEntryList);
        return photoListUserInput;
    }

    @Override
    public String generateDetailField(IUserInput userInput) {
        // A null input gives a null detail rather than a string for an empty array.
        if (userInput == null) {
            return null;
        }
        
        // The cast requires a PhotoListUserInput, and any other input type throws
        // ClassCastException.
        PhotoListUserInput photoListUserInput = (PhotoListUserInput) userInput;
        JSONArraySerializer<UrlFile> arraySerializer = new JSONArraySerializer<UrlFile>(new JSONObjectArrayComposer<UrlFile>(new UrlFileEntryJSONConvertor()));
        return arraySerializer.serialize(photoListUserInput.getPhotoFileList());
    }

}
