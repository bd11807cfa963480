/*
 * Loads file icons off the main thread and applies them on it. loadIcon records the requested path
 * for the view in mPendingRequests, then reads the icon on a single background thread, so reads
 * run one at a time in request order. The result is posted to the main looper, where it is applied
 * only if the view still waits for that same path. cancelRequest and stop drop pending entries, so
 * results that arrive afterwards are discarded; stop also shuts the executor down, after which
 * loadIcon queues nothing.
 */
package com.baidu.addressugc.tasks.steptask.file_manager.dataaccess;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.baidu.android.collection_common.util.LogHelper;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 在后台线程读取图片、视频缩略图或APK图标，读完后在主线程设到 ImageView 上并通知监听者。
 * 同一 ImageView 只显示最后一次请求的结果。
 */
public class FileIconLoader {

    /**
     * Called on the main thread after an icon has been set on the view; not called when no icon
     * could be read.
     */
    public interface IconLoadFinishListener {
        void onIconLoadFinished(ImageView view);
    }

    /**
     * Target edge in pixels for image subsampling in readIcon.
     */
    private static final int ICON_SIZE = 96;

    private final Context mContext;
    private final IconLoadFinishListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Latest requested path per view; every access holds this map's monitor. Weak keys let a view
     * that is no longer referenced elsewhere drop out of the map.
     */
    private final Map<ImageView, String> mPendingRequests = new WeakHashMap<ImageView, String>();
    private ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    public FileIconLoader(Context context, IconLoadFinishListener listener) {
        mContext = context;
        mListener = listener;
    }

    public void loadIcon(final ImageView view, final String path, final long id, final String type) {
        synchronized (mPendingRequests) {
            mPendingRequests.put(view, path);
        }
        if (mExecutor.isShutdown()) {
            return;
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final Drawable icon = readIcon(path, id, type);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (mPendingRequests) {
                            // Drops stale results: if the view was asked for another path since,
                            // or its request was cancelled or already served, the entry no longer
                            // equals this path. For example, requests for a.jpg then b.jpg on one
                            // view leave b.jpg in the map, so a.jpg's result is ignored.
                            if (!path.equals(mPendingRequests.get(view))) {
                                return;
                            }
                            mPendingRequests.remove(view);
                        }
                        // On a failed read the entry is still removed, and the view keeps whatever
                        // it showed before.
                        if (icon != null) {
                            view.setImageDrawable(icon);
                            mListener.onIconLoadFinished(view);
                        }
                    }
                });
            }
        });
    }

    public void cancelRequest(ImageView view) {
        synchronized (mPendingRequests) {
            mPendingRequests.remove(view);
        }
    }

    public void stop() {
        synchronized (mPendingRequests) {
            mPendingRequests.clear();
        }
        mExecutor.shutdownNow();
    }

    private Drawable readIcon(String path, long id, String type) {
        try {
            if ("apk_type".equals(type)) {
                PackageManager pm = mContext.getPackageManager();
                PackageInfo info = pm.getPackageArchiveInfo(path, 0);
                if (info == null) {
                    return null;
                }
                ApplicationInfo appInfo = info.applicationInfo;
                // Pointing both source dirs at the archive lets loadIcon resolve the icon from the
                // uninstalled APK file.
                appInfo.sourceDir = path;
                appInfo.publicSourceDir = path;
                return appInfo.loadIcon(pm);
            }
            Bitmap bitmap;
            if ("video_type".equals(type)) {
                bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MICRO_KIND);
            } else {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                // The first decode reads only the dimensions. The sample size divides the shorter
                // side by ICON_SIZE: a 4000x3000 photo gives 3000/96 = 31, while images under 96
                // pixels or unreadable bounds (outWidth -1) fall back to 1.
                options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / ICON_SIZE);
                options.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeFile(path, options);
            }
            return bitmap == null ? null : new BitmapDrawable(mContext.getResources(), bitmap);
        } catch (Exception e) {
            LogHelper.log(e);
            return null;
        }
    }
}
