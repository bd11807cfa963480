/*
 * Turns a detail string holding a JSON array into a PhotoUrlListUserInput and back, with
 * UrlFileEntryJSONConvertor handling each element. The list that createUserInput fills,
 * getPhotoUrlList, is the same one generateDetailField serializes.
 */
package com.baidu.android.microtask.json;

import android.text.TextUtils;

import com.baidu.android.collection_common.model.json.JSONObjectArrayComposer;
import com.baidu.android.collection_common.model.json.JSONObjectArrayParser;
import com.baidu.android.collection_common.model.serialize.JSONArrayDeserializer;
import com.baidu.android.collection_common.model.serialize.JSONArraySerializer;
import com.baidu.android.microtask.model.UrlFile;
import com.baidu.android.microtask.userinput.IUserInput;
import com.baidu.android.microtask.userinput.PhotoUrlListUserInput;

import java.util.Date;
import java.util.List;

/**
 * Uses the same UrlFile layout as PhotoListUserInputConvertor, but fills the URL list of a
 * PhotoUrlListUserInput.
 */
public class PhotoUrlListUserInputConvertor extends
        AbstractUserInputConvertor {

    @Override
    public IUserInput createUserInput(Date updated, String detail) {
        PhotoUrlListUserInput photoListUserInput = new PhotoUrlListUserInput(updated);
        // A null or zero-length detail returns the input with only its update date and skips the
        // deserializer entirely.
        if (TextUtils.isEmpty(detail)) {
            return photoListUserInput;
        }
        JSONArrayDeserializer<UrlFile> arrayDeserializer = new JSONArrayDeserializer<UrlFile>(new JSONObjectArrayParser<UrlFile>(new UrlFileEntryJSONConvertor()));
        List<UrlFile> urlFileEntryList = arrayDeserializer.deserialize(detail);
        // Parsed entries are appended to the URL list, because the constructor receives only the
        // date.
        photoListUserInput.getPhotoUrlList().addAll(urlFileEntryList);
        return photoListUserInput;
    }

    @Override
    public String generateDetailField(IUserInput userInput) {
        // A null input produces a null detail, not a string for an empty array.
        if (userInput == null) {
            return null;
        }
        
        // The cast requires a PhotoUrlListUserInput, and other input types throw
        // ClassCastException.
        PhotoUrlListUserInput photoListUserInput = (PhotoUrlListUserInput) userInput;
        JSONArraySerializer<UrlFile> arraySerializer = new JSONArraySerializer<UrlFile>(new JSONObjectArrayComposer<UrlFile>(new UrlFileEntryJSONConvertor()));
        return arraySerializer.serialize(photoListUserInput.getPhotoUrlList());
    }

}
