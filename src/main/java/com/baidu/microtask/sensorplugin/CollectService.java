/*
 * Runs as a foreground service that holds a screen-bright wake lock and registers one shared
 * listener on up to nine hardware sensors. Each reading becomes a tab-separated text line that is
 * handed to FileManagement for writing. onCreate builds the sensor-type-to-tag map and shows the
 * notification, and onStartCommand takes the wake lock and registers at game rate. doGradeToUiRate
 * can later re-register at the slower UI rate. onDestroy unregisters, stops any recorder, resets
 * the public static status strings and releases the wake lock.
 */
package com.baidu.microtask.sensorplugin;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaRecorder;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public class CollectService extends Service {
    /**
     * resetStatusAndPattern sets these two back to ConstantValue.noneType, which holds the same
     * "none" text as these starting values.
     */
    public static String pattern = "none";
    public static String currentStatus = "none";
    public static String logSensorName = "none";
    public static String logVideoName = "none";
    /**
     * Assigned to the running instance in onCreate, so other classes can reach the service
     * statically without binding.
     */
    public static CollectService mThis = null;
    private String TAG = "CollectService";
    private String logFileName = null;
    private Sensor acceleratorSensor = null, magneticSensor = null,
            lightSensor = null, proximitySensor = null, gyroscopeSensor = null,
            orientationSensor = null, gravitySensor = null, linearSensor = null,
            pressureSensor = null;
    private final int sampleNormalRate = SensorManager.SENSOR_DELAY_NORMAL;
    private final int sampleUIRate = SensorManager.SENSOR_DELAY_UI;
    /**
     * Starts at game rate. onStartCommand sets it back to game rate on every start, and
     * doGradeToUiRate lowers it to UI rate.
     */
    int curentSampleRate = SensorManager.SENSOR_DELAY_GAME;
    private BufferedOutputStream dataOut = null;
    private PowerManager.WakeLock wakeLock = null;
    private MediaRecorder mMediaRecorder = null;
    private File fileDir = null;
    private SensorManager sensorMgr;
    /**
     * Keyed by Sensor.TYPE_* values, and covers every type that registerListener registers.
     * onSensorChanged starts each log line with the tag it finds here.
     */
    private HashMap<Integer, String> senorTypeToNameMap;
    Handler handler = new Handler(Looper.getMainLooper());

    public class LocalBinder extends Binder {
        CollectService getService() {
            return CollectService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        // The map is filled before any listener is registered, because onSensorChanged looks up
        // every event's tag in it.
        senorTypeToNameMap = new HashMap<Integer, String>();
        senorTypeToNameMap.put(Sensor.TYPE_ACCELEROMETER, "[ACCELER]");
        senorTypeToNameMap.put(Sensor.TYPE_MAGNETIC_FIELD, "[MAGNETIC]");
        senorTypeToNameMap.put(Sensor.TYPE_LIGHT, "[LIGHT]");
        senorTypeToNameMap.put(Sensor.TYPE_PROXIMITY, "[PROXIMITY]");
        senorTypeToNameMap.put(Sensor.TYPE_GYROSCOPE, "[GYROSCOPE]");
        senorTypeToNameMap.put(Sensor.TYPE_ORIENTATION, "[ORIENTATION]");
        senorTypeToNameMap.put(Sensor.TYPE_GRAVITY, "[GRAVITY]");
        senorTypeToNameMap.put(Sensor.TYPE_LINEAR_ACCELERATION, "[LINEAR]");
        senorTypeToNameMap.put(Sensor.TYPE_PRESSURE, "[PRESSURE]");
        sensorMgr = (SensorManager) getSystemService(SENSOR_SERVICE);
        mThis = this;
        super.onCreate();
        // Running in the foreground keeps the service from being stopped while collection is under
        // way. Tapping the notification returns to the running DetailActivity (a new one would
        // have no extras).
        Intent notificationIntent = new Intent(this, DetailActivity.class).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new Notification.Builder(this).setSmallIcon(R.drawable.v2_logo)
                .setTicker("任务已开始").setWhen(System.currentTimeMillis())
                .setContentTitle("任务进行中").setContentText("任务进行中").setContentIntent(pendingIntent).build();
        startForeground(1, notification);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @SuppressWarnings("deprecation")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PowerManager pm = (PowerManager) this.getSystemService(this.POWER_SERVICE);
        // Because of the null check, only the first start acquires the lock, so repeated starts do
        // not stack acquisitions. ON_AFTER_RELEASE keeps the screen lit a little longer once the
        // lock is released.
        if (wakeLock == null) {
            wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                    | PowerManager.ON_AFTER_RELEASE, "mywakelock");
            wakeLock.acquire();
        }
        // A new start after doGradeToUiRate asks for the faster game rate again.
        curentSampleRate = SensorManager.SENSOR_DELAY_GAME;
        registerListener(curentSampleRate);
        // If the process is killed, the system does not recreate the service until something
        // starts it again.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // The listener is removed first, so no more lines are written while the rest of the
        // teardown runs.
        unRegisterListener();
        stopRecordAudio();
        resetStatusAndPattern();
        wakeLock.release();
        super.onDestroy();
    }

    /**
     * Looks up the default sensor of each type and registers the shared listener only for sensors
     * that exist; a missing type gives null and is skipped. The proximity sensor always uses the
     * normal delay, whatever sampleRate is.
     */
    public void registerListener(int sampleRate) {
        acceleratorSensor = sensorMgr
                .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magneticSensor = sensorMgr.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        lightSensor = sensorMgr.getDefaultSensor(Sensor.TYPE_LIGHT);
        proximitySensor = sensorMgr.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        gyroscopeSensor = sensorMgr.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        orientationSensor = sensorMgr
                .getDefaultSensor(Sensor.TYPE_ORIENTATION);
        gravitySensor = sensorMgr.getDefaultSensor(Sensor.TYPE_GRAVITY);
        linearSensor = sensorMgr.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);
        pressureSensor = sensorMgr.getDefaultSensor(Sensor.TYPE_PRESSURE);
        if (acceleratorSensor != null)
            sensorMgr.registerListener(lsn, acceleratorSensor, sampleRate);
        if (magneticSensor != null)
            sensorMgr.registerListener(lsn, magneticSensor, sampleRate);
        if (lightSensor != null)
            sensorMgr.registerListener(lsn, lightSensor, sampleRate);
        if (proximitySensor != null)
            sensorMgr.registerListener(lsn, proximitySensor, sensorMgr.SENSOR_DELAY_NORMAL);
        if (gyroscopeSensor != null)
            sensorMgr.registerListener(lsn, gyroscopeSensor, sampleRate);
        if (orientationSensor != null)
            sensorMgr.registerListener(lsn, orientationSensor, sampleRate);
        if (gravitySensor != null)
            sensorMgr.registerListener(lsn, gravitySensor, sampleRate);
        if (linearSensor != null)
            sensorMgr.registerListener(lsn, linearSensor, sampleRate);
        if (pressureSensor != null)
            sensorMgr.registerListener(lsn, pressureSensor, sampleRate);
    }

    SensorEventListener lsn = new SensorEventListener() {
        public void onAccuracyChanged(Sensor s, int accuracy) {
        }

        public void onSensorChanged(SensorEvent ev) {
            // SensorEvent timestamps are in nanoseconds.
            long tim = ev.timestamp;
            int len = ev.values.length;
            // Example: an accelerometer event at timestamp 500 with values 0.1, 9.8, 0.2 gives
            // "[ACCELER]\t500\t0.1\t9.8\t0.2\t\n", with a tab left before the newline.
            String tmp = senorTypeToNameMap.get(ev.sensor.getType()) + "\t"
                    + tim + "\t";
            String valueStr = "";
            for (int i = 0; i < len; i++) {
                valueStr += ev.values[i] + "\t";
            }
            tmp = tmp + valueStr + "\n";
            // Registration uses no Handler, so this write runs on the main thread for every event.
            FileManagement.getInstance().write(tmp);
        }
    };

    public void unRegisterListener() {
        sensorMgr.unregisterListener(lsn);
    }

    /**
     * Only steps down from game rate. If the rate is already UI or normal, it returns without
     * touching the registration.
     */
    public void doGradeToUiRate() {
        if (curentSampleRate == sampleUIRate
                || curentSampleRate == SensorManager.SENSOR_DELAY_NORMAL) {
            return;
        }
        // Unregistering first keeps each sensor from being registered twice at two different
        // rates.
        unRegisterListener();
        curentSampleRate = sampleUIRate;
        registerListener(curentSampleRate);
    }

    public void stopSensorLog() {
        // Returns at once when no stream was ever opened. An IOException from flush or close is
        // only printed and is not passed to the caller.
        if (dataOut == null) {
            return;
        }
        try {
            dataOut.flush();
            dataOut.close();
            fileDir = null;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void resetStatusAndPattern() {
        pattern = ConstantValue.noneType;
        currentStatus = ConstantValue.noneType;
    }

    /**
     * Makes sure a "0logData" directory exists under fileDir, creating any parent directories. It
     * returns false only when the directory is still missing after mkdirs. With a null fileDir,
     * the path is relative.
     */
    private boolean recordAudio() {
        File log_dir = new File(fileDir, "0logData");
        if (!log_dir.exists()) {
            log_dir.mkdirs();
            if (!log_dir.exists()) {
                return false;
            }
        }
        return true;
    }

    /**
     * The recorder is stopped before it is released. The field is cleared in both branches, so a
     * second call does nothing.
     */
    private void stopRecordAudio() {
        if (mMediaRecorder != null) {
            mMediaRecorder.stop();
            mMediaRecorder.release();
        }
        mMediaRecorder = null;
    }
}
