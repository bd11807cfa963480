package com.baidu.android.collection_common.util;

import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;

public class AnimationHelper {
	
	/**
	 *
	 * 动画 执行
	 *@param ac  上下文
	 *@param v   需要做动画的 组件
	 *@param id      动画xml id值
	 */
	public static void anim(Context ac, View v, int id){
		//加载动画
		v.startAnimation(AnimationUtils.loadAnimation(ac, id));
	}
}
