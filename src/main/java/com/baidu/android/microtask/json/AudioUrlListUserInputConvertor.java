/*
 * Stores a list of audio URL and description pairs as a JSON array string and rebuilds it, using
 * DescAudioEntryJSONConvertor for each element. The pairs pass through unchanged both ways. The
 * key is written and read under "file" and the description under "description".
 */
package com.baidu.android.microtask.json;

import com.baidu.android.collection_common.model.ISerializableEntry;
import com.baidu.android.collection_common.model.json.JSONObjectArrayComposer;
import com.baidu.android.collection_common.model.json.JSONObjectArrayParser;
import com.baidu.android.collection_common.model.serialize.JSONArrayDeserializer;
import com.baidu.android.collection_common.model.serialize.JSONArraySerializer;
import com.baidu.android.microtask.userinput.AudioUrlListUserInput;
import com.baidu.android.microtask.userinput.IUserInput;

import java.util.Date;
import java.util.List;

public class AudioUrlListUserInputConvertor extends AbstractUserInputConvertor {

	@Override
	public String generateDetailField(IUserInput userInput) {
		
		JSONArraySerializer<ISerializableEntry<String, String>> serializer 
								= new JSONArraySerializer<ISerializableEntry<String, String>>(
										new JSONObjectArrayComposer<ISerializableEntry<String, String>>(new DescAudioEntryJSONConvertor()));
		// The list is serialized directly with no conversion, so the caller must pass an
		// AudioUrlListUserInput.
		return serializer.serialize(((AudioUrlListUserInput) userInput).getAudioUrlList());
	}

	@Override
	public IUserInput createUserInput(Date now, String detail) {
		AudioUrlListUserInput userInput = new AudioUrlListUserInput(now);
		JSONArrayDeserializer<ISerializableEntry<String, String>> deserializer 
					= new JSONArrayDeserializer<ISerializableEntry<String, String>>(
							new JSONObjectArrayParser<ISerializableEntry<String, String>>(new DescAudioEntryJSONConvertor()));
		List<ISerializableEntry<String, String>> list = deserializer.deserialize(detail);
		// The parsed pairs are appended to the input's list in array order.
		userInput.getAudioUrlList().addAll(list);
		
		return userInput;
	}

}
