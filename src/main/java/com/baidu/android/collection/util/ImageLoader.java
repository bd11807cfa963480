/*
 * Shows attachment thumbnails in ImageViews by decoding them on one background thread and keeping
 * every result in a map keyed by attachment. displayImage serves a cache hit at once. On a miss it
 * shows the loading stub, pushes a request onto a stack shared with the loader thread, and starts
 * that thread on first use. The thread pops the newest request, decodes it, caches the result and,
 * if the view's tag still equals that attachment, hands the bitmap to the UI thread.
 */
package com.baidu.android.collection.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.baidu.android.collection.R;
import com.baidu.addressugc.tasks.steptask.model.Attachment;
import com.baidu.android.collection_common.util.BitmapHelper;

import java.util.HashMap;
import java.util.Stack;

public class ImageLoader {

    /**
     * Guarded by synchronizing on the map itself, because the loader thread writes and the UI
     * thread reads; lookups depend on Attachment's equals and hashCode.
     */
    private HashMap<Attachment, Bitmap> cache = new HashMap<Attachment, Bitmap>();
    final int stubId = R.drawable.loading;

    private Context context;

    public ImageLoader(Context context) {
        // Make background thread low priority
        photoLoaderThread.setPriority(Thread.NORM_PRIORITY - 1);
    }

    public void displayImage(Attachment url, Activity activity, ImageView imageView) {
        boolean hit;
        Bitmap cached;
        synchronized (cache) {
            // A failed decode is cached as null, so containsKey rather than a null check decides a
            // hit, and such a hit sets a null bitmap instead of the stub.
            hit = cache.containsKey(url);
            cached = cache.get(url);
        }
        if (hit) {
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setImageBitmap(cached);
        } else {
            queuePhoto(url, activity, imageView);
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            imageView.setImageResource(stubId);
        }
    }

    private void queuePhoto(Attachment url, Activity activity, ImageView imageView) {
        // This ImageView might have been used for other images, so we clear
        // the queue of old tasks before starting.
        photosQueue.clean(imageView);
        PhotoToLoad p = new PhotoToLoad(url, imageView);
        // Pushing and notifying under the stack's own lock wakes the loader if it is blocked in
        // wait.
        synchronized (photosQueue.photosToLoad) {
            photosQueue.photosToLoad.push(p);
            photosQueue.photosToLoad.notifyAll();
        }

        // start thread if it's not started yet
        if (photoLoaderThread.getState() == Thread.State.NEW)
            photoLoaderThread.start();
    }

    // decodes image and scales it to reduce memory consumption
    private Bitmap getSmallBitmap(Attachment attachment, Activity activity) {
        // Type 0 is decoded from its file path through BitmapHelper and type 1 gets the MediaStore
        // mini video thumbnail by id. Any other type yields null, which the caller caches and
        // UriDisplayer shows as the stub.
        if (attachment.getAttachmentType() == 0) {
            return BitmapHelper.generateLimitedSizeBitmapByPath(attachment.getFilePath(), -1, 16 * 1024);
        } else if (attachment.getAttachmentType() == 1) {
            return MediaStore.Video.Thumbnails.getThumbnail(activity.getContentResolver(), attachment.getId(),
                    MediaStore.Video.Thumbnails.MINI_KIND, null);
        } else {
            return null;
        }

    }

    // Task for the queue
    private class PhotoToLoad {
        public Attachment attachment;
        public ImageView imageView;

        public PhotoToLoad(Attachment attachment, ImageView i) {
            this.attachment = attachment;
            imageView = i;
        }
    }

    PhotosQueue photosQueue = new PhotosQueue();

    /**
     * Interrupting ends run either through the InterruptedException thrown by wait or through the
     * interrupted check after a request; once ended, the thread is no longer NEW, so queuePhoto
     * does not start it again.
     */
    public void stopThread() {
        photoLoaderThread.interrupt();
    }

    public void clearCache() {
        synchronized (cache) {
            cache.clear();
        }
    }

    // stores list of images to load
    class PhotosQueue {
        /**
         * A stack, so the most recently requested image is decoded first while older requests wait
         * underneath.
         */
        private Stack<PhotoToLoad> photosToLoad = new Stack<PhotoToLoad>();

        // removes all instances of this ImageView
        public void clean(ImageView view) {
            synchronized (photosToLoad) {
                // The index advances only when nothing was removed, because remove shifts the next
                // element into slot j.
                for (int j = 0; j < photosToLoad.size();) {
                    try {
                        if (photosToLoad.get(j).imageView == view)
                            photosToLoad.remove(j);
                        else
                            ++j;
                    } catch (Exception e) {

                    }
                }
            }
        }
    }

    class PhotosLoader extends Thread {
        @Override
        public void run() {
            try {
                while (true) {
                    // thread waits until there are images in the
                    // queue to be retrieved
                    synchronized (photosQueue.photosToLoad) {
                        // A single wait, not a loop: after waking, the size is checked again
                        // before popping.
                        if (photosQueue.photosToLoad.size() == 0) {
                            photosQueue.photosToLoad.wait();
                        }
                    }
                    if (photosQueue.photosToLoad.size() != 0) {
                        PhotoToLoad photoToLoad;
                        synchronized (photosQueue.photosToLoad) {
                            photoToLoad = photosQueue.photosToLoad.pop();
                        }
                        // The view's context is cast to Activity for the content resolver and for
                        // runOnUiThread, so the views passed in must belong to an Activity.
                        Bitmap bitmap = getSmallBitmap(photoToLoad.attachment, (Activity) photoToLoad.imageView.getContext());
                        synchronized (cache) {
                            cache.put(photoToLoad.attachment, bitmap);
                        }
                        // Posting is skipped when the view's tag no longer matches, so a reused
                        // view keeps its newer image; the bitmap is cached either way.
                        if (photoToLoad.imageView.getTag().equals(photoToLoad.attachment)) {
                            UriDisplayer bd = new UriDisplayer(bitmap, photoToLoad.imageView);
                            Activity a = (Activity) photoToLoad.imageView.getContext();
                            a.runOnUiThread(bd);
                        }
                    }
                    if (Thread.interrupted())
                        break;
                }
            } catch (InterruptedException e) {
            }
        }
    }

    PhotosLoader photoLoaderThread = new PhotosLoader();

    // Used to display bitmap in the UI thread
    class UriDisplayer implements Runnable {
        Bitmap bitmap;
        ImageView imageView;

        public UriDisplayer(Bitmap b, ImageView i) {
            bitmap = b;
            imageView = i;
        }

        /**
         * A null bitmap shows the stub with CENTER scaling, the same look displayImage uses while
         * loading.
         */
        public void run() {
            if (bitmap != null) {
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setImageBitmap(bitmap);
            } else {
                imageView.setScaleType(ImageView.ScaleType.CENTER);
                imageView.setImageResource(stubId);

            }
        }

    }

}
