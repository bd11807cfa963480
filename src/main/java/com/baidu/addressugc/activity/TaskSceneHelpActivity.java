/*
 * Shows a task scene's help content as HTML in a web view, under a fixed help title. The scene is
 * read from the intent extras under SCENE_DATA.
 */
package com.baidu.addressugc.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.baidu.addressugc.R;
import com.baidu.addressugc.SysFacade;
import com.baidu.addressugc.ui.TitleBarController;
import com.baidu.android.microtask.ITaskScene;

public class TaskSceneHelpActivity extends AbstractAddressUGCActivity {
	
	/**
	 * Request code callers can use when starting this screen for a result; finish always reports
	 * RESULT_OK.
	 */
	public static final int SCENE_HELP_REQUEST = 1024;
	public static final String SCENE_DATA = "scene_data";
	
	private WebView mWVSceneHelp;
	private ITaskScene mData;

	@Override
	public void onLayoutInit(Bundle savedInstanceState) {
		super.onLayoutInit(savedInstanceState);
		
		setContentView(R.layout.v3_activity_scene_help);
		mWVSceneHelp = (WebView) findViewById(R.id.wv_scene_help);
		
		Bundle bundle = getIntent().getExtras();
		mData = (ITaskScene) bundle.getSerializable(SCENE_DATA);
		
		// With no scene in the extras, the web view is left empty.
		if(mData != null){
			mWVSceneHelp.loadData(mData.getTaskSceneHelp().getContent(), "text/html; charset=UTF-8", null);
		}

		TitleBarController titleController = new TitleBarController(this);
		titleController.configBackButton(null, SysFacade.getResourceManager().getDrawable(R.drawable.v3_i_back));
		titleController.setTitle("使用帮助");
	}
	
	@Override
	public void finish() {
		setResult(RESULT_OK);
		super.finish();
	}
}
