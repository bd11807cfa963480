/*
 * Adapter that shows Bitmap items in PhotoGalleryItemView rows: a builder creates each view, and
 * modifyListItemView hands it the bitmap for its position.
 */
package com.baidu.addressugc.ui.listview.adapter;

import android.content.Context;
import android.graphics.Bitmap;

import com.baidu.addressugc.ui.listview.itemview.PhotoGalleryItemView;
import com.baidu.android.collection_common.ui.adapter.GenericAdapter;

public class PhotoGalleryAdapter extends GenericAdapter<Bitmap, PhotoGalleryItemView> {

    public PhotoGalleryAdapter(Context context) {
        super(context);
        setListItemViewBuilder(new GenericAdapter.IListItemViewBuilder<PhotoGalleryItemView>() {
            @Override
            public PhotoGalleryItemView buildView(Context context) {
                return new PhotoGalleryItemView(context);
            }
        });
    }

    @Override
    protected void modifyListItemView(Bitmap object, PhotoGalleryItemView view, int position) {
        view.setItem(object);
    }

}
