package com.baidu.addressugc.microtaskactivity;

import java.io.Serializable;
import java.util.Date;

/**
 * 任务活动
 */
public interface IMicroTaskActivityInfo extends Serializable {
	
	/**
	 * 活动id
	 * @return
	 */
	int getActivityId();
	
	/**
	 * 活动名称
	 * @return
	 */
	String getName();
	
	/**
	 * 活动描述
	 * @return
	 */
	String getDescription();
	
	/**
	 * 活动类型 - 签到，连续登陆...
	 * @return
	 */
	int getType();
	
	/**
	 * 活动启动时间
	 * @return
	 */
	Date getStartTime();
	
	/**
	 * 活动结束时间
	 * @return
	 */
	Date getEndTime();
	
	/**
	 * 奖品类型 - csb, 元话费..
	 * @return
	 */
	String getAwardType();
	
	/**
	 * 奖品个数
	 * @return
	 */
	int getAwardValue();
	
	/**
	 * 剩余抽奖机会
	 * @return
	 */
	int getRemainingActions();
	
}
