/*
 * Shared base for attachment pop-ups: init stores the context and the listener that receives file
 * operations. showPopUp creates one AlertDialog the first time, reuses it on later calls and shows
 * it, and subclasses fill its window after calling super.
 */
package com.baidu.addressugc.tasks.steptask.builder;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import com.baidu.addressugc.tasks.steptask.handler.listener.IFileOperationListener;

import java.io.File;

/**
 * 弹出对话框创建器基类
 * 
 */
public class AbstractPopUpDialogBuilder implements IPopUpDialogBuilder {

    /**
     * 弹出对话框
     */
    protected AlertDialog mPopUpDialog;
    /**
     * Activity上下文
     */
    protected Context mContext;
    /**
     * 文件操作回调监听器
     */
    protected IFileOperationListener mListener;

    @Override
    public IPopUpDialogBuilder init(Context context, IFileOperationListener listener) {
        this.mContext = context;
        this.mListener = listener;
        return this;
    }

    @Override
    public void showPopUp(File file) {
        // Each builder creates the dialog once; from Honeycomb on, it uses the translucent
        // full-screen no-title theme.
        if (mPopUpDialog == null) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                mPopUpDialog =
                        new AlertDialog.Builder(mContext,
                                android.R.style.Theme_Translucent_NoTitleBar_Fullscreen).create();
            } else {
                mPopUpDialog = new AlertDialog.Builder(mContext).create();
            }
        }
        // 设置dialog的透明度
        Window dialogWindow = mPopUpDialog.getWindow();
        ColorDrawable cd = new ColorDrawable(Color.BLACK);
        // An alpha of 225 out of 255 makes the black background mostly opaque; it is reapplied on
        // every show.
        cd.setAlpha(225);
        dialogWindow.setBackgroundDrawable(cd);
        mPopUpDialog.show();
    }

    protected void hideDialogPopUp() {
        // Does nothing if no dialog was ever created or if it is already hidden.
        if (mPopUpDialog != null && mPopUpDialog.isShowing()) {
            mPopUpDialog.dismiss();
        }
    }

}
