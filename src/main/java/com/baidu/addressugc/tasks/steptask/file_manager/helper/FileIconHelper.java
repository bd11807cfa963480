/*
 * Chooses an icon for a file from its extension and, for apk, image and video files, also hands
 * the ImageView to a FileIconLoader, which reports back through onIconLoadFinished. The static
 * lookup serves callers that have only a file name. setIcon first shows the extension icon, then
 * cancels any earlier request for the same view before deciding whether to start a new load.
 */
package com.baidu.addressugc.tasks.steptask.file_manager.helper;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.baidu.addressugc.R;
import com.baidu.addressugc.tasks.steptask.file_manager.dataaccess.FileIconLoader;
import com.baidu.addressugc.tasks.steptask.file_manager.util.FileUtil;
import com.baidu.addressugc.tasks.steptask.model.Attachment;
import com.baidu.android.collection_common.util.LogHelper;

import java.util.HashMap;

public class FileIconHelper implements FileIconLoader.IconLoadFinishListener {
    private static final String LOG_TAG = "FileIconHelper";
    private FileIconLoader mIconLoader;
    private Context mContext;

    public FileIconHelper(Context context) {
        mContext = context;
        mIconLoader = new FileIconLoader(context, this);
    }
    private static HashMap<ImageView, ImageView> imageFrames = new HashMap<ImageView, ImageView>();

    /**
     * Falls back to file_icon_default when ext is null or empty, or when FileUtil has no icon for
     * it, so an unknown extension still yields a valid drawable id.
     */
    private static int getFileIcon(String ext) {
        int iconId = R.drawable.file_icon_default;
        if (ext == null || TextUtils.equals(ext, "")) {
            return iconId;
        }

        LogHelper.log("in static parent function", "ext is " + ext);
        Integer icon = FileUtil.getIconByExt(ext);
        if (icon != null) {
            iconId = icon;
        }

        return iconId;
    }

    public static int getIconResourceByName(String fileName) {
        String ext = FileUtil.getExtFromFilename(fileName);
        return getFileIcon(ext);
    }

    public void setIcon(Attachment attachment, ImageView fileImage) {
        String filePath = attachment.getFilePath();
        long id = attachment.getId();
        String ext = FileUtil.getExtFromFilename(filePath);
        String type = FileUtil.getFileTypeFromPath(filePath);
        int resId = getFileIcon(ext);
        fileImage.setBackgroundDrawable(mContext.getResources().getDrawable(resId));
        // Cancelling first stops a request still pending for this ImageView from an earlier call
        // before a new request may start.
        mIconLoader.cancelRequest(fileImage);

        if (needLoadIcon(type)) {
            mIconLoader.loadIcon(fileImage, filePath, id, type);
        } else {
            fileImage.setBackgroundResource(R.drawable.file_icon_default);
        }
    }

    /**
     * Only the type strings apk_type, image_type and video_type get a loaded icon; any other type,
     * including null, returns false.
     */
    private boolean needLoadIcon(String type) {
        if (TextUtils.equals(type, "apk_type")
                || TextUtils.equals(type, "image_type")
                || TextUtils.equals(type, "video_type")) {
            return true;
        } else {
            return false;
        }

    }

    @Override
    public void onIconLoadFinished(ImageView view) {
        // Shows the frame stored for this view, if any, and removes the map entry so the frame is
        // handled only once.
        ImageView frame = imageFrames.get(view);
        if (frame != null) {
            frame.setVisibility(View.VISIBLE);
            imageFrames.remove(view);
        }
    }

    public void stopIconLoader() {
        mIconLoader.stop();
    }


}
