/*
 * Full-screen camera screen built on CardCaptureActivity: a preview surface, a viewfinder overlay,
 * torch controls and a shutter button that saves one photo to a Uri supplied by the caller.
 * takePicture is guarded by _takingPicture, so only one capture runs at a time. pictureCallback
 * receives the JPEG bytes, and a background task decodes and writes them before the activity
 * returns RESULT_OK. The caller must pass a Uri under "tmpPhotoFileUri", or the activity returns
 * RESULT_CANCELED; "photoHint" can replace the description text. onResume binds the viewfinder to
 * the camera manager and clears the guard; onPause stops the preview.
 */
package com.baidu.addressugc.util.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.addressugc.R;
import com.baidu.addressugc.SysFacade;
import com.baidu.android.collection_common.execute.IBackgroundRunnable;
import com.baidu.android.collection_common.execute.ICallbackRunnable;
import com.baidu.android.collection_common.execute.control.IExecutionControl;

public class CameraActivityWithFrame extends CardCaptureActivity {
    private Button _btnTakePicture;
    private Uri _tempFileUri;
    private TextView _photoDescriptionText;
    private String _photoHint;
    /**
     * Set when a capture is requested and cleared on each resume. It makes extra shutter taps do
     * nothing while a capture is pending.
     */
    private boolean _takingPicture;

    private View.OnClickListener _btnTakePictureOnClickListener = new View.OnClickListener() {
        public void onClick(View view) {
        	takePicture();
        }
    };

    /**
     * Registered as the JPEG callback. Decoding and the file write go to SysFacade's async task,
     * so they do not run on the callback thread.
     */
    private Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(final byte[] tmpData, Camera camera) {
            SysFacade.getEasyAsyncTask().setBackgroundRunnable(new IBackgroundRunnable() {
                @Override
                public ICallbackRunnable runOnBackgroundThread(IExecutionControl execControl)
                        throws Exception {
                    handleTakenPicture(tmpData);
                    return null;
                }
            }).execute();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bankcard_detection_main);

        // The action bar is set up only when CameraManager.supportCameraPortrait returns true.
        if (CameraManager.supportCameraPortrait()) {
            initActionBar();
        }

        setTorchTextView((TextView) findViewById(R.id.card_detection_torch_textview));
        setTorchSwitcherView(findViewById(R.id.card_detection_torch_switcher));

        _btnTakePicture = (Button) findViewById(R.id.btn_take_pic);
        _btnTakePicture.setOnClickListener(_btnTakePictureOnClickListener);

        _tempFileUri = getIntent().getParcelableExtra("tmpPhotoFileUri");
        _photoHint = getIntent().getStringExtra("photoHint");
        _photoDescriptionText = (TextView) findViewById(R.id.card_detection_description_text);
        // finish does not end onCreate, so the hint below is still applied before the activity
        // closes.
        if (_tempFileUri == null) {
            setResult(RESULT_CANCELED);
            finish();
        }

        if (!TextUtils.isEmpty(_photoHint)) {
            _photoDescriptionText.setText(_photoHint);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The viewfinder and its card-detection overlay are created on the first resume only;
        // later resumes reuse them.
        if (mViewfinderView == null) {
            mViewfinderView = (CameraFinderView) findViewById(R.id.viewfinder_view);
            CardDetectionFinderView cardFindView = new CardDetectionFinderView(this);
            mViewfinderView.setFindView(cardFindView);
        }

        // The camera manager is attached again on every resume.
        if (mViewfinderView != null) {
            CameraManager cameraManager = mCardDetectionMgr.getCameraManager();
            mViewfinderView.setCameraManager(cameraManager);
        }

        // Resets the status
        _takingPicture = false;
        // A new capture can start, and the viewfinder is shown again.
        resetStatusView();
    }


    private void initActionBar() {
        ActionBar actionbar = (ActionBar) findViewById(R.id.title_bar);
        if (actionbar != null) {
            actionbar.setLeftZoneImageSrc(R.drawable.card_detection_actionbar_back);
            actionbar.setImgZoneBackgroundResource(R.drawable.card_detection_header_button_background_selector);
            actionbar.setLeftZoneOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    finish();
                }
            });
        }

        actionbar.setVisibility(View.VISIBLE);
    }

    @Override
    public SurfaceView getSurfaceView() {
        return (SurfaceView) findViewById(R.id.preview_view);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Swallow the focus and camera hardware keys
        if (keyCode == KeyEvent.KEYCODE_FOCUS || keyCode == KeyEvent.KEYCODE_CAMERA) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onInitCamearFailed() {
        // The toast uses the application context, so it stays visible after the activity finishes
        // with RESULT_CANCELED.
        displayFrameworkBugMessageAndExit();
        setResult(RESULT_CANCELED);
        finish();
    }

    private void displayFrameworkBugMessageAndExit() {
        Toast.makeText(getApplicationContext(),
        		getString(R.string.card_detection_carmera_failed),
                Toast.LENGTH_LONG).show();
    }

    private void resetStatusView() {
        mViewfinderView.setVisibility(View.VISIBLE);
    }

    private void takePicture() {
        if (_takingPicture) {
            return;
        }
        _takingPicture = true;
        // The shutter and raw callbacks are null; only the JPEG data is used.
        mCardDetectionMgr.getCameraManager().getCamera().takePicture(null, null, pictureCallback);
    }

    private void handleTakenPicture(byte[] data) {
        // Runs on the background thread. It decodes the whole JPEG into a Bitmap and saves it to
        // _tempFileUri. RESULT_OK carries no data Intent, so the caller reads the photo from the
        // Uri it passed.
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        ImageUtils.saveBitmapToSdcard(bitmap, _tempFileUri);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onPause() {
        // The preview is stopped and the manager paused before the superclass pause runs.
        if (mCardDetectionMgr != null) {
            mCardDetectionMgr.stopPreview();
            mCardDetectionMgr.onPause();
        }
        super.onPause();
    }
}
