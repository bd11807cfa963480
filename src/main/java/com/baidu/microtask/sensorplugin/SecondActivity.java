/*
 * Shows the entries of one category as a grid and opens DetailActivity for entries not yet
 * finished. onCreate reads the category id and title from the launching intent's "bundle_tag" and
 * "bundle_title" extras. onResume reloads that category's list from ModeMan each time the screen
 * comes to the front. A tapped entry passes on the category id and title plus its own id and
 * title.
 */
package com.baidu.microtask.sensorplugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import java.util.List;

public class SecondActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Extra keys under which the chosen entry's id and title are sent to DetailActivity.
     */
    public static final String SECOND_TITLE_ID = "second_title_id";
    public static final String SECOND_TITLE = "second_title";
	private Button mLeftBtn, mRightBtn;
	private GridView mGridView;
	private String mId;
	private String mTitle;
	private String mTitles;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stores the application context in the shared AppContext field before the rest of this
        // screen is set up.
        AppContext.mThis = this.getApplicationContext();
        
        setContentView(R.layout.ss_activity_main_my);
        ((TextView) this.findViewById(R.id.tv_title)).setText(R.string.collection_title);
        mLeftBtn = (Button)findViewById(R.id.btn_title_left);
		mLeftBtn.setBackgroundResource(R.drawable.v2_i_back);
		
		mRightBtn = (Button)findViewById(R.id.btn_title_right);
		mLeftBtn.setOnClickListener(this);
		mRightBtn.setOnClickListener(this);
        
		mGridView = (GridView) findViewById(R.id.gridview);
		Bundle extras = this.getIntent().getExtras();
		// With no extras, mId stays null and mTitle unset. Both are still passed on to ModeMan,
		// the title format and later intents.
		mId = null;
		if (extras != null) {
		    mId = extras.getString("bundle_tag");
		    mTitle = extras.getString("bundle_title");
		}
        // This string resource is used as a format pattern, with the category title filling its
        // placeholder.
        mTitles = getResources().getString(R.string.second_title);
        
        ((TextView)findViewById(R.id.title)).setText(String.format(mTitles, mTitle));
        // The score view in this layout is hidden on this screen.
        findViewById(R.id.my_score).setVisibility(View.GONE);
    }
     @Override
    protected void onResume() {
        super.onResume();
        // Rebuilt in onResume, so the adapter gets fresh data, including each entry's finished
        // state, whenever the user returns here.
        List<ModeMan.itemInfo> items = ModeMan.getInstance().getData(mId);
        SecondAdapter adapter = new SecondAdapter(this, items);
        mGridView.setAdapter(adapter);
        mGridView.setOnItemClickListener(this);
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, DetailActivity.class);
        ModeMan.itemInfo itemInfo = (ModeMan.itemInfo) parent.getItemAtPosition(position);
        // Items whose id starts with "Car" get a title suffix saying the task must be done
        // outdoors.
        if (itemInfo.id.startsWith("Car")) {
            intent.putExtra("bundle_tag", mId);
            intent.putExtra("bundle_title", mTitle + "(必须在室外)");
        } else {
            intent.putExtra("bundle_tag", mId);
            intent.putExtra("bundle_title", mTitle);
        }
        intent.putExtra(SECOND_TITLE_ID, itemInfo.id);
        intent.putExtra(SECOND_TITLE, itemInfo.title);
        // Tapping a finished entry does nothing: the intent is built but never started.
        if (itemInfo.isFinished == false) {
            startActivity(intent);
        }
    }
    @Override
    public void onClick(View view) {
        final int id = view.getId();
        // The left title button closes this screen; the right one has no action here.
        if (id == R.id.btn_title_left) {
           finish();
        } else if(id == R.id.btn_title_right){
        	
        }
    }
}
