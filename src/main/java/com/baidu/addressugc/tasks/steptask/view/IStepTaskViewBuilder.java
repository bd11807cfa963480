package com.baidu.addressugc.tasks.steptask.view;

import android.content.Context;
import android.view.View;

import com.baidu.addressugc.tasks.steptask.model.StepTaskView;

/**
 * @Title: 获取布局
 */
public interface IStepTaskViewBuilder {
    
	/**
	 * 区块分类
	 * 
	 * @return 区块分类
	 */
	public String getViewCategory();

	/**
	 * 初始化布局元素构建器
	 * 
	 * @param context
	 * @param stepTaskView
	 * @return
	 */
	public IStepTaskViewBuilder init(Context context, StepTaskView stepTaskView);
	/**
	 * 获取布局元素View
	 * 
	 * @return
	 */
	public View getView(int attachmentType);
	
	
}
