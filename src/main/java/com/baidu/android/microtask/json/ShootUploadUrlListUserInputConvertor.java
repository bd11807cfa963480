/*
 * Stores a ShootUploadUrlListUserInput's tagged URL files as a JSON array in the detail string and
 * reads them back, with ShootUploadUrlEntryJSONConvertor handling each element. The entries stay
 * TaggedUrlFile objects in both directions, so URL and take date are kept through a round trip.
 */
package com.baidu.android.microtask.json;

import android.text.TextUtils;

import com.baidu.android.collection_common.model.json.JSONObjectArrayComposer;
import com.baidu.android.collection_common.model.json.JSONObjectArrayParser;
import com.baidu.android.collection_common.model.serialize.JSONArrayDeserializer;
import com.baidu.android.collection_common.model.serialize.JSONArraySerializer;
import com.baidu.android.microtask.model.TaggedUrlFile;
import com.baidu.android.microtask.userinput.IUserInput;
import com.baidu.android.microtask.userinput.ShootUploadUrlListUserInput;

import java.util.Date;
import java.util.List;

public class ShootUploadUrlListUserInputConvertor extends
        AbstractUserInputConvertor {

    @Override
    public IUserInput createUserInput(Date updated, String detail) {
        ShootUploadUrlListUserInput shootUploadUrlListUserInput = new ShootUploadUrlListUserInput(updated);
        // A null or zero-length detail returns the input with only its update date, skipping the
        // deserializer.
        if (TextUtils.isEmpty(detail)) {
            return shootUploadUrlListUserInput;
        }
        JSONArrayDeserializer<TaggedUrlFile> arrayDeserializer = new JSONArrayDeserializer<TaggedUrlFile>(new JSONObjectArrayParser<TaggedUrlFile>(new ShootUploadUrlEntryJSONConvertor()));
        List<TaggedUrlFile> urlFileEntryList = arrayDeserializer.deserialize(detail);
        // The constructor takes only the date, so the parsed entries are appended to the input's
        // file list.
        shootUploadUrlListUserInput.getFileList().addAll(urlFileEntryList);
        return shootUploadUrlListUserInput;
    }

    @Override
    public String generateDetailField(IUserInput userInput) {
        // A null input yields a null detail rather than a string for an empty array.
        if (userInput == null) {
            return null;
        }
        
        // The cast requires a ShootUploadUrlListUserInput, and other input types throw
        // ClassCastException.
        ShootUploadUrlListUserInput shootUploadUrlListUserInput = (ShootUploadUrlListUserInput) userInput;
        // Composing each entry reads its file's path, so every entry in the list must hold a
        // non-null File.
        JSONArraySerializer<TaggedUrlFile> arraySerializer = new JSONArraySerializer<TaggedUrlFile>(new JSONObjectArrayComposer<TaggedUrlFile>(new ShootUploadUrlEntryJSONConvertor()));
        return arraySerializer.serialize(shootUploadUrlListUserInput.getFileList());
    }

}
