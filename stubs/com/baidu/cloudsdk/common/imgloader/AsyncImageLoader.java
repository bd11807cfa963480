// Stand-in for the Baidu cloud SDK's AsyncImageLoader: the callback of ImageManager.loadImage.
package com.baidu.cloudsdk.common.imgloader;

import android.graphics.Bitmap;

public class AsyncImageLoader {
	public interface IAsyncImageLoaderListener {
		void onComplete(Bitmap bitmap);
	}
}
