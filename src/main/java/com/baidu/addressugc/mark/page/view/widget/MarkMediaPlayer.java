/*
 * Plays one audio file with a single Android MediaPlayer and reports each playback event to an
 * optional IFileOperationHandler as a StepTaskConstants code. After suspendPlaying has set the
 * suspended flag, startPlaying resumes the existing player. Otherwise it releases any old player
 * and prepares a new one for the file. stopPlaying releases the player, and natural completion
 * reports a finish code and then calls stopPlaying, so a stop code follows.
 */
package com.baidu.addressugc.mark.page.view.widget;

import android.media.MediaPlayer;

import com.baidu.addressugc.SysFacade;
import com.baidu.addressugc.tasks.steptask.callback.IFileOperationHandler;
import com.baidu.addressugc.tasks.steptask.model.StepTaskConstants;
import com.baidu.android.collection_common.util.LogHelper;

import java.io.File;
import java.io.IOException;

public class MarkMediaPlayer {

	private MediaPlayer mPlayer;

	/**
	 * Set by suspendPlaying and cleared by startPlaying or stopPlaying; while true, startPlaying
	 * ignores its file argument.
	 */
	private boolean suspended = false;

	public void startPlaying(final File file, final IFileOperationHandler callback) {
		
		if (suspended) {
			// suspendPlaying sets the flag even with no player, so this branch can report continue
			// without playing anything.
			if (mPlayer != null) {
				if (!mPlayer.isPlaying()) {
					mPlayer.start();
				}
			}

			if (callback != null) {
				callback.handleOperation(StepTaskConstants.HANDLER_AUDIO_TIMER_CONTINUE);
			}

			suspended = false;
		}
		else {
			LogHelper.log(this, "[BUG] Initialize new mediaPlayer in markMediaPlayer start");
			if (mPlayer != null) {
				// The previous player is released before being replaced so its native resources
				// are not held twice.
				mPlayer.release();
			}
			mPlayer = new MediaPlayer();

			try {
				mPlayer.setDataSource(file.getPath());
				mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					
					@Override
					public void onCompletion(MediaPlayer player) {
						if (callback != null) {
							callback.handleOperation(StepTaskConstants.HANDLER_AUDIO_PLAY_FINISH);
						}
						stopPlaying(callback);
					}
				});
				mPlayer.prepare();
				mPlayer.start();
				if (callback != null) {
					callback.handleOperation(StepTaskConstants.HANDLER_AUDIO_TIMER_START);
				}
			} catch (IOException e) {
				SysFacade.showToast("对不起，无法播放！");
			}
		}

	}

	public void suspendPlaying(IFileOperationHandler callback) {
		// To optimize the process, simply suspend the mediaplayer
		if (mPlayer != null) {
			if (mPlayer.isPlaying()) {
				mPlayer.pause();
			}
		}

		if (callback != null) {
			callback.handleOperation(StepTaskConstants.HANDLER_AUDIO_PLAY_SUSPEND);
		}

		suspended = true;
	}

	public void stopPlaying(final IFileOperationHandler callback) {

		if (callback != null) {
			callback.handleOperation(StepTaskConstants.HANDLER_AUDIO_PLAY_STOP);
		}

		if (mPlayer != null) {
			// Nulling the field lets later start and suspend calls skip the released player.
			mPlayer.release();
			mPlayer = null;
		}
		
		suspended = false;
	}

}
