/*
 * Lists local images or videos from the MediaStore as Attachment objects: getImageList picks the
 * image or video tables by attachment type, queries the external and then the internal volume
 * newest first, and hands each cursor to queryImageListFromCursor, which turns its rows into
 * Attachments and closes it.
 */
package com.baidu.addressugc.tasks.steptask.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.baidu.addressugc.tasks.steptask.model.Attachment;
import com.baidu.android.collection_common.util.LogHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ContentResolverUtil {
	
	// attachmentType: 0 = 图片, 1 = 视频
	public static List<Attachment> getImageList(Context context, int attachmentType) {
		
		List<Attachment> list = new ArrayList<Attachment>();
		// A null context gives an empty list; so does any attachment type other than 0 or 1, since
		// neither branch runs.
		if(context == null){
			return list;
		}
		if(attachmentType == 0){
			Cursor cursorExternal = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					null, null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC");
			// External rows are added before internal ones and each query is sorted on its own, so
			// the combined list is newest first only within each volume.
			list.addAll(queryImageListFromCursor(cursorExternal,attachmentType));
			LogHelper.log(null,"IMAGE FILE SIZE: " + list.size());
			Cursor cursorInternal = context.getContentResolver().query(MediaStore.Images.Media.INTERNAL_CONTENT_URI,
					null, null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC");
			list.addAll(queryImageListFromCursor(cursorInternal,attachmentType));
			LogHelper.log(null, "IMAGE FILE SIZE: " + list.size());
		}else if(attachmentType == 1){
			Cursor cursorExternal = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
					null, null, null, MediaStore.Video.Media.DATE_TAKEN + " DESC");
			list.addAll(queryImageListFromCursor(cursorExternal,attachmentType));
			Cursor cursorInternal = context.getContentResolver().query(MediaStore.Video.Media.INTERNAL_CONTENT_URI,
					null, null, null, MediaStore.Video.Media.DATE_TAKEN + " DESC");
			list.addAll(queryImageListFromCursor(cursorInternal,attachmentType));
		}
		
		return list;

	}
	/**
	 * Reads every row into an Attachment, keeping only rows whose data path names a file that
	 * exists; a null cursor yields an empty list.
	 */
	private static List<Attachment> queryImageListFromCursor(Cursor cursor,int attachmentType) {
		List<Attachment> list = new ArrayList<Attachment>();
		boolean isImage = true;
		if(attachmentType != 0){
			isImage = false;
		}
		if (cursor != null) {
			try {
			while (cursor.moveToNext()) {
				// getColumnIndexOrThrow throws IllegalArgumentException when a column is absent;
				// the catch below then stops reading but keeps the rows already added.
				int id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID));
				String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.TITLE));
				String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
				cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME));
				String mineType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.MIME_TYPE));
		        long fileSize = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE));
				if(path != null && new File(path).exists()){
					Attachment info = new Attachment();
					info.setId(id);
					info.setFilePath(path);
					info.setMimeType(mineType);
					info.setAttachmentType(attachmentType);
					info.setFileName(title);
					info.setFileSize(fileSize);
	
					// Type 0 is tagged image_type and any other type video_type.
					info.setFileTag(isImage ? "image_type" : "video_type");
					list.add(info);
				}
			}
			} catch (IllegalArgumentException e) {
				LogHelper.log(null, "MEDIA COLUMN MISSING: " + e.getMessage());
			} finally {
			// Closing in finally releases the cursor whether the loop ends normally or on a
			// missing column.
			cursor.close();
			}
		}
		return list;
	}
}
