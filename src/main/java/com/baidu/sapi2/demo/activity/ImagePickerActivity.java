/*
 * Has no layout of its own. onCreate opens the system picker at once, and onActivityResult decodes
 * the chosen image twice, first for its size and then at a power-of-two sample size, before
 * returning it and finishing.
 */
package com.baidu.sapi2.demo.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.IOException;
import java.io.InputStream;

/**
 * 选择头像: picks an image with the system picker and returns it as the "data" Bitmap extra.
 */
public class ImagePickerActivity extends Activity {
    private static final int REQUEST_PICK = 1;
    // Longest edge of the returned avatar, keeps the Bitmap extra small enough for the result intent
    private static final int MAX_SIZE = 320;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On cancel or an empty pick no result is set, so the caller receives RESULT_CANCELED.
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            try {
                InputStream in = getContentResolver().openInputStream(data.getData());
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = true;
                // With inJustDecodeBounds set, only outWidth and outHeight are filled in and the
                // stream has been read, so it is opened again for the real decode.
                BitmapFactory.decodeStream(in, null, opts);
                in.close();
                opts.inSampleSize = 1;
                // Doubles the sample size until both edges fit, e.g. 1280x960 goes 1, 2, 4 and
                // gives 320x240.
                while (opts.outWidth / opts.inSampleSize > MAX_SIZE || opts.outHeight / opts.inSampleSize > MAX_SIZE) {
                    opts.inSampleSize *= 2;
                }
                opts.inJustDecodeBounds = false;
                in = getContentResolver().openInputStream(data.getData());
                Bitmap bitmap = BitmapFactory.decodeStream(in, null, opts);
                in.close();
                setResult(RESULT_OK, new Intent().putExtra("data", bitmap));
            } catch (IOException e) {
                setResult(RESULT_CANCELED);
            }
        }
        finish();
    }
}
