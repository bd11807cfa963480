/*
 * Hosts the zxing scanner with a custom layout, adding a torch toggle and QR decoding from a
 * gallery image. Picking an image requires storage permission. The returned content URI is
 * resolved to a file path through MediaStore, then a worker thread loads a compressed bitmap,
 * converts its pixels to a luminance source and runs QRCodeReader. On success the parsed text goes
 * back to the caller under SCAN_RESULT and the activity finishes; on failure a message reaches a
 * handler that shows a toast.
 */
package com.baidu.addressugc.collection.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.Toast;

import com.baidu.addressugc.R;
import com.baidu.addressugc.collection.util.BitmapUtil;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.journeyapps.barcodescanner.CaptureActivity;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import java.lang.ref.WeakReference;

/**
 * 该界面实现二维码扫描识别，识别从相册择取图片、二维码识别
 *
 */
public class CollectionCaptureActivity extends CaptureActivity implements View.OnClickListener {

    private static final int Album_REQUEST_CODE = 100;

    // 外部存储读写权限
    private static final String[] PERMISSIONS_STORAGE = { Manifest.permission.WRITE_EXTERNAL_STORAGE };
    private static final int REQUEST_EXTERNAL_STORAGE = 10;

    /**
     * Message codes the decode thread sends to MyHandler; only the failure code produces visible
     * feedback.
     */
    private static final int PARSE_BARCODE_SUC = 200;
    private static final int PARSE_BARCODE_FAIL = 300;

    private DecoratedBarcodeView mybarcodeView;
    private String photoPath;

    // 闪光灯是否开启
    private boolean isFlashLightOen = false;

    /**
     * Built during activity construction, so its messages are handled on the main thread even when
     * sent from the decode thread.
     */
    private Handler mHandler = new MyHandler(this);

    @Override
    protected void onResume() {
        super.onResume();
        // Listeners are attached on every resume; by then the layout set in initializeContent is
        // in place.
        findViewById(R.id.capture_flashlight).setOnClickListener(this);
        findViewById(R.id.capture_scan_photo).setOnClickListener(this);
    }

    @Override
    protected DecoratedBarcodeView initializeContent() {
        // The returned view is the one the base class drives for scanning; the same instance is
        // kept for the torch calls.
        setContentView(R.layout.activity_collection_capture);
        mybarcodeView = (DecoratedBarcodeView) findViewById(R.id.zxing_barcode_scanner);
        return mybarcodeView;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.capture_flashlight) { // 闪光灯开关
            if (!isFlashLightOen) { // 开灯
                mybarcodeView.setTorchOn();
                isFlashLightOen = true;
            }
            else { // 关灯
                mybarcodeView.setTorchOff();
                isFlashLightOen = false;
            }
        }
        else if (view.getId() == R.id.capture_scan_photo) { // 择相册图片
            // 要判断是否有存储权限，有的话直接访问相册；没有的话要申请访问权限
            if (checkStoragePermission()) {
                // Opens a chooser over ACTION_PICK for any image type; the pick comes back in
                // onActivityResult.
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(Intent.createChooser(intent, "选择二维码图片"), Album_REQUEST_CODE);
            }
            else {
                // Only asks for write access; the picker is not opened on this tap.
                requireStoragePermission();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        if (resultCode == RESULT_OK) {
            // With a null projection the query returns all columns, and MediaStore's DATA column
            // supplies a file path for BitmapUtil.
            Cursor cursor = getContentResolver().query(data.getData(), null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // If the cursor has no row, photoPath keeps its previous value, which is null
                    // on first use.
                    photoPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                }
                cursor.close();

                // Not cancelable, so the user waits until the worker thread dismisses it after
                // success or failure.
                final ProgressDialog progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("正在扫描...");
                progressDialog.setCancelable(false);
                progressDialog.show();
                new Thread(new Runnable() {// 开启子线程解析二维码

                    @Override
                    public void run() {
                        // A null bitmap reports failure at once and skips decoding.
                        Bitmap bitmap = BitmapUtil.getCompressedBitmap(photoPath);
                        if (bitmap == null) {
                            mHandler.sendEmptyMessage(PARSE_BARCODE_FAIL);
                            progressDialog.dismiss();
                            return;
                        }
                        int width = bitmap.getWidth();
                        int height = bitmap.getHeight();
                        // getPixels fills one ARGB int per pixel, row by row with stride equal to
                        // the width; an 800x600 bitmap needs 480,000 ints.
                        int[] pixels = new int[width * height];
                        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

                        RGBLuminanceSource rgbLuminanceSource = new RGBLuminanceSource(width, height, pixels);
                        // HybridBinarizer thresholds the luminance into the black-and-white matrix
                        // the QR reader scans.
                        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(rgbLuminanceSource));

                        Result result = null;
                        Reader reader = new QRCodeReader();
                        try {
                            // Only QR codes are tried; any of the three decode exceptions leaves
                            // result null, which leads to the failure message.
                            result = reader.decode(binaryBitmap);
                        }
                        catch (NotFoundException | ChecksumException | FormatException ex) {
                            ex.printStackTrace();
                        }
                        finally {
                            // Runs whether decoding succeeded or threw, clearing reader state.
                            reader.reset();
                        }

                        if (result != null) {
                            Message message = mHandler.obtainMessage();
                            message.what = PARSE_BARCODE_SUC;
                            // ResultParser classifies the raw text, and its string form is what
                            // the caller receives.
                            ParsedResult parseResult = ResultParser.parseResult(result);
                            message.obj = parseResult.toString();
                            // The result is returned and finish is requested before the success
                            // message is sent; the handler does nothing for that code.
                            setCaptureResult(parseResult.toString());
                            mHandler.sendMessage(message);
                        }
                        else {
                            Message message = mHandler.obtainMessage();
                            message.what = PARSE_BARCODE_FAIL;
                            mHandler.sendMessage(message);
                        }
                        progressDialog.dismiss();
                    }
                }).start();

                cursor.close();
            }
        }
    }

    /**
     * 检查程序是否有读写外部存储的权限（是否有SD卡权限）
     */
    private boolean checkStoragePermission() {
        // Checks only write access, the single permission requested in requireStoragePermission.
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 申请存储权限
     */
    private void requireStoragePermission() {
        ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
    }

    /**
     * 将识别结果作为返回值交给调用方，并关闭当前界面
     */
    private void setCaptureResult(String captureResult) {
        Intent intent = new Intent();
        // The caller reads the decoded text from the SCAN_RESULT extra, delivered with RESULT_OK
        // once the activity finishes.
        intent.putExtra("SCAN_RESULT", captureResult);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Static, so it holds no implicit reference to the activity; the weak reference lets the
     * activity be collected while messages are pending.
     */
    static class MyHandler extends Handler {
        private WeakReference<Activity> activityReference;

        public MyHandler(Activity activity) {
            activityReference = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PARSE_BARCODE_SUC :
                    break;
                case PARSE_BARCODE_FAIL :
                    // Uses the activity as the toast context.
                    Toast.makeText(activityReference.get(), "解析图片失败", Toast.LENGTH_SHORT).show();
                    break;
            }
            super.handleMessage(msg);
        }
    }
}
