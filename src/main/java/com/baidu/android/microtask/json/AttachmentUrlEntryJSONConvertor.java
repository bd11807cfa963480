/*
 * Parses and composes one attachment entry JSON object as a TaggedUrlFile. The keys are tag,
 * file_path, description, md5, type and take_date, with the URL stored under "photo" or "file".
 * Both methods hand a callback to JSONObjectHelper that may throw JSONException, and both return
 * null for a null input.
 */
package com.baidu.android.microtask.json;

import com.baidu.android.collection_common.model.json.IJSONObjectComposer;
import com.baidu.android.collection_common.model.json.IJSONObjectParser;
import com.baidu.android.collection_common.model.json.JSONObjectHelper;
import com.baidu.android.microtask.model.TaggedFile;
import com.baidu.android.microtask.model.TaggedUrlFile;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class AttachmentUrlEntryJSONConvertor implements IJSONObjectParser<TaggedUrlFile>, IJSONObjectComposer<TaggedUrlFile> {

	@Override
	public TaggedUrlFile parse(JSONObject json) {
		return JSONObjectHelper.parse(json, new JSONObjectHelper.IJSONObjectParserWithException<TaggedUrlFile>() {

			@Override
			public TaggedUrlFile parse(JSONObject json) throws JSONException {
				if (json == null) {
					return null;
				}
				String tag = json.optString("tag");
				String path = json.optString("file_path");
				// description and md5 default to empty explicitly. tag, file_path and take_date
				// use optString's own default, an empty string.
				String description = json.optString("description", "");
				String md5 = json.optString("md5", "");
				int type = json.optInt("type");
				// Image entries take their URL from "photo" and every other type from "file". This
				// matches compose, which writes both keys for images.
				String url = type == TaggedFile.IMAGE_FILE ? json.optString("photo") : json.optString("file");
				String takeDate = json.optString("take_date");

				// Content is not kept in the JSON, so it is null after every parse.
				return new TaggedUrlFile(tag, new File(path), type, null, description, md5, url, takeDate);
			}

		});
	}

	@Override
	public JSONObject compose(TaggedUrlFile entry) {
		return JSONObjectHelper.compose(entry, new JSONObjectHelper.IJSONObjectComposerWithException<TaggedUrlFile>() {

			@Override
			public JSONObject compose(TaggedUrlFile entry) throws JSONException {
				if (entry == null) {
					return null;
				}
				JSONObject obj = new JSONObject();
				obj.put("tag", entry.getTag());
				obj.put("description", entry.getDescription());
				obj.put("md5", entry.getMd5());
				// The entry's File must be non-null, because both getPath and the take_date step
				// call it.
				obj.put("file_path", entry.getFile().getPath());
				// take_date is written from the file's current last-modified time, as yyyy-MM-dd
				// HH:mm:ss. A file no longer on the device keeps the take date the entry holds.
				obj.put("take_date", entry.getFile().exists() ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(entry.getFile()
						.lastModified())) : entry.getTakeDate());
				obj.put("type", entry.getType());
				// For images the URL is written under "photo" here and under "file" below, so
				// either key finds it.
				if (entry.getType() == TaggedFile.IMAGE_FILE) {
					obj.put("photo", entry.getUrl());
				}
				obj.put("file", entry.getUrl());
				return obj;
			}

		});
	}

}
