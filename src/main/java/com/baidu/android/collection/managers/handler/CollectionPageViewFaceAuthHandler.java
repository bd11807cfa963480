/*
 * Lets the user take a photo with the camera, uploads it, asks the server to check the face, and
 * shows pass or fail on the page. A click on the face image starts the camera. handleIntent takes
 * the result and passes the photo to loadNewPhoto. On a background task, loadNewPhoto checks the
 * resolution, moves the file into place, uploads it with uploadFile and submits the URL with
 * checkFace. When the task finishes, reFreshUi reads mResult to set facePass and the icons, and
 * refreshView shows a thumbnail. validateInput passes only when faceurl is set and facePass is
 * true.
 */
package com.baidu.android.collection.managers.handler;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.android.collection.R;
import com.baidu.android.collection.activity.AbstractCollectionActivity;
import com.baidu.android.collection.activity.AbstractCollectionTaskActivity;
import com.baidu.android.collection.managers.CollectionFileManager;
import com.baidu.android.collection.managers.handler.callback.IFileOperationHandler;
import com.baidu.android.collection.managers.handler.listener.IFileOperationListener;
import com.baidu.android.collection.managers.handler.listener.ITagOperationListener;
import com.baidu.android.collection.managers.service.CollectionFileService;
import com.baidu.android.collection.managers.service.CollectionTaskService;
import com.baidu.android.collection.model.CollectionResult;
import com.baidu.android.collection.model.input.CollectionTextUserInput;
import com.baidu.addressugc.tasks.steptask.model.ValidateResult;
import com.baidu.android.collection.model.input.ICollectionUserInput;
import com.baidu.android.collection.model.page.question.CollectionQuestion;
import com.baidu.android.collection.util.CommonUtil;
import com.baidu.android.collection.util.ImageUtil;
import com.baidu.android.collection.util.JacksonUtil;
import com.baidu.android.collection.util.ResolutionHelper;
import com.baidu.android.collection.util.SysFacade;
import com.baidu.android.collection_common.execute.IBackgroundRunnable;
import com.baidu.android.collection_common.execute.ICallbackRunnable;
import com.baidu.android.collection_common.execute.IEasyAsyncTaskWithUI;
import com.baidu.android.collection_common.execute.OnFinishListener;
import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.location.ILocation;
import com.baidu.android.collection_common.util.BitmapHelper;
import com.baidu.android.collection_common.util.IOHelper;
import com.baidu.android.collection_common.util.LogHelper;
import com.baidu.android.collection_common.util.MD5Helper;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CollectionPageViewFaceAuthHandler extends AbstractCollectionTaskInputHandler
        implements ITagOperationListener, IFileOperationListener {

    /**
     * Minimum width and height passed to ResolutionHelper.checkResolution. A photo that fails this
     * check is not uploaded or checked.
     */
    public static final int PHOTO_WIDTH = 128;
    public static final int PHOTO_HEIGHT = 128;

    /**
     * MD5 of faceFile, sent with the URL in checkFace. uploadFile treats an empty hash as a failed
     * upload.
     */
    private String faceFileMd5;
    /**
     * Remote URL returned by the upload. While it is null or empty, validateInput rejects the
     * page.
     */
    private String faceurl;
    /**
     * Only reFreshUi sets this to true, and only when the server reply has error code 0. It is
     * reset to false at the end of every photo attempt, just before that check.
     */
    private Boolean facePass = false;

    private CollectionTaskService collectionService = new CollectionTaskService();

    /**
     * Camera output path for the current shot. It is deleted when the camera is cancelled and set
     * to null after processing.
     */
    private File tmpPhotoFile;
    /**
     * Final location of the accepted photo: it is uploaded, hashed and shown as the thumbnail.
     */
    private File faceFile;
    private CollectionFileService collectionFileService;
    /**
     * Server reply to the face check. It is set to null at the start of each attempt, so a failed
     * upload or a low resolution reads as a failed check.
     */
    private CollectionResult mResult;
    private String mTaskId;
    private String mProId;
    private ImageView faceImageView; //上传人脸按钮
    private ImageView faceFail; //人脸认证失败
    private ImageView faceSuccess; //人脸认证成功
    private TextView faceTip; //人脸tip
    /**
     * Read from the host activity in init and sent as match_check. "0" holds only until init
     * overwrites it.
     */
    private String matchCheck = "0";

    @Override
    public ICollectionTaskInputHandler init(Activity activity, View contentView, int taskIndex,
            CollectionQuestion que) {
        super.init(activity, contentView, taskIndex, que);

        initUi(contentView);
        // The host activity must be an AbstractCollectionTaskActivity or these casts throw. The
        // task id must also parse as a long, because uploadFile passes it to Long.valueOf.
        mTaskId = ((AbstractCollectionTaskActivity) this.activity).getCollectionTaskId();
        mProId = ((AbstractCollectionTaskActivity) this.activity).getCollectionProId();
        matchCheck = ((AbstractCollectionTaskActivity) this.activity).getCollectionMatchCheck();
        // The file service is fetched lazily here and again in uploadFile, so it is present
        // whichever of the two runs first.
        if (collectionFileService == null) {
            collectionFileService = CollectionFileService.getInstance();
        }
        return this;
    }

    public void initUi(View contentView) {
        faceImageView = (ImageView) contentView.findViewById(R.id.collection_basic_face_img);
        faceFail = (ImageView) contentView.findViewById(R.id.collection_basic_face_fail);
        faceSuccess = (ImageView) contentView.findViewById(R.id.collection_basic_face_success);
        faceTip = (TextView) contentView.findViewById(R.id.collection_basic_face_tip);

        // The listener field already holds a value here, because field initializers run when the
        // object is built, before init is called.
        faceImageView.setOnClickListener(mImageBtnOnClickListener);
    }

    private View.OnClickListener mImageBtnOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            ImageView imageView = (ImageView) v;
            goTakePhoto();
        }
    };

      // 拍照
    public void goTakePhoto() {
        // Asks an external camera app to write the photo to tmpPhotoFile. The extras are hints
        // that the receiving app may ignore.
        Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePhotoIntent.putExtra("camerasensortype", 2);
        takePhotoIntent.putExtra("android.intent.extras.CAMERA_FACING", 1);
        tmpPhotoFile = CollectionFileManager.getTempPhotoFile(activity);
        // If no temp file can be made, the camera is not launched and the click does nothing.
        // mViewId is the request code, and the result comes back through handleIntent.
        if (tmpPhotoFile != null) {
            takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tmpPhotoFile));
            activity.startActivityForResult(takePhotoIntent, mViewId);
        }
    }

    @Override
    public ICollectionUserInput getUserInput(ILocation location, Date lastUpdateTime,
            boolean isInValidated) {
        // Returns faceurl as text whether or not the face check passed. Only validateInput
        // enforces facePass.
        return new CollectionTextUserInput(faceurl, lastUpdateTime);
    }

    @Override
    public ValidateResult validateInput(ILocation location) {
        // A missing upload is reported before a failed check, so the user sees the more basic
        // problem first.
        if (TextUtils.isEmpty(faceurl)) {
            return new ValidateResult(false, "请录入人脸图片");
        }
        if (facePass == false) {
            return new ValidateResult(false, "人脸认证未通过");
        }
        return new ValidateResult(true, "");
    }

    /**
     * Tag choices have no effect on this page.
     */
    @Override
    public void onTagChosen(String href) {

    }

    /**
     * Nothing is restored, so a reopened page starts with no face result.
     */
    @Override
    public void recoverState(ICollectionUserInput userInput) {

    }

    @Override
    public void onFileOperation(int fileOperationType, IFileOperationHandler fileOperationHandler) {
    }

    @Override
    public void handleIntent(int action, int result, Intent intent) {
        LogHelper.log(this, "PHOTO Hanlder handle inputs" + action + " " + result);
        // The action code is not checked: any OK result is treated as a returned photo.
        if (result == Activity.RESULT_OK) {
            LogHelper.log(this, "Back from TAKE_PHOTO");
            LogHelper.log(this, "back from activity " + tmpPhotoFile);
            loadNewPhoto(tmpPhotoFile);
        } else {
            // On cancel or failure, the leftover camera file is removed so temp photos do not pile
            // up.
            if (tmpPhotoFile != null && tmpPhotoFile.exists()) {
                tmpPhotoFile.delete();
            }
        }
    }

    private void loadNewPhoto(final File tmpPhotoFileFinal) {
        // Because the old result is cleared first, any path that skips checkFace ends with mResult
        // null, and reFreshUi shows that as a failure.
        mResult = null;
        // Only the name of the converted temp file is used, to build the final photo path.
        File tempConvertedPhotoFile = CollectionFileManager.getTempConvertedPhotoFile(activity);
        faceFile = CollectionFileManager
                .getFinalPhotoFile(activity, tempConvertedPhotoFile.getName());
        // The runnable below runs on a worker thread with a working message on the host activity.
        // onFinish then does the UI updates.
        if (faceFile != null) {
            DI.getInstance(IEasyAsyncTaskWithUI.class)
                    .setHost((AbstractCollectionActivity) activity).setBackgroundRunnable(
                            new IBackgroundRunnable() {
                                @Override
                                public ICallbackRunnable runOnBackgroundThread(IExecutionControl executionControl) throws Exception {
                                     // 检查图片分辨率
                                    if (!ResolutionHelper.checkResolution(PHOTO_WIDTH, PHOTO_HEIGHT,
                                            ImageUtil.getOptionOfImageFile(tmpPhotoFileFinal))) {
                                        // Low resolution shows a toast on the UI thread and
                                        // returns early. Rename, upload and face check are
                                        // skipped, so mResult stays null.
                                        return new ICallbackRunnable() {
                                            @Override
                                            public void runOnUIThread() throws Exception {
                                                SysFacade.showToast(
                                                        "对不起，图片分辨率过低，不符合本次任务的要求！");
                                            }
                                        };
                                    } else {
                                        // Moves the camera output to its final path before the
                                        // upload.
                                        IOHelper.rename(tmpPhotoFileFinal, faceFile, true);
                                    }
                                  // 删除中间文件
                                    if (tmpPhotoFileFinal.exists()) {
                                        // Removes the camera file if the rename left it in place.
                                        tmpPhotoFileFinal.delete();
                                    }
                                  // 图片上传
                                    boolean uploaded = uploadFile();
                                    if (uploaded) {
                                       // 人脸检查
                                        checkFace(executionControl);
                                    }
                                    // Returning null means no extra UI callback. The finish
                                    // listener shows the result.
                                    return null;
                                }
                            }).setWorkingMessage("人像校验中")
                    .setFailureMessage("照片压缩失败，请确认SD卡已经插好，关闭USB大容量存储模式并返回重试")
                    .setOnFinishListener(new OnFinishListener() {
                        @Override
                        public void onFinish(int code) {
                            // Reset before reFreshUi so that only a code-0 reply in this attempt
                            // can set the flag again. For example, a pass followed by a retake
                            // with too low a resolution ends as false.
                            facePass = false;
                            reFreshUi();
                            // Dropping the reference stops a later cancel in handleIntent from
                            // deleting a file that was already used.
                            tmpPhotoFile = null;
                            // Shows the new thumbnail whenever faceFile exists, even when the
                            // check failed.
                            refreshView();
                        }
                    }).execute();

        } else {
            // Reached when no final photo path can be made. No background work starts.
            SysFacade.showToast("照片读取失败，请确认SD卡已经插好，关闭USB大容量存储模式并返回重试");
        }
    }

    private void reFreshUi() {
        // Both icons are hidden first, so at most one of them is visible after this call.
        faceFail.setVisibility(View.GONE);
        faceSuccess.setVisibility(View.GONE);
        // No reply shows failure with a toast. Code 0 passes. A positive code shows the server
        // message. A negative code leaves both icons hidden and facePass false.
        if (mResult == null) {
            faceFail.setVisibility(View.VISIBLE);
            SysFacade.showToast("人像认证失败，请重新拍摄");
        } else if (mResult.getErrCode() == 0) {
            facePass = true;
            faceSuccess.setVisibility(View.VISIBLE);
            faceTip.setText("已通过人像认证");
        } else if (mResult.getErrCode() > 0) {
            faceFail.setVisibility(View.VISIBLE);
            faceTip.setText(mResult.getErrMsg());
        }
    }

    public void refreshView() {
        // Thumbnail errors are only logged, so a bad image does not stop the page.
        if (faceFile != null && faceFile.exists()) {
            try {
                faceImageView.setImageBitmap(getSmallBitmap(faceFile));
            } catch (Exception e) {
                e.printStackTrace();
                LogHelper.log(e);
            }
        }
    }

    public boolean uploadFile() {
        if (collectionFileService == null) {
            collectionFileService = CollectionFileService.getInstance();
        }
        String faceFileName = faceFile.getName();
        // The remote name is the face-auth prefix plus the local name: prefix "x_" and "a.jpg"
        // give "x_a.jpg".
        String remoteFaceFileName = getPrefix() + faceFileName;
        // Long.valueOf throws if mTaskId is null or not numeric.
        faceurl = collectionFileService
                .uploadFileToBos(remoteFaceFileName, faceFile, Long.valueOf(mTaskId));
        // The hash is taken even when the upload returned null. The return value below needs both.
        faceFileMd5 = MD5Helper.getFileMd5(faceFile);
        // True only with a URL and a non-empty hash. False skips checkFace, which leaves mResult
        // null.
        return faceurl != null && !"".equals(faceFileMd5);
    }

    public void checkFace(IExecutionControl executionControl) {
        // Builds the request from the values uploadFile just set, so it must run after uploadFile.
        Map<String, String> infoMap = new HashMap<String, String>();

        infoMap.put("face_url", faceurl);
        infoMap.put("face_file_md5", faceFileMd5);
        infoMap.put("data_type", "0");
        infoMap.put("match_check", matchCheck); // 人脸校验
        // The map is turned into the detail string sent with the task and project ids.
        String detailInfo = JacksonUtil.objToStr(infoMap);
        // Blocking call on the worker thread. reFreshUi reads its reply later on the UI thread.
        mResult = collectionService
                .submitFaceUrl(mTaskId, mProId, detailInfo, executionControl);
    }

   @NonNull
    private String getPrefix() {
        return CommonUtil.getFaceAuthPrefix();
    }

     
    private Bitmap getSmallBitmap(File file) {
        // Decodes a size-limited bitmap for the thumbnail. Both numbers go straight to
        // BitmapHelper.
        return BitmapHelper.generateLimitedSizeBitmap(file, -1, 16 * 1024);
    }
}
