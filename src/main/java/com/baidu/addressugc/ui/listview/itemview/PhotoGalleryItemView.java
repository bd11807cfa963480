/*
 * Sizes an ImageView for a Gallery so a bitmap fits inside a 250 by 300 dp box while keeping its
 * aspect ratio, then shows the bitmap.
 */
package com.baidu.addressugc.ui.listview.itemview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.Gallery;
import android.widget.ImageView;

import com.baidu.addressugc.App;
import com.baidu.android.collection_common.util.UIHelper;

public class PhotoGalleryItemView extends ImageView {

    // dp单位
    private static final int MAX_WIDTH = 250;
    private static final int MAX_HEIGHT = 300;

    public PhotoGalleryItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public PhotoGalleryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PhotoGalleryItemView(Context context) {
        super(context);
        init(context);
    }

    /**
     * The side that reaches the box first is pinned to its maximum, and the other side is scaled
     * from the bitmap's own size with integer division. Example: 1000x500 has ratio 2, which is
     * above 250/300, so the width stays 250 and the height becomes 250*500/1000 = 125. A 300x600
     * bitmap has ratio 0.5, so the height stays 300 and the width becomes 300*300/600 = 150. Both
     * dp values are then turned into pixels with the app's display metrics.
     */
    public void setItem(Bitmap bitmap) {
        float ratio = (float) bitmap.getWidth() / bitmap.getHeight();

        int itemWidth = MAX_WIDTH;
        int itemHeight = MAX_HEIGHT;

        if (ratio > (float) MAX_WIDTH / MAX_HEIGHT) {
            itemHeight = MAX_WIDTH * bitmap.getHeight() / bitmap.getWidth();
        } else {
            itemWidth = MAX_HEIGHT * bitmap.getWidth() / bitmap.getHeight();
        }

        itemWidth = (int)UIHelper.getPixalFromDip(itemWidth, App.getInstance().getResources().getDisplayMetrics());
        itemHeight = (int)UIHelper.getPixalFromDip(itemHeight, App.getInstance().getResources().getDisplayMetrics());

        Gallery.LayoutParams lp = new Gallery.LayoutParams(itemWidth, itemHeight);

        setLayoutParams(lp);
        setImageBitmap(bitmap);
    }


    private void init(Context context) {

    }
}
