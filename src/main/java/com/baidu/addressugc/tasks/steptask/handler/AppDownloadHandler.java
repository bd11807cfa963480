/*
 * Drives one download-and-install step of a step task: it shows the app's icon, title and
 * description, downloads the APK, installs it, then opens the installed app. Every refresh and
 * click recomputes a status code from the package manager, the downloaded file and the downloading
 * flag. That code picks the button label, decides what a click does, and decides whether the step
 * counts as done. init must run on a ViewGroup before onResume or any click, because
 * refreshViewByStatus uses the views that init finds.
 */
package com.baidu.addressugc.tasks.steptask.handler;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.addressugc.R;
import com.baidu.addressugc.SysFacade;
import com.baidu.addressugc.tasks.steptask.DynamicFragment;
import com.baidu.addressugc.tasks.steptask.model.StepTaskView;
import com.baidu.addressugc.ui.customized.ButtonWithProgress;
import com.baidu.addressugc.ui.customized.cacheable_imageview.NetworkedCacheableImageView;
import com.baidu.addressugc.util.FileDownloader;
import com.baidu.addressugc.util.FileManager;
import com.baidu.android.collection_common.execute.OnProgressUpdateListener;
import com.baidu.android.collection_common.execute.control.IExecutionProgress;
import com.baidu.android.collection_common.util.IOHelper;
import com.baidu.android.collection_common.util.MD5Helper;

import java.io.File;

public class AppDownloadHandler {
    private ButtonWithProgress mBtnWithProgress;
    private FrameLayout mProgressBtnHolder;
    private ImageView mSuspendIcon;
    private Button mBtnDownloadOrInstall;
    private TextView mIvTitle;
    private TextView mIvDesc;

    private static final int INSTALL_REQUEST_CODE = 301;
    private String mFileName;
    private NetworkedCacheableImageView mIvIcon;
    private FileDownloader mDownloader;
    private DynamicFragment mFragment;
    private StepTaskView mView;

    /**
     * Last whole-number percentage reported by the downloader; from 50 up it switches the suspend
     * icon to the light variant.
     */
    private int _downloadProgress;

    /**
     * Stays true once a partial file or an active download has been seen, so a paused download
     * keeps showing status 3 rather than 4.
     */
    private boolean _alreadyStartDownload;
    private boolean mDownloading;

    public AppDownloadHandler(DynamicFragment fragment, StepTaskView view) {
        this.mFragment = fragment;
        this.mView = view;
    }

    public StepTaskView getView() {
        return mView;
    }

    public DynamicFragment getFragment() {
        return mFragment;
    }

    public void onResume() {
        refreshViewByStatus();
    }

    public void init(View view) {
        if (!(view instanceof ViewGroup))
            return;

        mIvIcon = (NetworkedCacheableImageView) view.findViewById(R.id.iv_icon);
        mIvIcon.loadImage(mView.getUrl(), false, null);

        mIvTitle = (TextView) view.findViewById(R.id.tv_step_title);
        mIvTitle.setText(mView.getHint());

        mIvDesc = (TextView) view.findViewById(R.id.tv_step_desc);
        mIvDesc.setText(mView.getDescription());

        mBtnDownloadOrInstall = (Button) view.findViewById(R.id.btn_step_download);
        mBtnDownloadOrInstall.setOnClickListener(_downloadBtnOnClickListener);

        mProgressBtnHolder = (FrameLayout) view.findViewById(R.id.fl_progress_btn_holder);
        mBtnWithProgress = (ButtonWithProgress) view.findViewById(R.id.btn_with_progress);
        mBtnWithProgress.setOnClickListener(mBtnWithProgressOnClickListener);
        mSuspendIcon = (ImageView) view.findViewById(R.id.suspend_icon);

        // Naming the file by the MD5 of the download URL makes the same URL map to the same file
        // on every run, so getCurrentStatus can find earlier partial or finished downloads.
        mFileName = MD5Helper.encodeByMD5(mView.getDownloadUrl()) + ".apk";
        mDownloader = new FileDownloader(FileManager.getAPKDownloadFolder(mFragment.getActivity()),
                mView.getDownloadUrl(), mFileName, true, _downloadProgressListener);

        refreshViewByStatus();
    }

    private View.OnClickListener mBtnWithProgressOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // A tap on the progress button only pauses the download while status is 2; in any
            // other status it just refreshes the views.
            if (getCurrentStatus() == 2) {
                mDownloader.suspend();
                mDownloading = false;
            }
            refreshViewByStatus();
        }
    };

    private View.OnClickListener _downloadBtnOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Status codes: 0 installed, 1 fully downloaded, 2 downloading, 3 started but paused,
            // 4 not started. Status 2 does nothing here because pausing is handled by the progress
            // button.
            switch (getCurrentStatus()) {
                case 0:
                    startApp();
                    break;
                case 1:
                    SysFacade.getPackageManager().installPackage(
                            new File(IOHelper.combinePath(
                                    FileManager.getAPKDownloadFolder(mFragment.getActivity()),
                                    mFileName)), mFragment.getActivity(), INSTALL_REQUEST_CODE);
                    break;
                case 2:
                    break;
                case 3:
                    mDownloader.download();
                    mDownloading = true;
                    break;
                case 4:
                    mDownloader.download();
                    mDownloading = true;
                    break;
            }
            refreshViewByStatus();
        }
    };

    private OnProgressUpdateListener _downloadProgressListener = new OnProgressUpdateListener() {
        @Override
        public void onProgressUpdate(IExecutionProgress progress) {
            // The percentage is cast to int, so 99.7 shows as 99. Reaching 100 clears
            // mDownloading, and the next status check can then return 1 once the file length meets
            // the total size.
            mBtnWithProgress.updateProgress((int) progress.getPercentage());
            _downloadProgress = (int) progress.getPercentage();
            if (_downloadProgress >= 100) {
                mDownloading = false;
            }
            refreshViewByStatus();
        }
    };

    /**
     * Checks run in a fixed order: an installed app returns 0 even if an APK file is also present.
     * With subtype strict, the installed version name must also match. For example, a required 2.0
     * with 1.9 installed is not 0 and falls through to the file checks.
     */
    private int getCurrentStatus() {
        if (TextUtils.equals("strict", mView.getSubType())) {
            if (isInstalledStrict(mView.getPackageInfo().getPackageName(), mView.getPackageInfo()
                    .getVersionName())) {
                return 0;
            }
        } else {
            if (isInstalled(mView.getPackageInfo().getPackageName())) {
                return 0;
            }
        }

        File file = new File(IOHelper.combinePath(
                FileManager.getAPKDownloadFolder(mFragment.getActivity()), mFileName));
        // A file at least as long as the downloader's total size counts as complete; a shorter
        // file means a partial download.
        if (file.exists() && file.length() >= mDownloader.getTotalFileSize()) {
            return 1;
        }

        // Once set here, the flag is never cleared, so after a pause the status is 3 until the
        // file is complete or the app is installed.
        if (file.exists() || mDownloading)
            _alreadyStartDownload = true;

        if (_alreadyStartDownload) {
            if (mDownloading) {
                return 2;
            } else {
                return 3;
            }
        }

        return 4;
    }

    /**
     * The step is valid only once the app is installed, not merely downloaded.
     */
    public boolean isValidated() {
        return getCurrentStatus() == 0;
    }

    /**
     * Only status 2 shows the progress holder and hides the main button; every other status shows
     * the main button with its label and hides the progress holder.
     */
    private void refreshViewByStatus() {
        // View.VISIBLE:0
        // View.INVISIBLE:4
        switch (getCurrentStatus()) {
            case 0:
                mBtnDownloadOrInstall.setVisibility(View.VISIBLE);
                mBtnDownloadOrInstall.setText("打开");
                mProgressBtnHolder.setVisibility(View.INVISIBLE);
                break;
            case 1:
                mBtnDownloadOrInstall.setVisibility(View.VISIBLE);
                mBtnDownloadOrInstall.setText("安装");
                mProgressBtnHolder.setVisibility(View.INVISIBLE);
                break;
            case 2:
                mBtnDownloadOrInstall.setVisibility(View.INVISIBLE);
                mProgressBtnHolder.setVisibility(View.VISIBLE);
                // At 50 percent or more the icon becomes v3_i_suspend_light, and below that it is
                // v3_i_suspend_dark; _downloadProgress keeps its last value after a pause.
                if (_downloadProgress >= 50) {
                    mSuspendIcon.setImageResource(R.drawable.v3_i_suspend_light);
                } else {
                    mSuspendIcon.setImageResource(R.drawable.v3_i_suspend_dark);
                }
                break;
            case 3:
                mBtnDownloadOrInstall.setVisibility(View.VISIBLE);
                mBtnDownloadOrInstall.setText("继续下载");
                mProgressBtnHolder.setVisibility(View.INVISIBLE);
                break;
            case 4:
                mBtnDownloadOrInstall.setVisibility(View.VISIBLE);
                mBtnDownloadOrInstall.setText("下载");
                mProgressBtnHolder.setVisibility(View.INVISIBLE);
                break;
        }
    }

    private boolean isInstalled(String pkg) {
        return SysFacade.getPackageManager().getPackageInfo(pkg) != null;
    }

    private boolean isInstalledStrict(String pkg, String versionName) {
        PackageInfo pInfo = SysFacade.getPackageManager().getPackageInfo(pkg);
        if (pInfo != null && (TextUtils.isEmpty(versionName) || // packageInfo没设置版本是，只要安装了任意版本就算
                TextUtils.equals(versionName, pInfo.versionName))) {
            return true;
        }

        return false;
    }

    private void startApp() {
        String defaultAction = mView.getDefaultAction();
        Intent intent = new Intent();

        // With an empty default action, the app is started through the package's launch intent,
        // and nothing happens if there is none. Any other action is sent as an implicit intent
        // from the activity.
        if (TextUtils.equals(defaultAction, "")) {
            Intent packageIntent = mFragment
                    .getActivity()
                    .getPackageManager()
                    .getLaunchIntentForPackage(mView.getPackageInfo().getPackageName());
            if (packageIntent != null) {
                mFragment.startActivity(packageIntent);
            }
        } else {
            intent.setAction(defaultAction);
            mFragment.getActivity().startActivity(intent);
        }
    }

}
