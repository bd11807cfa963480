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
import com.baidu.android.collection_common.util.LogHelper;
import com.baidu.android.collection_common.util.MD5Helper;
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
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 任务服务器客户端：通过CrowdTest Web Service 查询、申请和提交任务。
 * 
 * Lists are read from "list" with the total in "total_count"; paging goes as "start" and "count",
 * sorting as "order" (the field name, with a leading "-" for descending): the string and boolean the
 * task managers pass to the list methods are the sort field and whether the order is ascending.
 */
public class TaskServiceAgent extends AbstractCTWSAgent implements ITaskServiceAgent {

    private static final String WS_TASK = "/crowdtest/task/";
    private static final String WS_SCENES = WS_TASK + "scenes";
    private static final String WS_LIST = WS_TASK + "list";
    private static final String WS_GEO_LIST = WS_TASK + "geoList";
    private static final String WS_DETAIL = WS_TASK + "detail";
    private static final String WS_APPLY = WS_TASK + "apply";
    private static final String WS_VERIFY = WS_TASK + "verify";
    private static final String WS_SUBMIT = WS_TASK + "submit";
    private static final String WS_HISTORY = WS_TASK + "history";
    private static final String WS_HISTORY_DETAIL = WS_TASK + "historyDetail";
    private static final String WS_HISTORY_POINTS = WS_TASK + "historyPoints";
    private static final String WS_TEMPLATE = WS_TASK + "template/";
    private static final String WS_NUT_SUBMIT = WS_TASK + "nut/submit";
    /**
     * On the LBS POI host; its reply is not wrapped in a CrowdTest response.
     */
    private static final String WS_POI_LIST = "/lbs/poi/list";
    private static final String WS_UPLOAD_FILE = "/app/appFile/upload";

    private static final String PARAM_SCENE_ID = "scene_id";
    private static final String PARAM_TASK_INFO_ID = "task_info_id";
    private static final String PARAM_TASK_ID = "task_id";

    @Override
    public ISampleList<PoiInfo> getPoiInfoList(IGeoPoint location, int radius, int start, int count,
            IExecutionControl executionControl) {
        Map<String, String> params = pagingParams(null, true, start, count);
        putLocation(params, location);
        params.put("radius", String.valueOf(radius));
        params.put("token", getConfig().getLBSApiToken());
        return callWebService(getConfig().getLBSPoiHostUrl() + WS_POI_LIST, HttpMethod.GET,
                new HttpRequestSetURLQueryModifier(params).getList(),
                new PoiSampleListParser<PoiInfo>("list", "total_count",
                        DI.getInstance(new TypeLiteral<IJSONObjectParser<PoiInfo>>() {})), executionControl);
    }

    @Override
    public ISampleList<ITaskInfo> getTaskInfoListByScene(long taskSceneServerId, String sortField,
            boolean isAscending, int start, int count, IExecutionControl executionControl) {
        return getTaskInfoListByScene(taskSceneServerId, null, sortField, isAscending, start, count, executionControl);
    }

    @Override
    public ISampleList<ITaskInfo> getTaskInfoListByScene(long taskSceneServerId, Map<String, String> filterInfo,
            String sortField, boolean isAscending, int start, int count, IExecutionControl executionControl) {
        Map<String, String> params = pagingParams(sortField, isAscending, start, count);
        params.put(PARAM_SCENE_ID, String.valueOf(taskSceneServerId));
        if (filterInfo != null) {
            params.put("filter", new JSONObject(filterInfo).toString());
        }
        return queryList(WS_LIST, params, new TypeLiteral<IJSONObjectParser<ITaskInfo>>() {}, executionControl);
    }

    @Override
    public ISampleList<ITaskInfo> getTaskInfoList(String sortField, boolean isAscending, int start, int count,
            IExecutionControl executionControl) {
        return queryList(WS_LIST, pagingParams(sortField, isAscending, start, count),
                new TypeLiteral<IJSONObjectParser<ITaskInfo>>() {}, executionControl);
    }

    @Override
    public ISampleList<ITaskInfo> getGeoTaskInfoList(long sceneId, IGeoPoint location, int start, int count,
            IExecutionControl executionControl) {
        Map<String, String> params = pagingParams(null, true, start, count);
        // -1 asks for the tasks of every scene.
        params.put(PARAM_SCENE_ID, String.valueOf(sceneId));
        putLocation(params, location);
        return queryList(WS_GEO_LIST, params, new TypeLiteral<IJSONObjectParser<ITaskInfo>>() {}, executionControl);
    }

    @Override
    public ISampleList<ITaskScene> getTaskSceneList(String sortField, boolean isAscending, int start, int count,
            IExecutionControl executionControl) {
        return queryList(WS_SCENES, pagingParams(sortField, isAscending, start, count),
                new TypeLiteral<IJSONObjectParser<ITaskScene>>() {}, executionControl);
    }

    @Override
    public ISampleList<ITask<?>> getHistoryTaskList(String sortField, boolean isAscending, int start, int count,
            IExecutionControl executionControl) {
        return queryList(WS_HISTORY, pagingParams(sortField, isAscending, start, count),
                new TypeLiteral<IJSONObjectParser<ITask<?>>>() {}, executionControl);
    }

    @Override
    public ISampleList<ITask<?>> getHistoryTaskListByScene(long sceneId, String sortField, boolean isAscending,
            int start, int count, IExecutionControl executionControl) {
        Map<String, String> params = pagingParams(sortField, isAscending, start, count);
        params.put(PARAM_SCENE_ID, String.valueOf(sceneId));
        return queryList(WS_HISTORY, params, new TypeLiteral<IJSONObjectParser<ITask<?>>>() {}, executionControl);
    }

    @Override
    public ISampleList<ITask<?>> getHistoryTaskListByTaskInfo(long taskInfoServerId, String sortField,
            boolean isAscending, int start, int count, IExecutionControl executionControl) {
        Map<String, String> params = pagingParams(sortField, isAscending, start, count);
        params.put(PARAM_TASK_INFO_ID, String.valueOf(taskInfoServerId));
        return queryList(WS_HISTORY, params, new TypeLiteral<IJSONObjectParser<ITask<?>>>() {}, executionControl);
    }

    @Override
    public ISampleList<ITaskPoint> getHistoryTaskPointList(IExecutionControl executionControl) {
        return queryList(WS_HISTORY_POINTS, new HashMap<String, String>(),
                new TypeLiteral<IJSONObjectParser<ITaskPoint>>() {}, executionControl);
    }

    @Override
    public ITaskInfo getTaskInfo(long taskInfoServerId, IExecutionControl executionControl) {
        return callWebServiceAsModel(getConfig().getCrowdTestHostUrl() + WS_DETAIL, HttpMethod.GET,
                new HttpRequestSetURLQueryModifier(PARAM_TASK_INFO_ID, String.valueOf(taskInfoServerId)).getList(),
                DI.getInstance(new TypeLiteral<IJSONObjectParser<ITaskInfo>>() {}), executionControl);
    }

    @Override
    public ITask<?> getHistoryTask(long taskInfoServerId, IExecutionControl executionControl) {
        return callWebServiceAsModel(getConfig().getCrowdTestHostUrl() + WS_HISTORY_DETAIL, HttpMethod.GET,
                new HttpRequestSetURLQueryModifier(PARAM_TASK_INFO_ID, String.valueOf(taskInfoServerId)).getList(),
                DI.getInstance(new TypeLiteral<IJSONObjectParser<ITask<?>>>() {}), executionControl);
    }

    @Override
    public ITaskApplyResult applyTask(long taskInfoServerId, IExecutionControl executionControl) {
        return callWebServiceAsModel(getConfig().getCrowdTestHostUrl() + WS_APPLY, HttpMethod.POST,
                new HttpRequestSetURLEncodedFormModifier(singleParam(PARAM_TASK_INFO_ID, String.valueOf(taskInfoServerId))).getList(),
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
        for (File file : collectFiles(task.getUserInputList())) {
            fileFields.add(new HttpRequestSetMultipartFormModifier.FileField(
                    fileFields.isEmpty() ? "file" : "file" + (fileFields.size() + 1), file));
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put(PARAM_TASK_ID, String.valueOf(task.getServerId()));
        params.put(PARAM_TASK_INFO_ID, String.valueOf(task.getInfo().getServerId()));
        params.put("complete_time", String.valueOf(task.getCompleteDate().getTime()));
        params.put("inputs", new JSONArraySerializer<IUserInput>(new JSONObjectArrayComposer<IUserInput>(
                DI.getInstance(new TypeLiteral<IJSONObjectComposer<IUserInput>>() {}))).serialize(task.getUserInputList()));
        params.put("files", new JSONArraySerializer<HttpRequestSetMultipartFormModifier.FileField>(
                DI.getInstance(new TypeLiteral<IJSONArrayComposer<HttpRequestSetMultipartFormModifier.FileField>>() {}))
                .serialize(fileFields));
        return callWebServiceAsModel(getConfig().getCrowdTestHostUrl() + WS_SUBMIT, HttpMethod.POST,
                new HttpRequestSetMultipartFormModifier(params, fileFields).getList(),
                DI.getInstance(new TypeLiteral<IJSONObjectParser<ITaskSubmitResult>>() {}), executionControl);
    }

    @Override
    public List<Map.Entry<File, String>> uploadFile(List<File> files, IExecutionControl executionControl) {
        List<HttpRequestSetMultipartFormModifier.FileField> fileFields = new ArrayList<HttpRequestSetMultipartFormModifier.FileField>();
        for (File file : files) {
            fileFields.add(new HttpRequestSetMultipartFormModifier.FileField(
                    fileFields.isEmpty() ? "file" : "file" + (fileFields.size() + 1), file));
        }
        // Signed as MarkTaskService signs its uploads to the same service.
        Map<String, String> params = new HashMap<String, String>();
        String time = String.valueOf(new Date().getTime());
        params.put("time", time);
        params.put("app_id", "YOUR_APP_ID");
        params.put("token", MD5Helper.encodeByMD5("YOUR_SALT" + time));
        FileUploadResult uploadResult = callWebServiceAsModel(getConfig().getFileUploadHostUrl() + WS_UPLOAD_FILE,
                HttpMethod.POST, new HttpRequestSetMultipartFormModifier(params, fileFields).getList(),
                DI.getInstance(new TypeLiteral<IJSONObjectParser<FileUploadResult>>() {}), executionControl);
        if (uploadResult == null) {
            return null;
        }
        // Each file is paired with the URL the server gave the file of the same name.
        List<Map.Entry<File, String>> result = new ArrayList<Map.Entry<File, String>>(files.size());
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

    /**
     * The POI goes as JSON under "poi", in the fields PoiInfoJSONParser reads, with "submit_num".
     */
    @Override
    public ITemplateTaskResult submitTemplateTask(PoiInfo poiInfo, IExecutionControl executionControl) {
        JSONObject poi = new JSONObject();
        try {
            poi.put("bid", poiInfo.getGuid());
            poi.put("name", poiInfo.getName());
            poi.put("address", poiInfo.getAddress());
            poi.put("loc", new JSONArray().put(poiInfo.getLatitude()).put(poiInfo.getLongitude()));
            poi.put("status", poiInfo.getStatus());
            poi.put("major", poiInfo.getMajor());
            poi.put("citycode", poiInfo.getCityCode());
            poi.put("cityname", poiInfo.getCityName());
            poi.put("max_num", poiInfo.getMaxNum());
            poi.put("min_num", poiInfo.getMinNum());
            poi.put("submit_num", poiInfo.getSubmitNum());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return callTemplateTask(WS_TEMPLATE + "submit", singleParam("poi", poi.toString()), executionControl);
    }

    @Override
    public ITemplateTaskResult applyTemplateTask(String category, IExecutionControl executionControl) {
        return callTemplateTask(WS_TEMPLATE + "apply", singleParam("category", category), executionControl);
    }

    @Override
    public ITemplateTaskResult abandonTemplateTask(String category, IExecutionControl executionControl) {
        return callTemplateTask(WS_TEMPLATE + "abandon", singleParam("category", category), executionControl);
    }

    /**
     * The result goes as JSON under "result".
     */
    @Override
    public ITemplateTaskResult submitNutTask(NutTestResult nutTestResult, IExecutionControl executionControl) {
        JSONObject result = new JSONObject();
        try {
            result.put("type", nutTestResult.getType());
            result.put(PARAM_TASK_ID, nutTestResult.getTaskId());
            result.put("package_name", nutTestResult.getPackageName());
            result.put("name", nutTestResult.getName());
            result.put("file_path", nutTestResult.getFilePath());
            result.put("file_name", nutTestResult.getFileName());
            result.put("content", nutTestResult.getContent());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return callTemplateTask(WS_NUT_SUBMIT, singleParam("result", result.toString()), executionControl);
    }

    private ITemplateTaskResult callTemplateTask(String path, Map<String, String> params,
            IExecutionControl executionControl) {
        return callWebServiceAsModel(getConfig().getCrowdTestHostUrl() + path, HttpMethod.POST,
                new HttpRequestSetURLEncodedFormModifier(params).getList(),
                DI.getInstance(new TypeLiteral<IJSONObjectParser<ITemplateTaskResult>>() {}), executionControl);
    }

    private <T> ISampleList<T> queryList(String path, Map<String, String> params,
            TypeLiteral<IJSONObjectParser<T>> itemParser, IExecutionControl executionControl) {
        return callWebServiceAsModel(getConfig().getCrowdTestHostUrl() + path, HttpMethod.GET,
                new HttpRequestSetURLQueryModifier(params).getList(),
                new SampleListParser<T>("list", "total_count", DI.getInstance(itemParser)), executionControl);
    }

    private static Map<String, String> singleParam(String key, String value) {
        Map<String, String> params = new HashMap<String, String>();
        params.put(key, value);
        return params;
    }

    private static Map<String, String> pagingParams(String sortField, boolean isAscending, int start, int count) {
        Map<String, String> params = new HashMap<String, String>();
        if (!TextUtils.isEmpty(sortField)) {
            params.put("order", (isAscending ? "" : "-") + sortField);
        }
        params.put("start", String.valueOf(start));
        params.put("count", String.valueOf(count));
        return params;
    }

    private static void putLocation(Map<String, String> params, IGeoPoint location) {
        if (location != null) {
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
            if (input instanceof PhotoListUserInput) {
                for (UrlFile urlFile : ((PhotoListUserInput) input).getPhotoFileList()) {
                    files.add(urlFile.getFile());
                }
            } else if (input instanceof GPSPhotoListUserInput) {
                for (Map.Entry<UrlFile, ?> entry : ((GPSPhotoListUserInput) input).getGPSPhotoList()) {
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
