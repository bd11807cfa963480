// Stand-in for the passport demo's QR scan screen (com.zxing.activity.CaptureActivity): scans one code with zxing-android-embedded's DecoratedBarcodeView and returns its text as the "result_text" extra with RESULT_OK.
package com.zxing.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.google.zxing.ResultPoint;

import java.util.List;

public class CaptureActivity extends Activity {
	private DecoratedBarcodeView mScanner;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mScanner = new DecoratedBarcodeView(this);
		setContentView(mScanner);
		if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
			requestPermissions(new String[] { Manifest.permission.CAMERA }, 0);
		mScanner.decodeSingle(new BarcodeCallback() {
			@Override
			public void barcodeResult(BarcodeResult result) {
				setResult(RESULT_OK, new Intent().putExtra("result_text", result.getText()));
				finish();
			}

			@Override
			public void possibleResultPoints(List<ResultPoint> resultPoints) {
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		mScanner.resume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mScanner.pause();
	}
}
