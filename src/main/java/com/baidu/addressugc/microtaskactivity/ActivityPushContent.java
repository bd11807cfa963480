/*
 * Carries an activity id, whose kinds the constants 0 to 3 list, and a count of remaining actions
 * for that activity.
 */
package com.baidu.addressugc.microtaskactivity;

/**
 * 纯容器类
 */
public class ActivityPushContent {
	
	private int _activityId;
	private int _remainingActions;

	public static final int ACTIVITY_ID_CHECKIN = 0;
	public static final int ACTIVITY_ID_CONTINUOUS_LOGIN = 1;
	public static final int ACTIVITY_ID_DAILY_LOTERY = 2;
	public static final int ACTIVITY_ID_SUPER_LOTERY = 3;

	public int getActivityId() {
		return _activityId;
	}
	public void setActivityId(int activityId) {
		_activityId = activityId;
	}
	public int getRemainingActions() {
		return _remainingActions;
	}
	public void setRemainingActions(int remainingActions) {
		this._remainingActions = remainingActions;
	}
	
	/**
	 * The value 200 lies outside the id range 0 to 3.
	 */
	public static final int ACTIVITY_REMAIN_ACTIONS_CHANGED = 200;
}
