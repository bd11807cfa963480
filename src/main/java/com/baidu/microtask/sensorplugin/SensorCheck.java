/*
 * Holds a fixed table of the user-facing texts for each device sensor check in a lazily created
 * singleton. Each entry pairs a progress message, a failure message naming the required sensors,
 * and a result-file name. The constructor fills an entry for both CheckType values, so a lookup by
 * either value finds one.
 */
package com.baidu.microtask.sensorplugin;

import java.util.HashMap;
import java.util.Map;

public class SensorCheck {
    public enum CheckType {
        BICYCLE_OUTDOOR,
        FOOT_INDOOR,
    };

    /**
     * Inner, non-static class, so each instance is tied to an enclosing SensorCheck; the
     * constructor below creates both.
     */
    public class SensorCheckInfo {
        public SensorCheckInfo(String _strShowProcessMsg, CheckType _eCurrentCheckType,
                String _strShowErrorMsg, String _strCheckResultFile) {
            m_StrShowProcessMsg = _strShowProcessMsg;
            m_eCurrentCheckType = _eCurrentCheckType;
            m_StrShowErrorMsg = _strShowErrorMsg;
            m_StrCheckResultFile = _strCheckResultFile;
        }

        public String m_StrShowProcessMsg;
        public CheckType m_eCurrentCheckType;
        public String m_StrShowErrorMsg;
        public String m_StrCheckResultFile;
    }

    /**
     * Filled in the constructor with one entry per check type; the map is public, so callers can
     * also change it.
     */
    public Map<CheckType, SensorCheckInfo> m_mapCheckInfo = new HashMap<CheckType, SensorCheckInfo>();

    private static SensorCheck check = null;

    private SensorCheck() {
        String strProcessMsg = "只有通过检测的手机才能做任务喔，请耐心等待，手机正在检测中......";  
        CheckType currentCheckType = CheckType.BICYCLE_OUTDOOR;
        // Failure text for the bicycle outdoor check: it says the task needs a gyroscope, an
        // electronic compass and an accelerometer.
        String strErrorMsg = "抱歉，您的手机不适合本任务,此任务需要陀螺仪、电子罗盘、加速度传感器才能进行。";
        String strResultFile = "bicycleOutCheckFile";
        SensorCheckInfo bicycleCheckInfo = new SensorCheckInfo(strProcessMsg, currentCheckType,
                strErrorMsg, strResultFile);

        strProcessMsg = "正在检测你的手机是否适合本任务，请耐心等待，手机正在检测中......";  
        currentCheckType = CheckType.FOOT_INDOOR;
        // Failure text for the indoor foot check: it says the task needs an ambient light sensor,
        // an accelerometer and a magnetometer.
        strErrorMsg = "抱歉，您的手机不适合本任务,此任务需要环境光传感器、加速度传感器, 磁力计才能进行。";
        strResultFile = "footIndoorCheckFile";
        SensorCheckInfo footIndoorCheckInfo = new SensorCheckInfo(strProcessMsg, currentCheckType,
                strErrorMsg, strResultFile);
        
        m_mapCheckInfo.put(CheckType.BICYCLE_OUTDOOR, bicycleCheckInfo);
        m_mapCheckInfo.put(CheckType.FOOT_INDOOR, footIndoorCheckInfo);
    }
    /**
     * Creates the table on the first call and returns that same instance afterwards.
     */
    public static SensorCheck getInstance(){
    	if(check == null){
    		check = new SensorCheck();
    	}
    	return check;
    }
}
