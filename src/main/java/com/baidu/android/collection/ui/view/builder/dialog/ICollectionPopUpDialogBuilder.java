package com.baidu.android.collection.ui.view.builder.dialog;

import android.content.Context;

import com.baidu.android.collection.managers.handler.listener.IFileOperationListener;

import java.io.File;

/**
 * Interfaces for builders that build and display popup dialogs uses files as parameters
 *
 */
public interface ICollectionPopUpDialogBuilder {
	/**
	 * init must precede showPopUp. It returns the builder so the two calls can be chained.
	 */
	public ICollectionPopUpDialogBuilder init(Context mContext, IFileOperationListener listener);
	public void showPopUp(File file);
}
