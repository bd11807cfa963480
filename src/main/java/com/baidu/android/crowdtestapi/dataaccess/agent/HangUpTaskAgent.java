/*
 * Reports hang-up task state to the CrowdTest monitor service. heartBeat sends the device's
 * location, network type and a JSON list of the given tasks, while startHangUp and stopHangTask
 * switch a single task on or off; each POSTs a URL-encoded form through callWebServiceAsModel.
 * Every form carries the device ID, the current time in milliseconds and a token hashed from that
 * time, and one of two inner parsers turns the response result into a HeartBeatResponse or a
 * StartHangUpResponse. Location and network data are read from SysFacade at the moment of each
 * call.
 */
package com.baidu.android.crowdtestapi.dataaccess.agent;

import android.text.TextUtils;

import com.baidu.android.collection_common.SysFacade;
import com.baidu.android.collection_common.auth.IAuthProviderBuilder;
import com.baidu.android.collection_common.auth.IHttpAuthProvider;
import com.baidu.android.collection_common.auth.bduss.BdussUserIdentity;
import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.model.json.IJSONObjectParser;
import com.baidu.android.collection_common.net.http.HttpMethod;
import com.baidu.android.collection_common.net.http.requestmodifier.HttpRequestSetURLEncodedFormModifier;
import com.baidu.android.collection_common.pushnotification.IUniqueDeviceIDProvider;
import com.baidu.android.collection_common.util.LogHelper;
import com.baidu.android.collection_common.util.MD5Helper;
import com.baidu.android.crowdtestapi.ICTEnvironmentConfig;
import com.baidu.android.crowdtestapi.model.HangUpTaskResponse;
import com.baidu.android.crowdtestapi.model.HeartBeatResponse;
import com.baidu.android.crowdtestapi.model.StartHangUpResponse;
import com.baidu.android.microtask.model.HangUpTask;
import com.google.inject.Inject;
import com.google.inject.name.Named;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HangUpTaskAgent extends AbstractCTWSAgent{

    /**
     * Start and stop both go to this same path; the action field tells them apart.
     */
    private static final String WS_APP_SUBMIT_HEART_BEAT = "/app/appMonitor/submitHeartPacket";
    private static final String WS_APP_HANG_UP_CHANGE_STATE = "/app/appMonitor/updateState";

    @Inject
    public HangUpTaskAgent(@Named("CrowdTest") final IAuthProviderBuilder<BdussUserIdentity, IHttpAuthProvider> authProviderBuilder,
                            final ICTEnvironmentConfig environment){
        super(authProviderBuilder,environment);
    }

    /**
     * A heartbeat also sends action on, and the task list goes out as a JSON string under plugins.
     */
    public HeartBeatResponse heartBeat(List<HangUpTask> tasks,IExecutionControl control){
        Map<String,String> params = new HashMap<String, String>();
        params.put("action","on");
        params.put("address", getAddress());
        params.put("net_type", String.valueOf(SysFacade.getSystemServiceManager().getNetTypeForDisplay()));
        params.put("net_raw",getRawNetType());
        params.put("plugins",getPluginsJSONArray(tasks));
        params.put("cuid",DI.getInstance(IUniqueDeviceIDProvider.class).getDeviceID());
        // The token is the MD5 of a fixed prefix, a separator and the decimal millisecond time;
        // for time 1000 it hashes the prefix text followed by 1000, and the same 1000 is sent as
        // time.
        Long currentTime = System.currentTimeMillis();
        String token = MD5Helper.encodeByMD5("microtask"+ "$%&" + currentTime);
        params.put("time",String.valueOf(currentTime));
        params.put("token",token);
        return callWebServiceAsModel(getConfig().getCrowdTestHostUrl()+ WS_APP_SUBMIT_HEART_BEAT,
                HttpMethod.POST, new HttpRequestSetURLEncodedFormModifier(params).getList(), new HeartBeatResponseParser(),
                control);
    }


    public StartHangUpResponse startHangUp(HangUpTask task, final IExecutionControl control){
        Map<String,String> params = new HashMap<String, String>();
        params.put("action","on");
        // The task is identified by its server id; task is dereferenced here, so it cannot be
        // null.
        params.put("task_info_id",String.valueOf(task.getServerId()));
        params.put("address",getAddress());
        params.put("net_type",String.valueOf(SysFacade.getSystemServiceManager().getNetTypeForDisplay()));
        params.put("net_raw",getRawNetType());
        params.put("cuid",DI.getInstance(IUniqueDeviceIDProvider.class).getDeviceID());
        Long currentTime = System.currentTimeMillis();
        String token = MD5Helper.encodeByMD5("microtask"+ "$%&" + currentTime);
        params.put("time",String.valueOf(currentTime));
        params.put("token",token);
        return callWebServiceAsModel(getConfig().getCrowdTestHostUrl() + WS_APP_HANG_UP_CHANGE_STATE,
                HttpMethod.POST, new HttpRequestSetURLEncodedFormModifier(params).getList(), new  StartHangUpResponseParser(),
                control);
    }

    /**
     * Sends only action off, the task id, the device ID, the time and the token, with no address
     * or network fields. The parsed result is discarded, so only an empty or unsuccessful response
     * shows up, as an exception.
     */
    public void stopHangTask(HangUpTask task, final IExecutionControl control){
        // send the request that switches the hang up task state off.
        Map<String,String> params = new HashMap<String, String>();
        params.put("action","off");
        params.put("task_info_id",String.valueOf(task.getServerId()));
        params.put("cuid",DI.getInstance(IUniqueDeviceIDProvider.class).getDeviceID());
        Long currentTime = System.currentTimeMillis();
        String token = MD5Helper.encodeByMD5("microtask"+ "$%&" + currentTime);
        params.put("time",String.valueOf(currentTime));
        params.put("token",token);
        callWebServiceAsModel(getConfig().getCrowdTestHostUrl() + WS_APP_HANG_UP_CHANGE_STATE,
                HttpMethod.POST, new HttpRequestSetURLEncodedFormModifier(params).getList(), new  StartHangUpResponseParser(),
                control);
    }

    /**
     * Builds one JSON object per task holding its server id, package name, version name and
     * version code. A JSONException on any task drops the whole list and returns the text []; an
     * empty task list also gives [].
     */
    private String getPluginsJSONArray(List<HangUpTask> tasks){
        JSONArray pluginsJsonArray = new JSONArray();
        try{
            for(HangUpTask hangTask : tasks){
                JSONObject object = new JSONObject();
                object.put("task_info_id",hangTask.getServerId());
                object.put("package_name",hangTask.getPackageName());
                object.put("version_name",hangTask.getVersionName());
                object.put("version_code",hangTask.getVersionCode());
                pluginsJsonArray.put(object);
            }
        }catch (JSONException e){
            LogHelper.log(e);
            return "[]";
        }

        return pluginsJsonArray == null ? "[]" : pluginsJsonArray.toString();
    }

    /**
     * Returns the province and city joined by a bar; an address without a city gives the province
     * followed by a bar, and with no last known address the result is empty.
     */
    private String getAddress(){
        String address = "";
        if(SysFacade.getLocationManager().getLastAddress() != null){
            //充分判断，防止空异常
            String cityName =  SysFacade.getLocationManager().getLastAddress().getCity()!=null? SysFacade.getLocationManager().getLastAddress().getCity().getCityName():"";
            address = SysFacade.getLocationManager().getLastAddress().getProvince() + "|" +
                       cityName;
        }
        return address;
    }

    /**
     * Joins the network_type and network_sub_type entries of the device info map with a bar; a
     * missing entry appears as the text null through string concatenation.
     */
    private String getRawNetType(){
        Map netRawMap = SysFacade.getSystemServiceManager().getDeviceInfo();
        return (String) netRawMap.get("network_type") + "|" + (String) netRawMap.get("network_sub_type");
    }

    /**
     * A non-static inner class, so each parser instance is tied to an agent instance.
     */
    public class HeartBeatResponseParser implements IJSONObjectParser<HeartBeatResponse>{

        @Override
        public HeartBeatResponse parse(JSONObject jsonObject) {
            //first parse response string
            boolean responseStatusSuccess = (TextUtils.equals(jsonObject.optString("result"),"Success")) ? true : false;
            JSONArray hangUpResponseJSONArray = jsonObject.optJSONArray("detail");
            List<HangUpTaskResponse> hangUpTaskResponses = new ArrayList<HangUpTaskResponse>();
            // A missing detail array leaves the list empty, and entries that are not JSON objects
            // are skipped.
            if(hangUpResponseJSONArray != null){
                for(int i = 0; i < hangUpResponseJSONArray.length() ; i++){
                    JSONObject taskResponse = hangUpResponseJSONArray.optJSONObject(i);
                    if(taskResponse != null){
                        // Absent fields default to -1 for task_info_id and version_code, 0 for
                        // code, and empty text for the names.
                        HangUpTaskResponse hangUpTaskResponse = new HangUpTaskResponse(taskResponse.optLong("task_info_id",-1),
                                taskResponse.optString("package_name"),taskResponse.optString("version_name"), taskResponse.optInt("version_code",-1),taskResponse.optInt("code",0));
                        hangUpTaskResponses.add(hangUpTaskResponse);
                    }
                }
            }

            return new HeartBeatResponse(responseStatusSuccess,hangUpTaskResponses);
        }
    }

    public class  StartHangUpResponseParser implements IJSONObjectParser<StartHangUpResponse>{

        @Override
        public StartHangUpResponse parse(JSONObject jsonObject) {
            boolean responseStatusSuccess = (TextUtils.equals(jsonObject.optString("result"),"Success")) ? true : false;
            // A missing code defaults to 0, the same default used for the heartbeat entries.
            int code = jsonObject.optInt("code");
            return new  StartHangUpResponse(responseStatusSuccess,code);
        }
    }
}
