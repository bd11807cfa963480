package com.baidu.addressugc.collection;

import static com.baidu.addressugc.BackgroundWork.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.addressugc.BackgroundWork;
import com.baidu.addressugc.R;
import com.baidu.addressugc.ServerStandin;
import com.baidu.addressugc.SysFacade;
import com.baidu.addressugc.activity.HostActivity;
import com.baidu.android.collection.database.LocalDbProvider;
import com.baidu.android.collection.database.entity.LocalPageEntity;
import com.baidu.android.collection.model.MediaViewHolder;
import com.baidu.android.collection.managers.service.CollectionTaskService;
import com.baidu.android.collection_common.event.EventPort;
import com.baidu.android.collection_common.execute.control.ExecutionControl;
import com.baidu.android.collection_common.util.AppFolderHelper;
import com.baidu.addressugc.collection.activity.CollectionMyTaskListActivity;
import com.baidu.addressugc.collection.fragment.CollectionParticipatedTaskFragment;
import com.baidu.android.collection.activity.CollectionBasicInfoDoActivity;
import com.baidu.android.collection.activity.CollectionCustomizedAudioCaptureActivity;
import com.baidu.android.collection.activity.CollectionMultiDeviceControlAudioCaptureActivity;
import com.baidu.android.collection.managers.service.CollectionPageService;
import com.baidu.android.collection.model.page.CollectionPage;
import com.baidu.android.collection_common.util.MD5Helper;
import com.baidu.android.collection.activity.CollectionBasicInfoDropSingleActivity;
import com.baidu.android.collection.activity.CollectionSignatureActivity;
import com.baidu.android.collection.activity.CollectionTaskDoActivity;
import com.baidu.android.collection.activity.CollectionTaskInfoActivity;
import com.baidu.android.collection.activity.CollectionTaskMultiDeviceDoActivity;
import com.baidu.android.sdkwrappers.sapi.SapiLoginHelperBuilder;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.server.StandinServer;

/**
 * Collection jobs from the Host's first tab, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectionHostTest {

	@Rule
	public final BackgroundWork background = new BackgroundWork();

	/**
	 * Signs the user in by passing the parser an OK result whose uid and bduss are built from the
	 * name ("hana" gives "u-hana" and "bduss-hana"). It then mounts storage, grants location and
	 * storage permissions, enables GPS, builds the Host and sends one fix.
	 */
	static HostActivity hostOf(String user) throws Exception {
		SysFacade.getAuthManager().getLoginHelper(new SapiLoginHelperBuilder())
				.getActivityResultParser().checkActivityResult(Activity.RESULT_OK,
						new Intent().putExtra("username", user).putExtra("uid", "u-" + user).putExtra("bduss", "bduss-" + user));
		Application app = RuntimeEnvironment.getApplication();
		// Storage is mounted and the permissions are granted before the Host is built, so that its
		// setup already sees them.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// The Host is built before the fix is simulated, so listeners registered during setup are
		// there to receive it.
		HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
		// The task list loads once the phone has a fix.
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.915);
		fix.setLongitude(116.404);
		fix.setAccuracy(10);
		// The fix carries the current time as its timestamp, not a fixed past value.
		fix.setTime(System.currentTimeMillis());
		shadowOf(locations).simulateLocation(fix);
		return host;
	}

	@Test
	public void b1_tasksOfTheStandInAreListed() throws Exception {
		ServerStandin.get();
		HostActivity host = hostOf("gina");
		ListView list = (ListView) host.findViewById(R.id.lv_task);
		// The first lookup is not asserted; it waits for the list to load, and the second lookup
		// then checks another task's row.
		laidOutRow(list, R.id.tv_task_name, "街边店铺拍照");
		assertNotNull(laidOutRow(list, R.id.tv_task_name, "多设备同步录音"));
	}

	/**
	 * getNextStartedActivity removes the intent it returns, so each call moves on to the following
	 * start and fails if nothing was started. The new activity is built from that same intent, so
	 * it sees the extras the caller put there.
	 */
	static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started from " + from, intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/**
	 * Polls until a row whose nameId text equals name is among the list's child views, and returns
	 * it. A ListView only makes child views for rows that fit, so each poll re-lays it out at 1080
	 * by 4000 pixels from its own left and top. If several rows match, the last one found is
	 * returned.
	 */
	static View laidOutRow(ListView list, int nameId, String name) throws Exception {
		final View[] row = new View[1];
		waitUntil(() -> {
			// Laid out tall enough for every row, where it stands, below the screen's header.
			list.measure(0, 0);
			// A fixed tall size, not the measured one, because the list may measure as zero here
			// and would then make no children.
			list.layout(list.getLeft(), list.getTop(), list.getLeft() + 1080, list.getTop() + 4000);
			for (int i = 0; i < list.getChildCount(); i++) {
				TextView title = (TextView) list.getChildAt(i).findViewById(nameId);
				if (title != null && name.equals(title.getText().toString())) {
					row[0] = list.getChildAt(i);
				}
			}
			return row[0] != null;
		});
		return row[0];
	}

	@Test
	public void b2_b3_b7_taskDetailReceivesThePageIsAnsweredAndTheTaskShowsAsParticipated() throws Exception {
		StandinServer server = ServerStandin.get();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		HostActivity host = hostOf("hana");
		ListView list = (ListView) host.findViewById(R.id.lv_task);
		// Task 104 goes straight from its detail screen to the page, with no agreement or basic
		// info step, as the following waits show.
		View row = laidOutRow(list, R.id.tv_task_name, "店铺复拍");
		row.performClick();

		CollectionTaskInfoActivity info = next(host, CollectionTaskInfoActivity.class);
		waitUntil(() -> "店铺复拍".equals(((TextView) info.findViewById(R.id.tv_task_name)).getText().toString()));
		info.findViewById(R.id.collection_foot_btn).performClick();
		waitUntil(() -> shadowOf(info).peekNextStartedActivity() != null);
		CollectionTaskDoActivity page = next(info, CollectionTaskDoActivity.class);
		waitUntil(() -> page.findViewById(R.id.et_collection) != null);

		page.findViewById(R.id.collection_foot_btn).performClick();
		// An empty fill-in question stops the submit with a toast before anything is sent.
		assertEquals("请完成填空题", ShadowToast.getTextOfLatestToast());
		// The count is taken before the first valid submit, so the later wait sees exactly the new
		// submission.
		int held = server.getSubmittedPages().size();
		((EditText) page.findViewById(R.id.et_collection)).setText("老店已搬迁");
		page.findViewById(R.id.collection_foot_btn).performClick(); // the drop-single question still untouched
		assertEquals("有未答的选择题", ShadowToast.getTextOfLatestToast());
		page.findViewById(R.id.collection_drop_picker).performClick(); // the page's drop-single question
		CollectionBasicInfoDropSingleActivity sizes = next(page, CollectionBasicInfoDropSingleActivity.class);
		laidOutRow((ListView) sizes.findViewById(R.id.lv_drop_single), R.id.collection_drop_single_show_str, "小店").performClick();
		// The chosen size only reaches the page once the picker's result is handed back.
		returned(sizes, page);
		page.findViewById(R.id.collection_foot_btn).performClick();
		waitUntil(() -> server.getSubmittedPages().size() > held);
		// The newest submission is read. The answer is keyed by question id as a string, then by
		// the index within that question's answers.
		ObjectNode submitted = server.getSubmittedPages().get(server.getSubmittedPages().size() - 1);
		assertEquals(104L, submitted.path("task_id").asLong());
		assertEquals("老店已搬迁", submitted.path("answer").path("1").path("answer").path("0").path("text").asText());
		assertEquals("小店", submitted.path("answer").path("2").path("answer").path("0").path("text").asText());

		host.findViewById(R.id.participated_task_list).performClick();
		waitUntil(() -> host.findViewById(R.id.participated_task_line).getVisibility() == View.VISIBLE);
		View participated = laidOutRow(participatedList(host), R.id.my_task_name, "店铺复拍");
		ArrayList<View> labels = new ArrayList<>();
		// findViewsWithText matches text that contains "已答：", so the row must hold exactly one
		// such label.
		participated.findViewsWithText(labels, "已答：", View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, labels.size());
		// The same list on a screen of its own.
		CollectionMyTaskListActivity mine = Robolectric.buildActivity(CollectionMyTaskListActivity.class).setup().get();
		assertNotNull(laidOutRow((ListView) mine.findViewById(R.id.lv_task), R.id.my_task_name, "店铺复拍"));
	}

	@Test
	public void b2_detailGoesThroughAgreementSignatureAndBasicInfoToAPageOfChoices() throws Exception {
		StandinServer server = ServerStandin.get();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		HostActivity host = hostOf("kate");
		laidOutRow((ListView) host.findViewById(R.id.lv_task), R.id.tv_task_name, "街边店铺拍照").performClick();
		CollectionTaskInfoActivity info = next(host, CollectionTaskInfoActivity.class);
		waitUntil(() -> "街边店铺拍照".equals(((TextView) info.findViewById(R.id.tv_task_name)).getText().toString()));
		info.findViewById(R.id.collection_foot_btn).performClick();
		// The agreement dialog is already showing when the button returns, so it is used without a
		// wait.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick(); // the agreement

		CollectionSignatureActivity sign = next(info, CollectionSignatureActivity.class);
		View pad = sign.findViewById(R.id.signature_pad);
		assertFalse(sign.findViewById(R.id.save_button).isEnabled()); // nothing signed yet
		// Each pair is {action, coordinate}. The coordinate serves as event time, x and y, so the
		// stroke runs through (20,20), (60,60) and (120,120) at 20, 60 and 120 ms.
		for (int[] at : new int[][] {{MotionEvent.ACTION_DOWN, 20}, {MotionEvent.ACTION_MOVE, 60}, {MotionEvent.ACTION_UP, 120}}) {
			pad.dispatchTouchEvent(MotionEvent.obtain(0, at[1], at[0], at[1], at[1], 0));
		}
		assertTrue(sign.findViewById(R.id.save_button).isEnabled());
		sign.findViewById(R.id.save_button).performClick();
		returned(sign, info);

		CollectionBasicInfoDoActivity basic = next(info, CollectionBasicInfoDoActivity.class);
		basic.findViewById(R.id.collection_drop_picker).performClick();
		CollectionBasicInfoDropSingleActivity sexes = next(basic, CollectionBasicInfoDropSingleActivity.class);
		laidOutRow((ListView) sexes.findViewById(R.id.lv_drop_single), R.id.collection_drop_single_show_str, "男").performClick();
		returned(sexes, basic);
		((EditText) basic.findViewById(R.id.et_collection)).setText("店员");
		basic.findViewById(R.id.collection_foot_btn).performClick();
		// Handing back the basic info result is what makes the detail screen request the page, as
		// the wait below shows.
		returned(basic, info);

		waitUntil(() -> shadowOf(info).peekNextStartedActivity() != null); // received (the stand-in refuses it without the signature)
		CollectionTaskDoActivity page = next(info, CollectionTaskDoActivity.class);
		waitUntil(() -> page.findViewById(R.id.et_collection) != null);
		((EditText) page.findViewById(R.id.et_collection)).setText("老王面馆");
		// On this page a question's view id equals its question id, and each choice's view id
		// equals its choice id. Question 3 gets choices 1 and 2, so its second answer carries
		// choice_id "2".
		page.findViewById(2).findViewById(1).performClick();
		page.findViewById(3).findViewById(1).performClick();
		page.findViewById(3).findViewById(2).performClick();
		int held = server.getSubmittedPages().size();
		page.findViewById(R.id.collection_foot_btn).performClick();
		waitUntil(() -> server.getSubmittedPages().size() > held);
		// The index held is the first page submitted after the count was taken.
		JsonNode answer = server.getSubmittedPages().get(held).path("answer");
		assertEquals("1", answer.path("2").path("answer").path("0").path("choice_id").asText());
		assertEquals("2", answer.path("3").path("answer").path("1").path("choice_id").asText());
	}

	/** Hands an activity's result back to the one that started it. */
	static void returned(Activity from, Activity to) {
		// Fails at once if the screen set no result data, instead of letting the caller wait for a
		// result that never comes.
		assertNotNull("no result from " + from, shadowOf(from).getResultIntent());
		// The starting intent is passed as the request, so the receiver is matched to the start it
		// made.
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	@Test
	public void b6_offlinePageIsKeptInRoomAndSubmittedFromTheToSubmitList() throws Exception {
		StandinServer server = ServerStandin.get();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
		HostActivity host = hostOf("ivy");
		LocalDbProvider.getDb(host).clearAllTables(); // the database outlives a test in the sandbox
		// A new event port per call gives the service calls their own control, tied to no screen.
		ExecutionControl control = new ExecutionControl(new EventPort<EventObject>().getEventSource());
		// Task 102 is received directly through the service with a signature URL, skipping the
		// list and detail screens.
		new CollectionTaskService().receiveTask(102L, "{}", null, "https://collection-data.bos/sign.jpg", control);
		// The task's last page, answered offline: a recording kept on the phone.
		microphone();
		CollectionTaskDoActivity page = Robolectric.buildActivity(CollectionTaskDoActivity.class,
				new Intent().putExtra("task_id", 102L)).setup().get();
		waitUntil(() -> page.findViewById(1) != null);
		firstButton(page, 1).performClick();
		Intent capture = shadowOf(page).getNextStartedActivity();
		assertEquals(CollectionCustomizedAudioCaptureActivity.class.getName(), capture.getComponent().getClassName());
		// Paused once before the first tap, as by the microphone prompt of a first run.
		CollectionCustomizedAudioCaptureActivity mic = Robolectric.buildActivity(CollectionCustomizedAudioCaptureActivity.class, capture)
				.setup().pause().resume().get();
		mic.findViewById(R.id.iv_done).performClick();
		// The first tap starts the recording and the wait lets two seconds of timer pass before
		// the second tap stops it.
		waitUntil(() -> "00 : 02".equals(((TextView) mic.findViewById(R.id.tv_timer)).getText().toString()));
		mic.findViewById(R.id.iv_done).performClick();
		assertEquals(16000, sampleRate(mic)); // the question's "16k"
		returned(mic, page);
		// The button shows "00:03" although two seconds were recorded, because the fake player
		// reports every file as 3000 ms.
		waitUntil(() -> "00:03".equals(firstButton(page, 1).getText().toString()));
		page.findViewById(R.id.collection_foot_btn).performClick();
		// Before any upload one row is stored for task 102 under 0. After the upload, the wait
		// below finds one under 1.
		waitUntil(() -> LocalDbProvider.getDb(host).localPageDao().getByTaskid(102, 0).size() == 1);
		// A second page kept without file records: counted as failed, and the upload still ends.
		LocalDbProvider.insertAllPageRecords(host, Arrays.asList(new LocalPageEntity("ivy", 102, 0, 0, 0, 0, 0)));

		host.findViewById(R.id.async_task_list).performClick();
		waitUntil(() -> host.findViewById(R.id.lv_async_task) != null);
		ListView list = (ListView) host.findViewById(R.id.lv_async_task);
		View row = laidOutRow(list, R.id.async_task_name, "方言朗读录音");
		// The row's submit button asks for confirmation, and only the dialog's positive button
		// starts the upload.
		row.findViewById(R.id.async_task_scan_submit_btn).performClick();
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
		waitUntil(() -> {
			for (ObjectNode held : server.getSubmittedPages()) {
				if ("collection-async".equals(held.path("kind").asText()) && held.path("task_id").asLong() == 102) {
					return true;
				}
			}
			return false;
		});
		waitUntil(() -> LocalDbProvider.getDb(host).localPageDao().getByTaskid(102, 1).size() == 1);
		// One page succeeds, the recording, and one fails, the record inserted without files,
		// which makes the two counts.
		waitUntil(() -> "成功 1 页，失败 1 页".equals(((TextView) row.findViewById(R.id.async_task_scan_result)).getText().toString()));
	}

	@Test
	public void b6_captureWithACountdownPausedBeforeTheFirstTapCountsDownAndRecords() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
		microphone();
		File wav = new File(RuntimeEnvironment.getApplication().getCacheDir(), "countdown.wav");
		// wait_times 1 gives the capture screen a countdown before it starts timing, and
		// EXTRA_OUTPUT names the file it writes.
		Intent capture = new Intent().putExtra(MediaStore.EXTRA_OUTPUT, wav.getPath()).putExtra("wait_times", 1);
		CollectionCustomizedAudioCaptureActivity mic = Robolectric.buildActivity(CollectionCustomizedAudioCaptureActivity.class, capture)
				.setup().pause().resume().get();
		mic.findViewById(R.id.iv_done).performClick();
		// A non-empty timer means the countdown ended and the recording is running.
		waitUntil(() -> ((TextView) mic.findViewById(R.id.tv_timer)).getText().length() > 0); // counted down, timing
		mic.findViewById(R.id.iv_done).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(mic).getResultCode());
	}

	/** A microphone that hands out silence at the rate it is opened with; the player reads each recording as three seconds. */
	static void microphone() {
		ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
				try {
					// Sleeps as long as the bytes asked for would take to record at two bytes per
					// sample. 3200 bytes at 16000 Hz take 3200 * 1000 / 32000 = 100 ms, so
					// recording runs in real time.
					Thread.sleep(size * 1000L / (2 * record.getSampleRate()));
				} catch (InterruptedException e) {
					return 0;
				}
				// Reports the whole buffer as read without writing to it, so the recording holds
				// whatever the buffer already held.
				return size;
			}
		});
		// Every file gets a duration of 3000 ms and a preparation delay of 0.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
	}

	/** The sample rate in the header of the WAV file a capture screen recorded. */
	static int sampleRate(Activity capture) throws Exception {
		// Reads the standard WAV header, where the sample rate is a little-endian 32-bit value at
		// byte offset 24.
		RandomAccessFile wav = new RandomAccessFile(capture.getIntent().getStringExtra(MediaStore.EXTRA_OUTPUT), "r");
		wav.seek(24);
		// readInt reads big-endian, so the bytes are reversed. The bytes 80 3E 00 00 read as
		// 0x803E0000 and reverse to 0x3E80, which is 16000.
		int rate = Integer.reverseBytes(wav.readInt());
		wav.close();
		return rate;
	}

	@Test
	public void b5_multiDeviceAudioPageFollowsTheSocketFromReadyToTheNextPage() throws Exception {
		StandinServer server = ServerStandin.get();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
		HostActivity host = hostOf("jack");
		View row = laidOutRow((ListView) host.findViewById(R.id.lv_task), R.id.tv_task_name, "多设备同步录音");
		row.performClick();
		CollectionTaskInfoActivity info = next(host, CollectionTaskInfoActivity.class);
		waitUntil(() -> "多设备同步录音".equals(((TextView) info.findViewById(R.id.tv_task_name)).getText().toString()));
		info.findViewById(R.id.collection_foot_btn).performClick();
		waitUntil(() -> shadowOf(info).peekNextStartedActivity() != null);
		CollectionTaskMultiDeviceDoActivity page = next(info, CollectionTaskMultiDeviceDoActivity.class);
		waitUntil(() -> hasEvent(server, "ws:register"));

		firstButton(page, 1).performClick(); // claims the near microphone's question
		waitUntil(() -> hasEvent(server, "ws:ready"));
		// The far question's button changes only on the socket's broadcast of the ready count.
		waitUntil(() -> "准备进度\n1/2".equals(firstButton(page, 2).getText().toString()));

		// The user's second phone on the page takes the far microphone: both are ready.
		ExecutionControl control = new ExecutionControl(new EventPort<EventObject>().getEventSource());
		CollectionPageService pages = new CollectionPageService();
		// The page id is fetched with the service, so the second phone joins the same page as the
		// screen.
		long pageId = ((CollectionPage) pages.getPage(103L, null, control).getData()).getId();
		Phone phone = new Phone(server.getWebSocketUrl(), pageId);
		// show_id -1 registers without a question, and ready with 2 takes the far microphone's
		// question.
		phone.act("register", -1);
		phone.act("ready", 2);
		waitUntil(() -> firstButton(page, 1).getText().length() == 0); // the record button
		microphone();
		Thread.sleep(800); // the handler refuses a second tap within 800 ms
		firstButton(page, 1).performClick(); // start: the socket runs the recording
		waitUntil(() -> shadowOf(page).peekNextStartedActivity() != null);
		CollectionMultiDeviceControlAudioCaptureActivity mic = next(page, CollectionMultiDeviceControlAudioCaptureActivity.class);
		waitUntil(() -> "00 : 02".equals(((TextView) mic.findViewById(R.id.tv_timer)).getText().toString()));
		// Finishing goes through the socket, and the screen closes only when the socket answers.
		mic.findViewById(R.id.iv_done).performClick(); // finish, through the socket
		waitUntil(mic::isFinishing);
		returned(mic, page);
		// The second phone also declares itself ready to submit, and after that the page's button
		// shows the recording length.
		phone.act("readyToSubmit", 2);
		waitUntil(() -> "00:03".equals(firstButton(page, 1).getText().toString()));
		page.findViewById(R.id.collection_foot_btn).performClick();
		// The socket forwards the screen's submit to every phone on the page, so the second phone
		// submits its own copy below.
		waitUntil(() -> phone.received.contains("submit"));
		assertEquals(0, pages.submitPage(103L, pageId, "{}", control).getErrCode());
		// Both pages are in: each phone gets the next page and answers pageDone.
		waitUntil(() -> phone.received.contains("getPage") && hasEvent(server, "ws:pageDone"));
		// The next page is started from the same multi-device screen, not from the detail screen.
		CollectionTaskMultiDeviceDoActivity following = next(page, CollectionTaskMultiDeviceDoActivity.class);
		waitUntil(() -> following.findViewById(1) != null);
		phone.close();
	}

	@Test
	public void b5_aSubmitTheServerRefusesCanBeSentAgainFromTheButton() throws Exception {
		StandinServer server = ServerStandin.get();
		hostOf("lena");
		ExecutionControl control = new ExecutionControl(new EventPort<EventObject>().getEventSource());
		new CollectionTaskService().receiveTask(103L, "{}", null, null, control);
		CollectionTaskMultiDeviceDoActivity page = Robolectric.buildActivity(CollectionTaskMultiDeviceDoActivity.class,
				new Intent().putExtra("task_id", 103L)).setup().get();
		waitUntil(() -> page.findViewById(1) != null);
		// Ready and ready-to-submit are sent straight from the page, without going through the
		// buttons.
		page.sendWsMessage("ready", "1");
		page.sendWsMessage("readyToSubmit", "1");
		// The page is no longer open when it is submitted: the server refuses it.
		new CollectionPageService().returnPage(103L, Long.valueOf(page.getCollectionPageId()), control);
		Button footer = (Button) page.findViewById(R.id.collection_foot_btn);
		footer.performClick();
		waitUntil(() -> "page not open".equals(ShadowToast.getTextOfLatestToast()));
		// The count, not the text, shows that the second tap produced a new toast, since the text
		// is the same both times.
		int shown = ShadowToast.shownToastCount();
		footer.performClick(); // as the toast asks: sent to the socket again, and refused again
		waitUntil(() -> ShadowToast.shownToastCount() > shown);
		assertEquals("page not open", ShadowToast.getTextOfLatestToast());
		page.finish(); // leaves the page's socket group
	}

	/** Another phone on the page, speaking to the socket as the app does. */
	static class Phone extends WebSocketClient {
		/**
		 * onMessage runs on the client's own thread while the test reads this list, hence a
		 * copy-on-write list.
		 */
		final List<String> received = new CopyOnWriteArrayList<String>();
		final long pageId;

		Phone(String url, long pageId) throws Exception {
			super(URI.create(url + "sn=phone2&uuid=u2&token=" + MD5Helper.encodeByMD5("phone2ct_collectionu2")));
			this.pageId = pageId;
			// Blocks until the handshake finishes, so act can send right away.
			connectBlocking();
		}

		void act(String action, int showId) {
			// The JSON is built by hand with every value as a string. min_device_num 2 matches the
			// two phones on the page.
			send("{\"action\":\"" + action + "\",\"page_id\":\"" + pageId + "\",\"show_id\":\"" + showId + "\",\"min_device_num\":\"2\"}");
		}

		@Override
		public void onMessage(String message) {
			// Keeps only the value of "type"; the leading .* is greedy, so the last occurrence
			// wins. {"type":"submit","page_id":"5"} is stored as "submit". A message with no
			// "type" is stored whole.
			received.add(message.replaceAll(".*\"type\":\"([^\"]*)\".*", "$1"));
		}

		/**
		 * The open, close and error callbacks must be implemented, but the tests here only read
		 * messages.
		 */
		@Override
		public void onOpen(ServerHandshake handshake) {
		}

		@Override
		public void onClose(int code, String reason, boolean remote) {
		}

		@Override
		public void onError(Exception ex) {
		}
	}

	@SuppressWarnings("unchecked")
	static Button firstButton(Activity page, int questionId) {
		// The question's view holds a list of MediaViewHolder in its tag, and the first holder's
		// button is the one the tests tap. A question whose view has no such tag fails with a
		// ClassCastException or a NullPointerException.
		return (Button) ((List<MediaViewHolder>) page.findViewById(questionId).getTag()).get(0).getButtonView();
	}

	static boolean hasEvent(StandinServer server, String name) {
		for (ObjectNode event : server.getEvents()) {
			if (name.equals(event.path("event").asText())) {
				return true;
			}
		}
		return false;
	}

	/** The list of the participated tab (the shown one of the lists with that id). */
	static ListView participatedList(HostActivity host) {
		for (android.support.v4.app.Fragment f : host.getSupportFragmentManager().getFragments()) {
			for (android.support.v4.app.Fragment child : f.getChildFragmentManager().getFragments()) {
				if (child instanceof CollectionParticipatedTaskFragment && child.getView() != null) {
					return (ListView) child.getView().findViewById(R.id.lv_task);
				}
			}
			if (f instanceof CollectionParticipatedTaskFragment && f.getView() != null) {
				return (ListView) f.getView().findViewById(R.id.lv_task);
			}
		}
		throw new AssertionError("no participated list");
	}
}
