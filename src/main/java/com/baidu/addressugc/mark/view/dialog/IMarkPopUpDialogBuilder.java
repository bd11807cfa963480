/*
 * Contract for a pop-up builder: init it with a context and a listener, then call showPopUp for a
 * file.
 */
package com.baidu.addressugc.mark.view.dialog;

import android.content.Context;

import com.baidu.addressugc.tasks.steptask.handler.listener.IFileOperationListener;

import java.io.File;

public interface IMarkPopUpDialogBuilder {

	IMarkPopUpDialogBuilder init(Context context, IFileOperationListener listener);
	
	void showPopUp(final File file);

}
