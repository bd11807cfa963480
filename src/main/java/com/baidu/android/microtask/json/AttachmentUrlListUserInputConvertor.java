/*
 * Stores a list of TaggedUrlFile entries as a JSON array string and rebuilds the list from one,
 * using AttachmentUrlEntryJSONConvertor for each element. Unlike the local attachment convertor,
 * each entry is kept with its URL and take date unchanged.
 */
package com.baidu.android.microtask.json;

import android.text.TextUtils;

import com.baidu.android.collection_common.model.json.JSONObjectArrayComposer;
import com.baidu.android.collection_common.model.json.JSONObjectArrayParser;
import com.baidu.android.collection_common.model.serialize.JSONArrayDeserializer;
import com.baidu.android.collection_common.model.serialize.JSONArraySerializer;
import com.baidu.android.microtask.model.TaggedUrlFile;
import com.baidu.android.microtask.userinput.AttachmentUrlListUserInput;
import com.baidu.android.microtask.userinput.IUserInput;

import java.util.Date;
import java.util.List;

public class AttachmentUrlListUserInputConvertor extends AbstractUserInputConvertor {

	@Override
	public IUserInput createUserInput(Date now, String detail) {
		AttachmentUrlListUserInput input = new AttachmentUrlListUserInput(now);
		
		// A null or empty detail skips the deserializer and yields an input with an empty file
		// list.
		if (!TextUtils.isEmpty(detail)) {
			JSONArrayDeserializer<TaggedUrlFile> deserializer 
				= new JSONArrayDeserializer<TaggedUrlFile>(new JSONObjectArrayParser<TaggedUrlFile>(new AttachmentUrlEntryJSONConvertor()));
			List<TaggedUrlFile> urlList = deserializer.deserialize(detail);
			// The parsed entries are appended in array order.
			input.getFileList().addAll(urlList);
		}
		return input;
	}

	@Override
	public String generateDetailField(IUserInput userInput) {
		// A null input maps to a null detail instead of an exception.
		if (userInput == null) {
			return null;
		}
		JSONArraySerializer<TaggedUrlFile> serializer 
			= new JSONArraySerializer<TaggedUrlFile>(new JSONObjectArrayComposer<TaggedUrlFile>(new AttachmentUrlEntryJSONConvertor()));
		
		return serializer.serialize(((AttachmentUrlListUserInput) userInput).getFileList());
	}

}
