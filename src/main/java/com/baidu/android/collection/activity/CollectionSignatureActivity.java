/*
 * Captures a handwritten signature on a SignaturePad, saves it as a JPEG file and returns that
 * file's absolute path to the caller. onCreate asks for write access to external storage if it is
 * not held; a denial only shows a toast and the screen stays usable. The pad's listener drives the
 * enabled state of the save and clear buttons, and the clear button restores the gray save
 * background. Saving goes saveSignatureToFile, then saveBitmapToJPG, then submitSign, which sets
 * RESULT_OK with the path under "message" and finishes. The back arrow and the system back key
 * both finish with CollectionConstants.ACTIVITY_RESULT_BACK and no data.
 */
package com.baidu.android.collection.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.android.collection.R;
import com.baidu.android.collection.managers.CollectionFileManager;
import com.baidu.android.collection.util.CollectionConstants;
import com.baidu.android.collection_common.SysFacade;
import com.github.gcacace.signaturepad.views.SignaturePad;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Activity of touchscreen signature
 */
public class CollectionSignatureActivity extends AbstractCollectionTaskActivity {
    private SignaturePad mSignaturePad;
    private ImageButton mBackButton;
    private Button mClearButton;
    private Button mSaveButton;
    private TextView mTextDescView;
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;

    /**
     * Holds the single permission requested, which is why only grantResults[0] is checked later.
     */
    private static String[] PERMISSIONS_STORAGE = {
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The permission request is asynchronous, so the layout is built right away while the
        // system dialog may still be showing.
        verifyStoragePermissions(this);
        setContentView(R.layout.collection_activity_signature);
        mSignaturePad = (SignaturePad) findViewById(R.id.signature_pad);
        mSignaturePad.setOnSignedListener(new SignaturePad.OnSignedListener() {
            @Override
            public void onStartSigning() {
                mTextDescView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onSigned() {
                // A finished stroke enables both buttons and turns the save button blue; onClear
                // disables them, and the clear button handler restores the gray background.
                mSaveButton.setEnabled(true);
                mClearButton.setEnabled(true);
                mSaveButton.setBackground(SysFacade.getResourceManager().getDrawable(
                        R.drawable.collection_signature_btn_backgroud_blue_shape));
            }

            @Override
            public void onClear() {
                mSaveButton.setEnabled(false);
                mClearButton.setEnabled(false);
            }
        });

        mBackButton = (ImageButton) findViewById(R.id.signature_btn_title_left);
        mClearButton = (Button) findViewById(R.id.clear_button);
        mSaveButton = (Button) findViewById(R.id.save_button);
        mTextDescView = (TextView) findViewById(R.id.signature_pad_description);

        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navPrev();

            }
        });
        mClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSignaturePad.clear();
                mTextDescView.setVisibility(View.VISIBLE);
                mSaveButton.setBackground(SysFacade.getResourceManager().getDrawable(
                        R.drawable.collection_signature_backgroud_gray_shape));
            }
        });

        mSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The file comes from CollectionFileManager, and the bitmap is written to it
                // before anything is returned.
                Bitmap signatureBitmap = mSignaturePad.getSignatureBitmap();
                File photo = CollectionFileManager.getTempSignPhotoFile(
                        CollectionSignatureActivity.this);

                // On a failed write the user gets a toast and the activity stays open, so the
                // signature can be saved again.
                if(saveSignatureToFile(signatureBitmap, photo)){
                    submitSign(photo);
                } else {
                    SysFacade.showToast("Unable to store the signature");
                }
            }
        });
    }

    /**
     * The result carries the absolute path under the "message" key; a null file only produces the
     * same toast as a failed write.
     */
    private void submitSign(File imageFile) {
        if (imageFile != null) {
            Intent intent = new Intent(CollectionSignatureActivity.this, CollectionSignatureActivity.class);
            intent.putExtra("message", imageFile.getAbsolutePath());
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            SysFacade.showToast("Unable to store the signature");
        }
    }

    private boolean saveSignatureToFile(Bitmap b, File file) {
        // Only IOException is caught and turned into false; any other exception thrown while
        // writing propagates to the click handler.
        boolean result = false;
        try {
            saveBitmapToJPG(b, file);
            result = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    private void saveBitmapToJPG(Bitmap bitmap, File photo) throws IOException
    {
        // JPEG has no alpha channel, so the signature is first drawn onto an opaque white
        // ARGB_8888 canvas of the same size.
        Bitmap newBitmap =
                Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bitmap, 0, 0, null);
        OutputStream stream = new FileOutputStream(photo);
        // Compresses at quality 80 of 100 straight into the target file, replacing any earlier
        // contents.
        newBitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
        stream.close();
    }

    /**
     * Broadcasts a media scanner request so the file's URI can be indexed by the system media
     * store.
     */
    private void scanMediaFile(File file) {
        Intent mediaScannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(file);
        mediaScannerIntent.setData(contentUri);
        sendBroadcast(mediaScannerIntent);
    }


    @Override
    public void navPrev() {
        // Same result code as onBackPressed, so the caller treats the arrow and the system back
        // key alike.
        setResult(CollectionConstants.ACTIVITY_RESULT_BACK);
        CollectionSignatureActivity.this.finish();
    }

    @Override
    public void onBackPressed() {
        setResult(CollectionConstants.ACTIVITY_RESULT_BACK);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        // An empty grantResults array, as on a cancelled dialog, is handled like a denial and also
        // shows the toast.
        if(requestCode == REQUEST_EXTERNAL_STORAGE && (grantResults.length <= 0
                || grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
            SysFacade.showToast("Cannot write images to external storage");
        }
    }

    /**
     * Static so any activity can call it; it asks only when the permission is not already granted,
     * and the answer arrives in that activity's onRequestPermissionsResult.
     */
    public static void verifyStoragePermissions(Activity activity) {
        if (ActivityCompat.checkSelfPermission(activity,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                    activity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
        }
    }

}
