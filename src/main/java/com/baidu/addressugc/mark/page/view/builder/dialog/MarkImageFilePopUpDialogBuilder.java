/*
 * Shows a popup previewing an image file with close and delete buttons. The image is decoded
 * through BitmapHelper from the file's path. Tapping either the picture or the close button hides
 * the popup. Delete asks for confirmation first and then tells mListener to remove the file.
 */
package com.baidu.addressugc.mark.page.view.builder.dialog;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.baidu.addressugc.R;
import com.baidu.addressugc.mark.conf.MarkConstants;
import com.baidu.addressugc.mark.view.dialog.AbstractMarkPopUpDialogBuilder;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.ui.IDialogBuilder;
import com.baidu.android.collection_common.util.BitmapHelper;

import java.io.File;

/**
 *
 * 设置编辑页图片缩略图弹出框
 */
public class MarkImageFilePopUpDialogBuilder extends AbstractMarkPopUpDialogBuilder {

    @Override
    public void showPopUp(File file) {
        super.showPopUp(file);
        Window dialogWindow = mPopUpDialog.getWindow();
        dialogWindow.setContentView(R.layout.image_popup_view);
        ImageButton ibCancel = (ImageButton) dialogWindow.findViewById(R.id.iv_cancel_image_show);
        ImageButton ibDelete = (ImageButton) dialogWindow.findViewById(R.id.iv_delete_image_show);
        ImageView ivEdittingImage = (ImageView) dialogWindow.findViewById(R.id.iv_editting_image);
        // The decode is called with -1 and 256 * 1024 = 262144 as given, and a null result is
        // handled just below.
        Bitmap bitmap = BitmapHelper.generateLimitedSizeBitmapByPath(file.getPath(), -1, 256 * 1024);
        // A null bitmap clears the view rather than leaving an earlier image in it.
        if(null != bitmap) {
            ivEdittingImage.setImageBitmap(bitmap);
        } else {
            //显示暂无图片
            ivEdittingImage.setImageBitmap(null);
        }

        // Tapping the picture itself closes the popup, just as the close button does.
        ivEdittingImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideDialogPopUp();
            }
        });

        ibCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideDialogPopUp();
            }
        });

        ibDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                DI.getInstance(IDialogBuilder.class)
                        .init(mContext)
                        .setTitle("提示").setMessage("确定删除吗？")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // No handler is passed, so the listener has nothing to report back
                                // through. The delete request is sent before either dialog closes.
                                mListener.onFileOperation(MarkConstants.LISTENER_FILE_DELETE, null);
                                dialog.dismiss();
                                hideDialogPopUp();
                            }
                        })
                        .create().show();
            }
        });

    }


}
