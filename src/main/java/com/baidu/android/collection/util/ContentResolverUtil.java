/*
 * Lists media from the Android MediaStore as Attachment objects. getImageList picks the image or
 * video tables by type and queries the external store, then the internal one, newest first. It
 * passes each cursor to queryImageListFromCursor, which turns rows into attachments and closes the
 * cursor.
 */
package com.baidu.android.collection.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.baidu.addressugc.tasks.steptask.model.Attachment;
import com.baidu.android.collection_common.util.LogHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ContentResolverUtil {
    /**
     * type 0 means images and 1 means videos. Any other type, or a null context, yields an empty
     * list. External results come before internal ones, and each block is sorted by DATE_TAKEN
     * descending, so the whole list is not in one time order.
     */
    public static List<Attachment> getImageList(Context context, int type) {
        List<Attachment> imageList = new ArrayList<Attachment>();
        if (context != null) {
            if (type == 0) {
                Cursor imageCursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        null, null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC");
                imageList.addAll(queryImageListFromCursor(imageCursor, type));
                LogHelper.log(null, "IMAGE FILE SIZE: " + imageList.size());

                imageCursor = context.getContentResolver().query(MediaStore.Images.Media.INTERNAL_CONTENT_URI,
                        null, null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC");
                imageList.addAll(queryImageListFromCursor(imageCursor, type));
                LogHelper.log(null, "IMAGE FILE SIZE: " + imageList.size());
            } else if (type == 1) {
                Cursor videoCursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        null, null, null, MediaStore.Video.Media.DATE_TAKEN + " DESC");
                imageList.addAll(queryImageListFromCursor(videoCursor, type));

                videoCursor = context.getContentResolver().query(MediaStore.Video.Media.INTERNAL_CONTENT_URI,
                        null, null, null, MediaStore.Video.Media.DATE_TAKEN + " DESC");
                imageList.addAll(queryImageListFromCursor(videoCursor, type));
            }
        }
        return imageList;
    }

    /**
     * Reads each row's id, title, path, MIME type and size, and skips rows whose path no longer
     * exists on disk. Image column constants are used for video cursors too. The title, not the
     * display name, becomes the file name. The file tag is image_type for type 0 and video_type
     * otherwise. A null cursor gives an empty list.
     */
    private static List<Attachment> queryImageListFromCursor(Cursor imageCursor, int type) {
        List<Attachment> imageList = new ArrayList<Attachment>();
        String imageTagStr = type == 0 ? "image_type" : "video_type";
        if (imageCursor != null) {
            while (imageCursor.moveToNext()) {
                int id = imageCursor.getInt(imageCursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns._ID));
                String title = imageCursor.getString(imageCursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.TITLE));
                String filePath = imageCursor.getString(imageCursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA));
                String fileName = imageCursor.getString(imageCursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DISPLAY_NAME));
                String mimeType = imageCursor.getString(imageCursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.MIME_TYPE));
                long fileSize = imageCursor.getLong(imageCursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.SIZE));

                File file = new File(filePath);
                if (!file.exists()) {
                    continue;
                }
                Attachment image = new Attachment();
                image.setId(id);
                image.setFilePath(filePath);
                image.setMimeType(mimeType);
                image.setAttachmentType(type);
                image.setFileName(title);
                image.setFileSize(fileSize);

                image.setFileTag(imageTagStr);
                imageList.add(image);
            }
            // The cursor is closed here after the last row, so callers must not reuse it.
            imageCursor.close();
        }
        return imageList;
    }
}
