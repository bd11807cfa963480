/*
 * Stores a list of audio files with descriptions as a JSON array of {file, description} objects
 * and reads it back through DescAudioEntryJSONConvertor. The pairs are key/value entries. On write
 * each File key becomes its absolute path string, and on read each path string becomes a File
 * again, with the description kept as the value both ways.
 */
package com.baidu.android.microtask.json;

import com.baidu.android.collection_common.model.ISerializableEntry;
import com.baidu.android.collection_common.model.SimpleEntry;
import com.baidu.android.collection_common.model.json.JSONObjectArrayComposer;
import com.baidu.android.collection_common.model.json.JSONObjectArrayParser;
import com.baidu.android.collection_common.model.serialize.JSONArrayDeserializer;
import com.baidu.android.collection_common.model.serialize.JSONArraySerializer;
import com.baidu.android.microtask.userinput.AudioListUserInput;
import com.baidu.android.microtask.userinput.IUserInput;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AudioListUserInputConvertor extends AbstractUserInputConvertor {

	@Override
	public String generateDetailField(IUserInput userInput) {
		List<ISerializableEntry<String, String>> list = new ArrayList<ISerializableEntry<String, String>>();
		for(ISerializableEntry<File, String> entry : ((AudioListUserInput) userInput).getAudioFileList()) {
			// The absolute path is stored, for example a File "a.amr" under working directory /x
			// is stored as "/x/a.amr". Every key must be non-null.
			list.add(new SimpleEntry<String, String>(entry.getKey().getAbsolutePath(), entry.getValue()));
		}
		
		JSONArraySerializer<ISerializableEntry<String, String>> serializer 
								= new JSONArraySerializer<ISerializableEntry<String, String>>(
										new JSONObjectArrayComposer<ISerializableEntry<String, String>>(new DescAudioEntryJSONConvertor()));
		
		return serializer.serialize(list);
	}

	@Override
	public IUserInput createUserInput(Date now, String detail) {
		AudioListUserInput input = new AudioListUserInput(now);
		
		JSONArrayDeserializer<ISerializableEntry<String, String>> deserializer 
					= new JSONArrayDeserializer<ISerializableEntry<String, String>>(
							new JSONObjectArrayParser<ISerializableEntry<String, String>>(new DescAudioEntryJSONConvertor()));
		
		// Unlike the URL attachment convertor, detail goes straight to the deserializer with no
		// empty check.
		List<ISerializableEntry<String, String>> urlList = deserializer.deserialize(detail);
		
		for (ISerializableEntry<String, String> urlEntry : urlList) {
			// Each File is rebuilt from its path only, and whether the file exists is not checked.
			input.getAudioFileList().add(new SimpleEntry<File, String>(new File(urlEntry.getKey()), urlEntry.getValue()));
		}
		
		return input;
	}

}
