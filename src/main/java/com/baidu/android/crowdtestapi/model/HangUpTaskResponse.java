/*
 * Holds one per-task entry of a hang-up response: the task info id, the package name, the version
 * name and code, and a result code. Every field is set once in the constructor and is only read
 * afterwards.
 */
package com.baidu.android.crowdtestapi.model;

public class HangUpTaskResponse {
	/**
	 * These are values for _resultCode, but the constructor does not check them.
	 */
	public static final int RESULT_SUCCESS = 0;
	public static final int TASK_NOT_ACTIVE = 1;
	public static final int NOT_LATEST_PLUGIN = 2;
	
	//taskId
	private long _taskInfoId;
	private String _packageName;
	private String _versionName;
	/**
	 * The numeric version code is kept next to the version name, so the two can be read
	 * separately.
	 */
	private int _versionCode;
	
	//状态
	private int _resultCode;

	public HangUpTaskResponse(long taskInfoId, String packageName, String versionName,
			int versionCode, int resultCode)
	{
		super();
		this._taskInfoId = taskInfoId;
		this._packageName = packageName;
		this._versionName = versionName;
		this._versionCode = versionCode;
		this._resultCode = resultCode;
	}

	public long getTaskInfoId()
	{
		return _taskInfoId;
	}

	public String getPackageName()
	{
		return _packageName;
	}

	public String getVersionName()
	{
		return _versionName;
	}

	public int getVersionCode()
	{
		return _versionCode;
	}

	public int getResultCode()
	{
		return _resultCode;
	}

	
}
