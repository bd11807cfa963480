/*
 * Plays one audio file at a time through a single Android MediaPlayer, with pause, resume and
 * stop, and reports each change to an IFileOperationHandler using the HANDLER_AUDIO_* codes. The
 * suspended flag decides what startPlaying does: it either resumes the existing player or builds a
 * new one from the file. suspendPlaying sets the flag, and both resuming and stopPlaying clear it.
 * When playback reaches the end, the handler gets PLAY_FINISH, then stopPlaying releases the
 * player.
 */
package com.baidu.android.collection.ui.view.widget;

import android.media.MediaPlayer;

import com.baidu.android.collection.managers.handler.callback.IFileOperationHandler;
import com.baidu.android.collection.util.CollectionConstants;
import com.baidu.android.collection.util.SysFacade;
import com.baidu.android.collection_common.util.LogHelper;

import java.io.File;
import java.io.IOException;

public class CollectionMediaPlayer {

	private MediaPlayer mPlayer;
	
	/**
	 * While true, the next startPlaying resumes the current player and ignores its file argument.
	 */
	private boolean suspended = false;   // 是否已经中断播放
	
	public void startPlaying(final File file, final IFileOperationHandler callback) {
		// If suspendPlaying ran before any player existed, this branch starts nothing but still
		// sends TIMER_CONTINUE.
		if (suspended) {
			if (mPlayer != null && !mPlayer.isPlaying()) {
				mPlayer.start();
			}
			if (callback != null) {
				callback.handleOperation(CollectionConstants.HANDLER_AUDIO_TIMER_CONTINUE);
			}
			suspended = false;
		} else {
			LogHelper.log(this, "[BUG] Initialize new mediaPlayer in markMediaPlayer start");
			// The old player is released before it is replaced, so a new file always ends the
			// previous playback.
			if (mPlayer != null) {
				mPlayer.release();
			}
			mPlayer = new MediaPlayer();
			try {
				mPlayer.setDataSource(file.getPath());
				mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						if (callback != null) {
							callback.handleOperation(CollectionConstants.HANDLER_AUDIO_PLAY_FINISH);
						}
						// Because stopPlaying also notifies, the handler receives FINISH followed
						// by STOP at the natural end.
						stopPlaying(callback);
					}
				});
				// prepare blocks until the file is ready; an IOException here or in setDataSource
				// shows a toast, and TIMER_START is not sent.
				mPlayer.prepare();
				mPlayer.start();
				// 启动播放，同时启动定时器
				if (callback != null) {
					callback.handleOperation(CollectionConstants.HANDLER_AUDIO_TIMER_START);
				}
			} catch (IOException e) {
				SysFacade.showToast("对不起，无法播放！");
			}
		}
	}

	public void suspendPlaying(IFileOperationHandler callback) {
		if (mPlayer != null && mPlayer.isPlaying()) {
			mPlayer.pause();
		}
		if (callback != null) {
			callback.handleOperation(CollectionConstants.HANDLER_AUDIO_PLAY_SUSPEND);
		}
		suspended = true;
	}
	
	public void stopPlaying(IFileOperationHandler callback) {
		if (callback != null) {
			callback.handleOperation(CollectionConstants.HANDLER_AUDIO_PLAY_STOP);
		}
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		suspended = false;
	}
	
}
