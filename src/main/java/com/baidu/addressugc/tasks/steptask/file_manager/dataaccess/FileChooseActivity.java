/*
 * Lets the user browse folders on external storage, starting at /sdcard, and check files to
 * return. Folder contents are read off the UI thread by refreshFileList, which updates
 * mCurrentPath, mPreviousPath and mFileList. The UI callback then hands mFileList to
 * FileListAdapter, which flips selected flags on those same Attachment objects and sends folder
 * taps back through refreshView. A media-mount receiver and updateUI switch between the list and a
 * no-card page. finish puts the checked entries, the handler id and attachment type 2 into a
 * RESULT_OK intent.
 */
package com.baidu.addressugc.tasks.steptask.file_manager.dataaccess;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.baidu.addressugc.R;
import com.baidu.addressugc.SysFacade;
import com.baidu.addressugc.activity.AbstractAddressUGCActivity;
import com.baidu.addressugc.tasks.steptask.file_manager.adapter.FileListAdapter;
import com.baidu.addressugc.tasks.steptask.file_manager.helper.FileIconHelper;
import com.baidu.addressugc.tasks.steptask.file_manager.util.FileUtil;
import com.baidu.addressugc.tasks.steptask.handler.AttachmentFileHandler;
import com.baidu.addressugc.tasks.steptask.model.Attachment;
import com.baidu.android.collection_common.execute.IBackgroundRunnable;
import com.baidu.android.collection_common.execute.ICallbackRunnable;
import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.util.LogHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileChooseActivity extends AbstractAddressUGCActivity implements IFileInteractionListener {

    private final static String LOG_TAG = "FileChooseActivity";
	/**
	 * Key of the selected-attachments extra in the result intent.
	 */
	public static final String FILE_TAG = "files";
    private ListView mFileListView;
    private Button mConfirmBtn;
    private FileListAdapter mFileListAdapter;
    private List<Attachment> mFileList = new ArrayList<Attachment>();
    private View mEmptyView;
    private View mNoSdCardView;
    private String mCurrentPath;
    /**
     * Parent of the folder now shown, used by Back. It is null once the shown folder has no
     * parent.
     */
    private String mPreviousPath;
    private int mHandlerId;
    private FileIconHelper mFileIconHelper;
    
    @Override
    public void onLayoutInit(Bundle savedInstanceState) {
        super.onLayoutInit(savedInstanceState);
        setContentView(R.layout.file_explore_list);
        // Defaults to -1 when the starting intent lacks the extra, and is returned unchanged in
        // finish.
        mHandlerId = getIntent().getIntExtra(AttachmentFileHandler.ATTACHMENT_ID, -1);

        mFileListView = (ListView) findViewById(R.id.file_path_list);
        mEmptyView = findViewById(R.id.empty_view);
        mNoSdCardView = findViewById(R.id.sd_not_available_page);
        mFileIconHelper = new FileIconHelper(getActivity());
        mFileListAdapter = new FileListAdapter(getActivity(), mFileIconHelper, this);
        
        mConfirmBtn = (Button) findViewById(R.id.btn_title_right);
        mConfirmBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Goes through the overridden finish, which builds the result.
                FileChooseActivity.this.finish();
            }
        });
        
        // Set before updateUI, which lists this folder if storage is ready.
        mCurrentPath = "/sdcard";
        mFileListView.setAdapter(mFileListAdapter);
        
        // Register sdcard mount events.	
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        iFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        // Media broadcasts carry file: data URIs, so the filter needs this scheme to match them.
        iFilter.addDataScheme("file");
        // Unregistered in onDestroy.
        registerReceiver(mReceiver, iFilter);
        updateUI();
    }

    /**
     * Register the broadcast listener while the sdcard is changed. 
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Mount and unmount both rerun updateUI on the UI thread, which shows or hides the
            // list to match.
            if (action.equals(Intent.ACTION_MEDIA_MOUNTED) || action.equals(Intent.ACTION_MEDIA_UNMOUNTED)) {
                runOnUiThread(new Runnable() {
                    public void run() {
                    	FileChooseActivity.this.updateUI();
                    }
                });
                return;
            }
        }
    };

    
	@Override
	public void refreshView(final String path) {
		// The folder is read on a background thread; only the returned callback touches the
		// adapter and views, on the UI thread.
		SysFacade.getEasyAsyncTask().setBackgroundRunnable(new IBackgroundRunnable() {

			@Override
			public ICallbackRunnable runOnBackgroundThread(IExecutionControl executionControl) throws Exception {
				refreshFileList(path);
				return new ICallbackRunnable() {
					@Override
					public void runOnUIThread() throws Exception {
						// If the path could not be listed, mFileList is unchanged and the previous
						// folder is shown again.
						mFileListAdapter.setItems(mFileList);
						// For example, a folder whose entries are all filtered out shows the empty
						// view.
						showEmptyView(mFileList.size() == 0);
					}
				};
			}
		}).execute();
	}

    /**
     * Returns only checked entries of the folder now shown. mFileList is replaced on each
     * navigation, so earlier checks are not kept.
     */
    public ArrayList<Attachment> getSelectedAttachments(){
    	ArrayList<Attachment> attachments = new ArrayList<Attachment>();
    	if(mFileList != null && mFileList.size() > 0){
    		for(Attachment attachment : mFileList){
    			if(attachment.isSelected())
    				attachments.add(attachment);
    		}
    	}
    	int length = attachments.size();
    	LogHelper.log(this, "Selected file list is : " + attachments.size());
    	for(int i = 0; i < length; i++){
    		LogHelper.log(this, "file is : " + attachments.get(i).getFilePath());
    	}
    	return  attachments;
    }
    
	@Override
	public void finish() {
        Intent data = new Intent();
        // The confirm button and Back both end here, so the result always carries the current
        // checks, even when the list is empty.
        data.putExtra(FILE_TAG, getSelectedAttachments());
        data.putExtra(AttachmentFileHandler.ATTACHMENT_ID, mHandlerId);
        // Type 2 marks results from this browser; SelectFileActivity sends 1.
        data.putExtra(AttachmentFileHandler.ATTACHMENT_TYPE, 2);
        setResult(RESULT_OK, data);
		super.finish();
	}
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onLayoutInit.
        getActivity().unregisterReceiver(mReceiver);
        mFileIconHelper.stopIconLoader();
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen at the root or when no parent is known; otherwise it lists the
        // parent. From /sdcard/DCIM, Back lists /sdcard; from /sdcard it lists /, whose parent is
        // null, so the next Back closes.
        if(TextUtils.equals(mCurrentPath, "/")) {
            finish();
        } else if(mPreviousPath == null){
            finish();
        } else {
            refreshView(mPreviousPath);
        }
    }
    
	private void refreshFileList(String path) {
		File f = new File(path);
		// A missing, non-folder or unlistable path leaves all state as it was, so the view keeps
		// the previous folder.
		if (!f.exists() || !f.isDirectory()) {
			return;
		}
		File[] files = f.listFiles();
		if (files == null) {
			return;
		}
		// The path fields change only after the listing succeeded.
		mCurrentPath = path;
        mPreviousPath = f.getParent();
		List<Attachment> fileList = new ArrayList<Attachment>();

		for (File child : files) {
			// Only entries that FileUtil.shouldShowFile accepts and that the app can read are
			// kept.
			if (FileUtil.shouldShowFile(child.getAbsolutePath()) && child.canRead()) {
				Attachment tmp = FileUtil.getAttachmentInfo(child, null, false);
				// Entries for which getAttachmentInfo returns null are skipped.
				if (tmp != null) {
					fileList.add(tmp);
				}
			}
		}
		// Assigned on the background thread; the adapter receives this list only in the UI
		// callback.
		mFileList = fileList;
	}

    private void updateUI() {
        boolean isSDCardReady = FileUtil.isSDCardReady();
        mNoSdCardView.setVisibility(isSDCardReady ? View.GONE : View.VISIBLE);
        mFileListView.setVisibility(isSDCardReady ? View.VISIBLE : View.GONE);
        // When no card is ready the list is hidden and no folder is read.
        if (isSDCardReady) {
        	refreshView(mCurrentPath);
        }
    }

    private void showEmptyView(boolean show) {
		// Does nothing if the layout had no empty_view.
		if (mEmptyView != null) {
			mEmptyView.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}

}
