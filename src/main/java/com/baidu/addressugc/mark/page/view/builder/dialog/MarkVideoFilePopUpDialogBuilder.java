/*
 * Shows a popup that plays a video file in place, with close and delete buttons. A frame taken
 * from the file becomes the VideoView's background, so a still picture shows before playback. The
 * view is loaded with the file path as a URI but starts only when the play button is tapped, and
 * that tap also hides the button. Delete asks for confirmation, closes both dialogs and then sends
 * the delete code to mListener without a handler.
 */
package com.baidu.addressugc.mark.page.view.builder.dialog;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.VideoView;

import com.baidu.addressugc.App;
import com.baidu.addressugc.R;
import com.baidu.addressugc.mark.conf.MarkConstants;
import com.baidu.addressugc.mark.view.dialog.AbstractMarkPopUpDialogBuilder;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.ui.IDialogBuilder;

import java.io.File;

/**
 * 设置编辑页视频文件缩略图弹出框
 */
public class MarkVideoFilePopUpDialogBuilder extends AbstractMarkPopUpDialogBuilder {

    @Override
    public void showPopUp(File file) {
        super.showPopUp(file);
        Window dialogWindow = mPopUpDialog.getWindow();
        dialogWindow.setContentView(R.layout.video_popup_view);
        final VideoView videoView = (VideoView) dialogWindow.findViewById(R.id.vv_editting_video);
        ImageButton ibCancel = (ImageButton) dialogWindow.findViewById(R.id.iv_cancel_image_show);
        ImageButton ibDelete = (ImageButton) dialogWindow.findViewById(R.id.iv_delete_image_show);
        Uri uri = Uri.parse(file.getPath());
        // A frame of full-screen thumbnail size is read from the video file and used below as the
        // view's background picture.
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(file.getPath(), MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
        // setBackground exists only from API 16 (Jelly Bean). Older devices use
        // setBackgroundDrawable with the same drawable.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            videoView.setBackground(new BitmapDrawable(App.getInstance().getResources(), bitmap));
        } else {
            videoView.setBackgroundDrawable(new BitmapDrawable(App.getInstance().getResources(), bitmap));
        }
        // VideoView is a SurfaceView, and placing its surface on top keeps the video visible above
        // the dialog window.
        videoView.setZOrderOnTop(true);
        videoView.setVideoURI(uri);
        videoView.requestFocus();
        final ImageButton ib_play_video = (ImageButton) dialogWindow.findViewById(R.id.ib_play_video);
        ib_play_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoView.start();
                // The play button is hidden once playback starts, and this method never shows it
                // again.
                ib_play_video.setVisibility(View.GONE);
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
                                // Both dialogs close before the delete request here, the reverse
                                // of the image popup's order.
                                dialog.dismiss();
                                hideDialogPopUp();
                                mListener.onFileOperation(MarkConstants.LISTENER_FILE_DELETE, null);
                            }
                        })
                        .create().show();
            }
        });

    }

}
