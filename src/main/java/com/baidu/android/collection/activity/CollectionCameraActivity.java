/*
 * Hosts a TakePhotoFragment for taking a photo; returnPhoto hands the photo back to the caller as
 * a File under the "photo" extra with RESULT_OK and then finishes. onCreate copies the guide text
 * and media URL from the starting intent into public fields.
 */
package com.baidu.android.collection.activity;

import android.content.Intent;
import android.os.Bundle;

import com.baidu.android.collection.R;
import com.baidu.android.collection.fragment.TakePhotoFragment;

import java.io.File;

/**
 * The activity for taking photo.
 *
 */
public class CollectionCameraActivity extends AbstractCollectionTaskActivity {

    public String textContent;
    public String mediaUrl;
    public static final String TEXT_CONTENT_TAG = "text_content";
    public static final String MEDIA_URL_TAG = "media_url";
    public static final String PHOTO_TAG = "photo";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        initGuide();
        // Only on a fresh start: after recreation the fragment manager restores the fragment
        // itself, and replacing it would drop that restored instance.
        if (null == savedInstanceState) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, TakePhotoFragment.newInstance()).commit();
        }
    }

    public void returnPhoto(File photo) {
        Intent intent = new Intent();
        // File is Serializable, so this uses the putExtra(String, Serializable) overload.
        intent.putExtra(PHOTO_TAG, photo);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void initGuide() {
        Intent intent = getIntent();
        // Both fields stay null when the caller omits the extra.
        textContent = intent.getStringExtra(TEXT_CONTENT_TAG);
        mediaUrl = intent.getStringExtra(MEDIA_URL_TAG);
    }
}
