/*
 * Previews an image attachment in the base class's popup window, using a bitmap from BitmapHelper
 * under a size limit instead of screen-based sampling. Tapping the image or cancel hides the
 * popup. Delete asks for confirmation first and, on the positive choice, notifies the listener and
 * then closes both dialogs.
 */
package com.baidu.addressugc.tasks.steptask.builder;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.baidu.addressugc.R;
import com.baidu.addressugc.tasks.steptask.model.StepTaskConstants;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.ui.IDialogBuilder;
import com.baidu.android.collection_common.util.BitmapHelper;

import java.io.File;

public class ImageFilePopUpDialogBuilder extends AbstractPopUpDialogBuilder
{
    @Override
    public void showPopUp(File data)
    {
        // Called before mPopUpDialog is used, letting the base class prepare the popup for this
        // file.
        super.showPopUp(data);

        Window popupWindow = mPopUpDialog.getWindow();
        popupWindow.setContentView(R.layout.image_popup_view);

        ImageButton ibCancel = (ImageButton) popupWindow.findViewById(R.id.iv_cancel_image_show);
        ImageButton ibDelete = (ImageButton) popupWindow.findViewById(R.id.iv_delete_image_show);
        ImageView ivResource = (ImageView) popupWindow.findViewById(R.id.iv_editting_image);

        // The limit argument passed is 256 * 1024 = 262144; a null result from the helper leaves
        // the image view empty.
        Bitmap bitmap = BitmapHelper.generateLimitedSizeBitmapByPath(data.getPath(), -1, 256 * 1024);
        if (null != bitmap)
            ivResource.setImageBitmap(bitmap);
        else
            ivResource.setImageBitmap(null);

        ivResource.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                hideDialogPopUp();
            }
        });

        ibCancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                hideDialogPopUp();
            }
        });

        ibDelete.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The confirmation dialog is resolved through DI and bound to mContext; its
                // negative button only dismisses itself, so the popup stays open underneath.
                DI.getInstance(IDialogBuilder.class)
                    .init(mContext)
                    .setTitle("提示")
                    .setMessage("确定删除吗？")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                        }
                    }).setPositiveButton("确定", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // Delete is reported with a null payload, and then the confirmation
                            // and the popup are dismissed, in that order.
                            mListener.onFileOperation(StepTaskConstants.LISTENER_FILE_DELETE, null);
                            dialog.dismiss();
                            hideDialogPopUp();
                        }
                    })
                    .create()
                    .show();
            }
        });
    }
}
