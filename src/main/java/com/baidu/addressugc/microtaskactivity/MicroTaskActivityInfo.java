/*
 * Mutable holder behind IMicroTaskActivityInfo: each getter returns its field directly, and every
 * field has a setter. Instances are filled through the seven-argument constructor, through
 * setters, or both. Date fields are stored and returned by reference, so a caller that changes a
 * Date it passed in or got back also changes this object.
 */
package com.baidu.addressugc.microtaskactivity;

import java.util.Date;

/**
 * 任务活动类
 */
public class MicroTaskActivityInfo implements IMicroTaskActivityInfo {
	
	/**
	 * Fixed because the interface extends Serializable; changing it makes earlier serialized
	 * instances fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	
	private String _name;
	private String _description;
	private int _type;
	private Date _startTime;
	private Date _endTime;
	private int _activityId;
	
	private int _remainingActions;
	
	@Override
	public int getActivityId() {
		return _activityId;
	}

	public void setActivityId(int activityId) {
		_activityId = activityId;
	}

	@Override
	public int getRemainingActions() {
		return _remainingActions;
	}

	public void setRemainingActions(int remainingActions) {
		_remainingActions = remainingActions;
	}

	private String _awardType;
	private int _awardValue;
	

	/**
	 * Leaves every field at its default (null strings and dates, zero ints) for callers that fill
	 * it through setters.
	 */
	public MicroTaskActivityInfo() { }
	
	/**
	 * Activity id and remaining actions are not parameters here, so they stay 0 until their
	 * setters are called.
	 */
	public MicroTaskActivityInfo(String name, String description, int type, Date startTime, Date endTime,
			String awardType, int awardValue) {
		_name = name; _description = description; _type = type; _startTime = startTime;
		_endTime = endTime; _awardType = awardType; _awardValue = awardValue;
	}

	@Override
	public String getName() {
		return _name;
	}

	@Override
	public String getDescription() {
		return _description;
	}

	@Override
	public int getType() {
		return _type;
	}

	@Override
	public Date getStartTime() {
		return _startTime;
	}

	@Override
	public Date getEndTime() {
		return _endTime;
	}

	@Override
	public String getAwardType() {
		return _awardType;
	}

	@Override
	public int getAwardValue() {
		return _awardValue;
	}

	public void setName(String name) {
		this._name = name;
	}

	public void setDescription(String description) {
		this._description = description;
	}

	public void setType(int type) {
		this._type = type;
	}

	public void setStartTime(Date startTime) {
		this._startTime = startTime;
	}

	public void setEndTime(Date endTime) {
		this._endTime = endTime;
	}

	public void setAwardType(String awardType) {
		this._awardType = awardType;
	}

	public void setAwardValue(int awardValue) {
		this._awardValue = awardValue;
	}

}
