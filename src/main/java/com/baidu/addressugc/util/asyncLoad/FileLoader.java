/*
 * Shows attachment previews in ImageViews, decoding them lazily on a single background thread with
 * an in-memory cache keyed by Attachment. On a cache miss, DisplayFile shows a loading stub and
 * pushes a request onto a stack, so the newest request is decoded first. Older pending requests
 * for the same view are dropped. The worker starts on the first request, caches each result, and
 * posts the bitmap to the UI thread only if the view's tag still equals that attachment. Callers
 * must therefore set each view's tag to its attachment, and stopThread ends the worker.
 */
package com.baidu.addressugc.util.asyncLoad;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.baidu.addressugc.R;
import com.baidu.addressugc.tasks.steptask.model.Attachment;
import com.baidu.android.collection_common.util.BitmapHelper;

import java.util.HashMap;
import java.util.Stack;

public class FileLoader {

    /**
     * Unbounded, and guarded by synchronizing on itself. Entries can be null when a decode fails,
     * and containsKey counts those as hits.
     */
    private HashMap<Attachment, Bitmap> cache = new HashMap<Attachment, Bitmap>();

    final int stub_id = R.drawable.loading;

    PhotosQueue photosQueue = new PhotosQueue();

    /**
     * A single worker runs at one below normal priority, so decoding yields to the UI thread.
     */
    PhotosLoader photoLoaderThread = new PhotosLoader();
    
    private Context _context;

    public FileLoader(Context context) {
        photoLoaderThread.setPriority(Thread.NORM_PRIORITY - 1);
        _context = context;
    }

    /**
     * Both reads happen under one lock, so the hit flag and the cached value describe the same
     * moment.
     */
    public void DisplayFile(Attachment image, Activity a, ImageView imageView) {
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
            // The centered stub stays until UriDisplayer replaces it or the view is reused.
            imageView.setImageResource(stub_id);
        }
    }

    private void queuePhoto(Attachment image, Activity a, ImageView imageView) {
        // Removing older requests for this view first means a reused list row loads only its
        // newest attachment.
        photosQueue.Clean(imageView);
        PhotoToLoad p = new PhotoToLoad(image, imageView);
        synchronized (photosQueue.photosToLoad) {
            photosQueue.photosToLoad.push(p);
            photosQueue.photosToLoad.notifyAll();
        }

        // A Thread can start only once. After stopThread the worker ends in state TERMINATED
        // rather than NEW, so later requests are queued but never loaded.
        if (photoLoaderThread.getState() == Thread.State.NEW)
            photoLoaderThread.start();
    }

    private Bitmap getSmallBitmap(Attachment image, Activity a) {
        // Decodes straight from the attachment's file path through BitmapHelper's size-limited
        // decode.
        return BitmapHelper.generateLimitedSizeBitmapByPath(image.getFilePath(), -1, 16 * 1024);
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
                // j advances only when nothing was removed, because remove shifts the later items
                // down into slot j.
                for (int j = 0; j < photosToLoad.size();) {
                    if (photosToLoad.get(j).imageView == image)
                        photosToLoad.remove(j);
                    else
                        ++j;
                }
            }
        }
    }

    class PhotosLoader extends Thread {
        public void run() {
            try {
                while (true) {
                    // Waits only while the stack is empty. The notifyAll in queuePhoto wakes it,
                    // and interrupt() ends the wait with InterruptedException.
                    synchronized (photosQueue.photosToLoad) {
                        if (photosQueue.photosToLoad.size() == 0)
                            photosQueue.photosToLoad.wait();
                    }
                    if (photosQueue.photosToLoad.size() != 0) {
                        PhotoToLoad photoToLoad;
                        synchronized (photosQueue.photosToLoad) {
                            
                            photoToLoad = photosQueue.photosToLoad.pop();

                        }

                        // The Activity cast requires each view to be created with an Activity as
                        // its context. The same cast is needed to post the result back.
                        Bitmap bmp = getSmallBitmap(photoToLoad.image, (Activity) photoToLoad.imageView.getContext());
                        synchronized (cache) {
                            cache.put(photoToLoad.image, bmp);
                        }
                        // Only show the bitmap if the view still belongs to this attachment
                        if (photoToLoad.imageView.getTag().equals(photoToLoad.image)) {
                            UriDisplayer bd = new UriDisplayer(bmp, photoToLoad.imageView);
                            Activity a = (Activity) photoToLoad.imageView.getContext();
                            // The bitmap is handed to the UI thread because the worker cannot
                            // touch the view directly.
                            a.runOnUiThread(bd);
                        }
                    }                    
                    // Clears and checks the interrupt flag after each item, so stopThread also
                    // stops a worker that is busy decoding.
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
         * A null bitmap from a failed decode shows the centered loading stub instead.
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
        public Attachment image;
        public ImageView imageView;

        public PhotoToLoad(Attachment img, ImageView i) {
            image = img;
            imageView = i;
        }
    }
}
