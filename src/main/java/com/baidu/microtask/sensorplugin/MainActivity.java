/*
 * Main screen of the sensor collection plugin: it shows four collection modes in a grid, asks once
 * for personal info, and runs a device sensor check before a mode can open. On resume it builds
 * the grid from ModeMan data and, in the background, reads the user's task history to mark modes
 * complete or not complete in ModeMan. Tapping a mode either opens SecondActivity directly or
 * calls processCheck. processCheck reuses a stored pass/fail result file, or on a background
 * thread checks that the needed sensors exist, counts their events for ten seconds and writes the
 * outcome. The sensor fields, the event counters fed by lsn and sensorCheckInfo are shared state,
 * and checkPhoneSensorStatus must set sensorCheckInfo before processCheck runs.
 */
package com.baidu.microtask.sensorplugin;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.collection_common.execute.IBackgroundRunnable;
import com.baidu.android.collection_common.execute.ICallbackRunnable;
import com.baidu.android.collection_common.execute.IEasyAsyncTaskWithUI;
import com.baidu.android.collection_common.execute.OnFinishListener;
import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.ui.AbstractActivity;
import com.baidu.android.collection_common.ui.IDialogBuilder;
import com.baidu.android.collection_common.util.DataHelper;
import com.baidu.android.microtask.ISampleList;
import com.baidu.android.microtask.Task;
import com.baidu.android.microtask.userinput.TypeChoiceUserInput;
import com.baidu.microtask.sensorplugin.tasks.SensorTaskInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Handles its own grid taps and title or score clicks; the personal-info submit button uses the
 * separate mListener instead.
 */
public class MainActivity extends AbstractActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Name of the file in the app's internal files directory whose existence alone means personal
     * info was already entered; it holds one line such as male_25.
     */
    public static final String mPresonalInfoFileName = "presonal_info";

    // 显示图标
    private static final int[] icons = {R.drawable.ss_jiao_xing, R.drawable.ss_jiao_xing, R.drawable.ss_ta_xing,
            R.drawable.ss_chu_xing};

    // 文字描述
    private static final String[] keys = {"Indoor", "Foot", "Bicycle", "JiaoTong"};

    /**
     * Intent extra key carrying the chosen mode's title with an outdoor note appended.
     */
    public static final String MAIN_TITLE = "bundle_title";

    /**
     * Intent extra key carrying the mode id; onItemClick reads it back to pick the sensor check
     * profile.
     */
    public static final String BUNDLE_TAG = "bundle_tag";

    /**
     * Static and reassigned in every onCreate, so it always belongs to the most recently created
     * instance.
     */
    public static Handler mHandler = null;

    private GridView mGridView;

    private Button mLeftBtn;
    private Button mRightBtn;
    private Button mSubmitBtn;

    // for check
    private SensorManager sensorMgr;

    private LocationManager locationManager = null;

    /**
     * Sensor handles filled in by checkOutBicycleState or chechIndoorFootState and then registered
     * with lsn by the matching register method.
     */
    private Sensor acceleratorSensor = null;
    private Sensor magneticSensor = null;
    private Sensor lightSensor = null;
    private Sensor proximitySensor = null;
    private Sensor gyroscopeSensor = null;
    private Sensor orientationSensor = null;
    private Sensor grivatySensor = null;

    /**
     * Running event counts that lsn increments for each matching sensor event; they are never
     * reset, so rates come only from the difference between two snapshots.
     */
    private int accelerNum = 0;
    private int magneticNum = 0;
    private int gyroscopeNum = 0;
    private int orienNum = 0;
    private int grivatyNum = 0;

    private final int gameRate = 1;
    private final String successStr = "success";
    private final String failStr = "fail";

    /**
     * Measurement window in seconds. mSleepTimes is computed once from it when the object is
     * built, so changing mSleepSeconds later does not change the sleep length. A sensor passes
     * only if its events per second exceed minFreqNum.
     */
    private int mSleepSeconds = 10;
    private int minFreqNum = 20;
    private int mSleepTimes = mSleepSeconds * 1000;

    /**
     * Counter snapshot taken just before the measurement sleep.
     */
    private int mStartAccelerNum = 0;
    private int mStartMagneticNum = 0;
    private int mStartGyroscopeNum = 0;
    private int mStartOrienNum = 0;
    private int mStartGrivatyNum = 0;

    /**
     * Counter snapshot taken just after the measurement sleep.
     */
    private int mEndAccelerNum = 0;
    private int mEndMagneticNum = 0;
    private int mEndGyroscopeNum = 0;
    private int mEndOrienNum = 0;
    private int mEndGrivatyNum = 0;

    /**
     * Profile of the current check: its type, messages and result file name. It is chosen in
     * checkPhoneSensorStatus, and processCheck and every helper it calls read it.
     */
    private SensorCheck.SensorCheckInfo sensorCheckInfo = null;
    /**
     * Intent prepared in onItemClick; it is started only after the sensor check passes or a stored
     * pass is found.
     */
    private Intent secondIntent = null;
    
    private final String TAG = "status_xxx";
    
    private DemoTaskLogic mDemoTaskLogic = null;
    
    /**
     * Result codes of checkResultFile, where 0 means no usable stored result. FAILCODE also serves
     * as the audit-status threshold in addOnlineInfoToModeMan, and TYPENUM is the number of
     * underscore parts a mode key must have.
     */
    private final int SUBMITCODE = 0;
    private final int PASSCODE = 1;
    private final int FAILCODE = 2;
    private final int TYPENUM = 3;
    
    /**
     * Short tokens that may appear, separated by '|', in a task's extra string; stopMap maps each
     * one to a three-part mode key below.
     */
    private final String STOP_FHU_FLAG = "FHU";
    private final String STOP_FHF_FLAG = "FHF";
    private final String STOP_FP_FLAG = "FP";
    private final String STOP_FB_FLAG = "FB";
    
    /**
     * Mode keys with three underscore-separated parts, split into the three arguments of
     * ModeMan.setMissionComplete.
     */
    private final String FHU_INFO = "Foot_Handuse_Left";
    private final String FHF_INFO = "Foot_Handfree_Left";
    private final String FP_INFO = "Foot_Pocket_Left";
    private final String FB_INFO = "Foot_Bag_Backpack";
    
    /**
     * Token-to-mode-key table, filled by initStopMap on every resume.
     */
    private Map<String, String> stopMap = new HashMap<String, String>();
    
    private AlertDialog.Builder mInfoBuilder = null;
    private AlertDialog mInfoAlert = null;
    private RadioGroup mGenderGroup = null;
    /**
     * Gender written to the personal-info file; it stays male unless the female radio button is
     * checked.
     */
    private String mGenderInfo = "male";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Set first so the toasts in this class, which all use AppContext.mThis, have a context.
        AppContext.mThis = this.getApplicationContext();

        mHandler = new Handler();

        setContentView(R.layout.ss_activity_main_my);
        ((TextView) this.findViewById(R.id.tv_title)).setText(R.string.collection_title);
        mLeftBtn = (Button) findViewById(R.id.btn_title_left);
        mLeftBtn.setBackgroundResource(R.drawable.v2_i_back);
        mRightBtn = (Button) findViewById(R.id.btn_title_right);
        mLeftBtn.setOnClickListener(this);
        mRightBtn.setOnClickListener(this);
        mGridView = (GridView) findViewById(R.id.gridview);
        findViewById(R.id.my_score).setOnClickListener(this);

        // Paired with mainStop in onDestroy, so GPS work spans this activity's lifetime.
        GpsMan.getInstance().mainStart();
        mDemoTaskLogic = new DemoTaskLogic();
        
        // The personal-info dialog appears only while the info file is absent; once the file is
        // written it never shows again.
        if (!checkInfoFile()) {
            inputPersonalInfo();
        }
    }
    
    private RadioGroup.OnCheckedChangeListener checkListener = new RadioGroup.OnCheckedChangeListener() {
        
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Reads the checked id from the group. Any id other than the two radio buttons, such
            // as -1 after the selection is cleared, falls back to male.
            if (group.getCheckedRadioButtonId() == R.id.maleRadio) {
                mGenderInfo = "male";
            } else if (group.getCheckedRadioButtonId() == R.id.femaleRadio) {
                mGenderInfo = "female";
            } else {
                mGenderInfo = "male";
            }
        }
        
    };
    
    /**
     * Builds and shows the personal-info dialog. The radio group and submit button are looked up
     * only after show(), because AlertDialog creates its content views when it is shown.
     */
    public void inputPersonalInfo() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View personalView = inflater.inflate(R.layout.ss_personal_info, null);

        mInfoBuilder = new AlertDialog.Builder(this);
        mInfoBuilder.setTitle("请输入以下信息");
        mInfoBuilder.setView(personalView);
        mInfoAlert = mInfoBuilder.create();
        mInfoAlert.setCanceledOnTouchOutside(false);
        mInfoAlert.show();
        
        mGenderGroup = (RadioGroup) mInfoAlert.findViewById(R.id.genderGroup);
        mGenderGroup.setOnCheckedChangeListener(checkListener);
        mSubmitBtn = (Button) mInfoAlert.findViewById(R.id.submitButton);
        mSubmitBtn.setOnClickListener(mListener);
    }
    
    /**
     * Submit handler. An empty age field shows a toast and leaves the dialog open. Otherwise
     * gender and age are joined with '_' (female and 30 give female_30), saved, and the dialog is
     * closed.
     */
    View.OnClickListener mListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            EditText ageInfoEdit = (EditText) mInfoAlert.findViewById(R.id.ageEdit);
            String ageInfo = ageInfoEdit.getText().toString();
            
            if (ageInfo == null || ageInfo.isEmpty() || ageInfo.length() == 0) {
                Toast.makeText(AppContext.mThis, "身高还没有填写,请填写身高在提交！", Toast.LENGTH_SHORT).show();
                return;
            }
            
            String user_info = mGenderInfo + "_" + ageInfo;
            writeInfoFile(user_info);
            mInfoAlert.dismiss();
        }
    };
    
    /**
     * HashMap.put replaces entries that already exist, so calling this on every resume still
     * leaves exactly four entries.
     */
    public void initStopMap() {
        stopMap.put(STOP_FHU_FLAG, FHU_INFO);
        stopMap.put(STOP_FHF_FLAG, FHF_INFO);
        stopMap.put(STOP_FP_FLAG, FP_INFO);
        stopMap.put(STOP_FB_FLAG, FB_INFO);
    }

    @Override
    protected void onResume() {
        super.onResume();
        
        // Starts the background history load; the grid below is built at once from ModeMan's
        // current data without waiting for that load.
        loadUserInfo();
        HashMap<String, ModeMan.itemInfo> map = ModeMan.getInstance().getData();// 获取主界面数据
        System.out.println(map.size()+"size ");
        if (null != map) {
            List<Map<Integer, ModeMan.itemInfo>> mList = new ArrayList<Map<Integer, ModeMan.itemInfo>>();
            // icons and keys are parallel arrays of length four. Each grid item is a one-entry map
            // from an icon resource to the ModeMan item for the matching key, or to null if
            // ModeMan has no such key.
            for (int i = 0, length = icons.length; i < length; i++) {
                Map<Integer, ModeMan.itemInfo> mMap = new HashMap<Integer, ModeMan.itemInfo>();
                mMap.put(icons[i], map.get(keys[i]));
                mList.add(mMap);
            }

            MainAdapter adapter = new MainAdapter(this, mList);
            mGridView.setAdapter(adapter);
            mGridView.setOnItemClickListener(this);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // Each grid item is a one-entry map, so the loop runs once. It fills the intent from that
        // item and stops the tap when the item is finished or its id is Indoor, Bicycle or
        // JiaoTong; only an unfinished item with another id goes on.
        @SuppressWarnings("unchecked")
        Map<Integer, ModeMan.itemInfo> map = (Map<Integer, ModeMan.itemInfo>) parent.getItemAtPosition(position);
        Intent intent = new Intent(this, SecondActivity.class);
        boolean isFinished = false;
        Iterator<Map.Entry<Integer, ModeMan.itemInfo>> iter = map.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<Integer, ModeMan.itemInfo> entry = iter.next();
            ModeMan.itemInfo data = entry.getValue();
            if (data.id.equals("Bicycle")) {
                intent.putExtra(MAIN_TITLE, data.title + "(必须在室外)");
            } else {
                intent.putExtra(MAIN_TITLE, data.title + "(必须在室外)");
            }
            intent.putExtra(BUNDLE_TAG, data.id);
            if (data.isFinished) {
                isFinished = true;
                break;
            }
            if ("Indoor".equals(data.id)) {
                isFinished = true;
                break;
            }
            if ("Bicycle".equals(data.id)) {
                isFinished = true;
                break;
            }
            if ("JiaoTong".equals(data.id)) {
                isFinished = true;
                break;
            }
        }

        // Foot is checked with the BICYCLE_OUTDOOR profile and Indoor with FOOT_INDOOR, and any
        // other tag opens SecondActivity without a check. The intent is kept in secondIntent
        // because the check may finish later on the UI thread.
        if (!isFinished) {
            secondIntent = intent;
            if (secondIntent.getExtras().getString(BUNDLE_TAG).equals("Foot")) {
                checkPhoneSensorStatus(SensorCheck.CheckType.BICYCLE_OUTDOOR);
            } else if (secondIntent.getExtras().getString(BUNDLE_TAG).equals("Bicycle")) {
                checkPhoneSensorStatus(SensorCheck.CheckType.BICYCLE_OUTDOOR);
            } else if (secondIntent.getExtras().getString(BUNDLE_TAG).equals("Indoor")) {
                checkPhoneSensorStatus(SensorCheck.CheckType.FOOT_INDOOR);
            } else {
                startActivity(secondIntent);
            }
        }
    }

    @Override
    public void onClick(View v) {

        // The back button closes this screen, and the score view opens MyTaskActivity.
        int id = v.getId();
        if (id == R.id.btn_title_left) {
            finish();
        } else if (id == R.id.btn_title_right) {

        } else if (id == R.id.my_score) {
            Intent intent = new Intent(this, MyTaskActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onDestroy() {
        GpsMan.getInstance().mainStop();
        super.onDestroy();
    }

    /**
     * Looks up the profile for the given type in SensorCheck's map, then runs it.
     */
    public void checkPhoneSensorStatus(SensorCheck.CheckType check) {
        sensorCheckInfo = SensorCheck.getInstance().m_mapCheckInfo.get(check);
        processCheck();
    }

    public void processCheck() {
        // A stored result decides first; a value of 0 means none is usable, so the live check
        // runs.
        int checkResultFlag = checkResultFile();
        if (checkResultFlag == 0) {
            // The live check blocks for about ten seconds inside calculateSensorFreq, so it runs
            // on the task's background thread while the profile's progress message is shown. The
            // returned callback then runs on the UI thread and either opens the next screen or
            // shows the error dialog.
            DI.getInstance(IEasyAsyncTaskWithUI.class).setContext(this)
                    .setWorkingMessage(sensorCheckInfo.m_StrShowProcessMsg)
                    .setBackgroundRunnable(new IBackgroundRunnable() {
                        // 后台线程执行的代码.
                        @Override
                        public ICallbackRunnable runOnBackgroundThread(IExecutionControl ctl) throws Exception {

                            boolean judgeStatus = checkPhoneStatus();

                            if (judgeStatus == false) {
                                return new ICallbackRunnable() {
                                    @Override
                                    public void runOnUIThread() throws Exception {
                                        showWrongDialog();
                                    }
                                };
                            } else {
                                return new ICallbackRunnable() {
                                    @Override
                                    public void runOnUIThread() throws Exception {
                                        startActivity(secondIntent);
                                    }
                                };
                            }
                        }
                    }).setOnFinishListener(new OnFinishListener() {

                        @Override
                        public void onFinish(int state) {

                        }
                    }).execute();
        } else if (PASSCODE == checkResultFlag) {
            // A stored success skips measuring and opens the mode; a stored failure below shows
            // the error dialog again without measuring.
            startActivity(secondIntent);
        } else if (FAILCODE == checkResultFlag) {
            showWrongDialog();
        }
    }

    /**
     * Shows the profile's error message. Confirming calls collectMan's abortCollect and closes
     * this activity; touches outside the dialog do not dismiss it.
     */
    private void showWrongDialog() {
        Dialog alertDialog = DI.getInstance(IDialogBuilder.class).init(this)
                .setTitle(sensorCheckInfo.m_StrShowErrorMsg)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        collectMan.getInstance().abortCollect();
                        finish();
                    }
                }).create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * return true, if the phone is right for the current check mode or return false, if it is not
     */
    private boolean checkPhoneStatus() {
        // sensorMgr is assigned here, before checkSensorState, because the state, register and
        // unregister helpers all read it.
        sensorMgr = (SensorManager) getSystemService(SENSOR_SERVICE);
        boolean checkProcessFlag = false;

        // The steps run in order: look up the sensors, register them, count events over the
        // window, unregister them. A device missing any sensor fails without registering anything.
        // Both outcomes are written to the result file, so later taps reuse them.
        boolean sensorState = checkSensorState();
        if (!sensorState) {
            checkProcessFlag = false;
        } else {
            registerSensors();
            boolean calculateFlag = calculateSensorFreq();
            if (calculateFlag) {
                checkProcessFlag = true;
            } else {
                checkProcessFlag = false;
            }
            unRegisterAllSensors();
        }

        if (false == checkProcessFlag) {
            writeResultFile(false);
        } else {
            writeResultFile(true);
        }

        return checkProcessFlag;
    }
    
    /**
     * Only checks whether the file exists; its content is not read.
     */
    private boolean checkInfoFile() {
        boolean checkFlag = false;
        File fileDir = this.getFilesDir();
        File logFile = new File(fileDir, mPresonalInfoFileName);
        
        if (logFile.exists()) {
            checkFlag = true;
        } else {
            checkFlag = false;
        }

        return checkFlag;
    }
    
    /**
     * Overwrites the personal-info file with the text plus a newline, and returns false if writing
     * throws IOException.
     */
    private boolean writeInfoFile(String name) {
        boolean ret = true;
        File fileDir = this.getFilesDir();
        File logFile = new File(fileDir, mPresonalInfoFileName);

        try {
            FileWriter logFileWriter = new FileWriter(logFile.getAbsolutePath());
            logFileWriter.write(name + "\n");
            logFileWriter.close();
        } catch (IOException e) {
            ret = false;
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Reads the profile's result file and keeps only its last line. After trimming, success gives
     * PASSCODE and fail gives FAILCODE. A missing file, a read error, an empty file or any other
     * text gives 0.
     */
    @SuppressWarnings("resource")
    private int checkResultFile() {
        int returnFlag = 0;
        File fileDir = this.getFilesDir();
        File logFile = new File(fileDir, sensorCheckInfo.m_StrCheckResultFile);

        if (!logFile.exists()) {
            returnFlag = 0;
        } else {
            String readStr = null;
            try {
                FileReader fileReader = new FileReader(logFile.getAbsolutePath());
                BufferedReader bufferedReader = new BufferedReader(fileReader);
                String lineStr = null;

                while ((lineStr = bufferedReader.readLine()) != null) {
                    readStr = lineStr;
                }
                bufferedReader.close();
                fileReader.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return returnFlag;
            } catch (IOException e) {
                e.printStackTrace();
                return returnFlag;
            }

            if (readStr == null || "" == readStr) {
                returnFlag = 0;
            } else if (readStr.trim().equals(successStr)) {
                returnFlag = PASSCODE;
            } else if (readStr.trim().equals(failStr)) {
                returnFlag = FAILCODE;
            } else {
                returnFlag = 0;
            }
        }

        return returnFlag;

    }

    /**
     * Overwrites the profile's result file with success or fail plus a newline, the strings
     * checkResultFile compares against after trimming. Returns false on IOException.
     */
    private boolean writeResultFile(boolean status) {
        boolean ret = true;
        File fileDir = this.getFilesDir();
        File logFile = new File(fileDir, sensorCheckInfo.m_StrCheckResultFile);

        try {
            FileWriter logFileWriter = new FileWriter(logFile.getAbsolutePath());
            String writeStr = "success";
            if (status == false) {
                writeStr = "fail";
            }
            logFileWriter.write(writeStr + "\n");
            logFileWriter.close();
        } catch (IOException e) {
            ret = false;
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Dispatches on the profile type; any type other than the two listed uses the outdoor bicycle
     * checks.
     */
    private boolean checkSensorState() {
        boolean sensorStatus = false;
        switch (sensorCheckInfo.m_eCurrentCheckType) {
            case BICYCLE_OUTDOOR:
                sensorStatus = checkOutBicycleState();
                break;
            case FOOT_INDOOR:
                sensorStatus = chechIndoorFootState();
                break;
            default:
                sensorStatus = checkOutBicycleState();
        }
        return sensorStatus;
    }

    /**
     * 判断手机中是否有以下对应的sensor及GPS信息
     */
    public boolean checkOutBicycleState() {
        // getDefaultSensor returns null when the device lacks that sensor type. The first missing
        // sensor of the seven, or a missing location service, returns false at once. Sensors that
        // are found stay in the fields for registerSensors.
        acceleratorSensor = sensorMgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER); // 判断是否有加速度传感器
        if (acceleratorSensor == null) {
            return false;
        }

        magneticSensor = sensorMgr.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD); // 判断是否有磁场传感器
        if (magneticSensor == null) {
            return false;
        }

        lightSensor = sensorMgr.getDefaultSensor(Sensor.TYPE_LIGHT); // 判断是否有光照传感器
        if (lightSensor == null) {
            return false;
        }

        proximitySensor = sensorMgr.getDefaultSensor(Sensor.TYPE_PROXIMITY); // 判断是否有距离传感器
        if (proximitySensor == null) {
            return false;
        }

        gyroscopeSensor = sensorMgr.getDefaultSensor(Sensor.TYPE_GYROSCOPE); // 判断是否有陀螺仪
        if (gyroscopeSensor == null) {
            return false;
        }

        orientationSensor = sensorMgr.getDefaultSensor(Sensor.TYPE_ORIENTATION); // 判断是否有方向传感器
        if (orientationSensor == null) {
            return false;
        }

        grivatySensor = sensorMgr.getDefaultSensor(Sensor.TYPE_GRAVITY); // 判断是否有重力传感器
        if (grivatySensor == null) {
            return false;
        }

        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        if (locationManager == null) {
            return false;
        }

        return true;
    }

    /**
     * Same checks as the outdoor profile without gyroscope and orientation: five sensors plus the
     * location service.
     */
    public boolean chechIndoorFootState() {
        acceleratorSensor = sensorMgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER); // 判断是否有加速度传感器
        if (acceleratorSensor == null) {
            return false;
        }

        magneticSensor = sensorMgr.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD); // 判断是否有磁场传感器
        if (magneticSensor == null) {
            return false;
        }

        lightSensor = sensorMgr.getDefaultSensor(Sensor.TYPE_LIGHT); // 判断是否有光照传感器
        if (lightSensor == null) {
            return false;
        }

        proximitySensor = sensorMgr.getDefaultSensor(Sensor.TYPE_PROXIMITY); // 判断是否有距离传感器
        if (proximitySensor == null) {
            return false;
        }

        grivatySensor = sensorMgr.getDefaultSensor(Sensor.TYPE_GRAVITY); // 判断是否有重力传感器
        if (grivatySensor == null) {
            return false;
        }

        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        if (locationManager == null) {
            return false;
        }

        return true;
    }

    /**
     * Registers the sensor set that matches the profile; the default branch registers the outdoor
     * set, as in checkSensorState.
     */
    private void registerSensors() {
        switch (sensorCheckInfo.m_eCurrentCheckType) {
            case BICYCLE_OUTDOOR:
                registerBicycleSensors();
                break;
            case FOOT_INDOOR:
                registerIndoorSensors();
                break;
            default:
                registerBicycleSensors();
        }
    }

    /**
     * Registers all seven looked-up sensors with lsn at SENSOR_DELAY_GAME. The measured sensors
     * must deliver more than 20 events per second at this rate to pass. Light and proximity events
     * reach lsn but are not counted.
     */
    private void registerBicycleSensors() {
        sensorMgr.registerListener(lsn, acceleratorSensor, SensorManager.SENSOR_DELAY_GAME);
        sensorMgr.registerListener(lsn, magneticSensor, SensorManager.SENSOR_DELAY_GAME);
        sensorMgr.registerListener(lsn, lightSensor, SensorManager.SENSOR_DELAY_GAME);
        sensorMgr.registerListener(lsn, proximitySensor, SensorManager.SENSOR_DELAY_GAME);
        sensorMgr.registerListener(lsn, gyroscopeSensor, SensorManager.SENSOR_DELAY_GAME);
        sensorMgr.registerListener(lsn, orientationSensor, SensorManager.SENSOR_DELAY_GAME);
        sensorMgr.registerListener(lsn, grivatySensor, SensorManager.SENSOR_DELAY_GAME);
    }

    /**
     * Indoor set: five sensors, without gyroscope and orientation.
     */
    private void registerIndoorSensors() {
        sensorMgr.registerListener(lsn, acceleratorSensor, SensorManager.SENSOR_DELAY_GAME);
        sensorMgr.registerListener(lsn, magneticSensor, SensorManager.SENSOR_DELAY_GAME);
        sensorMgr.registerListener(lsn, lightSensor, SensorManager.SENSOR_DELAY_GAME);
        sensorMgr.registerListener(lsn, proximitySensor, SensorManager.SENSOR_DELAY_GAME);
        sensorMgr.registerListener(lsn, grivatySensor, SensorManager.SENSOR_DELAY_GAME);
    }

    /**
     * Removes lsn from every sensor it was registered for, so counting stops after each check.
     */
    private void unRegisterAllSensors() {
        sensorMgr.unregisterListener(lsn);
    }

    /**
     * Chooses the measurement to match the sensors registered by registerSensors.
     */
    private boolean calculateSensorFreq() {
        boolean calculateFlag = true;
        switch (sensorCheckInfo.m_eCurrentCheckType) {
            case BICYCLE_OUTDOOR:
                calculateFlag = calculateOutBicycleSensorFreq();
                break;
            case FOOT_INDOOR:
                calculateFlag = calculateIndoorFootSensorFreq();
                break;
            default:
                calculateFlag = calculateOutBicycleSensorFreq();
        }

        return calculateFlag;
    }

    /**
     * Snapshots five counters, sleeps for the window, snapshots again, and requires each
     * difference divided by 10 (integer division) to exceed 20. For example, 250 accelerometer
     * events give 25 and pass, while 209 give 20 and fail, so each sensor needs at least 210
     * events in ten seconds. An interrupted sleep counts as a failure.
     */
    private boolean calculateOutBicycleSensorFreq() {
        boolean rateSuitFlag = true;

        mStartAccelerNum = accelerNum;
        mStartMagneticNum = magneticNum;
        mStartGyroscopeNum = gyroscopeNum;
        mStartOrienNum = orienNum;
        mStartGrivatyNum = grivatyNum;

        try {
            Thread.sleep(mSleepTimes);
        } catch (InterruptedException e) {
            e.printStackTrace();
            return false;
        }

        mEndAccelerNum = accelerNum;
        mEndMagneticNum = magneticNum;
        mEndGyroscopeNum = gyroscopeNum;
        mEndOrienNum = orienNum;
        mEndGrivatyNum = grivatyNum;

        int accelerRate = (mEndAccelerNum - mStartAccelerNum) / mSleepSeconds;
        int magneticRate = (mEndMagneticNum - mStartMagneticNum) / mSleepSeconds;
        int gyroscopeRate = (mEndGyroscopeNum - mStartGyroscopeNum) / mSleepSeconds;
        int orienRate = (mEndOrienNum - mStartOrienNum) / mSleepSeconds;
        int grivatyRate = (mEndGrivatyNum - mStartGrivatyNum) / mSleepSeconds;

        // Checking stops at the first slow sensor; any one sensor below the threshold fails the
        // whole profile.
        if (accelerRate <= minFreqNum) {
            rateSuitFlag = false;
        } else if (magneticRate <= minFreqNum) {
            rateSuitFlag = false;
        } else if (gyroscopeRate <= minFreqNum) {
            rateSuitFlag = false;
        } else if (orienRate <= minFreqNum) {
            rateSuitFlag = false;
        } else if (grivatyRate <= minFreqNum) {
            rateSuitFlag = false;
        }

        return rateSuitFlag;
    }

    /**
     * Indoor variant: it measures only the accelerometer and magnetic field, with the same window
     * and threshold. Gravity is registered but not measured.
     */
    private boolean calculateIndoorFootSensorFreq() {
        boolean rateSuitFlag = true;

        mStartAccelerNum = accelerNum;
        mStartMagneticNum = magneticNum;

        try {
            Thread.sleep(mSleepTimes);
        } catch (InterruptedException e) {
            e.printStackTrace();
            return false;
        }

        mEndAccelerNum = accelerNum;
        mEndMagneticNum = magneticNum;
        int accelerRate = (mEndAccelerNum - mStartAccelerNum) / mSleepSeconds;
        int magneticRate = (mEndMagneticNum - mStartMagneticNum) / mSleepSeconds;

        if (accelerRate <= minFreqNum) {
            rateSuitFlag = false;
        } else if (magneticRate <= minFreqNum) {
            rateSuitFlag = false;
        }

        return rateSuitFlag;
    }

    /**
     * Counts events by sensor type. With no handler given, SensorManager delivers events on the
     * main thread, which stays free because the measurement sleeps on a background thread. Light
     * and proximity events fall through every branch without counting.
     */
    SensorEventListener lsn = new SensorEventListener() {
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                accelerNum++;
            } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                magneticNum++;
            } else if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
                gyroscopeNum++;
            } else if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
                orienNum++;
            } else if (event.sensor.getType() == Sensor.TYPE_GRAVITY) {
                grivatyNum++;
            }
        }
    };

    /**
     * Scans from the last character back to the first and returns true only if every character is
     * an ASCII digit, so "123" is true, "12a" is false on the first step, and the empty string is
     * true. A null argument throws NullPointerException at length().
     */
    public boolean isNumeric(String str) {
        int i = str.length();

        do {
            if (--i < 0) {
                return true;
            }
        } while (str.charAt(i) >= '0' && str.charAt(i) <= '9');
        return false;
    }
    
    /**
     * Rebuilds stopMap before the background load, because addOnlineInfoToModeMan reads it.
     */
    public void loadUserInfo() {
        initStopMap();
        
        // The history lookup runs on the background thread, and the toast runs on the UI thread
        // once it is done.
        SysFacade.getEasyAsyncTaskWithUI(this).setBackgroundRunnable(new IBackgroundRunnable() {
            // 后台线程执行的代码.
            @Override
            public ICallbackRunnable runOnBackgroundThread(IExecutionControl ctl) throws Exception {
                addOnlineInfoToModeMan();
                return new ICallbackRunnable() {
                    @Override
                    public void runOnUIThread() throws Exception {
                        Toast.makeText(AppContext.mThis, "用户信息已获取!", Toast.LENGTH_SHORT).show();
                    }
                };
            }

        }).setWorkingMessage("正在获取用户信息").execute();
    }
    
    /**
     * Stores the current task info in AppContext.mSensorTaskInfo even when it is null, and does
     * nothing more when it is null. Otherwise it fetches the history list for that server id and
     * folds each task's type choice and extra string into ModeMan.
     */
    public void addOnlineInfoToModeMan() {
        SensorTaskInfo sensorTaskInfo = mDemoTaskLogic.getCurrentTaskInfo(this);
        AppContext.mSensorTaskInfo = sensorTaskInfo;
        if (sensorTaskInfo != null) {
            ISampleList sampleList = SysFacade.getTaskManager().getHistoryTaskListByTaskInfo(
                    sensorTaskInfo.getServerId(), 1, true, -1, -1, null);
            List<Task> taskList = sampleList.getSampleItems();
            Map<String, Integer> taskCompleteInfoMap = new HashMap<String, Integer>();
            List<String> tmpExtraList = new ArrayList<String>();
            // For each task, keeps a non-empty extra string for the final pass and records the
            // audit status under the trimmed choice of the task's first TypeChoiceUserInput.
            for (Task task : taskList) {
                String extraString = task.getInfo().getExtra();
                if (extraString != null && !extraString.equals("")) {
                    tmpExtraList.add(extraString);
                }
                int state = task.getServerStatus().getAuditStatus();
                TypeChoiceUserInput typeInfo = DataHelper.findFirstItemInList(task.getUserInputList(), TypeChoiceUserInput.class);
                String submitInputInfo = typeInfo.getChoice();
                if (submitInputInfo != null) {
                    String info = submitInputInfo.trim();
                    // The first status seen for a choice is stored. A later one replaces it when
                    // it equals 1 or is greater: statuses 2 then 1 leave 1, 0 then 2 leave 2, and
                    // 2 then 0 leave 2.
                    if (!taskCompleteInfoMap.containsKey(info)) {
                        taskCompleteInfoMap.put(info, state);
                    } else {
                        Integer currentCode = taskCompleteInfoMap.get(info);
                        if (state == 1 || state > currentCode) {
                            taskCompleteInfoMap.put(info, state);
                        }
                    }
                }
            }
            // A status below FAILCODE, that is 0 or 1, marks the mode complete; any other status
            // marks it not complete. A key such as Foot_Handuse_Left splits into three arguments,
            // and keys with any other number of parts are skipped.
            for (String key : taskCompleteInfoMap.keySet()) {
                Integer statcode = taskCompleteInfoMap.get(key);
                String[] keyList = key.split("_");
                if (statcode < FAILCODE) {
                    if (TYPENUM == keyList.length) {
                        ModeMan.getInstance().setMissionComplete(keyList[0], keyList[1], keyList[2]);
                    }
                } else {
                    if (TYPENUM == keyList.length) {
                        ModeMan.getInstance().setMissionUnComplete(keyList[0], keyList[1], keyList[2]);
                    }
                }
            }
            
            // Runs after the status pass, so a token here marks its mode complete even if that
            // pass marked it not complete. For example, the extra FHU|FB marks Foot_Handuse_Left
            // and Foot_Bag_Backpack complete, and tokens missing from stopMap are ignored.
            for (String extraString : tmpExtraList) {
                String stopString = extraString;
                if (stopString != null && !stopString.equals("")) {
                    String[] stopList = stopString.split("\\|");
                    for (int k = 0; k < stopList.length; k++) {
                        if (stopMap.containsKey(stopList[k])) {
                            String strInfo = stopMap.get(stopList[k]);
                            String[] strList = strInfo.split("_");
                            if (TYPENUM == strList.length) {
                                ModeMan.getInstance().setMissionComplete(strList[0], strList[1], strList[2]);
                            }
                        }
                    }
                }
            }
            
        }
    }
}
