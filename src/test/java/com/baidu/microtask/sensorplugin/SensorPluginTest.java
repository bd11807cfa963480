/*
 * End-to-end Robolectric tests of the sensor plug-in: from the mode grid through the way grid to a
 * timed detail screen, CollectService recording accelerometer events into a session folder, and
 * the record screen uploading the gzipped chunk and header to the test server and submitting the
 * run as task 508. Every test logs in a user derived from its own method name and fakes three
 * sensors, enabled GPS and mounted storage. Robolectric does not run started services, so
 * startCollectService builds CollectService from the recorded start intent and
 * assertCollectServiceStopped looks for its stop among the recorded stops; each call consumes
 * recorded entries. The abort tests check that screen-off or a destroyed screen deletes the
 * session folder and stops the service.
 */
package com.baidu.microtask.sensorplugin;

import static com.baidu.addressugc.BackgroundWork.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.addressugc.BackgroundWork;
import com.baidu.addressugc.App;
import com.baidu.addressugc.ServerStandin;
import com.baidu.android.collection_common.system.IConfigManager;
import com.baidu.android.collection_common.util.AppFolderHelper;
import com.baidu.microtask.sensorplugin.tasks.SensorTaskInfo;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowStatFs;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.zip.GZIPInputStream;

import standin.server.StandinServer;

@RunWith(RobolectricTestRunner.class)
public class SensorPluginTest {

	@Rule
	public final BackgroundWork background = new BackgroundWork();
	@Rule
	public final TestName test = new TestName();
	private StandinServer server;
	private String uid;
	private App app;

	@Before
	public void setUp() {
		// The server object is shared across tests; uploaded file keys include this test's uid.
		server = ServerStandin.get();
		// The plug-in runs in the app's process, on the DI the App set up.
		app = (App) RuntimeEnvironment.getApplication();
		// A user of the test's own who logged in before: the passport login's state as the auth manager keeps it.
		uid = ServerStandin.uidOf(test.getMethodName());
		IConfigManager config = SysFacade.getConfigManager();
		config.setValue("auth_username", test.getMethodName());
		config.setValue("auth_userid", uid);
		// The username, user id and a bduss built from the uid are committed together before any
		// screen starts.
		config.setValue("auth_bduss", "bduss" + uid);
		config.commit();
		SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		// Registers accelerometer, magnetic-field and gyroscope sensors on the shadow
		// SensorManager; only the accelerometer later receives events.
		for (int type : new int[] { Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_GYROSCOPE }) {
			shadowOf(sm).addSensor(ShadowSensor.newInstance(type));
		}
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registers block counts for the external storage directory, so a free-space query there
		// gets non-zero figures.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 10000, 5000, 5000);
	}

	@Test
	public void mainListsTheFourModesAndFootItsWays() throws Exception {
		MainActivity main = startMain();
		// First run: the personal info dialog writes gender and height.
		AlertDialog info = waitFor(() -> {
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				if (d.isShowing() && d.findViewById(R.id.ageEdit) != null) {
					return (AlertDialog) d;
				}
			}
			return null;
		});
		((EditText) info.findViewById(R.id.ageEdit)).setText("172");
		info.findViewById(R.id.submitButton).performClick();
		// The entered 172 is saved together with the gender left at its default, as male_172; trim
		// drops a trailing newline.
		assertEquals("male_172", new String(Files.readAllBytes(new File(app.getFilesDir(), MainActivity.mPresonalInfoFileName).toPath())).trim());

		GridView grid = (GridView) main.findViewById(R.id.gridview);
		assertEquals(4, grid.getAdapter().getCount());
		// Expected names in grid order; position 1 is the mode openFoot opens.
		String[] names = { "室内步行", "室外步行", "骑自行车", "乘坐交通工具" };
		for (int i = 0; i < 4; i++) {
			TextView name = (TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.ss_item_name);
			assertEquals(names[i], name.getText().toString());
		}

		Intent second = openFoot(main);
		SecondActivity ways = Robolectric.buildActivity(SecondActivity.class, second).setup().get();
		GridView wayGrid = (GridView) ways.findViewById(R.id.gridview);
		assertEquals(4, wayGrid.getAdapter().getCount());
		assertEquals("室外步行(必须在室外)：请选择手机的携带方式", ((TextView) ways.findViewById(R.id.title)).getText().toString());
		// populateItems creates the grid's child views so performItemClick has an item to click.
		shadowOf(wayGrid).populateItems();
		// Position 2 is the pocket way: the started intent carries Pocket as title id and Foot as
		// bundle tag.
		shadowOf(wayGrid).performItemClick(2);
		Intent detail = shadowOf(ways).getNextStartedActivity();
		assertEquals("Pocket", detail.getStringExtra(SecondActivity.SECOND_TITLE_ID));
		assertEquals("Foot", detail.getStringExtra("bundle_tag"));
	}

	@Test
	public void aTimedRunRecordsTheSensorsAndIsUploaded() throws Exception {
		MainActivity main = startMain();
		// startRun has already pressed start, so CollectService is waiting in the started-service
		// queue.
		DetailActivity detail = startRun(main);
		ServiceController<CollectService> quitted = startCollectService();
		// Quit once: the run is thrown away and the screen is ready for another try.
		detail.findViewById(R.id.btn_right).performClick();
		// Confirming the give-up dialog ends the run and restores the start label.
		confirm(waitForDialog("确定放弃本次挑战吗？"));
		assertEquals("开始挑战", ((TextView) detail.findViewById(R.id.btn_right)).getText().toString());
		assertCollectServiceStopped();
		quitted.destroy();
		// Clears the recorded starts so the next startCollectService picks up the new run's start,
		// not the quit one.
		shadowOf(app).clearStartedServices();
		// Taken just before the restart so the elapsed time bounds how far the clock may have
		// counted down.
		long started = System.currentTimeMillis();
		detail.findViewById(R.id.btn_right).performClick();
		// The given-up run's timer is gone: the clock loses one second a second.
		Thread.sleep(2000);
		shadowOf(Looper.getMainLooper()).idle();
		String[] clock = ((TextView) detail.findViewById(R.id.time)).getText().toString().split(":");
		// The clock starts at 00:10:00, i.e. 600000 ms; for example 00:09:58 gives 600000 -
		// (9*60+58)*1000 = 2000 ms lost.
		long lost = 600000 - (Integer.parseInt(clock[1]) * 60 + Integer.parseInt(clock[2])) * 1000;
		// The bound is elapsed whole seconds plus one second: after 2050 ms it is 3000, so one
		// timer losing 2000 passes while a leftover second timer losing about 4000 fails.
		assertTrue(lost + " ms lost", lost <= (System.currentTimeMillis() - started) / 1000 * 1000 + 1000);
		ServiceController<CollectService> service = startCollectService();
		SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		Sensor accel = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// Sends 300 accelerometer events with z equal to the index and timestamps 1000 to 1299;
		// the last shows up in the chunk as 1299, 0.1, 9.8, 299.0.
		for (int i = 0; i < 300; i++) {
			shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accel, new float[] { 0.1f, 9.8f, i })
					.setTimestamp(1000L + i).build());
		}

		// Let the timer run out.
		setField(detail, "mTaskTime", 1000);
		Dialog done = waitForDialog("任务完成");
		assertCollectServiceStopped();
		service.destroy();

		File session = waitFor(() -> {
			// A finished session is one folder under lbsData3 holding three files; the lambda
			// returns null until then.
			File[] dirs = new File(AppFolderHelper.getDataFolderInExtenalStorage(app), "lbsData3").listFiles();
			return dirs != null && dirs.length == 1 && dirs[0].list().length == 3 ? dirs[0] : null;
		});
		// Locking the phone now keeps the finished session.
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		// settle lets the broadcast's work run before the files are recounted; three files means a
		// screen-off after completion keeps the session, unlike the mid-run case.
		BackgroundWork.settle();
		assertEquals(3, session.list().length);
		// The chunk is the file ending in ca.ps and the header the one ending in ps.dat; the third
		// file is en.dat.
		File chunk = session.listFiles((d, n) -> n.endsWith("ca.ps"))[0];
		File header = session.listFiles((d, n) -> n.endsWith("ps.dat"))[0];
		String text = gunzip(Files.readAllBytes(chunk.toPath()));
		assertTrue(text.startsWith("[numberTag]\t0\n[manTag]\tFoot_Handuse_"));
		// The tag is the chunk's second line after the manTag prefix, Foot_Handuse_ plus an item
		// id; it later finds the ModeMan item and the submitted input.
		String tag = text.split("\n")[1].substring("[manTag]\t".length());
		// Splitting on the marker and subtracting one counts its occurrences: exactly the 300
		// events sent.
		assertEquals(300, text.split("\\[ACCELER\\]\t").length - 1);
		assertTrue(text.contains("[ACCELER]\t1299\t0.1\t9.8\t299.0\t\n"));
		String end = new String(Files.readAllBytes(new File(session, "en.dat").toPath()), "UTF-8");
		assertTrue(end.startsWith("室外步行(必须在室外)_手持使用_"));

		confirm(done);
		// Confirming the first dialog brings a second one, and confirming that finishes the detail
		// screen.
		confirm(waitForDialog("请在大挑战首页的“战绩”中提交挑战记录，否则无法获得礼券"));
		assertTrue(detail.isFinishing());
		// The ModeMan item for the tag is now finished, and its title follows the mode and way
		// names in en.dat.
		assertTrue(detail(tag).isFinished);
		assertTrue(end.startsWith("室外步行(必须在室外)_手持使用_" + detail(tag).title));

		// The record screen lists the run and uploads it.
		MyTaskActivity record = Robolectric.buildActivity(MyTaskActivity.class).setup().get();
		ListView list = (ListView) record.findViewById(R.id.ss_task_list);
		// The row text is en.dat's first line followed by the completed-but-not-uploaded status.
		assertEquals(end.split("\n")[0] + "  任务完成未上传", list.getAdapter().getItem(0));
		record.findViewById(R.id.ss_upload).performClick();
		// Uploaded files are keyed by the server base URL, the sensordataversion3 path, the uid,
		// _mmm_ and the local file name.
		String key = server.getBaseUrl() + "/bos/sensordataversion3/" + uid + "_mmm_" + chunk.getName();
		StandinServer.StoredFile stored = waitFor(() -> server.getFiles().get(key));
		assertEquals(text, gunzip(stored.bytes));
		// The lambda returns the chunk only once it no longer exists, so this waits for the local
		// copy to be deleted after upload.
		assertFalse(waitFor(() -> chunk.exists() ? null : chunk).exists());
		// Then the run is submitted as the task with its tag, and the header goes up with the task's id.
		JsonNode submitted = waitFor(() -> {
			for (JsonNode t : server.getSubmittedTasks()) {
				if ("SENSOR".equals(t.path("category").asText()) && t.path("task_info_id").asLong() == 508) {
					return t;
				}
			}
			return null;
		});
		assertEquals("Choice", submitted.path("inputs").get(0).path("name").asText());
		// The run is submitted with a Choice input whose content is the chunk's tag.
		assertEquals(tag, submitted.path("inputs").get(0).path("content").asText());
		String headerKey = server.getBaseUrl() + "/bos/sensordataversion3/" + uid + "_mmm_" + header.getName();
		String sent = new String(waitFor(() -> server.getFiles().get(headerKey)).bytes, "UTF-8");
		assertTrue(sent.startsWith("[manTag]\t" + tag + "\n[phoneInfoTag]"));
		// The header's last line carries the task_id returned for the submission, linking the
		// uploaded header to it.
		assertTrue(sent.endsWith("[SERVERID]\t" + submitted.path("task_id").asLong() + "\n"));
		assertFalse(waitFor(() -> header.exists() ? null : header).exists());
		// A newly built record screen shows the same row with the uploaded status.
		record = Robolectric.buildActivity(MyTaskActivity.class).setup().get();
		assertEquals(end.split("\n")[0] + "  任务完成已上传", ((ListView) record.findViewById(R.id.ss_task_list)).getAdapter().getItem(0));

		// A device that has forgotten the run gets it back from the server's history.
		String[] k = tag.split("_");
		// The tag splits into the two ModeMan list keys and the item id; after marking it
		// uncomplete, starting main again must set the finished flag back.
		ModeMan.getInstance().setMissionUnComplete(k[0], k[1], k[2]);
		startMain();
		waitFor(() -> detail(tag).isFinished ? tag : null);
	}

	@Test
	public void screenOffAbortsTheRun() throws Exception {
		MainActivity main = startMain();
		DetailActivity detail = startRun(main);
		ServiceController<CollectService> service = startCollectService();
		File sessions = new File(AppFolderHelper.getDataFolderInExtenalStorage(app), "lbsData3");
		// Starting a run creates its session folder at once.
		assertEquals(1, sessions.list().length);

		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		Dialog dialog = waitForDialog("由于您在任务执行过程中锁屏，任务将被取消。");
		assertCollectServiceStopped();
		service.destroy();
		// The aborted session's folder is gone.
		assertEquals(0, sessions.list().length);
		confirm(dialog);
		assertTrue(detail.isFinishing());
	}

	@Test
	public void aRunIsAbortedWhenItsScreenIsDestroyed() throws Exception {
		// The controller is kept, not just the activity, so the test can destroy the screen
		// mid-run.
		ActivityController<DetailActivity> screen = detailScreen(startMain());
		screen.get().findViewById(R.id.btn_right).performClick();
		ServiceController<CollectService> service = startCollectService();
		File sessions = new File(AppFolderHelper.getDataFolderInExtenalStorage(app), "lbsData3");
		assertEquals(1, sessions.list().length);

		// The system reclaims the screen mid-run: the run goes with it.
		screen.destroy();
		assertCollectServiceStopped();
		service.destroy();
		assertEquals(0, sessions.list().length);
	}

	@Test
	public void aRunDoesNotStartWithGpsOff() throws Exception {
		MainActivity main = startMain();
		// GPS is switched off after main starts, so only the start click sees it disabled.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		DetailActivity detail = openDetail(main);
		detail.findViewById(R.id.btn_right).performClick();
		confirm(waitForDialog("GPS设置需要开启"));
		// Confirming the GPS dialog opens the location source settings.
		assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(detail).getNextStartedActivity().getAction());
		assertEquals("开始挑战", ((TextView) detail.findViewById(R.id.btn_right)).getText().toString());
		// No service start was recorded, so the run never began.
		assertNull(shadowOf(app).getNextStartedService());
	}

	private MainActivity startMain() {
		SensorTaskInfo task = new SensorTaskInfo();
		task.setServerId(508); // the stand-in's SENSOR task
		// The task goes in as the task extra; 508 is the task_info_id the upload test later waits
		// for.
		Intent intent = new Intent(app, MainActivity.class).putExtra("task", task);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		// Idling the main looper runs work posted during setup before the caller inspects the
		// screen.
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	private static ModeMan.itemInfo detail(String tag) {
		// A tag such as Foot_Handuse_ plus an id gives the two keys for ModeMan.getData and the
		// item id to match.
		String[] parts = tag.split("_");
		for (ModeMan.itemInfo item : ModeMan.getInstance().getData(parts[0], parts[1])) {
			if (item.id.equals(parts[2])) {
				return item;
			}
		}
		// A missing item fails the test at once, with the tag in the message.
		throw new AssertionError("no detail " + tag);
	}

	private Intent openFoot(MainActivity main) throws Exception {
		// The phone passed its sensor check before.
		Files.write(new File(app.getFilesDir(), "bicycleOutCheckFile").toPath(), "success\n".getBytes());
		GridView grid = (GridView) main.findViewById(R.id.gridview);
		shadowOf(grid).populateItems();
		// Position 1 is the mode whose click starts SecondActivity.
		shadowOf(grid).performItemClick(1);
		Intent second = shadowOf(main).getNextStartedActivity();
		assertEquals(SecondActivity.class.getName(), second.getComponent().getClassName());
		return second;
	}

	private DetailActivity startRun(MainActivity main) throws Exception {
		DetailActivity detail = openDetail(main);
		detail.findViewById(R.id.btn_right).performClick();
		// The button label switches from start to give up once the run begins.
		assertEquals("放弃挑战", ((TextView) detail.findViewById(R.id.btn_right)).getText().toString());
		return detail;
	}

	private DetailActivity openDetail(MainActivity main) throws Exception {
		return detailScreen(main).get();
	}

	private ActivityController<DetailActivity> detailScreen(MainActivity main) throws Exception {
		Intent second = openFoot(main);
		SecondActivity ways = Robolectric.buildActivity(SecondActivity.class, second).setup().get();
		GridView wayGrid = (GridView) ways.findViewById(R.id.gridview);
		shadowOf(wayGrid).populateItems();
		// Position 0 is the handheld way the upload test expects in the tag and in en.dat.
		shadowOf(wayGrid).performItemClick(0);
		ActivityController<DetailActivity> screen = Robolectric.buildActivity(DetailActivity.class, shadowOf(ways).getNextStartedActivity()).setup();
		// Every run starts with ten minutes on the clock.
		assertEquals("00:10:00", ((TextView) screen.get().findViewById(R.id.time)).getText().toString());
		return screen;
	}

	private ServiceController<CollectService> startCollectService() {
		// Robolectric records the start instead of running the service; the same intent is used to
		// build it by hand.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(CollectService.class.getName(), started.getComponent().getClassName());
		// create followed by startCommand with flags 0 and start id 1 stands for the system
		// delivering the start.
		return Robolectric.buildService(CollectService.class, started).create().startCommand(0, 1);
	}

	private void assertCollectServiceStopped() {
		Intent stopped;
		// Drains recorded stops until one targets CollectService; other stops are consumed and
		// ignored, and an empty queue fails the test.
		while ((stopped = shadowOf(app).getNextStoppedService()) != null) {
			if (stopped.getComponent().getClassName().equals(CollectService.class.getName())) {
				return;
			}
		}
		throw new AssertionError("CollectService was not stopped");
	}

	/** A dialog of the app's dialog builder (the one the App binds) showing the title. */
	private Dialog waitForDialog(String title) throws Exception {
		return waitFor(() -> {
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				// Dialogs that are hidden or have no dialog_title view, such as the first-run info
				// dialog, are skipped.
				TextView shown = d.isShowing() ? (TextView) d.findViewById(R.id.dialog_title) : null;
				if (shown != null && title.equals(shown.getText().toString())) {
					return d;
				}
			}
			return null;
		});
	}

	private static void confirm(Dialog dialog) {
		dialog.findViewById(R.id.dialog_positive).performClick();
		// Idling runs whatever the click posted to the main thread before the test goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void setField(Object target, String name, int value) throws Exception {
		// getDeclaredField searches only the target's own class, so the field must be declared
		// there and not in a superclass.
		Field f = target.getClass().getDeclaredField(name);
		f.setAccessible(true);
		f.setInt(target, value);
	}

	private static String gunzip(byte[] data) throws Exception {
		InputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		// Reads 8 KB at a time until read reports end of stream, then decodes the whole output as
		// UTF-8.
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toString("UTF-8");
	}
}
