/*
 * Previews a video attachment in the base class's popup window. The video view gets a thumbnail of
 * the file as its background and is loaded from the file path, but it plays only after the play
 * button is tapped. Cancel hides the popup, and delete asks for confirmation. On the positive
 * choice both dialogs close before the listener is told of the delete.
 */
package com.baidu.addressugc.tasks.steptask.builder;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.VideoView;

import com.baidu.addressugc.App;
import com.baidu.addressugc.R;
import com.baidu.addressugc.tasks.steptask.model.StepTaskConstants;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.ui.IDialogBuilder;

import java.io.File;

public class VideoFilePopUpDialogBuilder extends AbstractPopUpDialogBuilder
{
    @Override
    public void showPopUp(File data)
    {
        super.showPopUp(data);

        Window popupWindow = mPopUpDialog.getWindow();
        popupWindow.setContentView(R.layout.video_popup_view);
        final VideoView videoView =
            (VideoView) popupWindow.findViewById(R.id.vv_editting_video);

        ImageButton ibCancel = (ImageButton) popupWindow.findViewById(R.id.iv_cancel_image_show);
        ImageButton ibDelete = (ImageButton) popupWindow.findViewById(R.id.iv_delete_image_show);

        // The plain file path is parsed as a URI with no scheme and handed to the video view
        // below.
        Uri uri = Uri.parse(data.getPath());
        Bitmap tmp =
            ThumbnailUtils.createVideoThumbnail(data.getPath(), 2);
        
        // View.setBackground exists only from API 16 (Jelly Bean), so older devices fall back to
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            videoView.setBackground(new BitmapDrawable(App.getInstance().getResources(), tmp));
        } else{
            videoView.setBackgroundDrawable(new BitmapDrawable(App.getInstance().getResources(), tmp));
        }
        // VideoView draws on its own surface, and placing that surface on top of the window keeps
        // the video from being hidden behind the popup window.
        videoView.setZOrderOnTop(true);
       
        videoView.setVideoURI(uri);
        videoView.requestFocus();
        final ImageButton ib_play_video = (ImageButton)popupWindow.findViewById(R.id.ib_play_video);
        // Starting playback hides the play button for good; nothing in this popup makes it visible
        // again.
        ib_play_video.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                videoView.start();
                ib_play_video.setVisibility(View.GONE);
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
                    public void onClick(DialogInterface dialog,
                                        int which)
                    {
                        // Unlike the image and default popups, both dialogs are dismissed here
                        // before the listener is notified, again with a null payload.
                        dialog.dismiss();
                        hideDialogPopUp();
                        mListener.onFileOperation(StepTaskConstants.LISTENER_FILE_DELETE, null);
                    }
                })
                        .create()
                        .show();
            }
        });
    }
}
