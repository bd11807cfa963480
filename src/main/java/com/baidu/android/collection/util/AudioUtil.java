/*
 * Measures audio length by preparing a throwaway MediaPlayer on the file's descriptor, and formats
 * seconds as minute and second text.
 */
package com.baidu.android.collection.util;

import android.media.MediaPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class AudioUtil {

	public static int getDuration(File source) {
		// Integer division truncates, so 2999 ms gives 2.
		return getMilliDuration(source) / 1000;
	}

	public static int getMilliDuration(File source) {
		FileInputStream fis = null;
		try {
			MediaPlayer mediaPlayer = new MediaPlayer();
			fis = new FileInputStream(source);
			mediaPlayer.setDataSource(fis.getFD());
			mediaPlayer.prepare();
			int duration = mediaPlayer.getDuration();
			mediaPlayer.release();
			return duration;
		} catch (IOException e) {
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
				}
			}
		}
		// Reached only when opening or preparing the file throws IOException.
		return 0;
	}
	
	/**
	 * 125 seconds gives "02:05" with isConstraint and "02 : 05" without; minutes are not capped,
	 * so 6000 gives "100:00".
	 */
	public static String getDurationToDisplay(int seconds, boolean isConstraint) {
		int min = seconds / 60;
		int sec = seconds % 60;
		String duration = "";
		duration += (min < 10) ? "0" + min : min+"";
		duration += isConstraint ? ":" : " : "; 
		duration += (sec < 10) ? "0" + sec : sec+"";
		return duration;
	}

}
