/*
 * Builds HTTP requests for task queries, applies, verifies, submissions, file uploads and template
 * calls. Each request goes with a DI-provided JSON parser to the base class's callWebService or
 * callWebServiceAsModel, and the parsed model is returned. Most list queries share one endpoint
 * and differ only in the action that queryList sets. pagingParams and putLocation build the shared
 * query fields. Submissions gather files from user inputs with collectFiles. Each call reads its
 * host from getConfig: the CrowdTest host for most calls, the LBS POI host for POI lists, and the
 * upload host for files.
 */
package com.baidu.android.crowdtestapi.task.ws;

import android.text.TextUtils;

import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.location.IGeoPoint;
import com.baidu.android.collection_common.model.ISerializableEntry;
import com.baidu.android.collection_common.model.SimpleEntry;
import com.baidu.android.collection_common.model.json.IJSONArrayComposer;
import com.baidu.android.collection_common.model.json.IJSONObjectComposer;
import com.baidu.android.collection_common.model.json.IJSONObjectParser;
import com.baidu.android.collection_common.model.json.JSONObjectArrayComposer;
import com.baidu.android.collection_common.model.serialize.JSONArraySerializer;
import com.baidu.android.collection_common.net.http.HttpMethod;
import com.baidu.android.collection_common.net.http.requestmodifier.HttpRequestSetMultipartFormModifier;
import com.baidu.android.collection_common.net.http.requestmodifier.HttpRequestSetURLEncodedFormModifier;
import com.baidu.android.collection_common.net.http.requestmodifier.HttpRequestSetURLQueryModifier;
import com.baidu.android.collection_common.util.DataHelper;
import com.baidu.android.collection_common.util.LogHelper;
import com.baidu.android.crowdtestapi.dataaccess.agent.AbstractCTWSAgent;
import com.baidu.android.crowdtestapi.model.json.PoiSampleListParser;
import com.baidu.android.crowdtestapi.model.json.SampleListParser;
import com.baidu.android.microtask.ISampleList;
import com.baidu.android.microtask.ITask;
import com.baidu.android.microtask.ITaskInfo;
import com.baidu.android.microtask.ITaskPoint;
import com.baidu.android.microtask.ITaskScene;
import com.baidu.android.microtask.agent.ITaskApplyResult;
import com.baidu.android.microtask.agent.ITaskServiceAgent;
import com.baidu.android.microtask.agent.ITaskSubmitResult;
import com.baidu.android.microtask.agent.ITaskVerifyResult;
import com.baidu.android.microtask.agent.ITemplateTaskResult;
import com.baidu.android.microtask.model.NutTestResult;
import com.baidu.android.microtask.model.PoiInfo;
import com.baidu.android.microtask.model.TaggedFile;
import com.baidu.android.microtask.model.UrlFile;
import com.baidu.android.microtask.userinput.APCollectPhotoListUserInput;
import com.baidu.android.microtask.userinput.AttachmentListUserInput;
import com.baidu.android.microtask.userinput.AudioListUserInput;
import com.baidu.android.microtask.userinput.FileListUserInput;
import com.baidu.android.microtask.userinput.GPSPhotoListUserInput;
import com.baidu.android.microtask.userinput.IUserInput;
import com.baidu.android.microtask.userinput.LogFileListUserInput;
import com.baidu.android.microtask.userinput.PhotoListUserInput;
import com.baidu.android.microtask.userinput.ShootUploadListUserInput;
import com.baidu.android.microtask.userinput.VideoListUserInput;
import com.google.inject.TypeLiteral;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 任务服务器客户端：通过CrowdTest Web Service 查询、申请和提交任务。
 * 
 * Lists are read from "list" with the total in "total_count"; paging and sorting go as "offset",
 * "limit" and "order" (the field name, with a leading "-" for descending): the string and boolean
 * the task managers pass to the list methods are the sort field and whether the order is ascending.
 */
public class TaskServiceAgent extends AbstractCTWSAgent implements ITaskServiceAgent {

    /**
     * Every task endpoint sits under this prefix and is appended to the CrowdTest host at call
     * time.
     */
    private static final String WS_TASK = "/app/appTaskV2/";
    private static final String WS_QUERY_LIST = WS_TASK + "querylist";
    private static final String WS_QUERY_DETAIL = WS_TASK + "querydetail";
    private static final String WS_APPLY = WS_TASK + "apply";
    private static final String WS_VERIFY = WS_TASK + "verify";
    private static final String WS_SUBMIT = WS_TASK + "submit";
    private static final String WS_TEMPLATE = WS_TASK + "template";
    private static final String WS_NUT = WS_TASK + "submitNut";
    /**
     * On the LBS POI host; its reply is not wrapped in a CrowdTest response.
     */
    private static final String WS_POI_LIST = "/lbs/poi/list";
    private static final String WS_UPLOAD_FILE = "/app/appFile/upload";

    /**
     * Selects which list or detail the shared querylist and querydetail endpoints return, and
     * which operation the template endpoint performs.
     */
    private static final String PARAM_ACTION = "action";
    private static final String PARAM_SCENE_ID = "scene_id";
    private static final String PARAM_TASK_INFO_ID = "task_info_id";
    private static final String PARAM_TASK_ID = "task_id";

    @Override
    public ISampleList<PoiInfo> getPoiInfoList(IGeoPoint location, int radius, int start, int count,
            IExecutionControl executionControl) {
        // A null sort field means no "order" parameter, so POI results come in the server's own
        // order.
        Map<String, String> params = pagingParams(null, true, start, count);
        putLocation(params, location);
        params.put("radius", String.valueOf(radius));
        // The LBS token from config travels as a plain query parameter.
        params.put("token", getConfig().getLBSApiToken());
        // Goes through callWebService with PoiSampleListParser rather than queryList, and sends no
        // action parameter.
        return callWebService(getConfig().getLBSPoiHostUrl() + WS_POI_LIST, HttpMethod.GET,
                new HttpRequestSetURLQueryModifier(params).getList(),
                new PoiSampleListParser<PoiInfo>("list", "total_count",
                        DI.getInstance(new TypeLiteral<IJSONObjectParser<PoiInfo>>() {})), executionControl);
    }

    @Override
    public ISampleList<ITaskInfo> getTaskInfoListByScene(long taskSceneServerId, String sortField,
            boolean isAscending, int start, int count, IExecutionControl executionControl) {
        // Same query with no extra filter.
        return getTaskInfoListByScene(taskSceneServerId, null, sortField, isAscending, start, count, executionControl);
    }

    @Override
    public ISampleList<ITaskInfo> getTaskInfoListByScene(long taskSceneServerId, Map<String, String> filterInfo,
            String sortField, boolean isAscending, int start, int count, IExecutionControl executionControl) {
        Map<String, String> params = pagingParams(sortField, isAscending, start, count);
        params.put(PARAM_SCENE_ID, String.valueOf(taskSceneServerId));
        if (filterInfo != null) {
            // Filter entries are added after the paging and scene fields, so a filter key such as
            // "offset" or "scene_id" replaces them. queryList sets "action" afterwards, so a
            // filter cannot change the action.
            params.putAll(filterInfo);
        }
        return queryList("TaskInfo", params, new TypeLiteral<IJSONObjectParser<ITaskInfo>>() {}, executionControl);
    }

    @Override
    public ISampleList<ITaskInfo> getTaskInfoList(String sortField, boolean isAscending, int start, int count,
            IExecutionControl executionControl) {
        return queryList("TaskInfo", pagingParams(sortField, isAscending, start, count),
                new TypeLiteral<IJSONObjectParser<ITaskInfo>>() {}, executionControl);
    }

    @Override
    public ISampleList<ITaskInfo> getGeoTaskInfoList(long sceneId, IGeoPoint location, int start, int count,
            IExecutionControl executionControl) {
        // Geo queries are never sorted.
        Map<String, String> params = pagingParams(null, true, start, count);
        // -1 asks for the tasks of every scene.
        params.put(PARAM_SCENE_ID, String.valueOf(sceneId));
        // A null location sends no coordinates.
        putLocation(params, location);
        return queryList("GeoTaskInfo", params, new TypeLiteral<IJSONObjectParser<ITaskInfo>>() {}, executionControl);
    }

    @Override
    public ISampleList<ITaskScene> getTaskSceneList(String sortField, boolean isAscending, int start, int count,
            IExecutionControl executionControl) {
        return queryList("TaskScene", pagingParams(sortField, isAscending, start, count),
                new TypeLiteral<IJSONObjectParser<ITaskScene>>() {}, executionControl);
    }

    @Override
    public ISampleList<ITask<?>> getHistoryTaskList(String sortField, boolean isAscending, int start, int count,
            IExecutionControl executionControl) {
        return queryList("HistoryTask", pagingParams(sortField, isAscending, start, count),
                new TypeLiteral<IJSONObjectParser<ITask<?>>>() {}, executionControl);
    }

    @Override
    public ISampleList<ITask<?>> getHistoryTaskListByScene(long sceneId, String sortField, boolean isAscending,
            int start, int count, IExecutionControl executionControl) {
        Map<String, String> params = pagingParams(sortField, isAscending, start, count);
        params.put(PARAM_SCENE_ID, String.valueOf(sceneId));
        return queryList("HistoryTask", params, new TypeLiteral<IJSONObjectParser<ITask<?>>>() {}, executionControl);
    }

    @Override
    public ISampleList<ITask<?>> getHistoryTaskListByTaskInfo(long taskInfoServerId, String sortField,
            boolean isAscending, int start, int count, IExecutionControl executionControl) {
        Map<String, String> params = pagingParams(sortField, isAscending, start, count);
        params.put(PARAM_TASK_INFO_ID, String.valueOf(taskInfoServerId));
        return queryList("HistoryTask", params, new TypeLiteral<IJSONObjectParser<ITask<?>>>() {}, executionControl);
    }

    @Override
    public ISampleList<ITaskPoint> getHistoryTaskPointList(IExecutionControl executionControl) {
        // No paging fields are sent; the empty map carries only the action added by queryList.
        return queryList("HistoryTaskPoint", new HashMap<String, String>(),
                new TypeLiteral<IJSONObjectParser<ITaskPoint>>() {}, executionControl);
    }

    @Override
    public ITaskInfo getTaskInfo(long taskInfoServerId, IExecutionControl executionControl) {
        // Detail lookups put the action and one id on the querydetail endpoint instead of going
        // through queryList.
        Map<String, String> params = new HashMap<String, String>();
        params.put(PARAM_ACTION, "TaskInfo");
        params.put(PARAM_TASK_INFO_ID, String.valueOf(taskInfoServerId));
        return callWebServiceAsModel(getConfig().getCrowdTestHostUrl() + WS_QUERY_DETAIL, HttpMethod.GET,
                new HttpRequestSetURLQueryModifier(params).getList(),
                DI.getInstance(new TypeLiteral<IJSONObjectParser<ITaskInfo>>() {}), executionControl);
    }

    @Override
    public ITask<?> getHistoryTask(long taskServerId, IExecutionControl executionControl) {
        Map<String, String> params = new HashMap<String, String>();
        params.put(PARAM_ACTION, "HistoryTask");
        params.put(PARAM_TASK_ID, String.valueOf(taskServerId));
        return callWebServiceAsModel(getConfig().getCrowdTestHostUrl() + WS_QUERY_DETAIL, HttpMethod.GET,
                new HttpRequestSetURLQueryModifier(params).getList(),
                DI.getInstance(new TypeLiteral<IJSONObjectParser<ITask<?>>>() {}), executionControl);
    }

    @Override
    public ITaskApplyResult applyTask(long taskInfoServerId, IExecutionControl executionControl) {
        // Apply is a POST with a URL-encoded form body, while verify below is a GET with the id in
        // the query.
        return callWebServiceAsModel(getConfig().getCrowdTestHostUrl() + WS_APPLY, HttpMethod.POST,
                new HttpRequestSetURLEncodedFormModifier(singleParam(PARAM_TASK_INFO_ID, taskInfoServerId)).getList(),
                DI.getInstance(new TypeLiteral<IJSONObjectParser<ITaskApplyResult>>() {}), executionControl);
    }

    @Override
    public ITaskVerifyResult verifyTask(long taskInfoServerId, IExecutionControl executionControl) {
        return callWebServiceAsModel(getConfig().getCrowdTestHostUrl() + WS_VERIFY, HttpMethod.GET,
                new HttpRequestSetURLQueryModifier(PARAM_TASK_INFO_ID, String.valueOf(taskInfoServerId)).getList(),
                DI.getInstance(new TypeLiteral<IJSONObjectParser<ITaskVerifyResult>>() {}), executionControl);
    }

    /**
     * Sends the user inputs as a JSON array under "inputs" and the files they hold as multipart
     * parts "file", "file2"..., named again in the JSON array "files".
     */
    @Override
    public ITaskSubmitResult submitTask(ITask<?> task, IExecutionControl executionControl) {
        LogHelper.log(this, "submit task " + task.getServerId());
        List<HttpRequestSetMultipartFormModifier.FileField> fileFields = new ArrayList<HttpRequestSetMultipartFormModifier.FileField>();
        // Part order follows collectFiles, which walks the inputs in list order.
        for (File file : collectFiles(task.getUserInputList())) {
            // The first file is "file", and each later one uses the list size before adding plus
            // one: three files give "file", "file2" and "file3".
            fileFields.add(new HttpRequestSetMultipartFormModifier.FileField(
                    fileFields.isEmpty() ? "file" : "file" + (fileFields.size() + 1), file));
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put(PARAM_TASK_ID, String.valueOf(task.getServerId()));
        params.put(PARAM_TASK_INFO_ID, String.valueOf(task.getInfo().getServerId()));
        // Completion time is sent as epoch milliseconds.
        params.put("complete_time", String.valueOf(task.getCompleteDate().getTime()));
        // Each user input is turned into a JSON object by the DI-bound composer for IUserInput.
        params.put("inputs", new JSONArraySerializer<IUserInput>(new JSONObjectArrayComposer<IUserInput>(
                DI.getInstance(new TypeLiteral<IJSONObjectComposer<IUserInput>>() {}))).serialize(task.getUserInputList()));
        // Serialized from the same fileFields list as the multipart parts, so the names in "files"
        // match the part names.
        params.put("files", new JSONArraySerializer<HttpRequestSetMultipartFormModifier.FileField>(
                DI.getInstance(new TypeLiteral<IJSONArrayComposer<HttpRequestSetMultipartFormModifier.FileField>>() {}))
                .serialize(fileFields));
        return callWebServiceAsModel(getConfig().getCrowdTestHostUrl() + WS_SUBMIT, HttpMethod.POST,
                new HttpRequestSetMultipartFormModifier(params, fileFields).getList(),
                DI.getInstance(new TypeLiteral<IJSONObjectParser<ITaskSubmitResult>>() {}), executionControl);
    }

    @Override
    public List<Map.Entry<File, String>> uploadFile(List<File> files, IExecutionControl executionControl) {
        // Same field naming as submitTask: "file", "file2", and so on.
        List<HttpRequestSetMultipartFormModifier.FileField> fileFields = new ArrayList<HttpRequestSetMultipartFormModifier.FileField>();
        for (File file : files) {
            fileFields.add(new HttpRequestSetMultipartFormModifier.FileField(
                    fileFields.isEmpty() ? "file" : "file" + (fileFields.size() + 1), file));
        }
        FileUploadResult uploadResult = callWebServiceAsModel(getConfig().getFileUploadHostUrl() + WS_UPLOAD_FILE,
                HttpMethod.POST, new HttpRequestSetMultipartFormModifier(fileFields).getList(),
                DI.getInstance(new TypeLiteral<IJSONObjectParser<FileUploadResult>>() {}), executionControl);
        // A null reply gives null, not an empty list, so callers can tell a failed call from no
        // matches.
        if (uploadResult == null) {
            return null;
        }
        // Each file is paired with the URL the server gave the file of the same name.
        List<Map.Entry<File, String>> result = new ArrayList<Map.Entry<File, String>>(files.size());
        // Files with no matching name or an empty URL are left out, so the result can be shorter
        // than files. Two files with the same name both receive the first matching URL.
        for (File file : files) {
            for (FileUploadResult.FileUrl fileUrl : uploadResult.getFileUrls()) {
                if (TextUtils.equals(fileUrl.getName(), file.getName()) && !TextUtils.isEmpty(fileUrl.getUrl())) {
                    result.add(new SimpleEntry<File, String>(file, fileUrl.getUrl()));
                    break;
                }
            }
        }
        return result;
    }

    @Override
    public ITemplateTaskResult submitTemplateTask(PoiInfo poiInfo, IExecutionControl executionControl) {
        Map<String, String> params = new HashMap<String, String>();
        // The POI's guid goes out as "bid"; the category methods below send their category under
        // the same key.
        params.put("bid", poiInfo.getGuid());
        params.put("name", poiInfo.getName());
        params.put("submit_num", String.valueOf(poiInfo.getSubmitNum()));
        return callTemplateTask("submit", params, executionControl);
    }

    @Override
    public ITemplateTaskResult applyTemplateTask(String category, IExecutionControl executionControl) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("bid", category);
        return callTemplateTask("apply", params, executionControl);
    }

    @Override
    public ITemplateTaskResult abandonTemplateTask(String category, IExecutionControl executionControl) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("bid", category);
        return callTemplateTask("abandon", params, executionControl);
    }

    @Override
    public ITemplateTaskResult submitNutTask(NutTestResult nutTestResult, IExecutionControl executionControl) {
        // The nut test result fields go as a URL-encoded form to submitNut, not through the
        // template endpoint.
        Map<String, String> params = new HashMap<String, String>();
        params.put(PARAM_TASK_ID, String.valueOf(nutTestResult.getTaskId()));
        params.put("type", nutTestResult.getType());
        params.put("package_name", nutTestResult.getPackageName());
        params.put("name", nutTestResult.getName());
        params.put("file_name", nutTestResult.getFileName());
        params.put("content", nutTestResult.getContent());
        return callWebServiceAsModel(getConfig().getCrowdTestHostUrl() + WS_NUT, HttpMethod.POST,
                new HttpRequestSetURLEncodedFormModifier(params).getList(),
                DI.getInstance(new TypeLiteral<IJSONObjectParser<ITemplateTaskResult>>() {}), executionControl);
    }

    private ITemplateTaskResult callTemplateTask(String action, Map<String, String> params,
            IExecutionControl executionControl) {
        // The action goes in the URL query and the other fields in the form body; mergeList joins
        // both modifier lists into one request.
        return callWebServiceAsModel(getConfig().getCrowdTestHostUrl() + WS_TEMPLATE, HttpMethod.POST,
                DataHelper.mergeList(new HttpRequestSetURLQueryModifier(PARAM_ACTION, action).getList(),
                        new HttpRequestSetURLEncodedFormModifier(params).getList()),
                DI.getInstance(new TypeLiteral<IJSONObjectParser<ITemplateTaskResult>>() {}), executionControl);
    }

    private <T> ISampleList<T> queryList(String action, Map<String, String> params,
            TypeLiteral<IJSONObjectParser<T>> itemParser, IExecutionControl executionControl) {
        // Mutates the map passed in; every caller here passes a freshly built map. Setting the
        // action last means it overrides any "action" in that map.
        params.put(PARAM_ACTION, action);
        return callWebServiceAsModel(getConfig().getCrowdTestHostUrl() + WS_QUERY_LIST, HttpMethod.GET,
                new HttpRequestSetURLQueryModifier(params).getList(),
                new SampleListParser<T>("list", "total_count", DI.getInstance(itemParser)), executionControl);
    }

    private static Map<String, String> singleParam(String key, long value) {
        Map<String, String> params = new HashMap<String, String>();
        params.put(key, String.valueOf(value));
        return params;
    }

    private static Map<String, String> pagingParams(String sortField, boolean isAscending, int offset, int limit) {
        Map<String, String> params = new HashMap<String, String>();
        // A null or empty sort field leaves out "order". Otherwise descending adds a minus sign:
        // "time" with isAscending false becomes "-time".
        if (!TextUtils.isEmpty(sortField)) {
            params.put("order", (isAscending ? "" : "-") + sortField);
        }
        params.put("offset", String.valueOf(offset));
        params.put("limit", String.valueOf(limit));
        return params;
    }

    private static void putLocation(Map<String, String> params, IGeoPoint location) {
        if (location != null) {
            // x carries longitude and y carries latitude.
            params.put("x", String.valueOf(location.getLongitude()));
            params.put("y", String.valueOf(location.getLatitude()));
        }
    }

    /**
     * The local files the inputs hold, in input order.
     */
    private static List<File> collectFiles(List<IUserInput> inputs) {
        List<File> files = new ArrayList<File>();
        for (IUserInput input : inputs) {
            // Inputs of any type not checked here contribute no files.
            if (input instanceof PhotoListUserInput) {
                for (UrlFile urlFile : ((PhotoListUserInput) input).getPhotoFileList()) {
                    files.add(urlFile.getFile());
                }
            } else if (input instanceof GPSPhotoListUserInput) {
                for (Map.Entry<UrlFile, ?> entry : ((GPSPhotoListUserInput) input).getGPSPhotoList()) {
                    // For GPS photos only the photo file is sent; the entry value is not.
                    files.add(entry.getKey().getFile());
                }
            } else if (input instanceof APCollectPhotoListUserInput) {
                files.addAll(((APCollectPhotoListUserInput) input).getPhotoFileList());
            } else if (input instanceof FileListUserInput) {
                files.addAll(((FileListUserInput) input).getFileList());
            } else if (input instanceof VideoListUserInput) {
                files.addAll(((VideoListUserInput) input).getVideoFileList());
            } else if (input instanceof AttachmentListUserInput) {
                for (TaggedFile taggedFile : ((AttachmentListUserInput) input).getFileList()) {
                    files.add(taggedFile.getFile());
                }
            } else if (input instanceof ShootUploadListUserInput) {
                for (TaggedFile taggedFile : ((ShootUploadListUserInput) input).getFileList()) {
                    files.add(taggedFile.getFile());
                }
            } else if (input instanceof AudioListUserInput) {
                for (ISerializableEntry<File, String> entry : ((AudioListUserInput) input).getAudioFileList()) {
                    // Audio and log entries hold the file as the key; the string value is not sent
                    // as a file.
                    files.add(entry.getKey());
                }
            } else if (input instanceof LogFileListUserInput) {
                for (ISerializableEntry<File, String> entry : ((LogFileListUserInput) input).getLogFileList()) {
                    files.add(entry.getKey());
                }
            }
        }
        return files;
    }
}
