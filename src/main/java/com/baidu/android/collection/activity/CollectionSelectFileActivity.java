/*
 * Shows the device's media attachments of one requested type in a grid and returns the ones the
 * user ticked to the calling screen. onLayoutInit reads the type and handler id from the launching
 * intent, attaches an ImageAdapter to the grid and starts loadData. loadData queries
 * ContentResolverUtil on a background thread and hands the list to the adapter on the UI thread.
 * The finish override packs the selected attachments, the handler id and GET_MEDIA into a
 * RESULT_OK intent, so leaving through finish always reports the current selection.
 */
package com.baidu.android.collection.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.baidu.android.collection.R;
import com.baidu.android.collection.managers.adapter.ImageAdapter;
import com.baidu.addressugc.tasks.steptask.model.Attachment;
import com.baidu.android.collection.util.ContentResolverUtil;
import com.baidu.android.collection.util.SysFacade;
import com.baidu.android.collection_common.execute.IBackgroundRunnable;
import com.baidu.android.collection_common.execute.ICallbackRunnable;
import com.baidu.android.collection_common.execute.control.IExecutionControl;

import java.util.ArrayList;
import java.util.List;

public class CollectionSelectFileActivity extends AbstractCollectionActivity {

    /**
     * Media type filter taken from the ATTACHMENT_TYPE extra and passed to
     * ContentResolverUtil.getImageList.
     */
    private int mFileType;

    public static final int FILE_SELECT_CODE = 1;

    public static final String FILE_TAG = "files";

    public static String ATTACHMENT_ID = "attachment_id";

    public static String ATTACHMENT_TYPE = "attachment_type";

    public static String ATTACHMENT_BTN_TAG = "attachment_btn";

    public static final int ATTACHMENT_IMG_WIDTH = 128;

    public static final int GET_MEDIA  = 1;

    public static final int GET_OTHER  = 2;

    private List<Attachment> mItemList;

    private ImageAdapter mImageAdapter;
    private GridView mGridPhotoViews;
    private Button mRightBtn;
    /**
     * Id taken from the ATTACHMENT_ID extra and echoed back unchanged in the result intent.
     */
    private int mHandlerId;

    @Override
    public void onLayoutInit(Bundle savedInstanceState) {
        super.onLayoutInit(savedInstanceState);
        // Both casts unbox to int, so each extra must be present as an Integer; a missing extra
        // throws NullPointerException here.
        mFileType = (Integer) getIntent().getSerializableExtra(ATTACHMENT_TYPE);
        mHandlerId = (Integer) getIntent().getSerializableExtra(ATTACHMENT_ID);
        setContentView(R.layout.collection_activity_select_file);

        mGridPhotoViews = (GridView) findViewById(R.id.gv_files);
        mRightBtn = (Button) findViewById(R.id.btn_title_right);
        // The title button only finishes; the result intent is built in the finish override.
        mRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mImageAdapter = new ImageAdapter(this);
        // The image loader is set up before the adapter is attached to the grid and before
        // loadData supplies any items.
        mImageAdapter.initImageLoader(getActivity());
        mGridPhotoViews.setAdapter(mImageAdapter);
        loadData();
    }

    private void loadData() {
        // The query runs off the UI thread, and the returned callback assigns mItemList and the
        // adapter items on the UI thread.
        SysFacade.getEasyAsyncTask().setBackgroundRunnable(new IBackgroundRunnable() {
            @Override
            public ICallbackRunnable runOnBackgroundThread(IExecutionControl control)
                    throws Exception {

                //filter the select information
                final List<Attachment> images = ContentResolverUtil.getImageList(
                        CollectionSelectFileActivity.this, mFileType);
                return new ICallbackRunnable() {
                    @Override
                    public void runOnUIThread() throws Exception {
                        mItemList = images;
                        mImageAdapter.setItems(mItemList);
                    }
                };
            }
        }).execute();
    }

    /**
     * Returns an empty list while the background load has not yet supplied items; otherwise keeps
     * only items marked selected, in adapter order.
     */
    public ArrayList<Attachment> getSelectedImages() {
        ArrayList<Attachment> selectImages = new ArrayList<Attachment>();
        if (mImageAdapter.getItems() == null) {
            return selectImages;
        }

        for (Attachment attachment : mImageAdapter.getItems()) {
            if (attachment.isSelected()) {
                selectImages.add(attachment);
            }
        }
        return selectImages;
    }

    @Override
    public void finish() {
        // Because the result is built here, every exit through finish returns RESULT_OK with the
        // current selection, possibly empty; the type sent back is always GET_MEDIA, whatever
        // mFileType was.
        Intent intent = new Intent();
        intent.putExtra(FILE_TAG, getSelectedImages());
        intent.putExtra(ATTACHMENT_ID, mHandlerId);
        intent.putExtra(ATTACHMENT_TYPE, GET_MEDIA);
        setResult(Activity.RESULT_OK, intent);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the adapter's image cache once the activity is being destroyed.
        mImageAdapter.clearCache();
    }
}
