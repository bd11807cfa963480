/*
 * Contract for a popup that previews a file; init binds a context and file-operation listener and
 * returns the builder for chaining.
 */
package com.baidu.addressugc.tasks.steptask.builder;

import android.content.Context;

import com.baidu.addressugc.tasks.steptask.handler.listener.IFileOperationListener;

import java.io.File;

public interface IPopUpDialogBuilder
{
    IPopUpDialogBuilder init(Context context, IFileOperationListener listener);

    void showPopUp(File data);
}
