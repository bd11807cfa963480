/*
 * Lists the runs that FileManagement reports, shows ss_task_empty when there are none, and starts
 * the upload of all of them on a background thread from its upload button.
 */
package com.baidu.microtask.sensorplugin;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

/**
 * The challenge record (战绩): the finished runs kept on the device, whether each is uploaded, and
 * the button that uploads and submits them.
 */
public class MyTaskActivity extends Activity implements View.OnClickListener {
	private ListView mListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stores the application context in AppContext.mThis before any FileManagement call this
		// screen makes.
		AppContext.mThis = getApplicationContext();
		setContentView(R.layout.ss_activity_my_task);
		((TextView) findViewById(R.id.tv_title)).setText(R.string.ss_my_task_title);
		Button leftBtn = (Button) findViewById(R.id.btn_title_left);
		leftBtn.setBackgroundResource(R.drawable.v2_i_back);
		leftBtn.setOnClickListener(this);
		findViewById(R.id.ss_upload).setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.ss_task_list);
		mListView.setEmptyView(findViewById(R.id.ss_task_empty));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The adapter is built again on each resume, so runs recorded or uploaded while the screen
		// was hidden show up.
		mListView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				FileManagement.getInstance().getFileList()));
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_title_left) {
			finish();
		} else if (id == R.id.ss_upload) {
			FileManagement.getInstance().uploadAllInThread();
		}
	}
}
