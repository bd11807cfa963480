/*
 * Shows attachment previews in ImageViews, loading them on a single low-priority background thread
 * with an in-memory cache keyed by Attachment. Type 0 attachments are decoded from their file
 * path, and type 1 attachments use the media store's mini video thumbnail. A cache miss shows a
 * loading stub, drops older pending requests for that view and pushes a new one onto a LIFO stack.
 * The worker thread starts on the first request, pops the newest one, caches the result and posts
 * it to the UI thread. It posts only while the view's tag still equals the attachment, so callers
 * must tag each view with its attachment.
 */
package com.baidu.addressugc.util.asyncLoad;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.baidu.addressugc.R;
import com.baidu.addressugc.tasks.steptask.model.Attachment;
import com.baidu.android.collection_common.util.BitmapHelper;

import java.util.HashMap;
import java.util.Stack;

public class ImageLoader {

    /**
     * Unbounded and locked on itself. A failed or unsupported load is stored as null, and
     * containsKey still treats it as a hit.
     */
    private HashMap<Attachment, Bitmap> cache = new HashMap<Attachment, Bitmap>();

    final int stub_id = R.drawable.loading;

    PhotosQueue photosQueue = new PhotosQueue();

    /**
     * The single worker runs at one below normal priority so it yields to the UI thread.
     */
    PhotosLoader photoLoaderThread = new PhotosLoader();
    
    private Context _context;

    public ImageLoader(Context context) {
        photoLoaderThread.setPriority(Thread.NORM_PRIORITY - 1);
        _context = context;
    }

    /**
     * The lookup reads the flag and the value under one lock so they agree. A hit is shown fitted
     * and centered at once.
     */
    public void DisplayImage(Attachment image, Activity a, ImageView imageView) {
        boolean hit;
        Bitmap cached;
        synchronized (cache) {
            hit = cache.containsKey(image);
            cached = cache.get(image);
        }
        if (hit) {
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setImageBitmap(cached);
        } else {
            queuePhoto(image, a, imageView);
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            imageView.setImageResource(stub_id);
        }
    }

    private void queuePhoto(Attachment image, Activity a, ImageView imageView) {
        // Clearing this view's pending requests first means a reused row only loads its latest
        // attachment.
        photosQueue.Clean(imageView);
        PhotoToLoad p = new PhotoToLoad(image, imageView);
        synchronized (photosQueue.photosToLoad) {
            photosQueue.photosToLoad.push(p);
            photosQueue.photosToLoad.notifyAll();
        }

        // Started only while still NEW. Once stopped, the thread is TERMINATED, so later requests
        // stay queued.
        if (photoLoaderThread.getState() == Thread.State.NEW)
            photoLoaderThread.start();
    }

    // Type 0: image file, type 1: video thumbnail from the media store
    private Bitmap getSmallBitmap(Attachment image, Activity a) {
        if (image.getAttachmentType() == 0) {
            return BitmapHelper.generateLimitedSizeBitmapByPath(image.getFilePath(), -1, 16 * 1024);
        }
        if (image.getAttachmentType() == 1) {
            // The attachment id is used as the media store video id. The Activity supplies the
            // ContentResolver, which is why the worker passes the view's context.
            return MediaStore.Video.Thumbnails.getThumbnail(a.getContentResolver(), image.getId(),
                    MediaStore.Video.Thumbnails.MINI_KIND, null);
        }
        // Any other type yields null, which gets cached, and UriDisplayer then shows the stub.
        return null;
    }

    public void stopThread() {
        photoLoaderThread.interrupt();
    }

    public void clearCache() {
        synchronized (cache) {
            cache.clear();
        }
    }

    class PhotosQueue {
        private Stack<PhotoToLoad> photosToLoad = new Stack<PhotoToLoad>();

        // Drops any pending requests for the given view
        public void Clean(ImageView image) {
            synchronized (photosToLoad) {
                // The index moves only when nothing was removed, since remove shifts later items
                // into slot j.
                for (int j = 0; j < photosToLoad.size();) {
                    try {
                        if (photosToLoad.get(j).imageView == image)
                            photosToLoad.remove(j);
                        else
                            ++j;
                    } catch(Exception e) {
                    }
                }
            }
        }
    }

    class PhotosLoader extends Thread {
        public void run() {
            try {
                while (true) {
                    // Waits only while the stack is empty. The notifyAll from queuePhoto wakes it,
                    // and an interrupt ends run through InterruptedException.
                    synchronized (photosQueue.photosToLoad) {
                        if (photosQueue.photosToLoad.size() == 0)
                            photosQueue.photosToLoad.wait();
                    }
                    if (photosQueue.photosToLoad.size() != 0) {
                        PhotoToLoad photoToLoad;
                        synchronized (photosQueue.photosToLoad) {
                            
                            photoToLoad = photosQueue.photosToLoad.pop();

                        }

                        // Views must belong to an Activity context for this cast, and type 1
                        // thumbnails need that Activity.
                        Bitmap bmp = getSmallBitmap(photoToLoad.attachment, (Activity) photoToLoad.imageView.getContext());
                        synchronized (cache) {
                            cache.put(photoToLoad.attachment, bmp);
                        }
                        // Only show the bitmap if the view still belongs to this attachment
                        if (photoToLoad.imageView.getTag().equals(photoToLoad.attachment)) {
                            UriDisplayer bd = new UriDisplayer(bmp, photoToLoad.imageView);
                            Activity a = (Activity) photoToLoad.imageView.getContext();
                            // The result goes to the UI thread because only that thread may update
                            // the view.
                            a.runOnUiThread(bd);
                        }
                    }                    
                    // Clears and checks the interrupt flag after every item, so stopThread ends a
                    // busy worker too.
                    if (Thread.interrupted())
                        break;
                }
            } catch (InterruptedException e) {
            }
        }
    }

    class UriDisplayer implements Runnable {
        Bitmap bitmap;
        ImageView imageView;

        public UriDisplayer(Bitmap b, ImageView i) {
            bitmap = b;
            imageView = i;
        }

        /**
         * A null bitmap shows the centered loading stub, covering failed decodes and unknown
         * types.
         */
        public void run() {
            if (bitmap != null) {
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setImageBitmap(bitmap);

            } else {
                imageView.setScaleType(ImageView.ScaleType.CENTER);
                imageView.setImageResource(stub_id);
            }
        }
    }

    private class PhotoToLoad {
        public Attachment attachment;
        public ImageView imageView;

        public PhotoToLoad(Attachment att, ImageView i) {
            attachment = att;
            imageView = i;
        }
    }
}
