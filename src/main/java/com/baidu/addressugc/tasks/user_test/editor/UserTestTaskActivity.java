/*
 * Shows a user-test task and walks the user through downloading, installing and opening the app
 * under test. No status is stored. getCurrentStatus works out one of five codes each time, from
 * whether the package is installed, how much of the APK is on disk, and the two download flags.
 * Click handlers and the progress listener act on that code, then call refreshViewByStatus to
 * redraw the buttons. The downloader is rebuilt in onResume and suspended in onPause. An install
 * started here reports back through onActivityResult.
 */
package com.baidu.addressugc.tasks.user_test.editor;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.addressugc.R;
import com.baidu.addressugc.SysFacade;
import com.baidu.addressugc.activity.AbstractAddressUGCActivity;
import com.baidu.addressugc.activity.TaskSceneHelpActivity;
import com.baidu.addressugc.bizlogic.AppSettings;
import com.baidu.addressugc.tasks.user_test.model.UserTestAppInfo;
import com.baidu.addressugc.tasks.user_test.model.UserTestTaskInfo;
import com.baidu.addressugc.ui.TitleBarController;
import com.baidu.addressugc.ui.customized.ButtonWithProgress;
import com.baidu.addressugc.ui.customized.cacheable_imageview.NetworkedCacheableImageView;
import com.baidu.addressugc.ui.customized.cacheable_imageview.lib.CacheableBitmapDrawable;
import com.baidu.addressugc.util.FileDownloader;
import com.baidu.addressugc.util.FileManager;
import com.baidu.android.collection_common.execute.OnProgressUpdateListener;
import com.baidu.android.collection_common.execute.control.IExecutionProgress;
import com.baidu.android.collection_common.util.IOHelper;
import com.baidu.android.collection_common.util.MD5Helper;

import java.io.File;
import java.lang.ref.WeakReference;

public class UserTestTaskActivity extends AbstractAddressUGCActivity {
    private UserTestTaskInfo mTaskInfo;

    private NetworkedCacheableImageView mAppIcon;
    private TextView mAppIconStatus;

    private ImageView mSuspendIcon;
    private FrameLayout mProgressBtnHolder;
    private ButtonWithProgress mBtnWithProgress;
    private Button mBtnDownloadOrInstall;
    /**
     * Set once a download has started or a partial file is found. Nothing in this class clears it,
     * so after that the status never goes back to 4.
     */
    private boolean mAlreadyStartDownload;

    private TextView mTvAppName;
    private TextView mTvVersionName;
    private TextView mTvTaskInfo;
    private TextView mTvTaskStep;

    private Button mBtnUserTestNext;

    private FileDownloader mDownloader;

    private UserTestAppInfo mAppInfo;

    /**
     * Name of the APK on disk: the MD5 of the download URL plus ".apk". The same URL always maps
     * to the same file, so a file left from an earlier visit is found again.
     */
    private String mFileName;
    /**
     * True only while this screen has a download running. It is cleared on suspend, on pause and
     * when progress reaches 100.
     */
    private boolean mDownloading;
    /**
     * Last progress percentage, truncated to int. It picks the shade of the suspend icon.
     */
    private int mDownloadProgress;

    /**
     * Request code for the install screen. onActivityResult matches it before checking the
     * install.
     */
    private static final int INSTALL_REQUEST_CODE = 301;

    // Status codes: 0 installed, 1 downloaded, 2 downloading, 3 suspended, 4 not downloaded
    private View.OnClickListener mDownloadBtnOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Status 2 is not handled here, because the download button is hidden during a
            // download and the progress button responds instead.
            switch (getCurrentStatus()) {
            case 4:
                SysFacade.logEvent(UserTestTaskActivity.this,
                        "StartDownloadTask"
                        + mTaskInfo.getServerId(),
                        AppSettings.getSubChannel(), true);

                // Setting the flag right after starting makes the next status check return 2.
                mDownloader.download();
                mDownloading = true;
                break;
            case 1:
                SysFacade.logEvent(UserTestTaskActivity.this,
                        "install_apk" + mTaskInfo.getServerId(),
                        AppSettings.getSubChannel(), true);

                // The install reads the file from the same folder and name that the downloader
                // writes to.
                File installApkFile = new File(IOHelper.combinePath(FileManager.getAPKDownloadFolder(UserTestTaskActivity.this)
                        , mFileName));
                SysFacade.getPackageManager().installPackage(installApkFile
                        , UserTestTaskActivity.this, INSTALL_REQUEST_CODE);
                break;
            case 0:
                // Only an app installed from this screen is launched. If the package has no launch
                // intent, nothing happens.
                if (mIsJustInstalled) {
                    Intent launcherIntent = getPackageManager().getLaunchIntentForPackage(mAppInfo.getPackageName());
                    if (launcherIntent != null) {
                        startActivity(launcherIntent);
                    }
                } else {
                    // An app that was not installed from this screen shows a fixed message, and
                    // the activity closes.
                    SysFacade.showToast("\u60a8\u5df2\u7ecf\u5b89\u88c5\u8fc7\u8be5\u5e94\u7528\u4e86,\u53ef\u4ee5\u7528\u522b\u7684\u624b\u673a\u8bd5\u4e00\u8bd5~");
                    finish();
                }
                break;
            case 3:
                mDownloader.download();
                mDownloading = true;
                break;
            default:
                break;
            }

            refreshViewByStatus();
        }
    };

    private View.OnClickListener mBtnWithProgressOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only a running download can be paused. Clearing the flag moves the status to 3.
            switch (getCurrentStatus()) {
            case 2:
                mDownloader.suspend();
                mDownloading = false;
                break;
            default:
                break;
            }

            refreshViewByStatus();
        }
    };

    /**
     * Set in onActivityResult once the install is confirmed. It makes status 0 launch the app
     * instead of closing.
     */
    private boolean mIsJustInstalled = false;

    @Override
    public void onLayoutInit(Bundle bundle) {
        super.onLayoutInit(bundle);

        // Reads the task put under "task_info" by the UI allocator. The extra must be present,
        // because the task is used right away.
        mTaskInfo = (UserTestTaskInfo) getIntent().getSerializableExtra("task_info");
        SysFacade.logCTEvent(this,
                "EnterUserTestTask|task_info_id_" + mTaskInfo.getServerId(),
                AppSettings.getSubChannel(), true);

        setContentView(R.layout.v3_activity_usertest_task);

        TitleBarController titleBarController = new TitleBarController(this);

        // Info area
        mAppIcon = (NetworkedCacheableImageView)findViewById(R.id.ut_app_icon);
        mAppIconStatus = (TextView)findViewById(R.id.ut_tv_status);

        // Download Area
        mProgressBtnHolder = (FrameLayout)findViewById(R.id.ut_fl_progress_btn_holder);
        mBtnWithProgress = (ButtonWithProgress)findViewById(R.id.ut_btn_with_progress);
        mBtnWithProgress.setOnClickListener(mBtnWithProgressOnClickListener);
        mSuspendIcon = (ImageView)findViewById(R.id.ut_suspend_icon);

        mBtnDownloadOrInstall = (Button)findViewById(R.id.ut_btn_download);
        mBtnDownloadOrInstall.setOnClickListener(mDownloadBtnOnClickListener);

        // Title bar
        titleBarController.configBackButton(null , SysFacade.getResourceManager().getDrawable(
                R.drawable.v3_i_back));

        titleBarController.setTitle(mTaskInfo.getName());

        mAppInfo = mTaskInfo.getUserTestAppInfo();
        mFileName = MD5Helper.encodeByMD5(mAppInfo.getDownloadUrl()) + ".apk";

        // When loadImage returns true, the status text is cleared at once. Otherwise it shows
        // "Loading..." until the listener reports the result.
        if (mAppIcon.loadImage(mAppInfo.getIconUrl(), true
                , new UpdateTextViewListener((mAppIconStatus)))) {
            mAppIconStatus.setText("");
        } else {
            mAppIconStatus.setText("Loading...");
            mAppIconStatus.setBackgroundDrawable(null);
        }

        mTvAppName = (TextView)findViewById(R.id.ut_tv_app_name);
        mTvAppName.setText(mTaskInfo.getName());

        mTvVersionName = (TextView)findViewById(R.id.ut_tv_version_name);
        mTvVersionName.setText(mAppInfo.getVersionName());

        mTvTaskInfo = (TextView)findViewById(R.id.ut_tv_task_info);
        // The minimum time is divided by 60 with integer division, so 600 gives 10 and the default
        // 10 gives 0.
        mTvTaskInfo.setText(String.format(SysFacade.getResourceManager().getString(R.string.ut_task_info)
                , (mAppInfo.getMinTime() / 60), mAppInfo.getReward(), mAppInfo.getCaseReward(), mAppInfo.getBugReward()));

        mTvTaskStep = (TextView)findViewById(R.id.ut_tv_test_step);
        mTvTaskStep.setText(String.format(SysFacade.getResourceManager().getString(R.string.ut_task_step)
                , mTaskInfo.getName()));

        mBtnUserTestNext = (Button)findViewById(R.id.ut_btn_next);
        mBtnUserTestNext.setOnClickListener(mNextBtnClickListenser);
        // The next button stays disabled until a refresh finds the app installed.
        mBtnUserTestNext.setEnabled(false);

        // The help button appears only when the task has a scene with help data.
        if (mTaskInfo.getTaskScene() != null &&
                mTaskInfo.getTaskScene().getTaskSceneHelp() != null) {
            titleBarController.configRightButton(null ,getResources().getDrawable(R.drawable.v3_i_title_help)
                    , mBtnHelpOnClickListener);
        }
    }

    private View.OnClickListener mBtnHelpOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showHelp();
        }
    };

    private View.OnClickListener mNextBtnClickListenser = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SysFacade.showToast("现在还不能下一步~~");
        }
    };

    private OnProgressUpdateListener _downloadProgressListener = new OnProgressUpdateListener() {
        @Override
        public void onProgressUpdate(IExecutionProgress progress) {
            // The percentage is cast to int, so 99.9 shows as 99, and the 100 branch runs only on
            // a full 100.
            mBtnWithProgress.updateProgress((int) (progress.getPercentage()));
            mDownloadProgress = (int) progress.getPercentage();

            if (mDownloadProgress >= 100) {
                SysFacade.logEvent(UserTestTaskActivity.this,
                        "FinishDownload"
                        + mTaskInfo.getServerId(),
                        AppSettings.getSubChannel(), true);

                // Clearing the flag lets the status move to 1 once the file on disk reaches the
                // total size.
                mDownloading = false;
            }

            refreshViewByStatus();
        }
    };

    @Override
    protected void onResume() {
        super.onResume();

        // A new downloader is built on every resume. getCurrentStatus reads its total file size,
        // so status checks depend on this having run.
        mDownloader = new FileDownloader(FileManager.getAPKDownloadFolder(this),
                mAppInfo.getDownloadUrl(), mFileName , true,
                _downloadProgressListener);

        refreshViewByStatus();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Suspending here means that, when the user returns, a partial download shows as status 3
        // rather than 2.
        mDownloader.suspend();
        mDownloading = false;
    }

    private void showHelp() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("scene_data", mTaskInfo.getTaskScene());
        navigateForResult(TaskSceneHelpActivity.class, bundle, 1024);
    }

    private int getCurrentStatus() {
        // The checks run in priority order: installed beats downloaded, which beats downloading or
        // suspended, and 4 is the fallback.
        if (isInstalled(mAppInfo.getPackageName(), mAppInfo.getVersionName())) {
            return 0;
        }

        File apkFile = new File(IOHelper.combinePath(FileManager.getAPKDownloadFolder(this),
                mFileName));

        // A file at least as long as the downloader's total size counts as complete. For example,
        // against a total of 5000 bytes, a 5000-byte file gives 1, while a 3000-byte file falls
        // through to 2 or 3.
        if (apkFile.exists() && apkFile.length() >= mDownloader.getTotalFileSize()) {
            return 1;
        }

        // A partial file alone marks the download as started, so opening the screen with a
        // leftover partial file shows status 3.
        if (apkFile.exists() || mDownloading) {
            mAlreadyStartDownload = true;
        }

        if (mAlreadyStartDownload) {
            if (mDownloading) {
                return 2;
            } else {
                return 3;
            }
        }

        return 4;
    }

    /**
     * Each case sets only the views it names. Status 0 sets the label and hides the progress
     * holder, but leaves the download button's visibility as it was.
     */
    private void refreshViewByStatus() {
        switch (getCurrentStatus()) {
        case 0:
            mBtnDownloadOrInstall.setText("打开");

            mProgressBtnHolder.setVisibility(View.INVISIBLE);
            mBtnUserTestNext.setEnabled(true);

            break;
        case 1:
            mBtnDownloadOrInstall.setVisibility(View.VISIBLE);
            mBtnDownloadOrInstall.setText("安装");

            mProgressBtnHolder.setVisibility(View.INVISIBLE);
            break;
        case 2:
            mBtnDownloadOrInstall.setVisibility(View.INVISIBLE);
            mProgressBtnHolder.setVisibility(View.VISIBLE);

            // The suspend icon changes shade at half progress: 49 gives the dark icon and 50 the
            // light one.
            if (mDownloadProgress >= 50) {
                mSuspendIcon.setImageResource(R.drawable.v3_i_suspend_light);
            } else {
                mSuspendIcon.setImageResource(R.drawable.v3_i_suspend_dark);
            }

            break;
        case 4:
            mBtnDownloadOrInstall.setVisibility(View.VISIBLE);
            mBtnDownloadOrInstall.setText("下载");

            mProgressBtnHolder.setVisibility(View.INVISIBLE);
            break;
        case 3:
            mBtnDownloadOrInstall.setVisibility(View.VISIBLE);
            mBtnDownloadOrInstall.setText("继续下载");

            mProgressBtnHolder.setVisibility(View.INVISIBLE);
            break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Success is judged by querying the installed package, not by the result code.
        if (requestCode == INSTALL_REQUEST_CODE) {
            if (isInstalled(mAppInfo.getPackageName(), mAppInfo.getVersionName())) {

                SysFacade.logCTEvent(this,
                        "install_apk_success" + mTaskInfo.getServerId(),
                        AppSettings.getSubChannel(), true);

                // From now on, tapping the button in status 0 launches the app.
                mIsJustInstalled = true;
            } else {
                SysFacade.logEvent(this,
                        "install_apk_fail" + mTaskInfo.getServerId(),
                        AppSettings.getSubChannel(), true);
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    private boolean isInstalled(String packageName, String versionName) {
        PackageInfo packageInfo = SysFacade.getPackageManager().getPackageInfo(packageName);
        // An empty version name accepts any installed version. Otherwise versionName must match
        // exactly, so "2.0" installed against "2.1" required counts as not installed.
        if (packageInfo != null
                && (TextUtils.isEmpty(versionName) || TextUtils.equals(versionName,
                        packageInfo.versionName))) {
            return true;
        }
        return false;
    }

    /**
     * Holds the text view only weakly, so a pending image load does not keep it reachable. If the
     * view has been collected, the callback does nothing.
     */
    static class UpdateTextViewListener implements NetworkedCacheableImageView.OnImageLoadedListener {
        private final WeakReference<TextView> _mTextViewRef;

        public UpdateTextViewListener(TextView textView) {
            _mTextViewRef = new WeakReference<TextView>(textView);
        }

        @Override
        public void onImageLoaded(CacheableBitmapDrawable value) {
            TextView textView = _mTextViewRef.get();
            if (null == textView) {
                return;
            }

            // A null drawable means the load failed, so the text shows that instead of being
            // hidden.
            if (null == value) {
                textView.setText("Failed");
                textView.setBackgroundDrawable(null);
                return;
            }

            // Sources 1, 0 and -1 hide the status text. Any other value leaves it as it is.
            switch (value.getSource()) {
                case 1:
                    textView.setText("Reused Bitmap");
                    textView.setVisibility(View.INVISIBLE);
                    break;
                case 0:
                case -1:
                    textView.setText("From Disk/Network");
                    textView.setVisibility(View.INVISIBLE);
                    break;
            }
        }
    }
}
