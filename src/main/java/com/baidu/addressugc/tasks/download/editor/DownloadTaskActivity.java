/*
 * Shows one app-download task and walks the user through downloading the APK, installing it and
 * submitting the result for a reward. getCurrentStatus works out a code from 0 to 4 from whether
 * the package is installed, whether the downloaded file is complete, and two download flags. Both
 * button listeners and the progress listener act on that code and then call refreshViewByStatus to
 * redraw the buttons. A FileDownloader is built in every onResume and suspended in onPause. After
 * the installer returns, mIsJustInstalled turns the button into a reward claim and makes finish
 * warn before the user leaves without submitting.
 */
package com.baidu.addressugc.tasks.download.editor;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.addressugc.R;
import com.baidu.addressugc.SysFacade;
import com.baidu.addressugc.activity.AbstractAddressUGCActivity;
import com.baidu.addressugc.activity.TaskSceneHelpActivity;
import com.baidu.addressugc.bizlogic.AppSettings;
import com.baidu.addressugc.tasks.download.DownloadUserInputsHandler;
import com.baidu.addressugc.tasks.download.model.DownloadAppInfo;
import com.baidu.addressugc.tasks.download.model.DownloadTaskInfo;
import com.baidu.addressugc.ui.TitleBarController;
import com.baidu.addressugc.ui.customized.ButtonWithProgress;
import com.baidu.addressugc.ui.customized.PatchedTextView;
import com.baidu.addressugc.ui.customized.cacheable_imageview.NetworkedCacheableImageView;
import com.baidu.addressugc.ui.customized.cacheable_imageview.lib.CacheableBitmapDrawable;
import com.baidu.addressugc.util.FileDownloader;
import com.baidu.addressugc.util.FileManager;
import com.baidu.addressugc.util.PatchedTextViewHelper;
import com.baidu.android.collection_common.execute.IBackgroundRunnable;
import com.baidu.android.collection_common.execute.ICallbackRunnable;
import com.baidu.android.collection_common.execute.OnFinishListener;
import com.baidu.android.collection_common.execute.OnProgressUpdateListener;
import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.execute.control.IExecutionProgress;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.ui.IDialogBuilder;
import com.baidu.android.collection_common.util.IOHelper;
import com.baidu.android.collection_common.util.MD5Helper;
import com.baidu.android.microtask.agent.ITaskSubmitResult;
import com.baidu.android.microtask.taskaward.ITaskAward;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Status codes used throughout: 0 installed, 1 file fully downloaded, 2 downloading, 3 started but
 * paused, 4 not started.
 */
public class DownloadTaskActivity extends AbstractAddressUGCActivity {
    
    /**
     * Passed to installPackage and matched in onActivityResult to recognise the installer's
     * return.
     */
    private final static int INSTALL_REQUEST_CODE = 301;
    
    /**
     * Written on the background thread in submitTaskUserInput and read afterwards in its finish
     * callback.
     */
    private ITaskSubmitResult mResult;
    private TextView mAppIconStatus;
    private FrameLayout mProgressBtnHolder;
    private ButtonWithProgress mBtnWithProgress;
    private ImageView mSuspendIcon;
    private Button mBtnDownloadOrInstall;
    private PatchedTextView mTvDescription;
    private TextView mTvAwardInfo;
    private TextView mTvAppName;
    private TextView mTvVersionName;
    private LinearLayout mLlDownload;
    private LinearLayout mLlAwardCondition;
    private NetworkedCacheableImageView mAppIcon;

    /**
     * Last reported percentage; refreshViewByStatus switches to the light pause icon at 50 or
     * more.
     */
    private int                 mDownloadProgress;
    private DownloadAppInfo     mAppInfo;
    private DownloadTaskInfo    mTaskInfo;
    private FileDownloader      mDownloader;
    /**
     * The MD5 of the download URL plus ".apk", so the same URL always maps to the same file in the
     * APK folder; this is how a file left from an earlier visit is found.
     */
    private String              mFileName;
    /**
     * True only while this screen has a download running; cleared on pause, on a suspend click and
     * when progress reaches 100.
     */
    private boolean             mDownloading;
    /**
     * Latches once a file exists or a download has run, and nothing here resets it, so afterwards
     * status is 2 or 3 rather than 4 unless the file is complete or the app is installed.
     */
    private boolean             mAlreadyStartDownload;
    
    /**
     * 正在下载： 下载进度，暂停图标
     * 点击暂停后， 继续下载
     */
    private View.OnClickListener mBtnWithProgressOnClickListener  = new View.OnClickListener() {
        public void onClick(View v) {
        	// Only a running download (status 2) is suspended, which turns the status into 3; in
        	// any other status the click just redraws.
        	if (getCurrentStatus()==2){
        		mDownloader.suspend();
        		mDownloading = false;
        	}
        	refreshViewByStatus();
        }};
    
    /**
     * Set when onActivityResult confirms the install; it makes the status-0 button claim the
     * reward and makes finish show the award dialog.
     */
    private boolean mIsJustInstalled = false;
        
    private View.OnClickListener mDownloadBtnOnClickListener = new View.OnClickListener() {
        public void onClick(final View view) {
            // Status 2 has no case because the button is hidden while downloading; the progress
            // button handles that state.
            switch (getCurrentStatus()) {
            case 0: //安装完成
                // Status 0 submits only when the install happened from this screen; an app that
                // was already installed gets a toast and the screen closes.
                if (mIsJustInstalled){
                    submitTaskUserInput("install_apk_success");
                }else{
                    SysFacade.showToast("您已经安装过该应用了,可以用别的手机试一试~");
                    finish();
                }
                break;
            case 1: //下载完成，安装
            	SysFacade.logEvent(DownloadTaskActivity.this, "install_apk" + mTaskInfo.getServerId(), AppSettings.getSubChannel(), true);
                // Installs from the same path that getCurrentStatus checks, so the outcome comes
                // back to onActivityResult under INSTALL_REQUEST_CODE.
                SysFacade.getPackageManager().installPackage(new File(IOHelper.combinePath(FileManager.getAPKDownloadFolder(DownloadTaskActivity.this), mFileName)), DownloadTaskActivity.this, INSTALL_REQUEST_CODE);
                break;
            case 3://暂停
            	mDownloader.download();
            	mDownloading = true;
            	break;
				

            case 4://开始下载
            	SysFacade.logEvent(DownloadTaskActivity.this, "StartDownloadTask" + mTaskInfo.getServerId(), AppSettings.getSubChannel(), true);
            	mDownloader.download();
            	mDownloading = true;
            	break;
            }
            // Redrawing after every click keeps the button in step with the flags just changed.
            refreshViewByStatus();
        }
    };
    
        
    private View.OnClickListener mBtnHelpOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            showHelp();
        }
    };
    
    private OnProgressUpdateListener mDownloadProgressListener = new OnProgressUpdateListener(){
        @Override
        public void onProgressUpdate(final IExecutionProgress progress) {
            // The percentage is truncated to an int, so for example 99.7 counts as 99 and the
            // download is only treated as finished once a value of at least 100 arrives.
            mBtnWithProgress.updateProgress((int)progress.getPercentage());
            mDownloadProgress = (int)progress.getPercentage();
            //download process.
            if(mDownloadProgress >= 100) {
            	SysFacade.logEvent(DownloadTaskActivity.this, "FinishDownload" + mTaskInfo.getServerId(), AppSettings.getSubChannel(), true);
            	mDownloading = false;
            }
            refreshViewByStatus();
        }
    };
    
    @Override
    public void onLayoutInit(Bundle savedInstanceState) {
        super.onLayoutInit(savedInstanceState);
        // The task arrives as the serializable extra "taskInfo"; the rest of the screen
        // dereferences it and its DownloadAppInfo.
        mTaskInfo = (DownloadTaskInfo)getIntent().getSerializableExtra("taskInfo");
        
        SysFacade.logCTEvent(this,
                "EnterDownloadTask|task_info_id_"+mTaskInfo.getServerId(),
                AppSettings.getSubChannel(), true);
        
        setContentView(R.layout.v3_activity_download_task);
        
        TitleBarController titleCtrl = new TitleBarController(this);
        
        mAppIcon = (NetworkedCacheableImageView) findViewById(R.id.app_icon);
        mAppIconStatus = (TextView) findViewById(R.id.tv_status);
        mProgressBtnHolder = (FrameLayout) findViewById(R.id.fl_progress_btn_holder);
        mBtnWithProgress = (ButtonWithProgress)findViewById(R.id.btn_with_progress);
        mBtnWithProgress.setOnClickListener(mBtnWithProgressOnClickListener);
        
        mSuspendIcon = (ImageView)findViewById(R.id.suspend_icon);
        
        mBtnDownloadOrInstall = (Button) findViewById(R.id.btn_download);
        mBtnDownloadOrInstall.setOnClickListener(mDownloadBtnOnClickListener);
        titleCtrl.configBackButton(null, SysFacade.getResourceManager().getDrawable(R.drawable.v3_i_back));
        titleCtrl.setTitle(mTaskInfo.getName());
        
        mAppInfo = mTaskInfo.getDownloadAppInfo();
        // The file name must be fixed before onResume, because the downloader and every status
        // check use it.
        mFileName = MD5Helper.encodeByMD5(mAppInfo.getDownloadUrl()) + ".apk";
        
        // When loadImage returns true the status text is cleared at once; otherwise a loading text
        // is shown until UpdateTextViewListener replaces or hides it.
        if (mAppIcon.loadImage(mAppInfo.getImgUrl(), true,
                new UpdateTextViewListener(mAppIconStatus))) {
            mAppIconStatus.setText("");
        } else {
            mAppIconStatus.setText("Loading...");
            mAppIconStatus.setBackgroundDrawable(null);
        }
        
        mTvDescription = (PatchedTextView) findViewById(R.id.tv_description);
        DI.getInstance(PatchedTextViewHelper.class).loadImageContent(
                mTvDescription, mAppInfo.getAppDesc());
        
        mTvAwardInfo = (TextView)findViewById(R.id.tv_award_info);
        mTvAwardInfo.setText(generateAwardInfo());
        
        mTvAppName = (TextView)findViewById(R.id.tv_app_name);
        mTvAppName.setText(mTaskInfo.getName());
        
        mTvVersionName = (TextView)findViewById(R.id.tv_version_name);
        mTvVersionName.setText(mAppInfo.getVersionName());
        
        mLlDownload = (LinearLayout)findViewById(R.id.ll_download);
        mLlAwardCondition = (LinearLayout) findViewById(R.id.ll_award_condition);
        // The download section starts visible; refreshViewByStatus hides it and shows the award
        // condition once the app is installed.
        mLlDownload.setVisibility(View.VISIBLE);
        
        setTextViewOrHide( (TextView)findViewById(R.id.tv_title_recent_news),
                (TextView) findViewById(R.id.tv_recent_news), mAppInfo.getRecentNews());
        setTextViewOrHide( (TextView)findViewById(R.id.tv_title_version_info),
                (TextView) findViewById(R.id.tv_version_info), mAppInfo.getVersionInfo());
        setTextViewOrHide( (TextView)findViewById(R.id.tv_title_award_condition),
                (TextView) findViewById(R.id.tv_award_condition), mAppInfo.getAwardRequirement());
        
        // The help button is added only when both the task scene and its help exist, since
        // showHelp passes that scene to the help screen.
        if (mTaskInfo.getTaskScene() != null && mTaskInfo.getTaskScene().getTaskSceneHelp() != null) {
            titleCtrl.configRightButton(null, getResources().getDrawable(R.drawable.v3_i_title_help), mBtnHelpOnClickListener);
        }
    }
   
    private void showHelp() {
        Bundle data = new Bundle();
        data.putSerializable("scene_data", mTaskInfo.getTaskScene());
        // Request code 1024 is not handled in onActivityResult, so returning from help changes
        // nothing here.
        navigateForResult(TaskSceneHelpActivity.class, data, 1024);
    }
    
    /**
     * 如果文字信息不为空,则显示标题和文字,否则两者都隐藏
     * @param inheritTvTitle 标题view
     * @param textTv 文字view
     * @param text 要显示的文字信息
     */
    private void setTextViewOrHide(TextView inheritTvTitle,TextView textTv,String text){
        
        if (TextUtils.isEmpty(text)) {
            inheritTvTitle.setVisibility(View.GONE);
            textTv.setVisibility(View.GONE);
        } else {
            inheritTvTitle.setVisibility(View.VISIBLE);
            textTv.setVisibility(View.VISIBLE);
            textTv.setText(text);
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilt on each resume because onPause suspends it. It must exist before the first
        // refresh, since getCurrentStatus reads its total file size.
        mDownloader = new FileDownloader(FileManager.getAPKDownloadFolder(this), mAppInfo.getDownloadUrl(),
        		mFileName, true, mDownloadProgressListener);

        refreshViewByStatus();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen stops the download; on return a partial file exists and mDownloading
        // is false, so status shows 3 (continue).
        mDownloader.suspend();
        mDownloading = false;
    }
    
    /**
     * Checks run in priority order: installed beats a complete file, which beats the partial and
     * flag states. Example: a 5 MB file against a 10 MB total with no download running gives 3.
     */
    private int getCurrentStatus(){
    	
        if (isInstalled(mAppInfo.getPackageName(), mAppInfo.getVersionName())){
            return 0;
        }
        
        File downloadApkFile = new File(IOHelper.combinePath(FileManager.getAPKDownloadFolder(this), mFileName));
        // A file counts as complete once its length reaches the downloader's reported total size.
        if(downloadApkFile.exists() && downloadApkFile.length() >= mDownloader.getTotalFileSize())
            return 1;
        
        
        // Side effect: this marks the download as started, so later calls never fall back to 4.
        if(downloadApkFile.exists() || mDownloading ){
        	mAlreadyStartDownload = true;
        }
        if(mAlreadyStartDownload){
        	if(mDownloading){
        		return 2;
        	} else {
        		return 3;
        	}
        }
        
        return 4;
    }
    
    /**
     * Recomputes the status rather than taking it as an argument, so every caller sees the current
     * file and flags.
     */
    private void refreshViewByStatus(){
        
        switch (getCurrentStatus()) {
        
        case 0://任务完成
            mBtnDownloadOrInstall.setVisibility(View.VISIBLE);
            if(mIsJustInstalled){
                mBtnDownloadOrInstall.setText("领奖");
            }else{
                mBtnDownloadOrInstall.setText("完成");
            }
            mProgressBtnHolder.setVisibility(View.INVISIBLE);
            mLlDownload.setVisibility(View.GONE);
            mLlAwardCondition.setVisibility(View.VISIBLE);
            break;
        case 1://下载完成
            mBtnDownloadOrInstall.setVisibility(View.VISIBLE);
            mBtnDownloadOrInstall.setText("安装");
            mProgressBtnHolder.setVisibility(View.INVISIBLE);
            break;
        case 2://下载中
            mBtnDownloadOrInstall.setVisibility(View.INVISIBLE);
            mProgressBtnHolder.setVisibility(View.VISIBLE);
            
            // The pause icon changes shade at the halfway mark of the progress fill.
            if (mDownloadProgress>=50)
                mSuspendIcon.setImageResource(R.drawable.v3_i_suspend_light);
            else
                mSuspendIcon.setImageResource(R.drawable.v3_i_suspend_dark);
            
            break;

        case 3:
            mBtnDownloadOrInstall.setVisibility(View.VISIBLE);
            mBtnDownloadOrInstall.setText("继续下载");
            mProgressBtnHolder.setVisibility(View.INVISIBLE);;
            break;
        case 4:
            mBtnDownloadOrInstall.setVisibility(View.VISIBLE);
            mBtnDownloadOrInstall.setText("下载");
            mProgressBtnHolder.setVisibility(View.INVISIBLE);
            break;
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The installer's result code is ignored; the package is checked directly. The onResume
        // that follows redraws the button as a reward claim.
        if (requestCode == INSTALL_REQUEST_CODE) {
            if (isInstalled(mAppInfo.getPackageName(), mAppInfo.getVersionName())) {
            	SysFacade.logCTEvent(this, "install_apk_success" + mTaskInfo.getServerId(), AppSettings.getSubChannel(), true);
            	mIsJustInstalled = true;
            } else {
            	SysFacade.logEvent(this, "install_apk_fail" + mTaskInfo.getServerId(), AppSettings.getSubChannel(), true);
            }
        }
    }
    
    /**
     * Runs DownloadUserInputsHandler.submit on a background thread behind a progress message. On
     * cancel or failure the award dialog offers a retry. On success a score toast is shown when
     * points were added now, and the screen returns to the task list.
     */
    private void submitTaskUserInput(final String actionName){
        SysFacade.getEasyAsyncTaskWithUI(this)
        .setBackgroundRunnable(new IBackgroundRunnable() {
            
            @Override
            public ICallbackRunnable runOnBackgroundThread(IExecutionControl executionControl)
                    throws Exception {
                mResult = DownloadUserInputsHandler.submit(actionName, mTaskInfo, executionControl);
                return null;
            };
        })
        .setWorkingMessage("上传任务,领取奖励……")
        .setOnFinishListener(new OnFinishListener(){
            @Override
            public void onFinish(final int status) {
                // 1 and 2 are the unsuccessful finish states
                if( status == OnFinishListener.FINISH_STATE_CANCEL ||
                        status == OnFinishListener.FINISH_STATE_FAIL){
                    popAwardDialog();
                } else {
                    if (mResult != null && mResult.getScoreResult()!= null && mResult.getScoreResult().isAddScoreNow()){
                        SysFacade.showToast("下载并安装成功，已获得"+ mResult.getScoreResult().getScoreNum() + "礼券"
                            +";连续登录使用该应用，会有意外惊喜哦！", 1500);
                    }
                    // Cleared before switchToTaskList so that its finish call closes the screen
                    // instead of showing the award dialog.
                    mIsJustInstalled = false;
                    switchToTaskList();

                }
            }
        })
        .execute();
    }
    
    /**
     * Hands the task back to the caller as "processed_task" with RESULT_OK.
     */
    private void switchToTaskList() {
        Intent intent = new Intent();
        intent.putExtra("processed_task", mTaskInfo);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
    
    /**
     * Every finish call from this class, including the status-0 close and the dialog's give-up
     * button, passes through here, and an unsubmitted install blocks the close.
     */
    @Override
    public void finish() {
        if (mIsJustInstalled){
            popAwardDialog();
        } else {
            super.finish();
        }
    }
    
    /**
     * Warns that without uploading there is no reward. Give up clears the flag so the following
     * finish really closes, while upload retries the submission.
     */
    private void popAwardDialog(){
        
        DI.getInstance(IDialogBuilder.class).init(this)
        .setTitle("提示").setMessage("如果不上传任务进度，那么将领取不到奖励~")
        .setNegativeButton("放弃", new DialogInterface.OnClickListener(){
              public void onClick(final DialogInterface dlg, final int which) {
                  dlg.dismiss();
                  mIsJustInstalled = false;
                  finish();
              }
          })
        .setPositiveButton("上传", new DialogInterface.OnClickListener(){
            public void onClick(final DialogInterface dialog, final int which) {
                submitTaskUserInput("install_apk_success");
            };
        })
        .create().show();
    }
    
    private boolean isInstalled(final String pkgName, final String pkgVersion) {
        final PackageInfo info = SysFacade.getPackageManager().getPackageInfo(pkgName);
        // An empty required version accepts any installed version; otherwise versionName must
        // match exactly, so a required "2.1" against an installed "2.0" gives false.
        return info != null && (TextUtils.isEmpty(pkgVersion) || TextUtils.equals(pkgVersion, info.versionName));
    }

    
    /**
     * Only the first default award is shown, as its value text followed by its type name; with no
     * awards a no-information placeholder is returned.
     */
    private String generateAwardInfo(){
        List<ITaskAward> awards = mTaskInfo.getDefaultTaskAwards();
        if (awards == null || awards.size() == 0)
            return "暂无信息";
        else{
            ITaskAward award = awards.get(0);
            return award.getValueText() + award.getTypeDisplayName();
        }
    }
    
    /**
     * Holds the status TextView only weakly, so a pending image load does not keep the view
     * reachable, and the callback returns quietly if the view is gone.
     */
    static class UpdateTextViewListener implements
    NetworkedCacheableImageView.OnImageLoadedListener {
        private final WeakReference<TextView> mMTextViewRef;

        public UpdateTextViewListener(final TextView textView) {
            mMTextViewRef = new WeakReference<TextView>(textView);
        }

        @Override
        public void onImageLoaded(final CacheableBitmapDrawable drawable) {
            final TextView textView = mMTextViewRef.get();
            if (textView == null) {
                return;
            }

            // A null drawable means the load failed, so the status text reports failure and drops
            // its background.
            if (drawable == null) {
                textView.setText("Failed");
                textView.setBackgroundDrawable(null);
                return;
            }

            // Any other source value leaves the text as it was.
            switch (drawable.getSource()) {
            case 1: // bitmap reused from memory cache
                textView.setText("Reused Bitmap");
                textView.setVisibility(View.INVISIBLE);
                break;

            case -1:
            case 0: // loaded from disk or network
                textView.setText("From Disk/Network");
                textView.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
                }
            }
        }
}
