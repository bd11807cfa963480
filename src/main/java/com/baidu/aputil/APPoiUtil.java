/*
 * Gathers location context in two ways. getWifiInfoAndSSID reads the current Wi-Fi connection and
 * scan results right away into JSON holding AP strings and unique SSIDs. For points of interest,
 * the constructor configures a Baidu LocationClient. setPoiListener stores a listener, checks six
 * permissions and starts the client. The inner listener turns a location result into JSON with
 * coordinates, a description and a POI list, stops the client and passes the JSON to the stored
 * listener. Replies built here use errorCode 0 for success, 1 for a null context and 2 for a
 * missing permission, plus errorReason.
 */
package com.baidu.aputil;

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

/**
 * 提供AP信息和POI信息获取功能
 *
 */

public class APPoiUtil {
	
	
	/**
	 * Key names for the JSON replies; the location reply also uses literal keys written inline.
	 */
	private static final String kAPLIST = "APList";	
	private static final String KPOILIST = "poiList";
	
	private static final String kSSIDLIST = "ssidList";	
	
	private static final String kERRORCODE = "errorCode";
	private static final String kPOIINFO = "poiInfo";
	private static final String kERRORREASON = "errorReason";
	
	
	/**
	 * Created in the constructor, started by setPoiListener and stopped after each received
	 * location.
	 */
	public LocationClient mLocClient = null;
    /**
     * Receives both permission errors and location results. setPoiListener assigns it before the
     * permission check, which calls it.
     */
    private PoiInfoListener listener = null;
    
    public interface PoiInfoListener {
    	
        /**
         * The errorCode in the JSON tells the receiver whether it holds location data (0) or a
         * permission error (2).
         */
        public void onGetPoiInfo(JSONObject poiInfo);
        
     }
	/**
	 * 初始化，初始化locationClient
	 * @param context
	 */
    public APPoiUtil(Context context) {   	
    	
    	// The client is fully configured here, so setPoiListener only has to start it.
    	initLocation(context);
    }
    
    //检查APP拥有定位请求所需的权限
    private boolean checkLocPermission(Context context){
    	
    		   	
	   	// Reports only the first missing permission, in the order checked below, and returns false.
	   	// Returns true when every permission is granted.
	   	JSONObject errorJson = new JSONObject();
	   	
	   	// Every failed check uses errorCode 2; only the reason text names the missing permission.
	   	if(!APPoiUtil.hasPermission(context, "android.permission.ACCESS_COARSE_LOCATION")) {
	   		try {
				errorJson.put(kERRORCODE, 2);				
				errorJson.put(kERRORREASON, "no ACCESS_COARSE_LOCATION permission");
				this.listener.onGetPoiInfo(errorJson);
				return false;
						   		
			} catch (JSONException e) {
				e.printStackTrace();
			}
	   	}
	   	
	   	if(!APPoiUtil.hasPermission(context, "android.permission.ACCESS_FINE_LOCATION")) {
	   		try {
				errorJson.put(kERRORCODE, 2 );				
				errorJson.put(kERRORREASON, "no ACCESS_FINE_LOCATION permission");
				this.listener.onGetPoiInfo(errorJson);
				return false;
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
	   	}
	   	
	   	if(!APPoiUtil.hasPermission(context, "android.permission.INTERNET")) {
	   		try {
	   			errorJson.put(kERRORCODE, 2 );				
				errorJson.put(kERRORREASON, "no INTERNET permission");
				this.listener.onGetPoiInfo(errorJson);
				return false;
	   			
	   		} catch(JSONException e) {
	   			e.printStackTrace();
	   		}
	   	}
	   	
	   	if(!APPoiUtil.hasPermission(context, "android.permission.ACCESS_WIFI_STATE")) {
	   		try {
	   			errorJson.put(kERRORCODE, 2 );				
				errorJson.put(kERRORREASON, "no ACCESS_WIFI_STATE permission");
				this.listener.onGetPoiInfo(errorJson);
				return false;
	   		}catch(JSONException e) {
	   			e.printStackTrace();
	   		}
	   	}
	   	
	   	if(!APPoiUtil.hasPermission(context, "android.permission.CHANGE_WIFI_STATE")) {
	   		try {
	   			errorJson.put(kERRORCODE, 2 );				
				errorJson.put(kERRORREASON, "no CHANGE_WIFI_STATE permission");
				this.listener.onGetPoiInfo(errorJson);
				return false;
	   		}catch(JSONException e) {
	   			e.printStackTrace();
	   		}
	   	}
	   	   		  
	   	
	   	if(!APPoiUtil.hasPermission(context, "android.permission.READ_PHONE_STATE")) {
	   		try {
	   			errorJson.put(kERRORCODE, 2 );				
				errorJson.put(kERRORREASON, "no READ_PHONE_STATE permission");
				this.listener.onGetPoiInfo(errorJson);
				return false;
	   		}catch(JSONException e) {
	   			e.printStackTrace();
	   		}
	   	}

	   	
    	return true;
    }
    /**
     * 设置一次Poi监听
     * @param context Application上下文
     * @param poiListener POI信息监听器
     */
    
    public void setPoiListener(Context context, PoiInfoListener poiListener) {
    	
    	this.listener = poiListener;
    	// On a missing permission the listener has already received the error JSON, so the client
    	// is left stopped.
    	if (!checkLocPermission(context)) {
    		return;
    	}
    	// The options ask for a fix every 1000 ms, but the callback stops the client after its
    	// first result, so each call yields one reply.
    	mLocClient.start();
    }

    
    /**
     * 
     * @param context context
     * @param permission 所需权限
     * @return 若拥有该权限，返回true;否则，返回false
     */
    private static boolean hasPermission(Context context, String permission) {
        
    	int result;
    	
    	
        boolean permissionAcquired;  
        try {           
            result = -1;
            // checkCallingOrSelfPermission accepts the permission if either the IPC caller or this
            // app holds it.
            result = context.checkCallingOrSelfPermission(permission);   
                       
            // Any result other than PERMISSION_DENIED counts as granted, and an exception counts
            // as denied.
            if ((result == PackageManager.PERMISSION_DENIED) ) {  
                permissionAcquired = false;  
            } else {  
               permissionAcquired = true;  
            } 
            
        }
        catch(Exception e) {
        	permissionAcquired = false;   
        }
          
        return permissionAcquired;  
    }
    
    /**
     * 返回AP的MAC地址、SSID列表和当前AP信息
     * @param context application的上下文，方便获取WifiManager实例
     * @return 返回AP的MAC地址、SSID列表和当前AP信息
     */
	public JSONObject getWifiInfoAndSSID(Context context) {				
		
		JSONObject json = new JSONObject();		
		// A null context returns code 1 before any platform call is made.
		if (context == null) {
			try {
				json.put(kERRORCODE, 1);				
				json.put(kERRORREASON, "context is null");
				return json;
						   		
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	   	// Only ACCESS_WIFI_STATE is needed here, not the full set that setPoiListener checks.
	   	if(!APPoiUtil.hasPermission(context, "android.permission.ACCESS_WIFI_STATE")) {
	   		try {
				json.put(kERRORCODE, 2 );				
				json.put(kERRORREASON, "no ACCESS_WIFI_STATE permission");
				return json;	   							
			} catch (JSONException e) {
				e.printStackTrace();
			}
	   	}
		WifiInfo currentInfo = null;
		List<ScanResult> scanResults = null;
		
		// If reading from WifiManager throws, both values stay null, and the reply is success with
		// empty lists.
		try {
			WifiManager WifiAdmin = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);       
			//获取当前AP信息
	        currentInfo = WifiAdmin.getConnectionInfo();	       	        	        
	        //获取AP列表
	        scanResults = WifiAdmin.getScanResults();
	        	        
	       
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		JSONArray apList = new JSONArray();
		List<String> ssidList = new ArrayList<String>();
		// A null scan list still produces errorCode 0, with empty APList and ssidList.
		if (scanResults != null) {						

			for (int i = 0; scanResults != null && i < scanResults.size(); i++) {
				try {
					ScanResult info = scanResults.get(i);
					// Pipes are removed because '|' separates the fields of the AP string. SSIDs
					// longer than 30 characters are cut to their first 30.
					String ssid = info.SSID.replaceAll("\\|", "");
					
					if(ssid.length() > 30)
						ssid = ssid.substring(0, 30);									
					// Example: BSSID B, SSID Home and level -50 give "B|Home|-50|". The flag added
					// below makes it "B|Home|-50|1" when connected.
					String ap = info.BSSID + "|" + ssid + "|" + info.level + "|";
					
					ssid = new String(ssid);
					// Empty SSIDs are left out and repeats are kept once, in first-seen order.
					// apList keeps every scan entry.
					if(!ssid.equals("") && !ssidList.contains(ssid)) 
					{
						ssidList.add(ssid);
					}					
					// The final flag is 1 only for the entry whose BSSID matches the current
					// connection; otherwise it is 0.
					if(currentInfo != null && info.BSSID.equals(currentInfo.getBSSID()))
						ap += "1";
					else
						ap += "0";
				
					apList.put(ap);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}		
			
			
		}
		
		
		try {
			// errorCode is 0 even when both lists are empty.
			json.put(kERRORCODE, 0);	
			json.put(kERRORREASON, "");
			json.put(kAPLIST, apList);
			json.put(kSSIDLIST, new JSONArray(ssidList));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	/**
	 * 初始化location
	 * @param context application的上下文，用于创建LocationClient
	 */
	
	private void initLocation(Context context) {		
		mLocClient = new LocationClient(context);
        MyLocationListener myListener = new MyLocationListener();
        mLocClient.registerLocationListener(myListener);
        
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式
        option.setCoorType("bd09ll");//返回的定位结果是百度经纬度
        option.setScanSpan(1000);//设置发起定位请求的间隔时间为1000ms
        option.setIsNeedAddress(true);//返回的定位结果包含地址信息
        option.setOpenGps(true);//打开GPS

        option.setLocationNotify(true);//设置是否当GPS有效时输出GPS结果
        option.setIsNeedLocationDescribe(true);//返回的定位结果包含位置语义化描述
        // Needed for the SDK to supply the POI list that fills poiList in the reply.
        option.setIsNeedLocationPoiList(true);
        option.setIgnoreKillProcess(false);//设置在stop的时候是否结束定位进程
        option.SetIgnoreCacheException(false);//设置是否收集Crash信息
        option.setEnableSimulateGps(false);//设置是否需要过滤GPS仿真结果
        
        mLocClient.setLocOption(option);
        
        
	}
	
	
	
	 /**
     * 定位SDK监听函数
     */
    private class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
        	// The latitude and longitude are stored as strings; locType keeps the SDK's numeric
        	// type.
        	JSONObject json = new JSONObject();
        	
        	try {
				json.put("locType", location.getLocType());
				json.put("latitude", String.valueOf(location.getLatitude()));
				json.put("longtitude", String.valueOf(location.getLongitude()));
			
	            StringBuffer sb = new StringBuffer(256);
	            // With an address, the text is a GPS, network or offline prefix followed by the
	            // address, or a fixed failure message for server, network or criteria errors.
	            // Without an address, it is one generic error text. The failure branches are
	            // therefore reached only when hasAddr is true.
	            if (location.hasAddr()){
	            	if (location.getLocType() == BDLocation.TypeGpsLocation){
	                	sb = new StringBuffer("GPS定位:");
	                	sb.append(location.getAddrStr());
	                }else if (location.getLocType() == BDLocation.TypeNetWorkLocation){
	                    sb =  new StringBuffer("网络定位:");
	                    sb.append(location.getAddrStr());
	                }else if (location.getLocType() == BDLocation.TypeOffLineLocation){
	                	sb =  new StringBuffer("离线定位:");
	                    sb.append(location.getAddrStr());
	                }else if(location.getLocType() == BDLocation.TypeServerError) {
	                	sb =  new StringBuffer("服务端网络定位失败，可以反馈IMEI号和大体定位时间到feedback@support.example，会有人追查原因");
	                }else if(location.getLocType() == BDLocation.TypeNetWorkException) {
	                	sb =  new StringBuffer("网络不通导致定位失败，请检查网络是否通畅");
	                }else if(location.getLocType() == BDLocation.TypeCriteriaException) {
	                	sb =  new StringBuffer("无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
	                }else {
	                	sb =  new StringBuffer("因不可知的原因定位失败");
	                }
	            }
	            else {
	            	sb = new StringBuffer("定位出错！");
	            }
	            
	            json.put("SDKLocation", sb.toString());
	            
				JSONArray locArray = new JSONArray();
				List<Poi> poiList = location.getPoiList();
				// Each POI is reduced to id, name and rank. A null list gives an empty array.
				if(poiList != null) {
					for(Poi poi : poiList) {
						JSONObject newPoi = new JSONObject();
						
						newPoi.put("id", poi.getId());
						newPoi.put("name", poi.getName());
						newPoi.put("rank", poi.getRank());
						locArray.put(newPoi);
					}				
				}
					
				// Stopping here means each start delivers a single result; a new one needs another
				// setPoiListener call.
				mLocClient.stop();
				json.put(KPOILIST, locArray);
				// errorCode is 0 whatever locType says, so location failures appear only in
				// locType and SDKLocation.
				json.put(kERRORCODE, 0);
				json.put(kERRORREASON, "");
				listener.onGetPoiInfo(json);
			} catch (JSONException e) {
				// If any put fails, the listener receives nothing for this location.
				e.printStackTrace();
			}
			
        }
	     
    }
    
}
