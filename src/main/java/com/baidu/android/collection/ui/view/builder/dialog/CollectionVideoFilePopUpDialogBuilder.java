/*
 * Plays a video file in the full-screen popup. After the superclass shows the dialog, the window
 * content becomes a layout with a VideoView, a play button and a cancel button. A frame thumbnail
 * is set as the VideoView background. Playback starts only when the play button is pressed, and
 * the button then hides itself. The cancel button dismisses the dialog.
 */
package com.baidu.android.collection.ui.view.builder.dialog;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.VideoView;

import com.baidu.android.collection.R;

import java.io.File;

public class CollectionVideoFilePopUpDialogBuilder extends AbstractCollectionPopUpDialogBuilder {

	@Override
	public void showPopUp(File file) {
		super.showPopUp(file);
		Window window = mPopUpDialog.getWindow();
		window.setContentView(R.layout.collection_popup_video_view);
		final VideoView videoView = (VideoView) window.findViewById(R.id.vv_editting_video);
		ImageButton cancelBtn = (ImageButton) window.findViewById(R.id.iv_cancel_image_show);
		Uri uri = Uri.parse(file.getPath());
		Bitmap myBitmap = ThumbnailUtils.createVideoThumbnail(file.getPath(), 2);
		// View.setBackground exists only from API 16, so older devices use setBackgroundDrawable.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
			videoView.setBackground(new BitmapDrawable(mContext.getResources(),myBitmap));
		}else{
			videoView.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(),myBitmap));
		}

		videoView.setZOrderOnTop(true);
		videoView.setVideoURI(uri);
		videoView.requestFocus();
		final ImageButton playBtn = (ImageButton) window.findViewById(R.id.ib_play_video);
		playBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				videoView.start();
				playBtn.setVisibility(View.GONE);
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideDialogPopUp();
			}
		});
	}
}
