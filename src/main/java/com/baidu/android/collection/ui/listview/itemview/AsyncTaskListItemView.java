/*
 * A list row for one async collection task. setItem fills in the name, receive time and page
 * counts, and it wires the two buttons. Tapping scan-and-submit first makes sure
 * write-external-storage permission is granted, then passes this view and its item to the injected
 * handler. That handler can then drive the row through showScanResultBlock, firstUpdateProgress,
 * updateProgress and setResultSummary, which swap the result and progress blocks between visible
 * and gone. setFailReason shows the fail-reason button, which opens the stored reasons in an HTML
 * dialog.
 */
package com.baidu.android.collection.ui.listview.itemview;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.android.collection.R;
import com.baidu.android.collection.model.task.CollectionAsyncTaskItem;
import com.baidu.android.collection.ui.listview.model.IAsyncTaskItem;
import com.baidu.android.collection.ui.view.builder.dialog.CollectionHtmlTextDialogBuilder;
import com.baidu.android.collection_common.ui.adapter.IListItemData;
import com.baidu.android.collection_common.ui.layout.GenericListItemView;

import java.util.List;

public class AsyncTaskListItemView extends GenericListItemView<IAsyncTaskItem> {
    /**
     * Request code passed to requestPermissions. The hosting activity's permission callback
     * receives 10 for this request.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 10;

    private static final String[] PERMISSIONS_STORAGE = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private TextView tvTaskName;
    private TextView tvReceiveDate;
    private TextView tvToSubmitPage;
    private TextView tvSubmitedPage;
    private TextView tvScanResult;
    private TextView tvTaskStatus;
    private Button btnShowFailResult;
    private Button btnScanSubmit;
    private LinearLayout llScanResultBlock;
    private LinearLayout llScanBtnBlock;
    private LinearLayout llProgressBlock;
    private ProgressBar pbProgressBar;
    private TextView tvProgressText;

    private List<IListItemData> failReasonList;

    private OnClickListener scanBtnOnClickListener = new OnClickListener() {
        public void onClick(View v) {
            // If the permission is missing, the tap only triggers the request and returns, so the
            // user must tap again after granting it.
            if (!checkStoragePermission()) {
                requireStoragePermission();
                return;
            }
            if (scanAndSubmitHandler != null) {
                // Passes the row view itself so the handler can call the progress and result
                // methods on this row.
                scanAndSubmitHandler.handler(AsyncTaskListItemView.this, getItem());
            }
        };
    };

    private OnClickListener showFailReasonBtnOnClickListener = new OnClickListener() {
        public void onClick(View v) {
            // The dialog opens only when the stored list has at least one entry. An empty list
            // makes the tap do nothing.
            if (failReasonList.size() > 0) {
                (new CollectionHtmlTextDialogBuilder()).init(getContext()).showPopUp(failReasonList);
            }
        };
    };

    /**
     * A null item still reaches super.setItem, but every text view keeps the values from the item
     * it showed before.
     */
    @Override
    public void setItem(IAsyncTaskItem item) {
        super.setItem(item);
        if (item != null) {
            CollectionAsyncTaskItem data = item.getData();
            tvTaskName.setText(data.getTaskName());
            tvReceiveDate.setText(data.getReceiveTime());
            tvToSubmitPage.setText(String.valueOf(data.getToSubmitPage()));
            tvSubmitedPage.setText(String.valueOf(data.getSubmittedPage()));
            // Listeners are re-attached on every bind. They are fields of this row, so a recycled
            // row keeps pointing at its own handler.
            btnScanSubmit.setOnClickListener(scanBtnOnClickListener);
            btnShowFailResult.setOnClickListener(showFailReasonBtnOnClickListener);
        }
    }

    /**
     * Each view is looked up once in the inflated collection_async_task_item layout and cached in
     * a field. Every later method assumes these lookups succeeded.
     */
    public AsyncTaskListItemView(Context context) {
        super(context, R.layout.collection_async_task_item);

        tvTaskName = (TextView)getInflate().findViewById(R.id.async_task_name);
        tvReceiveDate = (TextView)getInflate().findViewById(R.id.async_task_receive_time);
        tvToSubmitPage = (TextView)getInflate().findViewById(R.id.async_task_to_submit_page);
        tvSubmitedPage = (TextView)getInflate().findViewById(R.id.async_task_submited_page);
        tvScanResult = (TextView)getInflate().findViewById(R.id.async_task_scan_result);
        tvTaskStatus = (TextView)getInflate().findViewById(R.id.async_task_status);
        btnShowFailResult = (Button)getInflate().findViewById(R.id.async_task_show_fail_reason_btn);
        btnScanSubmit = (Button)getInflate().findViewById(R.id.async_task_scan_submit_btn);
        llScanResultBlock = (LinearLayout)getInflate().findViewById(R.id.async_task_scan_result_block);
        llProgressBlock = (LinearLayout)getInflate().findViewById(R.id.async_task_progress_block);
        llScanBtnBlock = (LinearLayout)getInflate().findViewById(R.id.async_task_scan_btn_block);
        pbProgressBar = (ProgressBar)getInflate().findViewById(R.id.upload_progress_bar);
        tvProgressText = (TextView)getInflate().findViewById(R.id.upload_progress_text);
    }

    /**
     * Stores the caller's list reference as is, and makes the fail-reason button visible; nothing
     * here hides it again.
     */
    public void setFailReason(List<IListItemData> failReasonList) {
        btnShowFailResult.setVisibility(View.VISIBLE);
        this.failReasonList = failReasonList;
    }

    private boolean checkStoragePermission() {
        int write_external_storage_permission = ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);

        return write_external_storage_permission == PackageManager.PERMISSION_GRANTED;
    }

    private void requireStoragePermission() {
        // The cast requires the row's context to be an Activity, so the adapter must be created
        // with an activity context.
        ActivityCompat.requestPermissions((Activity) getContext(), PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
    }

    private ScanAndSubmitHandler scanAndSubmitHandler = null;

    public void setHandler(ScanAndSubmitHandler scanAndSubmitHandler) {
        this.scanAndSubmitHandler = scanAndSubmitHandler;
    }

    public void setBtnScanSubmitText(CharSequence txt) {
        btnScanSubmit.setText(txt);
    }

    public void setBtnScanSubmitGone() {
        llScanBtnBlock.setVisibility(View.GONE);
    }

    /**
     * Makes the scan-result block visible and fills its text with the page count given.
     */
    public void showScanResultBlock(int toSubmitPage) {
        llScanResultBlock.setVisibility(View.VISIBLE);
        tvScanResult.setText("检测通过,共" + String.valueOf(toSubmitPage) + "页,正在提交");
    }

    /**
     * Hides the scan result and shows the progress block, then starts the bar at page 1 of count.
     */
    public void firstUpdateProgress(int count) {
        llScanResultBlock.setVisibility(View.GONE);
        llProgressBlock.setVisibility(View.VISIBLE);
        updateProgress(1, count);
    }

    public void updateProgress(int index, int count) {
        // Percentage of pages reached, rounded down. For example, index 3 of count 8 gives 300/8 =
        // 37.5, which floors to 37. For index 1 of count 200, 0.5 floors to 0, and 0 is raised to
        // 2 so the bar never looks empty.
        int percent = (int)(Math.floor((float)(index * 100) / count));
        if (percent <= 0) {
            percent = 2;
        }
        pbProgressBar.setProgress(percent);
        tvProgressText.setText("提交中：正在上传第 " + String.valueOf(index) + " 页 / 共计 " + String.valueOf(count) + " 页");
    }

    /**
     * Ends the run by hiding the progress block and showing the success and fail counts in the
     * scan-result text.
     */
    public void setResultSummary(int successPage, int failPage) {
        llProgressBlock.setVisibility(View.GONE);
        llScanResultBlock.setVisibility(View.VISIBLE);
        tvScanResult.setText("成功 " + String.valueOf(successPage) + " 页，失败 " + String.valueOf(failPage) + " 页");
    }
}
