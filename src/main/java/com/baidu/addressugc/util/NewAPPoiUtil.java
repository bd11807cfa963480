/*
 * Collects nearby Wi-Fi access points and a list of points of interest from the location SDK into
 * one JSON object, then hands that object to a listener. The public constructor checks a fixed
 * sequence of Android permissions. A null context reports errorCode 1, and the first missing
 * permission reports errorCode 2; either one returns early and synchronously. When every check
 * passes, it records the scan data and starts a location client. The inner listener completes the
 * same shared object asynchronously with the POI info and errorCode 0 when the first fix arrives.
 */
package com.baidu.addressugc.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.Poi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewAPPoiUtil{
	
    /**
     * Shared result object. The constructor writes the error or Wi-Fi fields into it,
     * MyLocationListener adds poiInfo and the success code, and this same instance is what the
     * listener receives.
     */
    public JSONObject object = new JSONObject();
	protected Context mContext;
	/**
	 * Created in initLocation and stopped inside onReceiveLocation after the first fix.
	 */
	public LocationClient mLocClient = null;
    private static final String kERRORCODE = "errorCode";
    private static final String kERRORREASON = "errorReason";
    private static final String kAPLIST = "APList";
    private static final String kSSIDLIST = "ssidList";
    private static final String KPOILIST = "poiList";
    private static final String kPOIINFO= "poiInfo";
    private APPoiInfoListener listener;
    /**
     * Receives the result JSON. errorCode is 0 on success, 1 for a null context and 2 for a
     * missing permission, with errorReason describing the cause.
     */
    public interface APPoiInfoListener{
        public void onGetInfo(JSONObject info);
    }
	
	/**
	 * Only stores the context. No checks run, no location request starts, and listener stays null.
	 */
	private NewAPPoiUtil(Context context){
        mContext = context;
	}
	
	public NewAPPoiUtil(Context context, APPoiInfoListener listener){
        this.listener = listener;
		// Handled before any permission check, because hasPermission would call a method on the
		// context.
		if (context == null)
        {
            try {
                object.put(kERRORCODE, 1);
                object.put(kERRORREASON, "context is null");
                listener.onGetInfo(object);
                return;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
		// Checks run in this order, and the first failure sets errorCode 2 with a reason naming
		// that permission. Its return skips initLocation. If put throws JSONException, the return
		// is not reached and the next check runs.
		if(!hasPermission(context,"android.permission.ACCESS_WIFI_STATE")){
		    try {
                this.object.put(kERRORCODE, 2);
                this.object.put(kERRORREASON, "no ACCESS_WIFI_STATE permission");
                listener.onGetInfo(this.object);
                return;
            } catch (JSONException e) {
                e.printStackTrace();
            }
		}
        if(!hasPermission(context,"android.permission.ACCESS_COARSE_LOCATION")){
            try {
                this.object.put(kERRORCODE, 2);
                this.object.put(kERRORREASON, "no ACCESS_COARSE_LOCATION permission");
                listener.onGetInfo(this.object);
                return;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if(!hasPermission(context,"android.permission.ACCESS_FINE_LOCATION")){
            try {
                this.object.put(kERRORCODE, 2);
                this.object.put(kERRORREASON, "no ACCESS_FINE_LOCATION permission");
                listener.onGetInfo(this.object);
                return;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if(!hasPermission(context,"android.permission.INTERNET")){
            try {
                this.object.put(kERRORCODE, 2);
                this.object.put(kERRORREASON, "no INTERNET permission");
                listener.onGetInfo(this.object);
                return;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if(!hasPermission(context,"android.permission.ACCESS_WIFI_STATE")){
            try {
                this.object.put(kERRORCODE, 2);
                this.object.put(kERRORREASON, "no ACCESS_WIFI_STATE permission");
                listener.onGetInfo(this.object);
                return;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if(!hasPermission(context,"android.permission.CHANGE_WIFI_STATE")){
            try {
                this.object.put(kERRORCODE, 2);
                this.object.put(kERRORREASON, "no CHANGE_WIFI_STATE permission");
                listener.onGetInfo(this.object);
                return;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if(!hasPermission(context,"android.permission.READ_PHONE_STATE")){
            try {
                this.object.put(kERRORCODE, 2);
                this.object.put(kERRORREASON, "no READ_PHONE_STATE permission");
                listener.onGetInfo(this.object);
                return;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Reached only when every check passed. The scan lists go into the shared object before
        // location starts, so they are present when the callback fires.
        JSONObject wifiinfo = getWifiInfoAndSSID(context);
        try {
            object.put(kAPLIST, wifiinfo.get(kAPLIST));
            object.put(kSSIDLIST, wifiinfo.get(kSSIDLIST));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        initLocation(context);
	}
    
	/**
	 * Any result other than PERMISSION_DENIED counts as granted. An exception thrown by the check
	 * itself yields false.
	 */
	private static boolean hasPermission(Context context, String permission) {
        try {
            if (context.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_DENIED) {
                return true;
            }
        } catch (Exception e) {
            return false;
        }

        return false;
	}
 
    // Each AP entry is "BSSID|SSID|level|connected", SSID stripped of '|' and cut to 30 chars
    private static JSONObject getWifiInfoAndSSID(Context context)
    {
        // If the WifiManager lookup throws, info and scanResults stay null, and both arrays come
        // back empty rather than failing.
        JSONObject object = new JSONObject();
        List<ScanResult> scanResults = null;
        WifiInfo info = null;
        try {
            WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            info = manager.getConnectionInfo();
            scanResults = manager.getScanResults();
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        JSONArray APList = new JSONArray();
        ArrayList<String> arrlist = new ArrayList<String>();
        for (int i = 0; (scanResults != null)&&(i < scanResults.size()); i++) {
            try {
                ScanResult scanResult = scanResults.get(i);
                String temp = scanResult.BSSID + "|";
                // Removing '|' keeps the four fields separable. For example, BSSID aa:bb, SSID
                // "My|Net", level -60 on the connected AP gives "aa:bb|MyNet|-60|1".
                String ssid = scanResult.SSID.replaceAll("\\|","");
                ssid = ssid.length()>30? ssid.substring(0,30): ssid;
                temp += ssid + "|";
                temp += scanResult.level + "|";
                String ssidinfo = new String(ssid);
                // ssidList keeps each non-empty, cleaned SSID once, in first-seen order. Two APs
                // broadcasting the same name add one entry.
                if(!ssidinfo.equals("") && !arrlist.contains(ssidinfo)){
                    arrlist.add(ssidinfo);
                }
                
                // The last field is 1 only for the AP whose BSSID equals the currently connected
                // one, and 0 otherwise.
                if (info != null && scanResult.BSSID.equals(info.getBSSID())) {
                    temp += 1;
                }else
                {
                    temp += 0;
                }
                
                APList.put(temp);
            } catch (Exception e) {               
                e.printStackTrace();
            }
            
        }
        
        try {
            object.put(kAPLIST, APList);
            object.put(kSSIDLIST, new JSONArray(arrlist));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object;
    }
    
    /**
     * Requests high-accuracy fixes in bd09ll coordinates with address, description and POI list
     * included. start() begins delivering results to MyLocationListener.
     */
    private void initLocation(Context context) {    
        mLocClient = new LocationClient(context);
        MyLocationListener myListener = new MyLocationListener();
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        // Asks for a fix every 1000 ms. The listener stops the client after the first one, so a
        // single result is reported.
        option.setScanSpan(1000);
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setLocationNotify(true);
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(true);
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);
        mLocClient.setLocOption(option);
        mLocClient.start();
    }
	
    /**
     * Turns the first location fix into poiInfo: locType plus a poiList array of id, name and rank
     * for each POI.
     */
    private class MyLocationListener implements BDLocationListener {

        @Override 
        public void onReceiveLocation(BDLocation location){
            JSONObject infoJson = new JSONObject();
            try {
                infoJson.put("locType", location.getLocType());
                JSONArray poiArray = new JSONArray();
                // A null POI list still produces an empty poiList array, so the key is always
                // present on success.
                List<Poi> poiList = location.getPoiList();
                if (poiList != null) 
                {
                    for (Poi poi : poiList)
                    {
                        JSONObject poiJson = new JSONObject();
                        poiJson.put("id", poi.getId());
                        poiJson.put("name", poi.getName());
                        poiJson.put("rank", poi.getRank());
                        poiArray.put(poiJson);
                    }
                }
                // Stopping here prevents later periodic fixes from calling the listener again with
                // a rewritten poiInfo.
                mLocClient.stop();
                infoJson.put(KPOILIST, poiArray);
                object.put(kPOIINFO, infoJson);
                // The success code is set only here. Error paths returned from the constructor
                // before location started, so they never reach this point.
                object.put(kERRORCODE, 0);
                object.put(kERRORREASON, "");
                listener.onGetInfo(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
	
}
