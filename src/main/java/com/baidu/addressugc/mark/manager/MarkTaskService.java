/*
 * Turns the mark-task operations of a crowd-test backend into blocking HTTP calls: each request
 * method builds a parameter map, wraps it in a query, URL-encoded or multipart request modifier,
 * and sends it to a configured host plus a fixed path. Replies take one of three routes. Envelope
 * calls go through callWebServiceAsMarkModel, which adds app and version parameters and has
 * Jackson read the JSON into MarkBase of the requested result type. List calls use the inherited
 * callWebServiceAsModel with a SampleListParser reading the "list" and "total_count" keys, and the
 * barcode calls return the raw JSONObject. The request methods take an optional IExecutionControl
 * that is passed down, often split, for progress and cancellation.
 */
package com.baidu.addressugc.mark.manager;

import android.text.TextUtils;

import com.baidu.addressugc.mark.manager.util.MarkObjectMapperFactory;
import com.baidu.addressugc.mark.model.MarkBase;
import com.baidu.addressugc.mark.model.MarkResult;
import com.baidu.addressugc.mark.page.model.IMarkPage;
import com.baidu.addressugc.mark.page.model.MarkBasicInfoPageDetail;
import com.baidu.addressugc.mark.page.model.MarkPageDetail;
import com.baidu.addressugc.mark.page.model.MarkPageElement;
import com.baidu.addressugc.mark.task.model.IMarkTask;
import com.baidu.addressugc.mark.task.model.IMarkTaskRank;
import com.baidu.addressugc.mark.task.model.MarkTask;
import com.baidu.android.collection_common.SysFacade;
import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.execute.exception.InvalidUserDataException;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.location.IGeoPoint;
import com.baidu.android.collection_common.model.SimpleEntry;
import com.baidu.android.collection_common.model.json.IJSONObjectParser;
import com.baidu.android.collection_common.net.http.HttpMethod;
import com.baidu.android.collection_common.net.http.HttpRuntimeException;
import com.baidu.android.collection_common.net.http.requestmodifier.HttpRequestSetMultipartFormModifier;
import com.baidu.android.collection_common.net.http.requestmodifier.HttpRequestSetURLEncodedFormModifier;
import com.baidu.android.collection_common.net.http.requestmodifier.HttpRequestSetURLQueryModifier;
import com.baidu.android.collection_common.net.http.requestmodifier.IHttpRequestModifier;
import com.baidu.android.collection_common.system.version.IPackageManager;
import com.baidu.android.collection_common.util.DataHelper;
import com.baidu.android.collection_common.util.LogHelper;
import com.baidu.android.collection_common.util.MD5Helper;
import com.baidu.android.crowdtestapi.dataaccess.agent.AbstractCTWSAgent;
import com.baidu.android.crowdtestapi.model.json.SampleListParser;
import com.baidu.android.crowdtestapi.task.ws.FileUploadResult;
import com.baidu.android.microtask.ISampleList;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.TypeFactory;
import com.google.inject.TypeLiteral;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Holds no fields of its own; host URLs and the app id are read from getConfig() on each call.
 */
public class MarkTaskService extends AbstractCTWSAgent {
	/**
	 * Relative service paths; each is appended to getCrowdTestHostUrl(), except the upload path,
	 * which goes after getFileUploadHostUrl().
	 */
	private static final String WS_CT_GET_MARK_TASK_LIST = "/mark/app/getList";
	private static final String WS_CT_GET_MARK_VIEW = "/mark/app/view";	
	private static final String WS_CT_GET_USER_PORTAL = "/mark/app/getUserPortal";
	private static final String WS_CT_GET_MARK_TASK_RANK_LIST = "/mark/app/rankList";
	private static final String WS_CT_GET_MARK_TASK_RESPONSE_PAGE_LIST = "/mark/app/responsePageList";
	private static final String WS_CT_RECEIVE_MARK_TASK = "/mark/app/enter";
	private static final String WS_CT_GET_MARK_PAGE = "/mark/app/getPage";
	private static final String WS_CT_GET_MARK_BASIC_INFO_PAGE = "/mark/app/getBasicInfo";
	private static final String WS_CT_UPLOAD_FILE = "/app/appFile/upload";
	private static final String WS_CT_SUBMIT = "/mark/app/submit";
	private static final String WS_CT_SUBMIT_BASIC_INFO = "/mark/app/submitBasicInfo";
	private static final String WS_CT_RETURN = "/mark/app/return";
	private static final String WS_CT_GET_MARK_PAGE_LIST = "/mark/app/pageList";
	private static final String WS_CT_RECEIVE_PAGE = "/mark/app/receivePage";
	private static final String WS_CT_GET_MARK_PAGE_BY_ID = "/mark/app/getPageById";
	/**
	 * A batch in uploadFile keeps taking files while its running byte total is below this value,
	 * so one batch can go past it: files of 3,000,000 and 3,000,000 bytes both join the first
	 * batch, because 0 and 3,000,000 are below the limit, giving 6,000,000.
	 */
	public static final long MAX_FILE_SIZE_ONCE = 5000000L;
	/**
	 * uploadFile checks this before each add, taking another file while the count already in the
	 * batch is no more than this value.
	 */
	public static final int MAX_FILE_COUNT_ONCE = 15;
	/**
	 * Barcode endpoints use a different path prefix on the same host; their requests are signed in
	 * place rather than going through callWebServiceAsMarkModel.
	 */
	private static final String WS_CT_ADD_BAR_CODE="/collection/app/addBarcode";
	private static final String WS_CT_CHECK_BAR_CODE="/collection/app/checkBarcode";
	
	/**
	 * Sends one request and reads the JSON body as MarkBase<resultClass>; callers take .result and
	 * cast it. The request gets a split control worth 90 of the 100 progress units, and the full
	 * 100 is published only after the body has arrived, just before parsing. app_id and
	 * version_code are always added as URL query parameters merged with the caller's modifiers, so
	 * a POST form still carries them in the query string. An empty body returns null, which
	 * callers pass on as a null result; a parse failure becomes HttpRuntimeException naming the
	 * address.
	 */
	protected final <T> MarkBase callWebServiceAsMarkModel(
			String webServiceAddress, HttpMethod method,
			List<IHttpRequestModifier> iHttpRequestModifier,
			Class<T> resultClass,
			IExecutionControl control) {
		// Without a control there is no progress reporting and a null split control is passed to
		// callWebService.
		IExecutionControl splitControl = null;
		if (control != null) {
			splitControl = control.getSplitControl(100 * 0.9f);
		}
		
		Map<String, String> finalRequestParams = new HashMap<String, String>();
		finalRequestParams.put("app_id",String.valueOf(getConfig().getAppId()));
		finalRequestParams.put("version_code", String.valueOf(DI.getInstance(IPackageManager.class).getVersionCode()));
		
		HttpRequestSetURLQueryModifier finalRequestParamsModifier = new HttpRequestSetURLQueryModifier(finalRequestParams);
		List<IHttpRequestModifier> finalRequestModifiers = DataHelper.mergeList(finalRequestParamsModifier.getList(),iHttpRequestModifier);
		
		LogHelper.log(this, "modifiers is :" + finalRequestModifiers.size());
		String jsonString = callWebService(webServiceAddress, method, finalRequestModifiers, splitControl).toString();

		// An empty body yields null rather than a parse error.
		if (TextUtils.isEmpty(jsonString)) {
			return null;
		}
		
		try {
			if(control!=null)
				control.publishProgress(100, null);
			ObjectMapper objectMapper = MarkObjectMapperFactory.getObjectMapper(); 
			JavaType type = getResponseTypeByResultClass(resultClass);  
			// Reading with the parametric type makes Jackson build the nested result as
			// resultClass instead of a generic map.
			return objectMapper.readValue(jsonString, type);
			
		} catch (JsonProcessingException e) {
			throw new HttpRuntimeException(
					"Failed to parse JSON Web Service result for "
							+ webServiceAddress + e);
		} catch (IOException e) {
			throw new HttpRuntimeException(
					"Failed to parse JSON Web Service result for "
							+ webServiceAddress + e);
		}
	}
	
	/**
	 * Builds the Jackson type MarkBase<resultClass>; for MarkTask.class this is
	 * MarkBase<MarkTask>, which lets the generic result field be read as that class.
	 */
	public static JavaType getResponseTypeByResultClass(Class<?> resultClass) throws IOException{
		ObjectMapper objectMapper = MarkObjectMapperFactory.getObjectMapper(); 
		TypeFactory typeFactory = objectMapper.getTypeFactory();
		return typeFactory.constructParametricType(MarkBase.class, resultClass);
	}

	/**
	 * 获取任务列表
	 * @param sortField
	 * @param isAscending
	 * @param offset
	 * @param limit
	 * @param control
	 * @return
	 */
	public ISampleList<IMarkTask> getTaskList(String sortField, boolean isAscending,
			int offset, int limit, IExecutionControl control) {
		// Sends the device's last known region with the sort and paging values; items are parsed
		// by the IJSONObjectParser<IMarkTask> bound in DI.
		LogHelper.log(this, "retrieving mark task list");
		
		Map<String, String> requestParams = new HashMap<String, String>();
		// Region filter from getAddress(), for example "P|" for a province P with no city.
		requestParams.put("address", getAddress());
		fillSortingAndPagingParams(requestParams, sortField, isAscending, offset, limit);
		
		return callWebServiceAsModel(getConfig().getCrowdTestHostUrl()
				+ WS_CT_GET_MARK_TASK_LIST, HttpMethod.GET,
				new HttpRequestSetURLQueryModifier(requestParams).getList(),
				new SampleListParser<IMarkTask>("list", "total_count", DI
						.getInstance(new TypeLiteral<IJSONObjectParser<IMarkTask>>() {
						})), control);
	}
	
	/**
	 * Builds "province|city" from the location manager's last address. The city name is added only
	 * when a city is present, and "" is returned when there is no address at all.
	 */
	private String getAddress()
	{
		String cityName="";
		// getLastAddress() is called again for each check and read, so each does its own lookup.
		if(SysFacade.getLocationManager().getLastAddress()!=null)
		{
			if(SysFacade.getLocationManager().getLastAddress().getCity()!=null)
			{
				cityName = SysFacade.getLocationManager().getLastAddress().getCity().getCityName();
			}
			return SysFacade.getLocationManager().getLastAddress().getProvince()+"|"+cityName;
		
		}
		return "";
	}
	
	
	/**
	 * 填充排序和分页参数
	 */
	private void fillSortingAndPagingParams(
			Map<String, String> requestParams, String sortField, boolean isAscending, int offset,
			int limit) {
		
		// sorting
		if (!TextUtils.isEmpty(sortField)) {
			// Descending order is marked by a leading minus: field "time" with isAscending false
			// gives "-time", and with true just "time". When sortField is null or empty no order
			// is sent and isAscending has no effect.
			String sortValue = (isAscending ? "" : "-") + String.valueOf(sortField);
			requestParams.put("order", sortValue);
			LogHelper.log(this, "order: " + sortValue);
		}
		
		// paging
		if (offset >= 0) {
			requestParams.put("offset", String.valueOf(offset));
		}
		
		if (limit >= 0) {
			requestParams.put("limit", String.valueOf(limit));
		}
		
		LogHelper.log(this, "offset: " + String.valueOf(offset) + " limit: " + String.valueOf(limit));
	}


	/**
	 * 获取任务数据
	 * @param taskId		要获取数据的任务ID
	 * @param control
	 * @return
	 */
	public MarkTask getTaskData(Long taskId, IExecutionControl control) {
		
		// The task id is sent as mark_id; the envelope is parsed with MarkTask as its result type.
		LogHelper.log(this, "retrieving mark task data");
		LogHelper.log(this, "task Id: " + Long.toString(taskId));
		Map<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("mark_id", Long.toString(taskId));
			
		MarkBase markBaseResponse = callWebServiceAsMarkModel(getConfig()
				.getCrowdTestHostUrl() + WS_CT_GET_MARK_VIEW, HttpMethod.GET,
				new HttpRequestSetURLQueryModifier(requestParams).getList(),
				MarkTask.class,
				control);
		if(markBaseResponse!=null){
			return (MarkTask)markBaseResponse.result;
		}
		
		return null;
	}
	
	/**
	 * 获取服务协议
	 * @param control
	 * @return
	 */
	public String getAgreement(IExecutionControl control){
		// Splits off 90 of the control's progress units for the request and never publishes the
		// rest itself. The result is the raw body string, and a null body becomes "", so this
		// never returns null.
		IExecutionControl splitControl = null;
		
		if (control != null) {
			splitControl = control.getSplitControl(100 * 0.9f);
		}
		
		List<IHttpRequestModifier> modifiers = null;
		// The modifier is built with no parameter map, so no query values are added.
		modifiers = new HttpRequestSetURLQueryModifier(null)
				.getList();
		
		String agreementContent = callWebServiceAsString(getConfig().getCrowdTestHostUrl()
				+ WS_CT_GET_USER_PORTAL, HttpMethod.GET, modifiers,
				splitControl);
		if(agreementContent==null)
			return "";
		
		return agreementContent;
		
	}
	
	
	/**
	 * 获取参与相同任务的用户的积分排名列表
	 * @param taskId			任务ID
	 * @param control
	 * @return
	 */
	public ISampleList<IMarkTaskRank> getTaskRankList(Long taskId,
			IExecutionControl control) {
		// Ranking for one task; items are parsed by the IJSONObjectParser<IMarkTaskRank> bound in
		// DI.
		LogHelper.log(this, "retrieving mark task rank list");
		
		Map<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("mark_id", Long.toString(taskId));
		return callWebServiceAsModel(getConfig().getCrowdTestHostUrl()
				+ WS_CT_GET_MARK_TASK_RANK_LIST, HttpMethod.GET,
				new HttpRequestSetURLQueryModifier(requestParams).getList(),
				new SampleListParser<IMarkTaskRank>("list", "total_count", DI
						.getInstance(new TypeLiteral<IJSONObjectParser<IMarkTaskRank>>() {
						})), control);
	}
	
	/**
	 * Pages already answered for a task, paged by offset and limit; a null sort field means no
	 * order parameter is sent.
	 */
	public ISampleList<IMarkPage> getTaskResponsePageList(Long taskId, int offset, int limit, IExecutionControl control) {
		LogHelper.log(this, "retrieving mark task response page list");
		
		Map<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("mark_id", Long.toString(taskId));	
		fillSortingAndPagingParams(requestParams, null, true, offset, limit);
		
		return callWebServiceAsModel(getConfig().getCrowdTestHostUrl()
				+ WS_CT_GET_MARK_TASK_RESPONSE_PAGE_LIST, HttpMethod.GET,
				new HttpRequestSetURLQueryModifier(requestParams).getList(),
				new SampleListParser<IMarkPage>("list", "total_count", DI
						.getInstance(new TypeLiteral<IJSONObjectParser<IMarkPage>>() {
						})), control);
	}
	
	/**
	 * 领取标注任务
	 * @param taskId			标注任务ID
	 * @param control
	 * @return
	 */
	public MarkResult receiveTask(Long taskId,IExecutionControl control) {
		// Sent as a URL-encoded POST form; app_id and version_code still go in the query through
		// callWebServiceAsMarkModel.
		LogHelper.log(this, "receive mark task");
		Map<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("mark_id", String.valueOf(taskId));
		
		MarkBase markBaseResponse = callWebServiceAsMarkModel(getConfig()
				.getCrowdTestHostUrl()
				+ WS_CT_RECEIVE_MARK_TASK, HttpMethod.POST,
				new HttpRequestSetURLEncodedFormModifier(requestParams)
						.getList(), MarkResult.class,
				control);
		
		if(markBaseResponse!=null){
			return (MarkResult)markBaseResponse.result;
		}
		return null;
	}
	
	/**
	 * 获取基本信息问题
	 * @param markId			标注任务ID
	 * @param control
	 * @return
	 */
	public MarkBasicInfoPageDetail getBasicInfoPageDetail(long markId,IExecutionControl control){
		// Parsed into MarkBasicInfoPageDetail, or null when the body is empty.
		LogHelper.log(this, "retrieving task basic info questions");
		LogHelper.log(this, "task Id: " + Long.toString(markId));
		Map<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("mark_id", Long.toString(markId));
		// debug=1 is sent on every call of this method and of the one-argument getTaskPageDetail.
		requestParams.put("debug", "1");
		
		MarkBase markBaseResponse = callWebServiceAsMarkModel(getConfig()
				.getCrowdTestHostUrl()
					+ WS_CT_GET_MARK_BASIC_INFO_PAGE, HttpMethod.GET,
				new HttpRequestSetURLQueryModifier(requestParams)
						.getList(), MarkBasicInfoPageDetail.class,
				control);
		
		if(markBaseResponse!=null){
			return (MarkBasicInfoPageDetail)markBaseResponse.result;
		}
		return null;
	}
	
	/**
	 * 获取标注页面的详细数据
	 * @param taskId			标注任务ID
	 * @param control
	 * @return
	 */
	public MarkPageDetail getTaskPageDetail(Long taskId, IExecutionControl control)
	{
		// Asks for a page of the task without naming one; the pageId overload below fetches a
		// chosen page from another path.
		LogHelper.log(this, "retrieving mark task page detail");
		LogHelper.log(this, "task Id: " + Long.toString(taskId));
		Map<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("mark_id", Long.toString(taskId));
		requestParams.put("debug", "1");
		
		MarkBase markBaseResponse = callWebServiceAsMarkModel(getConfig()
				.getCrowdTestHostUrl()
					+ WS_CT_GET_MARK_PAGE, HttpMethod.GET,
				new HttpRequestSetURLQueryModifier(requestParams)
						.getList(), MarkPageDetail.class,
				control);
		
		if(markBaseResponse!=null){
			return (MarkPageDetail)markBaseResponse.result;
		}
		return null;
	}
	
	/**
	 * 上传多个文件
	 * @param files
	 * @param control
	 * @return
	 */
	public List<Map.Entry<File, String>> uploadFile(final List<File> files,
			IExecutionControl control) {
		// Splits the files into batches, uploads each batch as one multipart POST, and pairs each
		// local file with the URL the server returned for a file of the same name. A file missing
		// on disk stops the whole call with InvalidUserDataException before any batch is sent. An
		// empty list sends nothing and returns an empty list; cancellation after any batch returns
		// null, dropping the results of earlier batches.
		LogHelper.log(this, "upload file");
		long totalFileSize = 0;
		int index = 0;
		List<FileSizeAndList> fileListBySize = new ArrayList<FileSizeAndList>();
		List<HttpRequestSetMultipartFormModifier.FileField> fileList = new ArrayList<HttpRequestSetMultipartFormModifier.FileField>();
		long currentFileSize = 0;
		int currentFileCount = 0;
		// index advances only when a file is added; the else branch closes the batch and the loop
		// retries the same file in a fresh one.
		while (index < files.size()) {
			// The check comes before adding, so a batch closes only once it has reached the size
			// limit or gone past the count limit.
			if (currentFileSize < MAX_FILE_SIZE_ONCE
					&& currentFileCount <= MAX_FILE_COUNT_ONCE) {
				File file = files.get(index);

				if (!file.exists()) {
					throw new InvalidUserDataException("File not found: "
							+ file.getName() + ".");
				}
				// Field names follow the position in the whole input, not within a batch: index 0
				// is "file", index 1 "file2", index 16 "file17", so later batches do not start at
				// "file".
				String filePost = "file";
				if (index != 0)
					filePost = "file" + String.valueOf(index + 1);
				fileList.add(new HttpRequestSetMultipartFormModifier.FileField(
						filePost, file));
				currentFileSize += file.length();
				totalFileSize += file.length();
				currentFileCount++;
				index++;
			} else {
				FileSizeAndList fSizeAndList = new FileSizeAndList(fileList,
						currentFileSize);
				fileListBySize.add(fSizeAndList);
				currentFileSize = 0;
				fileList = new ArrayList<HttpRequestSetMultipartFormModifier.FileField>();
				currentFileCount = 0;
			}
		}
		// insert the last one
		if (fileList.size() > 0) {
			FileSizeAndList fSizeAndList = new FileSizeAndList(fileList,
					currentFileSize);
			fileListBySize.add(fSizeAndList);
		}
		// Sized to the input, though files the server returned no URL for get no entry.
		List<Map.Entry<File, String>> result = new ArrayList<Map.Entry<File, String>>(files.size());
		for (int i = 0; i < fileListBySize.size(); i++) {
			FileSizeAndList fs = fileListBySize.get(i);
			List<HttpRequestSetMultipartFormModifier.FileField> _fileList = fs.getFileList();
			long size = fs.getSize();
			Map<String, String> params = new HashMap<String, String>();
			// Each batch is signed separately: time is the current epoch in milliseconds, and
			// token is the MD5 of a fixed salt followed by that time.
			String time = String.valueOf((new Date()).getTime());
			params.put("time", time);
			params.put("app_id", "YOUR_APP_ID");
			params.put("token", MD5Helper.encodeByMD5("YOUR_SALT" + time));
			IExecutionControl splitControl = null;
			// Progress is shared by byte weight: with 8,000,000 bytes in all, a 6,000,000-byte
			// batch gets 75 units. When every file is empty the total is 0, and the control is
			// passed whole instead of dividing by zero.
			if (totalFileSize == 0) {
				splitControl = control;
			} else {
				splitControl = control.getSplitControl(100.0f * size
						/ totalFileSize);
			}
			FileUploadResult fileUploadResult = callWebServiceAsModel(
					getConfig().getFileUploadHostUrl() + WS_CT_UPLOAD_FILE,
					HttpMethod.POST, new HttpRequestSetMultipartFormModifier(
							params, _fileList).getList(), DI
							.getInstance(new TypeLiteral<IJSONObjectParser<FileUploadResult>>() {
							}), splitControl);
			// Checked after the call returns; a cancelled batch ends the upload with null.
			if ((splitControl != null) && (splitControl.isCancelled())) {
				return null;
			}
			// Every input file is matched against each batch's returned names. In the scan for one
			// file, an empty or "null" URL stops the scan, so names listed after such an entry are
			// not matched to that file.
			for(File item : files) {
				for (FileUploadResult.FileUrl fileUrl : fileUploadResult.getFileUrls()) {
					if (TextUtils.equals(fileUrl.getUrl(), "") ||
							TextUtils.equals(fileUrl.getUrl(), "null"))
						break;
					if (TextUtils.equals(fileUrl.getName(), item.getName())) {
						Map.Entry<File, String> temp = new SimpleEntry(item,fileUrl.getUrl());
						result.add(temp);
						break;
					}
				}
			}
		}
		return result;
	
	}
	
	/**
	 * One upload batch: its multipart file fields and their summed byte size, which sets the
	 * batch's share of progress.
	 */
	private class FileSizeAndList {
		private List<HttpRequestSetMultipartFormModifier.FileField> _fileList;
		private long _size;

		public FileSizeAndList(
				List<HttpRequestSetMultipartFormModifier.FileField> fileList,
				long size) {
			_fileList = fileList;
			_size = size;
		}

		public List<HttpRequestSetMultipartFormModifier.FileField> getFileList() {
			return _fileList;
		}

		public long getSize() {
			return _size;
		}
	}
	
	
	
	/**
	 * 提交标注页面执行结果
	 * @param markId		标注任务ID
	 * @param control	
	 * @return
	 */
	public MarkResult submit(long markId, String pageId, String answer, IExecutionControl control){
		// mark_id, page_id and answer are sent as a POST form, with pageId and answer unchanged.
		LogHelper.log(this, "submit mark task page answer");
		
		Map<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("mark_id", String.valueOf(markId));
		requestParams.put("page_id", pageId);
		requestParams.put("answer", answer);
		
		MarkBase markBaseResponse = callWebServiceAsMarkModel(getConfig().getCrowdTestHostUrl()
				+ WS_CT_SUBMIT, HttpMethod.POST,
				new HttpRequestSetURLEncodedFormModifier(requestParams)
						.getList(), MarkResult.class,
				control);
		
		if(markBaseResponse!=null){
			return (MarkResult)markBaseResponse.result;
		}
		return null;
	}
	
	/**
	 * 基本信息提交
	 * @param answer
	 * @param control
	 * @return
	 */
	public MarkResult submitBasicInfo(String answer,IExecutionControl control){
		// Sends only the answers field, with no mark_id or page_id.
		LogHelper.log(this, "submit mark basic info answer");
		
		Map<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("answers", answer);
		
		MarkBase markBaseResponse = callWebServiceAsMarkModel(getConfig().getCrowdTestHostUrl()
				+ WS_CT_SUBMIT_BASIC_INFO, HttpMethod.POST,
				new HttpRequestSetURLEncodedFormModifier(requestParams)
						.getList(), MarkResult.class,
				control);
		
		if(markBaseResponse!=null){
			return (MarkResult)markBaseResponse.result;
		}
		return null;
		
	}
	
	
	/**
	 *
	 * 回退标注页面
	 * @param markId		标注任务ID
	 * @param control	
	 * @return
	 */
	public MarkResult back(long markId, String pageId, IExecutionControl control){
		// Same POST form shape as receivePage, with mark_id and page_id.
		LogHelper.log(this, "return mark task page");
		
		Map<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("mark_id", String.valueOf(markId));
		requestParams.put("page_id", pageId);
		
		MarkBase markBaseResponse = callWebServiceAsMarkModel(getConfig().getCrowdTestHostUrl()
				+ WS_CT_RETURN, HttpMethod.POST, new HttpRequestSetURLEncodedFormModifier(
				requestParams).getList(), MarkResult.class,
				control);
		if(markBaseResponse!=null){
			return (MarkResult)markBaseResponse.result;
		}
		return null;
	}
	
	/**
	 * 获取GPS周围POI
	 * @param markId
	 * @param geoPoint
	 * @param offset
	 * @param limit
	 * @param control
	 * @return
	 */
	public ISampleList<MarkPageElement> getPageList(long markId,IGeoPoint geoPoint,int offset,int limit,IExecutionControl control){
		// Coordinates go as y for latitude and x for longitude; with no geoPoint neither is sent.
		// A null sort field means no order parameter is sent.
		LogHelper.log(this, "retrieving mark page list");
		Map<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("mark_id", String.valueOf(markId));
		if(geoPoint!=null){
			requestParams.put("y", String.valueOf(geoPoint.getLatitude()));
			requestParams.put("x", String.valueOf(geoPoint.getLongitude()));
		}
		fillSortingAndPagingParams(requestParams, null, false, offset, limit);
		
		return callWebServiceAsModel(getConfig()
				.getCrowdTestHostUrl()
				+ WS_CT_GET_MARK_PAGE_LIST, HttpMethod.GET,
				new HttpRequestSetURLQueryModifier(requestParams).getList(),
				new SampleListParser<MarkPageElement>("list", "total_count", DI
						.getInstance(new TypeLiteral<IJSONObjectParser<MarkPageElement>>() {
						})), control);
	}
	
	
	/**
	 * 领取页面
	 * @param markId
	 * @param control
	 * @return
	 */
	public MarkResult receivePage(Long markId,String pageId,IExecutionControl control) {
		// A POST form like the one in receiveTask, plus page_id, naming one page of the task.
		LogHelper.log(this, "receive mark page");
		Map<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("mark_id", String.valueOf(markId));
		requestParams.put("page_id", pageId);
		MarkBase markBaseResponse = callWebServiceAsMarkModel(getConfig()
				.getCrowdTestHostUrl()
				+ WS_CT_RECEIVE_PAGE, HttpMethod.POST,
				new HttpRequestSetURLEncodedFormModifier(requestParams)
						.getList(), MarkResult.class,
				control);
		if(markBaseResponse!=null){
			return (MarkResult)markBaseResponse.result;
		}
		return null;
	}
	
	
	/**
	 * 重新获取标注页面的详细数据
	 * @param taskId			标注任务ID
	 * @param control
	 * @return
	 */
	public MarkPageDetail getTaskPageDetail(Long taskId, String pageId, IExecutionControl control)
	{
		// Fetches one named page by mark_id and page_id; unlike the overload above, debug is not
		// sent.
		LogHelper.log(this, "retrieving mark task page detail");
		LogHelper.log(this, "task Id: " + Long.toString(taskId));
		Map<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("mark_id", Long.toString(taskId));
		requestParams.put("page_id", pageId);
		
		MarkBase markBaseResponse = callWebServiceAsMarkModel(getConfig()
				.getCrowdTestHostUrl()
					+ WS_CT_GET_MARK_PAGE_BY_ID, HttpMethod.GET,
				new HttpRequestSetURLQueryModifier(requestParams)
						.getList(), MarkPageDetail.class,
				control);
		
		if(markBaseResponse!=null){
			return (MarkPageDetail)markBaseResponse.result;
		}
		return null;
	}
	
	/**
	 * Sends the barcode number as task_id with system set to 1, signed before sending. The raw
	 * JSON reply is returned without envelope parsing and without the app_id or version_code
	 * parameters.
	 */
	public JSONObject addBarcode(String projectId, Long barcode, String bosUrl,
			IExecutionControl control) {
		LogHelper.log(this, "project Id: " + projectId + " addBarcode");
		LogHelper.log(this, "task Id: " + Long.toString(barcode)
				+ " addBarcode");
		LogHelper.log(this, "bosUrl: " + bosUrl);
		IExecutionControl splitControl = null;
		if (control != null) {
			splitControl = control.getSplitControl(100 * 0.9f);
		}

		// Seconds since the epoch, unlike the millisecond time used by uploadFile.
		String timestamp = String
				.valueOf(new Date().getTime() / (long) 1000);
		Map<String, String> fields = new HashMap<String, String>();
		fields.put("project_id", projectId);
		fields.put("task_id", Long.toString(barcode));
		fields.put("system", String.valueOf(1));
		fields.put("bos_url", bosUrl);
		fields.put("timestamp", timestamp);
		// sign the sorted fields
		Object[] keys = fields.keySet().toArray();
		Arrays.sort(keys);
		String post_str = "";
		for (Object key : keys) {
			String tmp_str = key + "=" + fields.get(key) + "&";
			post_str += tmp_str;
		}
		post_str += "key=YOUR_SIGNING_KEY";
		fields.put("token", MD5Helper.encodeByMD5(post_str));

		HttpRequestSetURLEncodedFormModifier testModify = new HttpRequestSetURLEncodedFormModifier(fields);
		List<IHttpRequestModifier> modifiers = testModify.getList();
		LogHelper
				.log(this, "modifiers is :" + modifiers.size());

		return callWebService(getConfig().getCrowdTestHostUrl()
				+ WS_CT_ADD_BAR_CODE, HttpMethod.POST, modifiers,
				splitControl);
	}
	
	/**
	 * Sends project_id and bos_url with system set to 0 and type set to url, signed the same way
	 * as in addBarcode, and returns the raw JSON reply.
	 */
	public JSONObject checkBarcode(String projectId, String bosUrl,
			IExecutionControl control) {
		LogHelper.log(this, "checkBarcode");
		LogHelper.log(this, "bosUrl: " + bosUrl);
		IExecutionControl splitControl = null;
		if (control != null) {
			splitControl = control.getSplitControl(100 * 0.9f);
		}

		String timestamp = String
				.valueOf(new Date().getTime() / (long) 1000);
		Map<String, String> fields = new HashMap<String, String>();
		fields.put("project_id", projectId);
		fields.put("system", String.valueOf(0));
		fields.put("bos_url", bosUrl);
		fields.put("type", "url");
		
		fields.put("timestamp", timestamp);
		// sign the sorted fields
		Object[] keys = fields.keySet().toArray();
		Arrays.sort(keys);
		String post_str = "";
		for (Object key : keys) {
			String tmp_str = key + "=" + fields.get(key) + "&";
			post_str += tmp_str;
		}
		post_str += "key=YOUR_SIGNING_KEY";
		fields.put("token", MD5Helper.encodeByMD5(post_str));

		HttpRequestSetURLEncodedFormModifier testModify = new HttpRequestSetURLEncodedFormModifier(fields);
		List<IHttpRequestModifier> modifiers = testModify.getList();
		LogHelper
				.log(this, "modifiers is :" + modifiers.size());

		return callWebService(getConfig().getCrowdTestHostUrl()
				+ WS_CT_CHECK_BAR_CODE, HttpMethod.POST, modifiers,
				splitControl);
	}
	
}
