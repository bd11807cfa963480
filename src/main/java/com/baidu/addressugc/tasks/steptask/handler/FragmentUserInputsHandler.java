/*
 * Tracks the view models of one dynamic step-task page and a map from photo files to locations,
 * and saves both to a Bundle and restores them. Page scans report the strongest GPS gather flag
 * and whether photo, video or audio views are present. Validation walks the app-download handlers
 * keyed by view id. Clearing resets choice, address and remark views through each model's view,
 * built from the held Activity. onCreate fills any field still null, so it must run before
 * findInputView, addViewAndUserInput, clearUserInputs or validateUserInputs, and
 * updateCurrentLocation must come before updatePhotoLocation.
 */
package com.baidu.addressugc.tasks.steptask.handler;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.addressugc.R;
import com.baidu.addressugc.SysFacade;
import com.baidu.addressugc.tasks.steptask.model.Page;
import com.baidu.addressugc.tasks.steptask.model.StepTaskView;
import com.baidu.addressugc.tasks.steptask.model.StepTaskViewModel;
import com.baidu.addressugc.tasks.steptask.model.ValidateResult;
import com.baidu.addressugc.tasks.steptask.model.ViewAndUserInput;
import com.baidu.addressugc.ui.customized.CustomizedRadioGroup;
import com.baidu.android.collection_common.location.IAddress;
import com.baidu.android.collection_common.location.ILocation;
import com.baidu.android.collection_common.util.LogHelper;
import com.baidu.android.microtask.userinput.AddressUserInput;
import com.baidu.android.microtask.userinput.DeviceInfoUserInput;
import com.baidu.android.microtask.userinput.IUserInput;
import com.baidu.android.microtask.userinput.MultiChoiceUserInput;
import com.baidu.android.microtask.userinput.RemarkUserInput;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 负责处理DynamicFragment的用户输入。
 * 注意：该类持有Activity的对象。
 * 
 */
public class FragmentUserInputsHandler {

    /** 包含了所有相关视图、数据与用户输入三方的内容 */
    private List<StepTaskViewModel> viewModelList;

    /** 其中key为View的resId */
    private Map<Integer, AttachmentFileHandler> _attachmentHandlerMap;

    
    /**
     * Joins a checked choice's label to its custom text in gatherMultiChoiceInput; label "Other"
     * with text "park" is stored as "Other%$%park".
     */
    public static final String DIVIDER = "%$%";
   
    /** key为photo对应的file对象，value为拍完照时设备的定位。 */
    private HashMap<File, ILocation> _photoLocationMap = new HashMap<File, ILocation>();
    /** 拍照时的定位 */
    private ILocation _currentLocation;

    private Map<Integer, IIntentHandler> _inputHandlerMap;

    /**
     * Passed to every view model's getView to obtain the Android view behind it.
     */
    private Activity _activity;
    /**
     * Keyed by view id; validateUserInputs fails while any handler here reports isValidated as
     * false.
     */
    private Map<Integer, AppDownloadHandler> _downloadHandlerMap;

    public FragmentUserInputsHandler(Activity fragmentActivity) {
        _activity = fragmentActivity;
    }

    /**
     * 检查当前页面是否有定位采集需求。
     *
     * @param page
     * @return
     */
    public static int checkGPSGather(Page page) {
        // Starts at LOCATION_GATHER_FLAG_NONE, so a page with no GPS views returns 0; Math.max
        // keeps the strongest flag, e.g. views with flags 1 and 4 give 4, the force-GPS level.
        int gpsGatherFlag = GPSHandler.LOCATION_GATHER_FLAG_NONE;
        for (Iterator<?> i = page.getViews().iterator(); i.hasNext(); ) {
            // Each element of getViews must be a StepTaskView, or the cast throws
            // ClassCastException.
            StepTaskView view = (StepTaskView) i.next();
            if (TextUtils.equals(view.getCategory(), "GPS") || TextUtils.equals(view.getCategory(), "GPSPhotoUrlList")){
                gpsGatherFlag = Math.max(gpsGatherFlag, view.getGpsFlag());
            }
        }
        return gpsGatherFlag;
    }

    public void setAttachmentHandlerMap(Map<Integer, AttachmentFileHandler> map){
        _attachmentHandlerMap = map;
    }

    public void setInputHandlerMap(Map<Integer, IIntentHandler> map){
        _inputHandlerMap = map;
    }

    public Map<Integer, AppDownloadHandler> getDownloadHandlerMap(){
        return _downloadHandlerMap;
    }

    public void setDownloadHandlerMap(Map<Integer, AppDownloadHandler> downloadHandlerMap) {
        this._downloadHandlerMap = downloadHandlerMap;
    }

    public void onSaveInstance(Bundle state){
        // The cast needs an ArrayList; onCreate creates one, but a list of another type set here
        // would throw ClassCastException.
        state.putSerializable("viewModelList", (ArrayList<StepTaskViewModel>) viewModelList);
        state.putSerializable("photoLocationMap",_photoLocationMap);
    }

    @SuppressWarnings("unchecked")
    public void onLoadInstance(Bundle saveState){
        // A null Bundle, as on a first start, leaves both fields untouched.
        if(saveState != null){
            viewModelList = (List<StepTaskViewModel>) saveState.getSerializable("viewModelList");
            _photoLocationMap = (HashMap<java.io.File, ILocation>) saveState.getSerializable("photoLocationMap");
        }

        // A Bundle without the "photoLocationMap" key yields null, so an empty map is put in place
        // for updatePhotoLocation.
        if(_photoLocationMap==null) _photoLocationMap = new HashMap<File, ILocation>();
    }

    @SuppressLint("UseSparseArrays")
    public void onCreate(Bundle savedInstanceState){
        // Only fields that are still null are created, so a list restored by an earlier
        // onLoadInstance call is kept.
        if(viewModelList == null) viewModelList = new ArrayList<>();
        if(_downloadHandlerMap == null) _downloadHandlerMap = new HashMap<>();
        if(_attachmentHandlerMap == null) _attachmentHandlerMap = new HashMap<>();
    }
    /**
     * 检查当前页面是否有图片采集需求。
     * @param page
     * @return
     */
    public boolean checkHasPhotoInput(Page page){
        // The loop never breaks; the result is true when any view on the page matches.
        boolean hasPhoto = false;
        for (Iterator<?> i = page.getViews().iterator(); i.hasNext(); ) {
            StepTaskView view = (StepTaskView) i.next();
            if (TextUtils.equals(view.getCategory(), "PhotoUrlList") || TextUtils.equals(view.getCategory(), "GPSPhotoUrlList")){
                hasPhoto = true;
            }
        }
        return hasPhoto;
    }

    /**
     * 检查当前页面是否有视频采集需求。
     * @param page
     * @return
     */
    public boolean checkHasVideoInput(Page page){
        boolean hasPhoto = false;
        for (Iterator<?> i = page.getViews().iterator(); i.hasNext(); ) {
            StepTaskView view = (StepTaskView) i.next();
            if (TextUtils.equals(view.getCategory(), "VideoUrlList")){
                hasPhoto = true;
            }
        }
        return hasPhoto;
    }

    /**
     * 检查当前页面是否有录音采集需求。
     * @param page
     * @return
     */
	public boolean checkHasAudioInput(Page page) {
		boolean hasAudio = false;
		for (Iterator<?> i = page.getViews().iterator(); i.hasNext(); ) {
			StepTaskView view = (StepTaskView) i.next();
			if (TextUtils.equals(view.getCategory(), "AudioUrlList")) {
				hasAudio = true;
			}
		}
		return hasAudio;
	}

	
	/**
	 * Linear search that returns the first model with that view id, or null when none matches.
	 */
	public StepTaskViewModel findInputView(int viewId){
	    StepTaskViewModel target = null;
	    for (StepTaskViewModel viewModel : viewModelList) {
            if(viewId == viewModel.getViewId()){
                target = viewModel;
                break;
            }
        }
	    return target;
	}
	
	public void addViewAndUserInput(StepTaskViewModel viewModel){
	    viewModelList.add(viewModel);
	}
	
	public boolean hasAppDownloadHandler(int viewId) {
		if(_downloadHandlerMap.containsKey(viewId)) {
			return true;
		}
		return false;
	}
	
	public void addAppDownloadHandler(int viewId, AppDownloadHandler appDownloadHandler) {
		// A null handler is ignored and any handler already stored for that id stays; a non-null
		// one replaces it.
		if(appDownloadHandler != null) {
			_downloadHandlerMap.put(viewId, appDownloadHandler);
		}
	}
	
	private void fillInput(ViewAndUserInput vau){
	    // Only the Address and Remark categories are refilled; views of other categories are left
	    // as they are.
	    if(TextUtils.equals(vau.getAttributes().getCategory(), "Address")){
            if(vau.getUserInput() != null && vau.getUserInput() instanceof AddressUserInput){
                // 地址的文字与附加文字
                LinearLayout layout = (LinearLayout) vau.getView(_activity);
                if(layout != null){
                    // The Address layout holds the address TextView as its first child and the
                    // extra-address EditText as its last.
                    TextView tvAddress = (TextView) layout.getChildAt(0);
                    EditText tvMoreAddress = (EditText) layout.getChildAt(layout.getChildCount() - 1);
                    String tempAddr = ((AddressUserInput)vau.getUserInput()).getAddress();
                    if(!TextUtils.isEmpty(tempAddr)){
                        String address = null;
                        String moreAddress = null;
                        // Example: "A-B-C-D" splits into four parts, so "D" goes to the EditText,
                        // and indexOf gives 6, so substring(0, 5) puts "A-B-C" in the label. Three
                        // parts show the whole string and clear the EditText; any other part count
                        // changes nothing.
                        String[] addressArr = tempAddr.split("-");
                        LogHelper.log(this, "Address：" + tempAddr);
                        if(addressArr.length == 4){
                            moreAddress = addressArr[addressArr.length - 1];
                            address = tempAddr.substring(0, tempAddr.indexOf(moreAddress) - 1);
                            tvMoreAddress.setText(moreAddress);
                            tvAddress.setText("地址：  " + address);
                        }else if(addressArr.length == 3){
                            // A string from getFormatedAddress such as "P-C-D-" lands here,
                            // because split drops the trailing empty part and leaves three.
                            moreAddress = "";
                            address = tempAddr;
                            tvMoreAddress.setText(moreAddress);
                            tvAddress.setText("地址：  " + address);
                        }
                    }
                }
            }
        } else if(TextUtils.equals(vau.getAttributes().getCategory(), "Remark")){
            if(vau.getUserInput() != null && vau.getUserInput() instanceof RemarkUserInput){
                EditText remark = (EditText) vau.getView(_activity);
                if(remark != null){
                    remark.setText(((RemarkUserInput)vau.getUserInput()).getRemark());
                }
            }
        }
	}
	
	/**
     * 收集用户输入。
     *
     * @return
     */
    public List<IUserInput> collectUserInputs(boolean isPreview, int duration,
            String currentAddress) {
        return new ArrayList<IUserInput>();
    }
    
    /**
     * Copies each device-info entry into a JSON object; on JSONException the error is logged and
     * the entries put so far are still sent.
     */
    private IUserInput gatherDeviceInfoUserInput(Date createTime){
        JSONObject jo = new JSONObject();
        Map<String, String> deviceInfo =SysFacade.getSystemServiceManager().getDeviceInfo();
        try{
            for(Map.Entry<String, String> item : deviceInfo.entrySet()){
                jo.put(item.getKey(), item.getValue());
            }
        } catch(JSONException e){
            LogHelper.log(e);
        }
       
        return new DeviceInfoUserInput(jo.toString(), createTime);
    }
    
    /**
     * Each child row of the layout is expected to hold a cb_choice CheckBox and may hold an
     * et_choice EditText. Only checked rows are added, in row order, and when no row is checked
     * the input holds an empty string rather than "[]".
     */
    private IUserInput gatherMultiChoiceInput(StepTaskViewModel viewItem){
        ViewGroup layout = (ViewGroup) viewItem.getView(_activity);
        JSONArray tempArray = new JSONArray();
        for(int i = 0; i < layout.getChildCount(); i++){
            ViewGroup child = (ViewGroup) layout.getChildAt(i);
            CheckBox checkBox = (CheckBox) child.findViewById(R.id.cb_choice);
            EditText custom = (EditText) child.findViewById(R.id.et_choice);
            if(checkBox != null && checkBox.isChecked()){
                // Whitespace-only custom text counts as none, but non-blank text is appended
                // untrimmed, so " park" gives "Other%$% park".
                boolean hasCustom = custom != null && !TextUtils.isEmpty(custom.getText().toString().trim());
                tempArray.put(hasCustom ? checkBox.getText().toString() + DIVIDER + custom.getText() : checkBox.getText().toString());
            }
        }
        if(tempArray.length() > 0){
            return new MultiChoiceUserInput(tempArray.toString(), new Date());
        } else{
            return new MultiChoiceUserInput("", new Date());
        }
    }
    
    /**
     * Builds a JSON object with page, index and name and adds type only when category is neither
     * null nor empty; on JSONException the error is logged and the keys put before it remain.
     */
    private String getInputExtra(int pageIndex, int viewIndex, String name, String category){
        JSONObject jo = new JSONObject();
        try {
            jo.put("page", pageIndex);
            jo.put("index", viewIndex);
            jo.put("name", name);
            if(category != null && !TextUtils.equals(category, "")) {
            	jo.put("type", category);
            }
        } catch (JSONException e) {
            LogHelper.log(e);
        }
        return jo.toString();
    }

    /**
     * 验证用户输入的合法性
     * 
     * @return 验证结果。
     */
    public ValidateResult validateUserInputs() {
        // The result stays a pass unless some download handler is not validated; the first such
        // handler found ends the check, and its view's hint is added to the install prompt.
        ValidateResult result = new ValidateResult(true, "validate pass");

        //第三方应用安装状态校验
        LogHelper.log(this, "DOWNLOAD HANDLER CHECK" + _downloadHandlerMap.size());
        // With the HashMap from onCreate, iteration does not follow insertion order, so when
        // several apps are missing, which one is named is not fixed.
        Iterator<Map.Entry<Integer, AppDownloadHandler>> downloadIter = _downloadHandlerMap.entrySet().iterator();
        while (downloadIter.hasNext()) {
            Map.Entry<Integer, AppDownloadHandler> en = downloadIter.next();
            LogHelper.log(this, "DOWNLOAD HANDLER CHECK" + en.getValue().isValidated());
            if (!en.getValue().isValidated())
                return packValidateResult(false,
                        "请先安装"+ en.getValue().getView().getHint());
        }
        
        return result;
    }

    public void clearUserInputs(){
        // The casts depend on category: Choice views must be CustomizedRadioGroup, Address views a
        // LinearLayout with an EditText last, and Remark views an EditText; other categories are
        // skipped.
        for (StepTaskViewModel viewModel : viewModelList) {
            if(TextUtils.equals(viewModel.getCategory(), "Choice")){
                CustomizedRadioGroup radioGroup = (CustomizedRadioGroup) viewModel.getView(_activity);
                radioGroup.clearCheck();
            } else if(TextUtils.equals(viewModel.getCategory(), "Address")){
                LinearLayout layout = (LinearLayout) viewModel.getView(_activity);
                EditText tvMoreAddress = (EditText) layout.getChildAt(layout.getChildCount() - 1);
                // Only the extra-address text is cleared; the address label keeps its text.
                tvMoreAddress.setText("");
            } else if(TextUtils.equals(viewModel.getCategory(), "Remark")){
                EditText remark = (EditText) viewModel.getView(_activity);
                remark.setText("");
            }
        }
    }
    
    /**
     * 将指定File与拍照时的定位关联起来。
     * 
     * @param file
     */
    public void updatePhotoLocation(File file) {
        // Stores the location from the last updateCurrentLocation call, which may be null; putting
        // the same File again overwrites its earlier location.
        _photoLocationMap.put(file, _currentLocation);
    }

    /**
     * 更新本轮拍照时的定位信息
     * 
     * @param currentLocation
     */
    public void updateCurrentLocation(ILocation currentLocation) {
        this._currentLocation = currentLocation;
    }
    
    /**
     * 获取格式化后的地址
     * 
     * @param iAddress
     * @return
     */
    public String getFormatedAddress(IAddress iAddress) {
        // Province, city and district are each followed by '-', with "未知" for a missing part, and
        // a null address gives "". Example: province "P", no city and district "D" give "P-未知-D-".
        StringBuilder builder = new StringBuilder();

        if (iAddress != null) {
            if (TextUtils.isEmpty(iAddress.getProvince())) {
                builder.append("未知-");
            } else {
                builder.append(iAddress.getProvince());
                builder.append('-');
            }
            if (iAddress.getCity() != null && !TextUtils.isEmpty(iAddress.getCity().getCityName())) {
            	builder.append(iAddress.getCity().getCityName());
            	builder.append('-');
            } else {
            	builder.append("未知-");
            }
            if (TextUtils.isEmpty(iAddress.getDistrict())) {
                builder.append("未知-");
            } else {
                builder.append(iAddress.getDistrict());
                builder.append('-');
            }
        }

        return builder.toString();
    }

    private ValidateResult packValidateResult(boolean validatePassed, String msg){
        return new ValidateResult(validatePassed, msg);
    }

}
