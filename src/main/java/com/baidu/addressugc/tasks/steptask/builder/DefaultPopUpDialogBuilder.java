/*
 * Previews an attached file in the popup window held by the base class. It fills a layout with the
 * file name and with a bitmap decoded at a power-of-two reduction that fits the display. Tapping
 * the image or the cancel button hides the popup. The delete button opens a second confirmation
 * dialog, and its positive choice reports a delete to the listener and then hides both dialogs.
 */
package com.baidu.addressugc.tasks.steptask.builder;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.addressugc.R;
import com.baidu.addressugc.tasks.steptask.model.StepTaskConstants;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.ui.IDialogBuilder;

import java.io.File;

/**
 * Popup for an attached file of no specific media type. It shows the file's name and a decode of
 * the file scaled down to fit the screen, with close and confirmed-delete actions.
 */
public class DefaultPopUpDialogBuilder extends AbstractPopUpDialogBuilder
{
    @Override
    public void showPopUp(File data)
    {
        // Runs before mPopUpDialog is read below, so the base class prepares the popup for this
        // file before the window content is replaced.
        super.showPopUp(data);

        Window popupWindow = mPopUpDialog.getWindow();
        popupWindow.setContentView(R.layout.default_popup_view);

        ImageButton ibCancel = (ImageButton) popupWindow.findViewById(R.id.iv_cancel_image_show);
        ImageButton ibDelete = (ImageButton) popupWindow.findViewById(R.id.iv_delete_image_show);
        ImageView ivResource = (ImageView) popupWindow.findViewById(R.id.iv_editting_image);
        TextView tvName = (TextView) popupWindow.findViewById(R.id.tv_default_popup);
        tvName.setText(data.getName());

        // The first pass reads only the image bounds into options without allocating pixels, so
        // the sample size can be chosen before the real decode.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(data.getPath(), options);
        DisplayMetrics metrics = popupWindow.getContext().getResources().getDisplayMetrics();
        // Doubles the sample size until both scaled sides fit the screen. For example, a 4000x3000
        // image on a 1080x1920 display tries 1 (4000 > 1080), then 2 (2000 > 1080), and stops at
        // 4, where 1000 and 750 both fit.
        int sampleSize = 1;
        while (options.outWidth / sampleSize > metrics.widthPixels
            || options.outHeight / sampleSize > metrics.heightPixels)
            sampleSize *= 2;
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        // The second pass decodes the pixels at that sample size; a file that is not a decodable
        // image yields null, and the view is left empty.
        Bitmap bitmap = BitmapFactory.decodeFile(data.getPath(), options);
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
                // The confirmation dialog comes from the injected IDialogBuilder bound to mContext
                // and asks whether to delete; its negative button only dismisses itself, so the
                // popup stays open.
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
                            // The listener is told of the delete with a null second argument
                            // before either dialog closes, so the file itself is not passed along.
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
