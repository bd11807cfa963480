/*
 * Plays one audio file through a single MediaPlayer and uses the _suspended flag to tell a resume
 * from a fresh start. startPlaying either resumes the paused player or releases the old player and
 * builds a new one, suspendPlaying pauses and sets the flag, and stopPlaying releases the player
 * and clears the flag. stopPlaying also runs when playback completes, and each transition reports
 * a StepTaskConstants code to the optional callback.
 */
package com.baidu.addressugc.tasks.steptask.handler;

import android.media.MediaPlayer;

import com.baidu.addressugc.SysFacade;
import com.baidu.addressugc.tasks.steptask.callback.IFileOperationHandler;
import com.baidu.addressugc.tasks.steptask.model.StepTaskConstants;
import com.baidu.android.collection_common.util.LogHelper;

import java.io.File;
import java.io.IOException;

public class StepMediaPlayer {
	private MediaPlayer mPlayer;
	private boolean _suspended = false;
	
	public void startPlaying(final File pathFile, final IFileOperationHandler callback){
		// In the resume branch pathFile is ignored and the existing player continues from its
		// paused position.
		if(_suspended){
			if(mPlayer != null && !mPlayer.isPlaying())
			{
				mPlayer.start();
			}
			if(callback != null) {
				callback.handleOperation(StepTaskConstants.HANDLER_AUDIO_TIMER_CONTINUE);
			}
			_suspended = false;
		}else{
			LogHelper.log(this, "[BUG] Initialize new mediaPlayer in stepMediaPlayer start");
			// Releasing the previous player first frees its native resources before the reference
			// is overwritten.
			if(mPlayer != null) {
				mPlayer.release();
			}
			mPlayer = new MediaPlayer();
			try{
				mPlayer.setDataSource(pathFile.getPath());
				mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){

					@Override
					public void onCompletion(MediaPlayer mp) {
						if(callback != null) {
							callback.handleOperation(StepTaskConstants.HANDLER_AUDIO_PLAY_FINISH);
						}
						// On completion the callback receives PLAY_FINISH and then PLAY_STOP, and
						// the player is released.
						stopPlaying(callback);
					}
					
				});
				mPlayer.prepare();
				mPlayer.start();
				if(callback != null) {
					callback.handleOperation(StepTaskConstants.HANDLER_AUDIO_TIMER_START);
				}
			}catch(IOException e){
				// On failure no TIMER_START is sent, and mPlayer keeps the unprepared instance
				// until the next start or stop.
				SysFacade.showToast("对不起，无法播放！");
			}
		}
	}
	
	public void suspendPlaying(IFileOperationHandler callback) {
		if(mPlayer != null && mPlayer.isPlaying()){
			mPlayer.pause();
		}
		if(callback != null) {
			callback.handleOperation(StepTaskConstants.HANDLER_AUDIO_PLAY_SUSPEND);
		}
		// The flag is set even when no player was playing, so the next startPlaying takes the
		// resume branch.
		_suspended = true;
	}
	
	public void stopPlaying(IFileOperationHandler callback) {
		if(callback != null) {
			callback.handleOperation(StepTaskConstants.HANDLER_AUDIO_PLAY_STOP);
		}
		if(mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		_suspended = false;
	}
}
