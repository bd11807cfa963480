/*
 * Shows a picture file full screen with zoom. After the superclass shows the dimmed dialog, the
 * file is decoded through BitmapHelper with fixed size arguments. The result becomes the drawable
 * of a CollectionZoomImageView that is set as the window content.
 */
package com.baidu.android.collection.ui.view.builder.dialog;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.baidu.android.collection.ui.view.CollectionZoomImageView;
import com.baidu.android.collection_common.util.BitmapHelper;

import java.io.File;

public class CollectionPictureFilePopUpDialogBuilder extends AbstractCollectionPopUpDialogBuilder {

	@Override
	public void showPopUp(File file) {
		super.showPopUp(file);
		Bitmap bmp = BitmapHelper.generateLimitedSizeBitmapByPath(file.getPath(), -1, 1024 * 256);
		CollectionZoomImageView imageView = new CollectionZoomImageView(getContext());
		imageView.setmZoomDrawable(new BitmapDrawable(bmp));
		mPopUpDialog.getWindow().setContentView(imageView);
	}
}
