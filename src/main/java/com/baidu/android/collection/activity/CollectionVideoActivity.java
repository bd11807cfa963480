/*
 * Hosts TakeVideoFragment for recording a video and keeps the guide parameters passed by the
 * launcher. initGuide copies the media URL, text, guide settings and time limits from the intent
 * into fields that the getters expose. returnVideo sends the recorded file path back under
 * VIDEO_TAG with RESULT_OK and closes the screen.
 */
package com.baidu.android.collection.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.android.collection.R;
import com.baidu.android.collection.fragment.TakeVideoFragment;
import com.baidu.android.collection.model.task.CollectionVideoGuideSetting;

import java.util.ArrayList;

public class CollectionVideoActivity extends AbstractCollectionTaskActivity {

    public static final String VIDEO_TAG = "video";
    public static final String MEDIA_URL = "media_url";
    public static final String MEDIA_TEXT = "media_text";
    public static final String MAX_TIME = "max_time";
    public static final String MIN_TIME = "min_time";
    /**
     * Extra keys the launching intent uses for the guide data that initGuide reads.
     */
    public static final String VIDEO_GUIDE_SETTING = "video_guide_setting";
    private String mediaUrl;
    private String mediaText;
    private int maxTime;
    private int minTime;
    private ArrayList<CollectionVideoGuideSetting> guideSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        // The guide fields are filled before the fragment is added, so they are already set when
        // the fragment is created.
        initGuide();
        // The fragment is added only on first creation; after recreation the fragment manager
        // restores the existing one, so a second copy is never stacked.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, TakeVideoFragment.newInstance())
                    .commit();
        }

    }

    public void returnVideo(String videoPath) {
        Intent intent = new Intent();
        intent.putExtra(VIDEO_TAG, videoPath);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void initGuide() {
        Intent intent = getIntent();
        mediaUrl = intent.getStringExtra(MEDIA_URL);
        mediaText = intent.getStringExtra(MEDIA_TEXT);
        // Unchecked cast of a serializable extra; if the extra is absent, guideSettings stays
        // null.
        guideSettings = (ArrayList<CollectionVideoGuideSetting>) intent
                .getSerializableExtra(VIDEO_GUIDE_SETTING);
        // Both limits default to 0 when the launcher leaves them out.
        maxTime = intent.getIntExtra(MAX_TIME, 0);
        minTime = intent.getIntExtra(MIN_TIME, 0);
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public String getMediaText() {
        return mediaText;
    }

    public ArrayList<CollectionVideoGuideSetting> getGuideSettings() {
        return guideSettings;
    }

    public int getMaxTime() {
        return maxTime;
    }

    public int getMinTime() {
        return minTime;
    }

}
