/*
 * Keeps the list of input widgets for a step-task page, paired with their saved user inputs, and
 * turns what the user entered into IUserInput objects. The activity saves and restores the list
 * and a map from photo file to location through a Bundle. After onLoadInstance, onCreate supplies
 * an empty list if none was restored. Callers register views with addViewAndUserInput, feed
 * locations through updateCurrentLocation and updatePhotoLocation, then call validateUserInputs
 * and collectUserInputs. Each widget is handled by its category string ("Choice", "Address",
 * "Remark", "PhotoUrlList", "GPS", "GPSPhotoUrlList"). An Address widget is a LinearLayout whose
 * first child is a TextView label and whose last child is the EditText for the detail.
 */
package com.baidu.addressugc.tasks.stepTask;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.addressugc.SysFacade;
import com.baidu.addressugc.tasks.stepTask.model.Page;
import com.baidu.addressugc.tasks.stepTask.model.PageAndPosition;
import com.baidu.addressugc.tasks.stepTask.model.StepTaskView;
import com.baidu.addressugc.tasks.stepTask.model.ValidateResult;
import com.baidu.addressugc.tasks.stepTask.model.ViewAndUserInput;
import com.baidu.addressugc.ui.MultiPhotoHandler;
import com.baidu.addressugc.util.FileManager;
import com.baidu.android.common.location.IAddress;
import com.baidu.android.common.location.ILocation;
import com.baidu.android.common.model.SimpleEntry;
import com.baidu.android.common.util.IOHelper;
import com.baidu.android.common.util.LogHelper;
import com.baidu.android.microtask.userinput.AddressUserInput;
import com.baidu.android.microtask.userinput.GPSPhotoListUserInput;
import com.baidu.android.microtask.userinput.GPSPointUserInput;
import com.baidu.android.microtask.userinput.IUserInput;
import com.baidu.android.microtask.userinput.PhotoListUserInput;
import com.baidu.android.microtask.userinput.RemarkUserInput;
import com.baidu.android.microtask.userinput.TypeChoiceUserInput;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class FragmentUserInputsHandler {
	
	private Activity _activity;
	private List<ViewAndUserInput> _inputViews;
	private MultiPhotoHandler _photoHandler;
	/**
	 * Holds the location that was current when updatePhotoLocation was called for each file.
	 * Values may be null.
	 */
	private HashMap<File, ILocation> _photoLocationMap = new HashMap<File, ILocation>();
	/**
	 * Set by updateCurrentLocation and read by GPS validation, GPS input creation and
	 * updatePhotoLocation.
	 */
	private ILocation _currentLocation;
	
	// 选点位置标记
	public static final int LOCATION_GATHER_FLAG_NONE =	0;
	/**
	 * Values rise with strictness, so checkGPSGather can take the maximum and validateUserInputs
	 * can test with >= against FORCE_GPS.
	 */
	public static final int LOCATION_GATHER_FLAG_NORMAL =	1;
	public static final int LOCATION_GATHER_FLAG_OEPN_GPS = 2;
	public static final int LOCATION_GATHER_FLAG_HINT_GPS = 3;
	public static final int LOCATION_GATHER_FLAG_FORCE_GPS	= 4;

	
	public FragmentUserInputsHandler(Activity activity) {
		_activity = activity;		
	}
	
	public void setPhotoHandler(MultiPhotoHandler photoHandler) {
		_photoHandler = photoHandler;
	}
	
	public List<ViewAndUserInput> getInputViews() {
		return _inputViews;
	}
	
	/************************************************************
	 * Activity Life Cycle Helpers									*
	 ***********************************************************/
	
	public void onSaveInstance(Bundle outState) {
		// The cast requires an ArrayList, which is what onCreate creates.
		outState.putSerializable("inputViews", (ArrayList<ViewAndUserInput>) _inputViews);
		outState.putSerializable("photoLocationMap", _photoLocationMap);
	}
	
	public void onLoadInstance(Bundle savedInstanceState) {
		// With no saved state, both fields keep their current values. A missing map is replaced by
		// an empty one below.
		if (savedInstanceState != null) {
			_inputViews = (List<ViewAndUserInput>)savedInstanceState
					.getSerializable("inputViews");
			_photoLocationMap = (HashMap<File, ILocation>)savedInstanceState.getSerializable("photoLocationMap");
		}
		
		if (_photoLocationMap == null) {
			_photoLocationMap = new HashMap<File, ILocation>();
		}
	}
	
	public void onCreate(Bundle savedInstanceState) {
		// A list restored by onLoadInstance is kept. Otherwise findInputView and the other loops
		// need this list to be non-null.
		if (_inputViews == null) {
			_inputViews = new ArrayList<ViewAndUserInput>();
		}
		
	}


	/************************************************************
	 * Common Helpers												*
	 ***********************************************************/
	
	/**
	 * 判断当前页面是否有图片输入的项
	 */
	public boolean checkHasPhotoInput(Page page){
		boolean rtn=false;
		// All views are checked, with no early exit. One photo view anywhere on the page is enough
		// to return true.
		for (StepTaskView view : page.getViews()) {
			if(TextUtils.equals(view.getCategory(), "PhotoUrlList")||TextUtils.equals(view.getCategory(), "GPSPhotoUrlList")){
				rtn=true;
			}
		}
		return rtn;
	}	
	
	/**
	 * 判断当前页面gps种类，取各GPS相关项中最大的gps标记
	 */
	public static int checkGPSGather(Page page) {
		// Returns 0 (NONE) when the page has no GPS or GPSPhotoUrlList view. For example, flags 1
		// and 4 on the page give 4.
		int rtn = 0;
		for (StepTaskView view : page.getViews()) {
			if (TextUtils.equals(view.getCategory(), "GPS") ||
				TextUtils.equals(view.getCategory(), "GPSPhotoUrlList")) {
				rtn = Math.max(rtn, view.getGpsFlag());
			}
		}
		return rtn;
	}
	
	public void fillSavedUserInputs(PageAndPosition pageAndPosition) {
		int tmpIndex=1;
		for(StepTaskView view:pageAndPosition.getPage().getViews()){
			// The id combines page index and view position. Position counts every view, not only
			// inputs. For example, page index 0, third view gives 1*3+20000 = 20003, and page
			// index 1, second view gives 2*2+20000 = 20004.
			int id=(pageAndPosition.getIndex()+1)*tmpIndex+20000;			
			tmpIndex++;
			if(TextUtils.equals(view.getType(), "input")){
				ViewAndUserInput vi=findInputView(id);
				if(vi!=null){
					fillInput(vi);
				}
			}
		}
	}
	
	/**
	 * Does a linear scan and returns the first entry with that id, or null.
	 */
	public ViewAndUserInput findInputView(int viewId){
		for(ViewAndUserInput input:_inputViews){
			if(viewId==input.getViewId()){
				return input;
			}
		}
		return null;
	}
	
	public void addViewAndUserInput(ViewAndUserInput newItem) {
		_inputViews.add(newItem);
	}
	
	/**
	 * 根据ViewAndUserInput属性类型填充View
	 */
	private void fillInput(ViewAndUserInput vi){
		/*
		 * 无一例外每一个视图类型的获取都未做一致性验证
		 */
		if(TextUtils.equals(vi.getAttributes().getCategory(), "Address")){
			// Only Address and Remark widgets are refilled. Other categories are left as they are.
			if(vi.getUserInput()!=null && (vi.getUserInput() instanceof AddressUserInput)){
				LinearLayout ll=(LinearLayout)vi.getView(_activity);
				if(ll!=null){
					TextView tv=(TextView)ll.getChildAt(0);
					EditText et=(EditText)ll.getChildAt(ll.getChildCount()-1);
					String fullAddressString=((AddressUserInput)vi.getUserInput()).getAddress();
					if(!TextUtils.isEmpty(fullAddressString))
					{
						// getFormatedAddress produces "P-C-D-" with the detail appended. So a
						// non-empty detail splits into four parts, and an empty one into three,
						// because split drops the trailing empty part.
						String[] tmp=fullAddressString.split("-");
						LogHelper.log(this, "Address："+fullAddressString);
						if(tmp.length==4){
							et.setText(tmp[tmp.length-1]);/* 详细地址 */
							// For example, "A-B-C-D" puts "D" in the edit box and "A-B-C" in the
							// label. The -1 drops the dash before the detail. Part counts other
							// than 3 or 4 leave both views unchanged.
							tv.setText("地址：  "+fullAddressString.substring(0, fullAddressString.indexOf(tmp[tmp.length-1])-1));/*处理省、市、区、地址*/
						}else if(tmp.length==3){
							et.setText("");/* 详细地址 */
							tv.setText("地址：  "+fullAddressString);/*处理省、市、区、地址*/
						}
					}
				}
			}
		}else if(TextUtils.equals(vi.getAttributes().getCategory(), "Remark")){
			if(vi.getUserInput()!=null && (vi.getUserInput() instanceof RemarkUserInput)){
				EditText et=(EditText)vi.getView(_activity);
				if(et!=null){
					et.setText(((RemarkUserInput)vi.getUserInput()).getRemark());
				}
			}
		}
		
	}
	
	public List<IUserInput> collectUserInputs(boolean isSavingStatus) {	
		List<IUserInput> rtn=new ArrayList<IUserInput>();
		IUserInput input;
		// One timestamp is shared by every input made in this call.
		Date completeDate=new Date();
		for(int i=0; i<_inputViews.size();i++){
			ViewAndUserInput item=_inputViews.get(i);
			input=null;
			if(TextUtils.equals(item.getAttributes().getCategory(), "Choice")){
				RadioGroup rg=(RadioGroup)item.getView(_activity);
				int selected = rg.getCheckedRadioButtonId();
				RadioButton rb = (RadioButton)_activity.findViewById(selected);
				// With no checked button found, input stays null, so this item keeps its earlier
				// user input and is left out of the result.
				if (rb!=null){					
					input=new TypeChoiceUserInput(rb.getText().toString(),completeDate);
				}
			}else if(TextUtils.equals(item.getAttributes().getCategory(), "Address")){
				LinearLayout ll = (LinearLayout)item.getView(_activity);
				EditText et = (EditText)ll.getChildAt(ll.getChildCount()-1);
				IAddress address = SysFacade.getLocationManager().getLastAddress();
				// When there is no last address, the prefix is empty and only the typed detail is
				// stored.
				input=new AddressUserInput(getFormatedAddress(address)+et.getText().toString(),completeDate);
			}else if(TextUtils.equals(item.getAttributes().getCategory(), "Remark")){
				EditText et=(EditText)item.getView(_activity);
				input=new RemarkUserInput(et.getText().toString(),completeDate);
			}else if(TextUtils.equals(item.getAttributes().getCategory(), "PhotoUrlList")){
				input=new PhotoListUserInput(completeDate);
				// While saving state the photo list is created empty. Each photo item otherwise
				// copies the handler's whole current photo set.
				if (!isSavingStatus) { //不是保存状态时才复制照片
					for(File photo:_photoHandler.getPhotoFiles()){
						File finalFile=FileManager.getFinalPhotoFile(_activity, photo.getName());
						// Throwing here leaves items already handled with their new inputs set,
						// and the copies already made stay on disk.
						if (finalFile == null) {
							throw new RuntimeException("SDCard not available.");
						}
						IOHelper.copyFile(photo, finalFile);
						((PhotoListUserInput)input).getPhotoFileList().add(finalFile);
					}
				}
			}else if(TextUtils.equals(item.getAttributes().getCategory(), "GPS")){
				input=new GPSPointUserInput(_currentLocation,completeDate);
			}else if(TextUtils.equals(item.getAttributes().getCategory(), "GPSPhotoUrlList")){
				input=new GPSPhotoListUserInput(completeDate);
				if (!isSavingStatus) { //不是保存状态时才复制照片
					for(File photo:_photoHandler.getPhotoFiles()){
						File finalFile=FileManager.getFinalPhotoFile(_activity, photo.getName());
						if (finalFile == null) {
							throw new RuntimeException("SDCard not available.");
						}
						IOHelper.copyFile(photo, finalFile);
						// Null when no location was recorded for this file, or when the recorded
						// location was null.
						ILocation point=_photoLocationMap.get(photo);// may be null
						((GPSPhotoListUserInput)input).getGPSPhotoList().add(new SimpleEntry(finalFile, point));
					}
				}
			}
			if(input!=null){
				item.setUserInput(input);
				_inputViews.set(i, item);
				rtn.add(input);
			}
		}
		return rtn;
	}
	
	
	public ValidateResult validateUserInputs(int gps_flag) {		
		// Passes unless a necessary item fails. The loop stops at the first failure, and the
		// result carries that item's hint.
		ValidateResult rtn=new ValidateResult(true, "validate pass");
		for(ViewAndUserInput item:_inputViews){
			// Optional items are never checked, even when empty.
			if(!item.getAttributes().isNecessary()){
				continue;
			}
			if(TextUtils.equals(item.getAttributes().getCategory(), "Choice")){
				RadioGroup rg=(RadioGroup)item.getView(_activity);
				if(rg.getCheckedRadioButtonId()==-1){
					rtn=packValidateResult(false,item);
					break;
				}
			}else if(TextUtils.equals(item.getAttributes().getCategory(), "Address")){
				LinearLayout ll=(LinearLayout)item.getView(_activity);
				EditText et=(EditText)ll.getChildAt(ll.getChildCount()-1);
				if(TextUtils.isEmpty(et.getText())){
					rtn=packValidateResult(false,item);
					break;
				}
			}else if(TextUtils.equals(item.getAttributes().getCategory(), "Remark")){
				EditText et=(EditText)item.getView(_activity);
				if(TextUtils.isEmpty(et.getText())){
					rtn=packValidateResult(false,item);
					break;
				}
			}else if(TextUtils.equals(item.getAttributes().getCategory(), "PhotoUrlList")){
				if(_photoHandler.getPhotoFiles()==null||_photoHandler.getPhotoFiles().size()==0){
					rtn=packValidateResult(false,item);
					break;
				}
			}else if(TextUtils.equals(item.getAttributes().getCategory(), "GPS")){
				// 强制GPS时位置类型必须为1
				if(_currentLocation==null || (_currentLocation.getType() != 1 && gps_flag>=LOCATION_GATHER_FLAG_FORCE_GPS)){
					rtn=packValidateResult(false,item);
					break;
				}
			}else if(TextUtils.equals(item.getAttributes().getCategory(), "GPSPhotoUrlList")){
				// A GPS photo item needs at least one photo and a current location. Per-photo
				// locations are not checked.
				if(_photoHandler.getPhotoFiles()==null||_photoHandler.getPhotoFiles().size()==0 || _currentLocation==null){
					rtn=packValidateResult(false,item);
					break;
				}
			}
		}
		return rtn;
	}
	
	public void clearUserInputs() {  
		// Only Choice, Address and Remark widgets are reset. Photo and GPS items, and the user
		// inputs stored on items, are untouched.
		for(ViewAndUserInput item:_inputViews){
			if(TextUtils.equals(item.getAttributes().getCategory(), "Choice")){
				RadioGroup rg=(RadioGroup)item.getView(_activity);
				rg.clearCheck();
			}else if(TextUtils.equals(item.getAttributes().getCategory(), "Address")){
				LinearLayout ll=(LinearLayout)item.getView(_activity);
				EditText et=(EditText)ll.getChildAt(ll.getChildCount()-1);
				et.setText("");
			}else if(TextUtils.equals(item.getAttributes().getCategory(), "Remark")){
				EditText et=(EditText)item.getView(_activity);
				et.setText("");
			}
		}
	}
	
	
	public void updatePhotoLocation(File photoFile) {
		// Stores whatever location is current, including null before the first update. Calling it
		// again for the same file replaces the earlier entry.
		_photoLocationMap.put(photoFile,_currentLocation);
	}
	

	public void updateCurrentLocation(ILocation currentLocation) {
		_currentLocation=currentLocation;		
	}
	
	public String getFormatedAddress(IAddress address){
			// Builds "province-city-district-" with "未知" for each missing part, and a trailing
			// dash so the detail can be appended directly. For example, province "X", null city
			// and district "Z" give "X-未知-Z-". A null address gives an empty string.
			StringBuilder sb=new StringBuilder();
			if(address!=null){
				if(TextUtils.isEmpty(address.getProvince())){
					sb.append("未知-");
				}else{
					sb.append(address.getProvince()).append('-');
				}
				if(address.getCity()==null||TextUtils.isEmpty(address.getCity().getCityName())){
					sb.append("未知-");
				}else{
					sb.append(address.getCity().getCityName()).append('-');
				}
				if(TextUtils.isEmpty(address.getDistrict())){
					sb.append("未知-");
				}else{
					sb.append(address.getDistrict()).append('-');
				}
			}
			return sb.toString();
	}

	private ValidateResult packValidateResult(boolean result,ViewAndUserInput item){
		// A failing result uses the item's hint as its message.
		return new ValidateResult(result,item.getAttributes().getHint());
	}
	
}
