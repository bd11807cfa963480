/*
 * Runs as one Robolectric test. It builds InitActivity, advances the main looper two seconds, and
 * builds GateActivity from the intent InitActivity started. It then polls for up to fifteen
 * seconds until a dialog shows, prints the dialog's visible texts and web content, and composes a
 * PNG of the activity, a translucent black layer and the dialog centred on top.
 */
package com.baidu.addressugc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.baidu.addressugc.activity.GateActivity;
import com.baidu.addressugc.activity.InitActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command (README): plays the host's part for the app in Robolectric. It starts the
 * server stand-in, launches InitActivity, lets it run until the Gate shows the protocol dialog,
 * prints what is on the screen and writes it to target/start-gate.png.
 * Run: mvn -B test -Dtest=ShowGate
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShowGate {

	@Test
	public void showGate() throws Exception {
		System.out.println("Server stand-in at " + ServerStandin.get().getBaseUrl());
		InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();
		// idleFor advances Robolectric's clock, so posts InitActivity delayed during start-up run
		// without two real seconds passing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// Nothing is launched for real: the Gate is built from the intent InitActivity asked to
		// start, extras included.
		Intent next = shadowOf(init).getNextStartedActivity();
		GateActivity gate = Robolectric.buildActivity(GateActivity.class, next).setup().get();
		long end = System.currentTimeMillis() + 15000;
		// The looper is idled between checks, so results posted to it can open the dialog.
		while ((ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing())
				&& System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		View screen = gate.getWindow().getDecorView();
		View shown = dialog.getWindow().getDecorView();
		System.out.println("On the screen: " + gate.getClass().getSimpleName() + ", with a dialog:");
		print(shown);

		int width = screen.getWidth();
		int height = screen.getHeight();
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		screen.draw(canvas);
		canvas.drawColor(0x99000000);
		// The dialog window is laid out by hand, exactly 90% of the screen width and at most 80%
		// of its height, e.g. a 1080x1920 screen allows 972 wide and up to 1536 high.
		shown.measure(View.MeasureSpec.makeMeasureSpec(width * 9 / 10, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height * 8 / 10, View.MeasureSpec.AT_MOST));
		shown.layout(0, 0, shown.getMeasuredWidth(), shown.getMeasuredHeight());
		// Shifts the canvas so the measured dialog sits at the screen's centre.
		canvas.translate((width - shown.getMeasuredWidth()) / 2f, (height - shown.getMeasuredHeight()) / 2f);
		shown.draw(canvas);
		File png = new File("target/start-gate.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + png.getAbsolutePath());
	}

	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Views that are not visible are skipped with their children, and an empty TextView prints
		// nothing.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		} else if (view instanceof WebView) {
			// Tags are replaced by spaces so the last loaded HTML prints as its text.
			System.out.println("  WebView: " + shadowOf((WebView) view).getLastLoadData().data.replaceAll("<[^>]+>", " ").trim());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
