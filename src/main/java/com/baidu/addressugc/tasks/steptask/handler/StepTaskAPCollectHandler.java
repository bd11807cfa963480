/*
 * Drives a Wi-Fi check-in step: a button click shows a progress dialog and asks APPoiUtil for
 * Wi-Fi data, whose asynchronous reply fills the spinner view with matching SSIDs, and the user's
 * spinner choice becomes selectedSSID. collectResult, mAPCollectInfo and selectedSSID are the
 * shared state. getUserInput serialises them to JSON, validateInput checks them, and recoverState
 * restores them from that JSON through initAPCollectInput. initHandler must run first, because it
 * binds the view and creates the dialog and the utility used by the listeners.
 */
package com.baidu.addressugc.tasks.steptask.handler;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.baidu.addressugc.R;
import com.baidu.addressugc.SysFacade;
import com.baidu.addressugc.tasks.steptask.model.ValidateResult;
import com.baidu.addressugc.tasks.steptask.view.APCollectSpinView;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.location.ILocation;
import com.baidu.android.collection_common.ui.IProgressDialogBuilder;
import com.baidu.android.collection_common.util.LogHelper;
import com.baidu.android.microtask.userinput.APCollectInfoUserInput;
import com.baidu.android.microtask.userinput.IUserInput;
import com.baidu.aputil.APPoiUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StepTaskAPCollectHandler extends AbstractStepTaskInputHandler {
	
	private APCollectSpinView mSpinView;
	private JSONObject mAPCollectInfo;
	private Context mContext;
	
	private APPoiUtil apPoiUtil;
	
	/**
	 * True only after a reply with errorCode 0 or a successful recovery, and it decides whether
	 * mAPCollectInfo is submitted.
	 */
	private boolean collectResult = false;
	private ProgressDialog collectDialog;
	
	/**
	 * Blocks overlapping requests, and is cleared only in the reply callback.
	 */
	private boolean isCollecting;
	private String selectedSSID = "";
	
	public StepTaskAPCollectHandler(Context context)
	{
		this.mContext = context;
	}

	public void initHandler(int id, boolean necessary, View mInflateView) {
		this.mViewId = id;
		this.mNecessary = necessary;
		this.mView = mInflateView;
		isCollecting = false;
		
		mSpinView = (APCollectSpinView) mInflateView;
		mSpinView.setCollectHandler(mAPCollectListener);
		mSpinView.setSpinnerListener(mAPSelectListener);
		
		createLoadingDialog();
		apPoiUtil = new APPoiUtil(mContext);
	}
	
	private void createLoadingDialog()
	{
		collectDialog = new ProgressDialog(mContext);
		collectDialog = DI.getInstance(IProgressDialogBuilder.class).init(mContext).create();
		collectDialog.setMessage("正在签到...");
		collectDialog.setIndeterminate(true);
		collectDialog.setCancelable(true);
		// The cast requires the context passed to the constructor to be an Activity.
		collectDialog.setOwnerActivity((Activity)mContext);
	}
	
	private AdapterView.OnItemSelectedListener mAPSelectListener = new AdapterView.OnItemSelectedListener()
	{

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// In a freshly collected list position 0 is the empty string, so picking it leaves
			// selectedSSID empty and validateInput rejects it.
			String selected = mSpinView.getSpinnerAdapter().getItem(position).toString();
			StepTaskAPCollectHandler.this.selectedSSID = selected;
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
		
	};
	
	private View.OnClickListener mAPCollectListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if(!isCollecting){
				if(!collectDialog.isShowing()){
					collectDialog.show();
				}
				collectAPData();
			}else{
				SysFacade.showToast("正在签到，请稍后", Toast.LENGTH_SHORT);
			}
		}
	};
	
	private void collectAPData()
	{
		// Resetting before each attempt means a failed attempt leaves collectResult false and the
		// spinner cleared.
		initAPCollectInput(false, null, null);
		isCollecting = true;
		if(apPoiUtil == null){
			apPoiUtil = new APPoiUtil(mContext);
		}
		// This snapshot is replaced by the reply on success; after a failure it stays, but
		// collectResult keeps it out of the submitted input.
		mAPCollectInfo = apPoiUtil.getWifiInfoAndSSID(mContext);
		
		apPoiUtil.setPoiListener(mContext, new APPoiUtil.PoiInfoListener(){

			@Override
			public void onGetPoiInfo(final JSONObject info) {
				// The dialog and the busy flag are reset even when info is null, and a null reply
				// changes no hint.
				if(collectDialog.isShowing()){
					collectDialog.dismiss();
				}
				isCollecting = false;
				if(info != null)
				{
					// A reply without errorCode counts as success.
					int errorCode = info.optInt("errorCode", 0);
					String success_hint = mContext.getResources().getString(R.string.ap_collect_success_tips);
					String fail_hint = mContext.getResources().getString(R.string.ap_collect_fail_tips);
					String permission_hint = mContext.getResources().getString(R.string.ap_collect_no_permission_tips);
					if(errorCode == 0){
						mSpinView.updateCollectHint(true, success_hint);
						SysFacade.showToast(R.string.ap_collect_success_tips, Toast.LENGTH_SHORT);
						mAPCollectInfo = info;
						collectResult = true;
						
						JSONArray json_ssidMatchList = info.optJSONArray("ssidList");
						List<String> ssidMatchList = new ArrayList<String>();
						// Example: an ssidList of ["a","b"] gives the spinner ["", default entry,
						// "a", "b"], shown with position -1.
						ssidMatchList.add("");
						ssidMatchList.add(mContext.getResources().getString(R.string.ap_collect_default_ssid));
						if(json_ssidMatchList != null){
							for(int index = 0; index < json_ssidMatchList.length(); index++){
								String current_ssid = json_ssidMatchList.optString(index, "");
								ssidMatchList.add(current_ssid);
							}
						}
						mSpinView.resetWifiList(ssidMatchList, -1);
						
					}else if(errorCode == 2){
						mSpinView.updateCollectHint(false, permission_hint);
						SysFacade.showToast(R.string.ap_collect_no_permission_tips, Toast.LENGTH_SHORT);
					}else{
						mSpinView.updateCollectHint(false, fail_hint);
						SysFacade.showToast(R.string.ap_collect_fail_tips, Toast.LENGTH_SHORT);
					}
				}

				
			}
			
		});
	}
	
	@Override
	public IUserInput getUserInput(ILocation loc, Date startTime, boolean needReset) {
		JSONObject ret = new JSONObject();
		try {
			// With org.json, put with a null value removes the key, so collect_info is absent when
			// nothing was collected.
			ret.put("collect_info", collectResult ? mAPCollectInfo : null);
			ret.put("selected_ssid", selectedSSID);
		} catch (JSONException e) {
			LogHelper.log(e);
		}
		return new APCollectInfoUserInput(ret.toString(), startTime);
	}

	@Override
	public ValidateResult validateInput(ILocation loc) {
		
		// Checks run in order: check-in done, then SSID chosen, then data present.
		if(!collectResult){
			return new ValidateResult(false, "请先点击按钮签到");
		}else{
			if(selectedSSID == null || TextUtils.equals(selectedSSID, "")){
				return new ValidateResult(false, "请先选择wifi");
			}
			
			if(mAPCollectInfo == null){
				return new ValidateResult(false, "未成功采集到数据，请重新签到");
			}else{
				return new ValidateResult(true, "");
			}
		}
		
	}

	@Override
	public void recoverState(IUserInput state) {
		if(state != null)
		{
			String apCollect_state = ((APCollectInfoUserInput)state).getCollectInfo();
			try {
				JSONObject ret = new JSONObject(apCollect_state);
				// getJSONObject throws when collect_info is absent, so input saved before a
				// check-in is restored as the uncollected state.
				mAPCollectInfo = ret.getJSONObject("collect_info");
				// A missing key yields an empty string, which validateInput later rejects.
				selectedSSID = ret.optString("selected_ssid");
				initAPCollectInput(true, selectedSSID, mAPCollectInfo);
			} catch (JSONException e) {
				initAPCollectInput(false, null, null);
			}
		}else{
			initAPCollectInput(false, null, null);
		}
	}
	
	private void initAPCollectInput(boolean result, String select_ssid, JSONObject apCollectInfo)
	{
		collectResult = result;
		selectedSSID = select_ssid;
		mAPCollectInfo = apCollectInfo;
		// The restored list has no leading empty entry, so ssidList index i sits at spinner
		// position i+1. For example, selecting "b" in ["a","b"] gives selection 2. An unmatched
		// SSID selects the default entry at 0, and with duplicates the last match wins.
		if(result && select_ssid != null && apCollectInfo != null){
			int selection = 0;
			JSONArray json_ssidMatchList = apCollectInfo.optJSONArray("ssidList");
			List<String> ssidMatchList = new ArrayList<String>();
			ssidMatchList.add(mContext.getResources().getString(R.string.ap_collect_default_ssid));
			if(json_ssidMatchList != null){
				for(int index = 0; index < json_ssidMatchList.length(); index++){
					String current_ssid = json_ssidMatchList.optString(index, "");
					if(TextUtils.equals(current_ssid, select_ssid)){
						selection = index + 1;
					}
					ssidMatchList.add(current_ssid);
				}
			}
			mSpinView.resetWifiList(ssidMatchList, selection);
			mSpinView.updateCollectHint(true, "已签到");
		}else{
			// A null list clears the spinner to the not-collected state.
			mSpinView.resetWifiList(null, 0);
		}
	}

	@Override
	public int getViewId() {
		return mViewId;
	}

	@Override
	public void setViewId(int viewId) {
		this.mViewId = viewId;
	}

	@Override
	public boolean isNecessary() {
		
		return mNecessary;
	}

	@Override
	public void setNecessary(boolean isNecessary) {
		this.mNecessary = isNecessary;
	}
}
