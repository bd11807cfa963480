/*
 * Jackson-bound implementation of IMarkTask: JSON keys named in @JsonProperty fill the fields,
 * unknown keys are ignored, and several numeric and boolean fields are written back as JSON
 * strings. The JSON id doubles as the database id, while the server id is kept separately.
 * Visibility to a client combines app id, version code and the online flag.
 */
package com.baidu.addressugc.mark.task.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MarkTask implements IMarkTask {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts at -1 until a value is read or set; getId and getDatabaseId both return this field.
	 */
	@JsonProperty("id")
	@JsonSerialize(using=ToStringSerializer.class)
	private long _id = -1;
	private long _serverId = -1;
	@JsonProperty("name")
	private String _name;
	private int _type;
	@JsonProperty("page_reward")
	private double _pageReward; // 每个页面的奖励
	@JsonProperty("page_available_count")
	@JsonSerialize(using=ToStringSerializer.class)
	private int _pageCount; // 可做的页面数量，剩余额度
	@JsonProperty("done_page_count")
	@JsonSerialize(using=ToStringSerializer.class)
	private int donePageCount;  //已打点页数
	/**
	 * Number of pages that make up one reward unit; MarkTaskData passes it with the per-page
	 * reward to MarkUtil to compute the displayed reward.
	 */
	@JsonProperty("unit_page_count")
	@JsonSerialize(using=ToStringSerializer.class)
	private int unitPageCount;
	@JsonProperty("description")
	private String _description;
	@JsonProperty("gps")
	@JsonSerialize(using=ToStringSerializer.class)
	private boolean gps;  //是否需要采集GPS
	@JsonProperty("page_list")
	@JsonSerialize(using=ToStringSerializer.class)
	private boolean pageList; //是否使用页面列表
	@JsonProperty("client_disable_back_page")
	@JsonSerialize(using=ToStringSerializer.class)
	private boolean disableBackPage;  //在客户端是否禁止返回页面列表
	private Date _publishTime;
	private Date _expireTime;
	private boolean _online;
	@JsonProperty("tester_status")
    private int testerStatus;

    /**
     * Read only by visibleToApp, where they are compared against the caller's app id and version
     * threshold.
     */
    private int _appId;
	private int _versionCode;

	@Override
	public long getId() {
		return _id;
	}

	@Override
	public void setId(long id){
		this._id = id;
	}

	@Override
	public String getName() {
		return _name;
	}

	@Override
	public void setName(String name) {
		_name = name;
	}

	@Override
	public int getType() {
		return _type;
	}

	@Override
	public void setType(int type) {
		_type = type;
	}

    @Override
    public long getServerId() {
        return _serverId;
    }

    public void setServerId(long serverId) {
        _serverId = serverId;
    }

	@Override
	public double getPageReward() {
		return _pageReward;
	}

	@Override
	public void setPageReward(double pageReward) {
		_pageReward = pageReward;
	}

	@Override
	public int getPageCount() {
		return _pageCount;
	}

	@Override
	public void setPageCount(int pageCount) {
		_pageCount = pageCount;
	}

	public int getDonePageCount() {
		return donePageCount;
	}

	public void setDonePageCount(int donePageCount) {
		this.donePageCount = donePageCount;
	}

	@Override
	public String getDescription(){
		return _description;
	}
	
	@Override
	public void setDescription(String description){
		this._description = description;
	}
	
	@Override
	public int getTesterStatus(){
	    return testerStatus;
	}
	
	@Override
	public void setTesterStatus(int testerStatus){
	    this.testerStatus = testerStatus;
	}

	@Override
	public Date getPublishTime() {
		return _publishTime;
	}

	@Override
	public void setPublishTime(Date publishTime) {
		_publishTime = publishTime;
	}

	@Override
	public Date getExpirationTime() {
		return _expireTime;
	}

	@Override
	public void setExpirationTime(Date expireTime) {
		_expireTime = expireTime;
	}

	/**
	 * Same value as getId, so the local id and the JSON id field are one and the same.
	 */
	@Override
	public long getDatabaseId() {
		return _id;
	}

	@Override
	public boolean isOnline() {
		return _online;
	}

    public void setOnline(boolean v) {
        _online = v;
    }

	/**
	 * True only when all three hold: the app ids match, the caller's threshold is at least this
	 * task's version code, and the task is online. For example, with a version code of 20, a
	 * threshold of 25 passes and 15 fails.
	 */
	@Override
	public boolean visibleToApp(int appId, int clientVersionThreshold) {
		return _appId == appId && clientVersionThreshold >= _versionCode && isOnline();
	}

	@Override
	public int getUnitPageCount() {
		return unitPageCount;
	}
	
	@Override
	public void setUnitPageCount(int unitPageCount) {
		this.unitPageCount = unitPageCount;
	}
	
	public boolean isPageList() {
		return pageList;
	}

	public void setPageList(boolean pageList) {
		this.pageList = pageList;
	}
	
	public boolean isGps() {
		return gps;
	}

	public void setGps(boolean gps) {
		this.gps = gps;
	}

	public boolean isDisableBackPage() {
		return disableBackPage;
	}

	public void setDisableBackPage(boolean disableBackPage) {
		this.disableBackPage = disableBackPage;
	}

}
