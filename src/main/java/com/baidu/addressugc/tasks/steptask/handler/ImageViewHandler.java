/*
 * Puts a click listener on a cacheable network image view so a tap opens the image in a nearly
 * opaque black dialog, and a tap on the enlarged image closes it. setImageView must be called
 * before showImageFullScreen, because the popup gets its drawable through that view. The dialog is
 * built on the first show and reused after that.
 */
package com.baidu.addressugc.tasks.steptask.handler;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.baidu.addressugc.R;
import com.baidu.addressugc.tasks.steptask.DynamicFragment;
import com.baidu.addressugc.ui.customized.cacheable_imageview.NetworkedCacheableImageView;
import com.baidu.addressugc.ui.customized.cacheable_imageview.lib.CacheableBitmapDrawable;

public class ImageViewHandler {

    private AlertDialog mPopUpDialog;
    
    private NetworkedCacheableImageView imageView;

    private String imageUrl;

    private DynamicFragment mFragment;

    public ImageViewHandler(DynamicFragment mFragment) {
        this.mFragment = mFragment;
    }

    /**
     * 在UI线程中调用，以隐藏图片Popup。
     */
    public void hideImagePopup() {
        if (mPopUpDialog != null && mPopUpDialog.isShowing()) {
            mPopUpDialog.dismiss();
        }
    }

    /**
     * 显示图片弹出窗口，该方法必须在UI线程中调用。
     * 
     * @param imageUrl
     */
    public void showImageFullScreen(String imageUrl) {
        // Created once, on first use; on Honeycomb and later it uses a translucent full-screen
        // theme with no title bar.
        if (mPopUpDialog == null) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                mPopUpDialog = new AlertDialog.Builder(mFragment.getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen).create();
            } else {
                mPopUpDialog = new AlertDialog.Builder(mFragment.getActivity()).create();
            }
        }
        Window window = mPopUpDialog.getWindow();
        ColorDrawable dw = new ColorDrawable(Color.BLACK);
        // An alpha of 225 out of 255 leaves the black backdrop nearly opaque.
        dw.setAlpha(225);
        window.setBackgroundDrawable(dw);
        mPopUpDialog.show();
        // The content view is set after show() on every call, and the ImageView is looked up again
        // from it.
        window.setContentView(R.layout.image_handler_popup_view);
        final ImageView displayImageView = (ImageView) window.findViewById(R.id.iv_image_handler_popup);

        // A drawable that is already cached is returned and shown at once; otherwise the view
        // stays empty until the listener delivers the loaded drawable.
        BitmapDrawable loadedImage = imageView.getLoadedImage(imageUrl, new NetworkedCacheableImageView.OnImageLoadedListener() {
            @Override
            public void onImageLoaded(CacheableBitmapDrawable drawable) {
                if (displayImageView != null) {
                    displayImageView.setImageDrawable(drawable);
                }
            }
        });

        if (loadedImage != null) {
            displayImageView.setImageDrawable(loadedImage);
        } else {
            displayImageView.setImageDrawable(null);
        }

        displayImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideImagePopup();
            }
        });
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * The listener reads the imageUrl field at click time, so setImageUrl may be called before or
     * after this.
     */
    public void setImageView(NetworkedCacheableImageView imageView) {
        this.imageView = imageView;

        this.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showImageFullScreen(imageUrl);
            }
        });
    }
}
