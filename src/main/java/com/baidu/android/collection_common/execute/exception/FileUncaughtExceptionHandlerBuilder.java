/*
 * Builds an uncaught-exception handler that records crash details and then ends the process. On a
 * crash, the built handler starts a thread that shows a toast on its own Looper. It then gathers
 * device info and writes it with the stack trace to logcat and to a timestamped file under
 * LogHelper's log directory. It waits up to three seconds on a lock before ending the process. If
 * handling fails, the default handler captured by init takes over when there is one.
 */
package com.baidu.android.collection_common.execute.exception;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.system.ISystemServiceManager;
import com.baidu.android.collection_common.ui.IToastBuilder;
import com.baidu.android.collection_common.util.DataHelper;
import com.baidu.android.collection_common.util.ExceptionHelper;
import com.baidu.android.collection_common.util.LogHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

@SuppressWarnings("UnusedDeclaration")
public class FileUncaughtExceptionHandlerBuilder implements IUncaughtExceptionHandlerBuilder {

	@Override
	public Thread.UncaughtExceptionHandler build(Context context) {
		// init records whatever default handler is set when build runs, so that handler becomes
		// the fallback.
		FileUncaughtExceptionHandler r = new FileUncaughtExceptionHandler();
		r.init();
		return r;
	}
	
	private class FileUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
		//系统默认的UncaughtException处理类
		private Thread.UncaughtExceptionHandler _defaultHandler;
		private static final String TAG = "FileUncaughtExceptionHandler";
		/**
		 * Formats the readable time part of the crash file name.
		 */
		@SuppressLint("SimpleDateFormat")
		private SimpleDateFormat _fileDateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
		/**
		 * Monitor that the crashing thread waits on, for at most 3000 ms, after writing the file.
		 */
		private Object _lock = new Object();
		
		public void init() {
	        //获取系统默认的UncaughtException处理器
	        _defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		}
		
		@Override
		public void uncaughtException(Thread thread, Throwable ex) {

			// When handling fails and a previous handler exists, that handler takes over.
			// Otherwise the process is killed and exits with status 1. This covers the case where
			// the crash was handled, and also the case where there is no previous handler.
			if(!handleException(ex) && _defaultHandler != null){
	            //如果用户没有处理则让系统默认的异常处理器来处理
	            _defaultHandler.uncaughtException(thread, ex);
	        }
	        else{
	            android.os.Process.killProcess(android.os.Process.myPid());
	            System.exit(1);
	        }
		}

	    /**
	     * 自定义错误处理,收集错误信息
	     * @param ex
	     * @return true:如果处理了该异常信息;否则返回false.
	     */
	    public boolean handleException(Throwable ex){
	        // A null throwable counts as unhandled, so the previous handler, if any, receives it.
	        if(ex == null){
	            return false;
	        }
	        
	        try {
	        	// Showing a toast needs a thread with a Looper, so this thread prepares its own
	        	// and loops to let the toast appear.
	        	new Thread() {
	        		@Override
	        		public void run() {
	        			try  {
	        				 Looper.prepare();
				            DI.getInstance(IToastBuilder.class).showToast("很抱歉,程序出现异常,即将退出", Toast.LENGTH_SHORT);
				            Looper.loop();
				            Looper.myLooper().quit();
				            synchronized (_lock) {
				            	_lock.notify();
				            }
	        			}
	        			catch (Exception e2) {
	        				e2.printStackTrace();
	        			}
	        		}
	        	}.start();

	    		Map<String, String> deviceInfo = DI.getInstance(ISystemServiceManager.class).getDeviceInfo();
	            saveCrashInfoToFile(ex, deviceInfo);
	            synchronized (_lock) {
	            	// The bounded wait gives the toast time to show before the process is killed.
	            	// Any throwable raised in this try, including from device info or file
	            	// writing, makes the method return false.
	            	_lock.wait(3000);
	            }
	            
	            return true;
	        }
	        catch (Throwable e) {
	        	e.printStackTrace();
	        }
	        
	        return false;
	    }
	    
	    /**
	     * Returns the written file name, or null when external storage is not mounted or writing
	     * throws. Logcat output happens before the storage check, so it happens in either case.
	     */
	    private String saveCrashInfoToFile(Throwable ex, Map<String, String> deviceInfo) {
	    	StringBuffer sb = new StringBuffer();
	    	
	    	for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
	    		sb.append(entry.getKey() + "=" + entry.getValue() + "\r\n");
	    	}
	    	
	    	String errorInfo = sb.append("\nStackTrace: \n").append(ExceptionHelper.getStackTraceString(ex)).toString();
	    	
	    	// The text is logged in pieces split at LogHelper.MAX_LOG_CONTENT_LENGTH, so a long
	    	// trace spans several logcat entries.
	    	for (String s : DataHelper.divideString(errorInfo, LogHelper.MAX_LOG_CONTENT_LENGTH)) {
	    		Log.e(TAG, s);
	    	}
	    	
	    	long timestamp = System.currentTimeMillis();
	    	String time = _fileDateFormat.format(new Date());
	    	// The millisecond timestamp after the formatted time keeps names distinct for two
	    	// crashes in the same second, giving the form crash-<time>-<millis>.log.
	    	String fileName = "crash-" + time + "-" + timestamp + ".log";
	    	if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
	    		try {
	    			File dir = LogHelper.FileLogger.getLogDir();
	    			Log.i(TAG, dir.toString());
	    			if (!dir.exists()) {
	    				dir.mkdirs();
	    			}
		    		FileOutputStream fos = new FileOutputStream(new File(dir, fileName));
		    		// getBytes encodes with the platform default charset.
		    		fos.write(errorInfo.getBytes());
		    		fos.close();
		    		return fileName;
		    	}
	    		catch (FileNotFoundException e) {
	    			e.printStackTrace();
	    		}
	    		catch (IOException e) {
	    			e.printStackTrace();
	    		}
	    	}
	    	return null;
	    }
    }
}
