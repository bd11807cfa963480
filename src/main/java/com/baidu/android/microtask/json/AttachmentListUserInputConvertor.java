/*
 * Stores a list of tagged local files as a JSON array of attachment entries and reads it back.
 * Both directions go through TaggedUrlFile, the form that AttachmentUrlEntryJSONConvertor handles.
 * On write, each TaggedFile is wrapped with an empty URL and a take date. On read, each entry is
 * unwrapped back into a TaggedFile that keeps the tag, file, type, content, description and md5.
 */
package com.baidu.android.microtask.json;

import com.baidu.android.collection_common.model.json.JSONObjectArrayComposer;
import com.baidu.android.collection_common.model.json.JSONObjectArrayParser;
import com.baidu.android.collection_common.model.serialize.JSONArrayDeserializer;
import com.baidu.android.collection_common.model.serialize.JSONArraySerializer;
import com.baidu.android.microtask.model.TaggedFile;
import com.baidu.android.microtask.model.TaggedUrlFile;
import com.baidu.android.microtask.userinput.AttachmentListUserInput;
import com.baidu.android.microtask.userinput.IUserInput;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AttachmentListUserInputConvertor extends AbstractUserInputConvertor {

	@Override
	public IUserInput createUserInput(Date now, String detail) {
		AttachmentListUserInput input = new AttachmentListUserInput(now);
		JSONArrayDeserializer<TaggedUrlFile> deserializer 
			= new JSONArrayDeserializer<TaggedUrlFile>(new JSONObjectArrayParser<TaggedUrlFile>(new AttachmentUrlEntryJSONConvertor()));
		
		List<TaggedUrlFile> urlList = deserializer.deserialize(detail);
		
		// The URL and take date of each parsed entry are dropped here.
		for (TaggedUrlFile urlEntry : urlList) {
			// content comes back null, because the entry parser never reads it from the JSON.
			input.getFileList().add(
					new TaggedFile(urlEntry.getTag(), urlEntry.getFile(), urlEntry.getType(), urlEntry.getContent(),
							urlEntry.getDescription(), urlEntry.getMd5()));
		}
		return input;
	}

	@Override
	public String generateDetailField(IUserInput userInput) {
		List<TaggedUrlFile> urlList = new ArrayList<TaggedUrlFile>();
		
		for (TaggedFile fileEntry : ((AttachmentListUserInput) userInput).getFileList()) {
			// The take date stays empty for an entry that has no File.
			String takeDate = "";
			if (fileEntry.getFile() != null) {
				// This uses the Date.toString form of the last-modified time. The entry composer
				// replaces it with a yyyy-MM-dd HH:mm:ss time whenever the file exists, so this
				// string is written only for files not on the device.
				takeDate = new Date(fileEntry.getFile().lastModified()).toString();
			}
			
			// The URL is left empty because a local attachment has not been given one.
			urlList.add(
					new TaggedUrlFile(fileEntry.getTag(), fileEntry.getFile(), fileEntry.getType(), fileEntry.getContent(),
							fileEntry.getDescription(), fileEntry.getMd5(), "", takeDate));
		}

		JSONArraySerializer<TaggedUrlFile> serializer 
			= new JSONArraySerializer<TaggedUrlFile>(new JSONObjectArrayComposer<TaggedUrlFile>(new AttachmentUrlEntryJSONConvertor()));
		
		return serializer.serialize(urlList);

	}

}
