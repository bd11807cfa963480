/*
 * Shared base for question handlers whose answers are files. It keeps the file container, the
 * upload manager and the task, page and receive ids, and derives local storage paths and the
 * remote object prefix from them. When filePreCheckFlag is 1, filePreCheck tests a captured file
 * against the pre-check rules in preCheckDataList. It then appends a record to preCheckLogList,
 * which getLogList exposes, and returns the failed rule types that showFailMsgDialog turns into a
 * dialog. Subclasses must fill the ids, rules and flag, and init must have set mQue, before the
 * path and check methods are used.
 */
package com.baidu.android.collection.managers.handler;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.baidu.android.collection.R;
import com.baidu.android.collection.managers.CollectionFileUploadManager;
import com.baidu.android.collection.model.CollectionMultiFileContainer;
import com.baidu.android.collection.model.input.CollectionFileUserInput;
import com.baidu.android.collection.model.input.ICollectionUserInput;
import com.baidu.android.collection.model.task.CollectionPreCheckData;
import com.baidu.android.collection.util.CommonUtil;
import com.baidu.android.collection.util.ImageUtil;
import com.baidu.android.collection.util.VideoUtil;
import com.baidu.android.collection_common.SysFacade;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.model.ISerializableEntry;
import com.baidu.android.collection_common.model.SimpleEntry;
import com.baidu.android.collection_common.ui.IDialogBuilder;
import com.baidu.android.collection_common.util.BitmapHelper;
import com.baidu.android.collection_common.util.DensityHelper;
import com.baidu.android.collection_common.util.LogHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 处理文件type问题
 *
 */
public abstract class AbstractCollectionFileTaskInputHandler extends
        AbstractCollectionTaskInputHandler {


    public CollectionMultiFileContainer getContainer() {
        return mFileContainer;
    }

    public CollectionFileUploadManager getFileUploadManager() {
        return mFileUploadManager;
    }
    /**
     * 记录初始化的fileInfo
     * @return
     */
    public Map<String,String> genInitFileInfo(String failRes){
        // Placeholder for a file that produced no upload: url and md5 are empty, status is "0",
        // and reason carries the caller's text. For example, genInitFileInfo("timeout") gives url
        // "", md5 "", status "0" and reason "timeout".
        Map<String, String> fileInfo = new HashMap<>();
        fileInfo.put("url","");
        fileInfo.put("md5","");
        fileInfo.put("status",String.valueOf(0));
        fileInfo.put("reason",failRes);
        return fileInfo;
    }

    protected CollectionMultiFileContainer mFileContainer;

    protected CollectionFileUploadManager mFileUploadManager;

    protected String taskId,pageId,pageReceiveId;

    /**
     * 本地路径
     * @param fileName
     * @return
     */
    @NonNull
    protected String getFileLocalPath(String fileName) {
        // Paths are relative and grouped by task, then user. With taskId "7", userName "u", pageId
        // "3", question id 5 and pageReceiveId "9", the prefix is "7-3-5-9", so "a.jpg" becomes
        // "7/u/7-3-5-9_a.jpg". A bare name that already starts with the prefix, like
        // "7-3-5-9_a.jpg", only gets the directory added and is not prefixed twice.
        String dirPath = taskId+ "/"+userName+"/";
        String fileNamePrefix = getFileNamePrefix();
        if(fileName.startsWith(fileNamePrefix)){
            fileName = dirPath+fileName;
        }else{
            fileName = dirPath + fileNamePrefix + "_" + fileName;
        }
        return fileName;
    }

    protected String getFileNamePrefix(){
        // Reads mQue.getId(), so calling it before init has set mQue throws a
        // NullPointerException.
        return taskId+"-"+ pageId+
                "-"+ String.valueOf(mQue.getId())+ "-" + pageReceiveId;

    }
    /**
     * 返回BOS上文件路径前缀
     * @return
     */
    @NonNull
    protected String getPrefix() {
        // The remote prefix uses the same task, page and question ids as the local name, but
        // leaves out pageReceiveId and the user name.
        return CommonUtil.getBosObjectPre(taskId, pageId, String.valueOf(mQue.getId()));
    }

    protected void setList(ICollectionUserInput input) {
        List<Map.Entry<File, Map<String, String>>> entries = new ArrayList<>();
        // The cast accepts only CollectionFileUserInput; any other ICollectionUserInput throws
        // ClassCastException. Each saved entry is rewrapped as a SimpleEntry, and the container's
        // file list is replaced by these copies.
        CollectionFileUserInput fileUserInput = (CollectionFileUserInput) input;
        for (ISerializableEntry entry : fileUserInput.getFileList()) {
            entries.add(new SimpleEntry(entry.getKey(), entry.getValue()));
        }
        this.getContainer()
                .setFiles(entries);
    }

    /**
     * 智能预审字段列表
     */
    protected ArrayList<CollectionPreCheckData> preCheckDataList;

    /**
     * 预审flag  控制预审
     */
    protected int filePreCheckFlag;


    /**
     * 预审记录列表
     */
    protected ArrayList<Map<String, String>> preCheckLogList = new ArrayList<>();
    /**
     * 获取预审类型list
     * @return
     */
    protected ArrayList<CollectionPreCheckData> getPreCheckDataList(){
        return preCheckDataList;
    }

    protected int getFilePreCheckFlag(){
        return filePreCheckFlag;
    }


    protected boolean isUploadMode = true;

    public boolean getIsUploadMode(){
        return isUploadMode;
    }

    /**
     * 引导图片显示
     */
    protected  int imageGuide;

    protected int getImageGuide(){
        return imageGuide;
    }

    /**
     * Thumbnail size in dp; getPxValue turns such values into pixels for the current screen
     * density.
     */
    public final static int PHOTO_WIDTH = 128;// 单位dp
    public final static int PHOTO_HEIGHT = 128;// 单位dp

    protected Bitmap getSmallBitmap(File file){
        return BitmapHelper.generateLimitedSizeBitmap(file, -1, 16* 1024);
    }

    protected int getPxValue(int x){
        // Uses the activity field, which only the Activity overload of init sets. A handler set up
        // through the fragment overload has it null here, and in showFailMsgDialog as well.
        return DensityHelper.dip2px(activity, x);
    }

    /**
     * Read once when the handler is built, and never refreshed after that. It requires the current
     * user to be a BdussUserIdentity.
     */
    protected String userName = SysFacade.getAuthManager().getCurrentUser().getUserName();

    /**
     * 获取预审记录列表
     * @return
     */
    @Override
    public ArrayList<Map<String, String>> getLogList() {
        return preCheckLogList;
    }
    /**
     * 文件预审
     * @param file
     * @param type 0 图片，1 音频，2 视频
     * @return 未通过的预审类型，以逗号分隔
     */
    protected String filePreCheck(File file, int type) {

        // Starts empty, so with the flag off the method returns "" and records no log entry, and
        // every file counts as passing.
        String failTypes = "";
        if(filePreCheckFlag == 1) {
            String preCheckPassFlag = "0";
            StringBuilder fileFailTypes = new StringBuilder("");
            Map<String, String> fileExtraInfo = new HashMap<>();
            //不同类型的文件获取有效字段不同
            switch (type) {
                case 0:
                    fileExtraInfo = ImageUtil.getImageExtraInfo(file.getAbsolutePath());
                    break;
                case 1:
                    break;
                case 2:
                    fileExtraInfo = VideoUtil.getVideoInfo(file.getAbsolutePath());
                    break;
                default:
                    break;
            }

            LogHelper.log(this, "start check");

            //根据后台返回的每个预审类型进行预审检查
            for (CollectionPreCheckData preCheckData : preCheckDataList) {
                //如果当前预审字段不可用  跳过
                if (TextUtils.equals(preCheckData.getCheckFlag(), "1")) {
                    String preCheckType = preCheckData.getType();
                    boolean preCheckResult = true;
                    switch (preCheckType) {
                        case "check_height":
                            preCheckResult = CommonUtil.checkVal(preCheckData.getMinVal(), preCheckData.getMaxVal(), Long.parseLong(fileExtraInfo.get("height")));
                            break;
                        case "check_width":
                            preCheckResult = CommonUtil.checkVal(preCheckData.getMinVal(), preCheckData.getMaxVal(), Long.parseLong(fileExtraInfo.get("width")));
                            break;
                        case "check_size":
                            preCheckResult = CommonUtil.checkVal(preCheckData.getMinVal(), preCheckData.getMaxVal(), CommonUtil.getFileSize(file));
                            break;
                        case "check_time":
                            preCheckResult = CommonUtil.checkTime(preCheckData.getMinVal(), preCheckData.getMaxVal(), fileExtraInfo.get("dataTime"));
                            break;
                        case "check_gps":
                            // The GPS rule ignores min and max; it passes only when the metadata
                            // holds a non-empty gpsTime.
                            preCheckResult = !TextUtils.isEmpty(fileExtraInfo.get("gpsTime"));
                            break;
                        default:
                            break;
                    }
                    // Each failed type is followed by a comma, so failing size and gps gives
                    // "check_size,check_gps,".
                    if (!preCheckResult) {
                        fileFailTypes.append(preCheckData.getType()).append(",");
                    }
                }
            }
            failTypes = fileFailTypes.toString();
            // The pass flag becomes "1" only when no enabled rule failed. The log record stores
            // the file type, this flag and the failure string.
            if(TextUtils.isEmpty(failTypes)){
                preCheckPassFlag = "1";
            }
            Map<String,String> logInfo = CommonUtil.getPreCheckLogRecord(String.valueOf(type), preCheckPassFlag, failTypes);
            // A record is added for every checked file, including repeat checks of the same file,
            // and nothing in this class removes records.
            preCheckLogList.add(logInfo);
        }
            return failTypes;
    }

    /**
     * 预审未通过时，弹窗提示失败原因
     */
    protected void showFailMsgDialog(String failTypes) {
        // Reasons are found with contains and appended in a fixed order (size, time, gps, width,
        // height), whatever their order in failTypes. Each reason is a ". " item ended by "<br/>".
        // An empty failTypes yields an empty message, but the dialog is still shown.
        StringBuilder failReason = new StringBuilder("");
        if (failTypes.contains("check_size")) {
            failReason.append(". ").append("文件大小不满足要求").append("<br/>");
        }
        if (failTypes.contains("check_time")) {
            failReason.append(". ").append("文件拍摄时间不满足要求").append("<br/>");
        }
        if (failTypes.contains("check_gps")) {
            failReason.append(". ").append("图片未包含GPS信息").append("<br/>");
        }
        if (failTypes.contains("check_width")) {
            failReason.append(". ").append("该文件宽不满足要求").append("<br/>");
        }
        if (failTypes.contains("check_height")) {
            failReason.append(". ").append("该文件高不满足要求").append("<br/>");
        }
        String failReasonStr = failReason.toString();
        // The only button just dismisses the dialog, leaving the user on the current question to
        // replace the file.
        DI.getInstance(IDialogBuilder.class)
                .init(activity)
                .setTitle("不符合要求原因")
                .setMessage(failReasonStr)
                .setNegativeButton("去修改", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create(R.layout.collection_pre_check_fail_dialog).show();
    }

}
