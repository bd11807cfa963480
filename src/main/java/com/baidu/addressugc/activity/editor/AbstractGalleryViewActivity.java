/*
 * Adds a photo gallery to a view screen. Each time the view's details are shown, the current
 * data's photo files are decoded into bitmaps, handed to the gallery adapter, and one photo is
 * selected. The selected index is saved and restored with the instance state, so the same photo
 * stays selected after the activity is recreated.
 */
package com.baidu.addressugc.activity.editor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.baidu.addressugc.R;
import com.baidu.addressugc.activity.editor.viewmodel.IViewDataWithPhotos;
import com.baidu.addressugc.ui.CustomGallery;
import com.baidu.addressugc.ui.listview.adapter.PhotoGalleryAdapter;
import com.baidu.android.collection_common.util.BitmapHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class AbstractGalleryViewActivity<T extends IViewDataWithPhotos> extends AbstractViewActivity<T> {

	private CustomGallery _glPhoto;
	private PhotoGalleryAdapter _adapter;
	/**
	 * Index of the photo to select; an out-of-range value is reset before use.
	 */
	private int _displayingPhotoIndex = 0;

	@Override
	public void onLoadInstanceState(Bundle savedInstanceState) {
		super.onLoadInstanceState(savedInstanceState);

		if (savedInstanceState != null) {
			_displayingPhotoIndex = savedInstanceState.getInt("displayingPhotoIndex");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt("displayingPhotoIndex", _displayingPhotoIndex);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onLayoutInit(Bundle savedInstanceState) {
		super.onLayoutInit(savedInstanceState);

		_glPhoto = (CustomGallery) findViewById(R.id.gl_photo);
		_adapter = new PhotoGalleryAdapter(this);
		_glPhoto.setAdapter(_adapter);
	}

	@Override
	protected void displayViewDetail() {
		super.displayViewDetail();
		refreshCurrentPhoto();
	}

	/**
	 * A stale index is reset to 0 before the bitmaps are rebuilt, for example an index of 5 after
	 * the list shrinks to 3 photos.
	 */
	private void refreshCurrentPhoto() {
		// 选中photo修正
		if (getCurrentData() != null
				&& (_displayingPhotoIndex < 0 || _displayingPhotoIndex >= getCurrentData().getPhotoFiles()
						.size())) {
			_displayingPhotoIndex = 0;
		}

		List<Bitmap> list = new ArrayList<Bitmap>();

		List<File> photoFiles = getCurrentData().getPhotoFiles();
		// With no photos the gallery still gets one item, a default placeholder image, so index 0
		// can always be selected.
		if (photoFiles == null || photoFiles.size() == 0) {
			list.add(BitmapFactory.decodeResource(getResources(), R.drawable.v2_default_task_photo));
		}
		else {
			for (File file : getCurrentData().getPhotoFiles()) {
				// Each file is decoded through a size-limited helper, one bitmap per file in list
				// order, so gallery positions match file indexes.
				Bitmap map = BitmapHelper.generateLimitedSizeBitmap(file, -1, 76800);
				list.add(map);
			}
		}

		// The adapter is refreshed before selection so that setSelection works against the new
		// item count.
		_adapter.setItems(list);
		_adapter.notifyDataSetChanged();

		if (photoFiles == null || photoFiles.size() == 0) {
			displayPhoto(0);
		}
		else {
			if (getCurrentData().getPhotoFiles().size() == 0) {
				return;
			}

			if (_displayingPhotoIndex < 0 || _displayingPhotoIndex >= getCurrentData().getPhotoFiles().size()) {
				_displayingPhotoIndex = getCurrentData().getPhotoFiles().size() - 1;
			}
			// 显示当前photo
			displayPhoto(_displayingPhotoIndex);
		}
	}

	private void displayPhoto(int index) {
		_glPhoto.setSelection(index, true);
	}
}
