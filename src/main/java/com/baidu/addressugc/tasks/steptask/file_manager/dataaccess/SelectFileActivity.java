/*
 * Shows a grid of images and returns the ones the user checked. The images are queried through
 * ContentResolverUtil using the file type from the starting intent. The query runs in the
 * background, and its list is handed to ImageAdapter on the UI thread. The adapter keeps the
 * selected flag on each Attachment. finish puts the checked images, the handler id and attachment
 * type 1 into a RESULT_OK intent, and onDestroy stops the adapter's image loader.
 */
package com.baidu.addressugc.tasks.steptask.file_manager.dataaccess;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.baidu.addressugc.R;
import com.baidu.addressugc.SysFacade;
import com.baidu.addressugc.activity.AbstractAddressUGCActivity;
import com.baidu.addressugc.tasks.steptask.file_manager.adapter.ImageAdapter;
import com.baidu.addressugc.tasks.steptask.handler.AttachmentFileHandler;
import com.baidu.addressugc.tasks.steptask.model.Attachment;
import com.baidu.addressugc.tasks.steptask.util.ContentResolverUtil;
import com.baidu.android.collection_common.execute.IBackgroundRunnable;
import com.baidu.android.collection_common.execute.ICallbackRunnable;
import com.baidu.android.collection_common.execute.control.IExecutionControl;

import java.util.ArrayList;
import java.util.List;

public class SelectFileActivity extends AbstractAddressUGCActivity {
	
    public static final int FILE_SELECT_CODE = 1;
    /*The key used to get the result data from the Intent of activity's onActivityResult*/
    public static final String FILE_TAG = "files";
    
    private Button mRightBtn;
    private List<Attachment>mItemList;
    private GridView mGridPhotoViews;
    private ImageAdapter mImageAdapter;
    private int mFileType;
    private int mHandlerId;

	@Override
	public void onLayoutInit(Bundle savedInstanceState) {
		super.onLayoutInit(savedInstanceState);
		// The starting intent must carry both extras as Integer values, since the casts and
		// unboxing fail otherwise.
		mFileType = (Integer) getIntent().getSerializableExtra(AttachmentFileHandler.ATTACHMENT_TYPE);
		mHandlerId = (Integer) getIntent().getSerializableExtra(AttachmentFileHandler.ATTACHMENT_ID);
		setContentView(R.layout.v3_activity_select_file);
		
		// Init photo view.
		mGridPhotoViews = (GridView) findViewById(R.id.gv_files);
		
		mRightBtn = (Button) findViewById(R.id.btn_title_right);
		mRightBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SelectFileActivity.this.finish();
            }
        });
		
		mImageAdapter = new ImageAdapter(this);
		// The loader must exist before the grid's first getView, so it is created before
		// setAdapter.
		mImageAdapter.initImageLoader(this.getActivity());
		mGridPhotoViews.setAdapter(mImageAdapter);
		// Runs after the adapter is attached; the grid stays empty until the query returns.
		loadData();
	}

	private void loadData() {
		SysFacade.getEasyAsyncTask().setBackgroundRunnable(new IBackgroundRunnable() {

			@Override
			public ICallbackRunnable runOnBackgroundThread(IExecutionControl executionControl) throws Exception {
				// mFileType is passed to the query unchanged.
				final List<Attachment> images =  ContentResolverUtil.getImageList(SelectFileActivity.this, mFileType);
				ICallbackRunnable uiRunnable = new ICallbackRunnable() {

					@Override
					public void runOnUIThread() throws Exception {
						mItemList = images;
						// The adapter keeps this list reference, so getSelectedImages reads the
						// same Attachment objects the grid toggles.
						mImageAdapter.setItems(mItemList);
					}
					
				};
				
				return uiRunnable;
			}
		}).execute();
	};

    public ArrayList<Attachment> getSelectedImages(){
    	ArrayList<Attachment> attachments = new ArrayList<Attachment>();
    	// Before the query returns the adapter has no list, and the result is an empty list.
    	if(mImageAdapter.getItems() != null){
    		for(Attachment attachment : mImageAdapter.getItems()){
    			if(attachment.isSelected())
    				attachments.add(attachment);
    		}
    	}
    	return attachments;
    }
    
	@Override
	public void finish() {
        Intent data = new Intent();
        data.putExtra(FILE_TAG, getSelectedImages());
        data.putExtra(AttachmentFileHandler.ATTACHMENT_ID, mHandlerId);
        // Type 1 marks results from this image grid.
        data.putExtra(AttachmentFileHandler.ATTACHMENT_TYPE, 1);
        setResult(RESULT_OK, data);
		super.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the loader's thread and drops its cached images.
		mImageAdapter.clearCache();
	}
}
