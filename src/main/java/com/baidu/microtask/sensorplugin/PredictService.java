/*
 * Runs activity recognition as a started service. Each start command unregisters any previous
 * ActivityJNI recognizer, creates a new one with this service as context, and registers its
 * listener only if init succeeded. Destroying the service unregisters the listener. Binding is not
 * offered, since onBind returns null.
 */
package com.baidu.microtask.sensorplugin;

import android.app.Service;
import android.content.Intent;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

public class PredictService extends Service {
	private final int predictUIRate = 2;
	public ActivityJNI activityCaller = null;
	
	private SensorManager sensorMgr;
	
	Handler handler = new Handler(Looper.getMainLooper());
	public PredictService() {
	}
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public void onCreate() {
		
	}
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);		
	}	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {		
		// Unregistering the old recognizer first keeps repeated start commands from leaving an
		// earlier listener still registered.
		if (activityCaller != null)
			activityCaller.unRegisterListener();
		activityCaller = new ActivityJNI();	
		boolean isSucess = activityCaller.init(this, "", AR_LEVEL.LBS_ACT_REG_FAST, -1);
		if(isSucess)
			activityCaller.registerListener();
		
		// Not sticky: if the system kills the process, the service is not recreated until another
		// explicit start.
		return START_NOT_STICKY;
		
	}
	public class LocalBinder extends Binder {
		PredictService getService() {
			return PredictService.this;
		}
	}
	@Override
	public void onDestroy() {
		
		activityCaller.unRegisterListener();
		super.onDestroy();
	}
}
