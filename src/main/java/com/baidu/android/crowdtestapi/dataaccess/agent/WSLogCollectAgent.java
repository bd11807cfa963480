/*
 * Uploads a log file with a description as a multipart POST to the CrowdTest upload path, after
 * checking that the file is given and exists. submitLogFilePackage first zips the log directory
 * and then sends the result the same way.
 */
package com.baidu.android.crowdtestapi.dataaccess.agent;

import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.execute.exception.InvalidUserDataException;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.net.http.HttpMethod;
import com.baidu.android.collection_common.net.http.requestmodifier.HttpRequestSetMultipartFormModifier;
import com.baidu.android.collection_common.system.version.IPackageManager;
import com.baidu.android.collection_common.util.LogHelper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 应用内部日志收集类
 * 
 * 
 */

public class WSLogCollectAgent extends AbstractCTWSAgent  {	
	
	private static final String PARAM_KEY_APP_ID = "appid";
    private static final String PARAM_KEY_VERSION_CODE = "version_code";
	private static final String PARAM_KEY_DESC = "desc";
	private static final String PARAM_KEY_LOG_FILE = "logfile";
	
	public static final String CROWDTEST_APP_WS = "/crowdtest/app/";
	
    public static final String CROWDTEST_APP_WS_UPLOAD_LOG = CROWDTEST_APP_WS + "uploadLog";	

	/**
	 * 提交日志文件到服务器
	 * @param logFile
	 * 			压缩好的日志文件
	 * @param desc
	 * 			描述
	 * @param control
	 * 			操作控制
	 *           
	 */
	public void submitLogFile(File logFile, String desc, IExecutionControl control) {
		// Checked before logging, because getAbsolutePath below would fail on a null file.
		if (logFile == null) {
			throw new IllegalArgumentException("logFile cannot be empty.");
		}
		
		LogHelper.log(this, "Log file: " + logFile.getAbsolutePath());
		
		// A missing file is reported as bad user data and is never sent.
		if (!logFile.exists()) {
			throw new InvalidUserDataException("log file not found at " + logFile.getAbsolutePath());
		}
		
		Map<String, String> params = new HashMap<String, String>();
		// The app id and version code go into the form here, and the base agent also adds them as
		// query parameters under app_id and version_code.
		params.put(PARAM_KEY_APP_ID, String.valueOf(getConfig().getAppId()));		
		params.put(PARAM_KEY_VERSION_CODE, String.valueOf(DI.getInstance(IPackageManager.class).getVersionCode()));
		params.put(PARAM_KEY_DESC, desc);
		// The file is sent as the part named logfile.
		HttpRequestSetMultipartFormModifier.FileField fileField = new HttpRequestSetMultipartFormModifier.FileField(PARAM_KEY_LOG_FILE, logFile);
		super.callWebServiceAsModel(getConfig().getCrowdTestHostUrl() + CROWDTEST_APP_WS_UPLOAD_LOG, 
		        HttpMethod.POST, new HttpRequestSetMultipartFormModifier(params, fileField).getList(), control);
	}
	
	public void submitLogFilePackage(String desc, IExecutionControl control) {
		// If zipping returns null, submitLogFile rejects it with IllegalArgumentException.
		submitLogFile(LogHelper.FileLogger.getZippedLogFiles(LogHelper.FileLogger.getLogDir()), desc, control);		
	}
}
