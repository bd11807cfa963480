/*
 * Declares what a step-collection page needs from its host: clearing inputs, moving between steps,
 * submitting, saving, and reaching the event port, the location and the location-manager
 * lifecycle.
 */
package com.baidu.addressugc.tasks.steptask;

import com.baidu.android.collection_common.event.IEventPort;
import com.baidu.android.collection_common.location.ILocation;

import java.util.EventObject;

/**
 * 定义枝节采集子页面的操作接口
 * 
 */
public interface IStepFragmentHost {

	/**
	 * 清空用户输入数据
	 */
	public void clearUserInputs();

	/**
	 * 进入上一步
	 */
	public void navPrev();

	/**
	 * 进入下一步
	 */
	public void navNext();
	
	/**
	 * 提交任务
	 */
	public void submit();
	
	/**
	 * 保存当前页面数据
	 */
	public void save();

	public IEventPort<EventObject> getEventPort();
	
	public ILocation getLocation();
	
	public void initLocationManager();
	
	public void resumeLocationManager();
}
