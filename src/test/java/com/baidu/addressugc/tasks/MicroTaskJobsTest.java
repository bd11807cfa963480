/*
 * Runs the app's micro-task screens end to end under Robolectric against a shared in-process
 * server object. Each test opens a scene's task list, clicks a row, and builds the activity that
 * the click started. It then operates that screen and checks what the server recorded: submitted
 * task JSON, uploaded files, HTTP requests and events. setUp stores a per-test login identity,
 * registers a media-store provider, mounts external storage and feeds a GPS reading, so every
 * screen sees a logged-in user with a location. Asynchronous work is mostly awaited by polling
 * conditions with waitUntil. The texts and views helpers walk view trees to find rows and controls
 * by what they show.
 */
package com.baidu.addressugc.tasks;

import static com.baidu.addressugc.BackgroundWork.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.addressugc.BackgroundWork;
import com.baidu.addressugc.R;
import com.baidu.addressugc.ServerStandin;
import com.baidu.addressugc.bizlogic.Facade;
import com.baidu.addressugc.tasks.steptask.file_manager.dataaccess.SelectFileActivity;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.system.IConfigManager;
import com.baidu.android.microtask.ITaskScene;
import com.baidu.android.microtask.taskaward.CTScoreTaskAward;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import java.util.ArrayList;
import java.util.List;

import standin.server.StandinServer;

/** The micro-task screens, opened through the app's own allocators, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MicroTaskJobsTest {

	/**
	 * JUnit rule from the same class whose static waitUntil and settle the tests use to wait for
	 * asynchronous work.
	 */
	@Rule
	public final BackgroundWork background = new BackgroundWork();
	/**
	 * Supplies the running method's name, which setUp uses as the username and to derive the uid,
	 * giving each test its own user on the server.
	 */
	@Rule
	public final TestName test = new TestName();

	/**
	 * Fetched again in every setUp. Its submitted-task list can hold other tests' entries, so
	 * counts are always compared against a "before" value taken in the same test.
	 */
	private StandinServer server;
	/**
	 * The per-test user id; held uses it to ignore other users' submissions.
	 */
	private String uid;

	/** The media scanner the platform asks when a camera intent carries a file: URI (targetSdk 28), and the phone's gallery of one picture. */
	public static class MediaScanner extends android.content.ContentProvider {
		/**
		 * Static so the test can hand the file to the provider instance Robolectric creates. setUp
		 * resets it to null, so query answers nothing unless a test writes a picture first, as c4
		 * does.
		 */
		static File picture;

		@Override
		public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
			android.os.Bundle out = new android.os.Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		/**
		 * Answers only queries for the external images URI, and only once a picture is set. It
		 * returns a single row: id 1, the file name as both title and display name, the path as
		 * data, type image/jpeg and the file's length. That single item matches the one entry
		 * pickPicture waits for in the gallery grid.
		 */
		@Override
		public android.database.Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			if (picture == null || !u.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
				return null;
			}
			android.database.MatrixCursor images = new android.database.MatrixCursor(new String[] {MediaStore.MediaColumns._ID,
					MediaStore.MediaColumns.TITLE, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME,
					MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.SIZE});
			images.addRow(new Object[] {1, picture.getName(), picture.getPath(), picture.getName(), "image/jpeg", picture.length()});
			return images;
		}

		/**
		 * The remaining provider operations do nothing: getType and insert return null, delete and
		 * update report zero rows.
		 */
		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, android.content.ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		@Override
		public int update(Uri uri, android.content.ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	/**
	 * Runs before each test, and the order matters. The login values are committed before any
	 * screen is built, because the auth manager reads the stored identity. The provider is
	 * registered under MediaStore.AUTHORITY so media-store queries reach MediaScanner. GPS is
	 * enabled before the first reading is simulated.
	 */
	@Before
	public void setUp() {
		server = ServerStandin.get();
		MediaScanner.picture = null;
		// A user of the test's own logged in with the passport: the auth manager reads the stored identity.
		uid = ServerStandin.uidOf(test.getMethodName());
		IConfigManager config = DI.getInstance(IConfigManager.class);
		config.setValue("auth_username", test.getMethodName());
		config.setValue("auth_userid", uid);
		config.setValue("auth_bduss", "bduss-" + uid);
		config.commit();
		// Registering under the media-store authority routes the platform's media-store calls to
		// the MediaScanner class above.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		// GPS on, with a fix near the scene's places.
		shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		gpsFix();
	}

	private static LocationManager locationManager() {
		return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * Builds a GPS location at 39.9842, 116.3163 with 10 m accuracy, stamped with the current
	 * time. fill and c8 re-send it inside their waitUntil loops so every poll delivers a freshly
	 * timed reading.
	 */
	private static void gpsFix() {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.9842);
		fix.setLongitude(116.3163);
		fix.setAccuracy(10);
		fix.setTime(System.currentTimeMillis());
		shadowOf(locationManager()).simulateLocation(fix);
	}

	/** Clicks the row showing the title and returns the screen its allocator starts. */
	private static <T extends Activity> T open(Activity list, ListView lv, String title, Class<T> screen) throws Exception {
		// Each row is built with getView(i, null, lv), which gives a fresh view rather than the
		// one on screen. The first row whose texts include the title is the one clicked.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			if (texts(row, new ArrayList<String>()).contains(title)) {
				row.performClick();
				// Robolectric records the started intent instead of launching anything. It is
				// popped here, its class checked, and the screen built from that same intent, so
				// the extras the row's allocator put on it reach the new screen.
				Intent started = shadowOf(list).getNextStartedActivity();
				assertEquals(screen.getName(), started.getComponent().getClassName());
				return Robolectric.buildActivity(screen, started).setup().get();
			}
		}
		// Reached only when no row's texts contain the title.
		throw new AssertionError("no row " + title);
	}

	/** Answers the camera the screen started with a picture written to the file it asked for. */
	private static void takePhoto(Activity screen) throws Exception {
		// The toast text is the assertion message, so if the screen refused to start the camera
		// the failure shows why.
		Intent camera = shadowOf(screen).getNextStartedActivity();
		assertNotNull(org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), camera);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The screen's EXTRA_OUTPUT Uri names the file to write. A solid-colour 1200×900 JPEG at
		// quality 90 is written there, so the picture reaches the screen only through that file.
		File out = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		Bitmap picture = Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888);
		picture.eraseColor(0xff336699);
		try (FileOutputStream os = new FileOutputStream(out)) {
			picture.compress(Bitmap.CompressFormat.JPEG, 90, os);
		}
		// Result data is null; the screen must read the picture from the output file it asked for.
		shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
	}

	/**
	 * The server's record for this test's uid; c4 reads its uid when counting the user's tasks.
	 */
	private StandinServer.User user() {
		return server.getUser(uid);
	}

	/**
	 * Counts submitted tasks of the category for every user, unlike held. Callers wait for before
	 * + 1, so entries left by other tests do not matter.
	 */
	private int submitted(String category) {
		int n = 0;
		for (com.fasterxml.jackson.databind.JsonNode t : server.getSubmittedTasks()) {
			if (category.equals(t.path("category").asText())) {
				n++;
			}
		}
		return n;
	}

	/** The content of the named input of the last task of the category the server holds. */
	private String held(String category, String input) {
		// Keeps overwriting, so the last matching task in list order wins. That is the most recent
		// submission of that category by this user.
		com.fasterxml.jackson.databind.JsonNode last = null;
		for (com.fasterxml.jackson.databind.JsonNode t : server.getSubmittedTasks()) {
			if (category.equals(t.path("category").asText()) && uid.equals(t.path("uid").asText())) {
				last = t;
			}
		}
		// Fails with the category as message when this user never submitted one.
		assertNotNull(category, last);
		// Returns the content of the first input with that name as text. Some contents are JSON
		// themselves, which the tests parse, such as GPSPhotoList and AttachmentList.
		for (com.fasterxml.jackson.databind.JsonNode in : last.path("inputs")) {
			if (input.equals(in.path("name").asText())) {
				return in.path("content").asText();
			}
		}
		throw new AssertionError(input + " not in " + last);
	}

	/** Fills a geo-photo editor: a choice, a remark, a photo once the fix is shown. */
	private void fill(Activity editor, int choice, String remark) throws Exception {
		// The radio group is populated asynchronously, so the test waits until it has more than
		// choice children before checking child choice. For example, choice 1 needs at least 2
		// options.
		waitUntil(() -> ((RadioGroup) editor.findViewById(R.id.rg_task_type)).getChildCount() > choice);
		((RadioButton) ((RadioGroup) editor.findViewById(R.id.rg_task_type)).getChildAt(choice)).setChecked(true);
		((EditText) editor.findViewById(R.id.et_content)).setText(remark);
		// Re-sends the GPS reading on every poll until the location label mentions GPS, so a photo
		// is taken only after a GPS position is shown.
		waitUntil(() -> {
			gpsFix();
			return ((TextView) editor.findViewById(R.id.tv_location_info)).getText().toString().contains("GPS");
		});
		editor.findViewById(R.id.photo0).performClick();
		takePhoto(editor);
		// No condition marks the end of the photo's processing. The test gives the background a
		// second, then runs whatever is queued on the main looper.
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Fills a geo-photo editor, then submits it. */
	private void fillAndSubmit(Activity editor, String category, int choice, String remark) throws Exception {
		fill(editor, choice, remark);
		// The count is taken after fill, so only the task the submit button sends can satisfy
		// before + 1.
		int before = submitted(category);
		editor.findViewById(R.id.btn_foot_major).performClick();
		waitUntil(() -> submitted(category) == before + 1);
	}

	/** The scene's history screen lists the task by name once the server holds it. */
	private static HistoryTaskListActivity assertInHistory(long sceneId, String title) throws Exception {
		// The history screen receives the scene under the "scene_data" key. It is returned so
		// callers can open its rows or its map.
		Intent intent = new Intent().putExtra("scene_data", scene(sceneId));
		HistoryTaskListActivity history = Robolectric.buildActivity(HistoryTaskListActivity.class, intent).setup().get();
		ListView lv = (ListView) history.findViewById(R.id.lv_task_history);
		// Polls freshly built rows until one of them contains the title, meaning the history has
		// loaded the server's task.
		waitUntil(() -> {
			for (int i = 0; i < lv.getAdapter().getCount(); i++) {
				if (texts(lv.getAdapter().getView(i, null, lv), new ArrayList<String>()).contains(title)) {
					return true;
				}
			}
			return false;
		});
		return history;
	}

	private static ITaskScene scene(long id) {
		// Calls getTaskSceneList with 0, 20 and null, and matches the sample items by server id. A
		// scene not among those items ends in an AssertionError.
		for (ITaskScene scene : Facade.getInstance().getTaskManager().getTaskSceneList(0, 20, null).getSampleItems()) {
			if (scene.getServerId() == id) {
				return scene;
			}
		}
		throw new AssertionError("no scene " + id);
	}

	private static List<String> texts(View view, List<String> out) {
		// Buttons and EditTexts are TextViews too, so their text is collected as well. Texts are
		// added depth first in child order, and out is returned so a caller can chain or reuse one
		// list.
		if (view instanceof TextView) {
			out.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
		return out;
	}

	/** Opens a scene's task list and returns it once its rows are shown. */
	private static TaskListActivity taskList(long sceneId, int rows) throws Exception {
		// The scene object travels under TaskListActivity.SCENE_DATA.
		Intent intent = new Intent().putExtra(TaskListActivity.SCENE_DATA, scene(sceneId));
		TaskListActivity list = Robolectric.buildActivity(TaskListActivity.class, intent).setup().get();
		ListView lv = (ListView) list.findViewById(R.id.lv_task);
		// Waits for exactly rows entries. The tests expect 3 for scene 1 and 6 for scene 2, so a
		// list still loading or holding extra rows keeps waiting.
		waitUntil(() -> lv.getAdapter().getCount() == rows);
		return list;
	}

	@Test
	public void c1_aScenesTaskListShowsTheServersTasks() throws Exception {
		// The texts of all three rows go into one list, so each title only has to appear in some
		// row.
		TaskListActivity list = taskList(1, 3);
		ListView lv = (ListView) list.findViewById(R.id.lv_task);
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < 3; i++) {
			texts(lv.getAdapter().getView(i, null, lv), shown);
		}
		assertTrue(shown.toString(), shown.contains("发现身边的新店"));
		assertTrue(shown.toString(), shown.contains("核实地点：中关村书店"));
		assertTrue(shown.toString(), shown.contains("登记店铺信息"));
		// The POI task's distance from the fix to its point (some 14 m).
		for (int i = 0; i < 3; i++) {
			List<String> row = texts(lv.getAdapter().getView(i, null, lv), new ArrayList<String>());
			if (row.contains("核实地点：中关村书店")) {
				assertTrue(row.toString(), row.stream().anyMatch(t -> t.matches("[1-9]\\d?米")));
			}
		}
	}

	@Test
	public void c1_anAwardOfMillionsIsShownInTenThousands() {
		// The stand-in's tasks award less; a task row shows its first award's value text.
		assertEquals("123W", new CTScoreTaskAward(1234567).getValueText());
	}

	@Test
	public void c2_c11_aDiscoveryTaskIsCheckedSubmittedAndThenInHistory() throws Exception {
		TaskListActivity list = taskList(1, 3);
		Activity discovery = open(list, (ListView) list.findViewById(R.id.lv_task), "发现身边的新店",
				com.baidu.addressugc.tasks.discovery.editor.DiscoveryTaskEditActivity.class);
		// Waits for the two categories to load before pressing submit, so the toast comes from the
		// missing choice and not from an empty form.
		waitUntil(() -> ((RadioGroup) discovery.findViewById(R.id.rg_task_type)).getChildCount() == 2);
		discovery.findViewById(R.id.btn_foot_major).performClick();
		assertEquals("请选择一个类别", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		// Its data asks for no typed address.
		assertTrue(!discovery.findViewById(R.id.ll_addr_panel).isShown());
		// Saved on the phone, then submitted from the saved tasks with its photo.
		fill(discovery, 1, "新开的面包店");
		// The minor foot button saves the task on the phone instead of submitting it. The toast
		// confirms the save finished before the saved list is opened.
		discovery.findViewById(R.id.btn_foot_minor).performClick();
		waitUntil(() -> "任务已经保存到了本地，您可以稍后上传".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
		SavedTaskListActivity saved = Robolectric.buildActivity(SavedTaskListActivity.class).setup().get();
		waitUntil(() -> ((ListView) saved.findViewById(R.id.lv_saved_task)).getAdapter().getCount() == 1);
		// Check-all clears every check and then checks them all again; submit follows.
		saved.findViewById(R.id.btn_check_all).performClick();
		assertFalse(saved.findViewById(R.id.btn_submit).isEnabled());
		saved.findViewById(R.id.btn_check_all).performClick();
		assertTrue(saved.findViewById(R.id.btn_submit).isEnabled());
		int before = submitted("DISCOVERY");
		saved.findViewById(R.id.btn_submit).performClick();
		waitUntil(() -> submitted("DISCOVERY") == before + 1);
		assertEquals("新开的面包店", held("DISCOVERY", "Remark"));
		// 零售 is the label of the option at index 1, the one fill checked.
		assertEquals("零售", held("DISCOVERY", "Choice"));
		// GPSPhotoList is a JSON array; its single entry is the one photo taken in fill.
		assertEquals(1, new com.fasterxml.jackson.databind.ObjectMapper().readTree(held("DISCOVERY", "GPSPhotoList")).size());
		// Takes the first file of the last task the server holds and checks that its url names a
		// file the server stored.
		com.fasterxml.jackson.databind.JsonNode sent = server.getSubmittedTasks().get(server.getSubmittedTasks().size() - 1).path("files").get(0);
		assertTrue(server.getFiles().containsKey(sent.path("url").asText()));
		HistoryTaskListActivity history = assertInHistory(1, "发现身边的新店");
		// Its detail shows the photo the server keeps, not the square placeholder.
		Activity detail = open(history, (ListView) history.findViewById(R.id.lv_task_history), "发现身边的新店",
				com.baidu.addressugc.activity.editor.GalleryPhotosAndRemarkViewActivity.class);
		// Uses endsWith because the remark view may show text before the remark itself.
		waitUntil(() -> ((TextView) detail.findViewById(R.id.et_task_remark)).getText().toString().endsWith("新开的面包店"));
		Bitmap shown = (Bitmap) ((android.widget.Gallery) detail.findViewById(R.id.gl_photo)).getAdapter().getItem(0);
		byte[] kept = server.getFiles().get(sent.path("url").asText()).bytes;
		Bitmap stored = android.graphics.BitmapFactory.decodeByteArray(kept, 0, kept.length);
		// Compares aspect ratios by cross-multiplying, which avoids division. A 1200×900 original
		// shown at 400×300 gives 1200×300 = 900×400 = 360000. A square placeholder would fail the
		// comparison.
		assertEquals(stored.getWidth() * shown.getHeight(), stored.getHeight() * shown.getWidth());
	}

	@Test
	public void c3_c11_aPoiVerifyTaskIsSubmittedAndThenInHistory() throws Exception {
		TaskListActivity list = taskList(1, 3);
		// GPS off when the editor opens: it asks for GPS.
		shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		Activity poi = open(list, (ListView) list.findViewById(R.id.lv_task), "核实地点：中关村书店",
				com.baidu.addressugc.tasks.poiverify.editor.POIVerifyTaskEditActivity.class);
		assertEquals("请打开GPS定位", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		// The map opens on the task's point, and starts locating while GPS is off.
		poi.findViewById(R.id.btn_map).performClick();
		Intent map = shadowOf(poi).getNextStartedActivity();
		assertEquals(com.baidu.addressugc.activity.TargetMapActivity.class.getName(), map.getComponent().getClassName());
		// The map is started with the task's point under BUNDLE_KEY_TARGET_POINT.
		assertNotNull(map.getSerializableExtra(com.baidu.addressugc.activity.TargetMapActivity.BUNDLE_KEY_TARGET_POINT));
		// Building the map screen runs its start-up while GPS is still off.
		Robolectric.buildActivity(com.baidu.addressugc.activity.TargetMapActivity.class, map).setup();
		// GPS turned on: its fixes reach the editor (fill waits for "(GPS)") with no 刷新位置.
		shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		fillAndSubmit(poi, "POI", 0, "还在营业");
		assertEquals("还在营业", held("POI", "Remark"));
		HistoryTaskListActivity history = assertInHistory(1, "核实地点：中关村书店");
		// The history's map marks it.
		history.findViewById(R.id.btn_map).performClick();
		com.baidu.android.sdkwrappers.map.MapViewWrapper marks = (com.baidu.android.sdkwrappers.map.MapViewWrapper) Robolectric
				.buildActivity(HistoryTaskMapActivity.class, shadowOf(history).getNextStartedActivity()).setup().get().findViewById(R.id.map_view);
		// The overlay's items list is private, so it is read by reflection. The test waits until
		// the overlay exists and holds exactly one marker.
		waitUntil(() -> marks.getItemizedOverlay() != null
				&& ((List<?>) org.robolectric.util.ReflectionHelpers.getField(marks.getItemizedOverlay(), "mItems")).size() == 1);
	}

	/** The fragment page shown in the step editor: its first EditText, or its radio buttons. */
	private static <T extends View> List<T> views(View root, Class<T> type, List<T> out) {
		// isShown is true only when the view and all its ancestors are visible and attached, so
		// controls on hidden fragment pages are skipped. The root itself is tested too.
		if (type.isInstance(root) && root.isShown()) {
			out.add(type.cast(root));
		}
		// Recursion continues even when root matched, so matches nested inside a matching view are
		// also collected, depth first.
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				views(((ViewGroup) root).getChildAt(i), type, out);
			}
		}
		return out;
	}

	private static android.widget.Button footButton(Activity a, String text) {
		// Searches the whole decor view for a visible Button with exactly this text. The first one
		// in tree order wins.
		for (android.widget.Button b : views(a.getWindow().getDecorView(), android.widget.Button.class, new ArrayList<android.widget.Button>())) {
			if (text.equals(b.getText().toString())) {
				return b;
			}
		}
		throw new AssertionError("no button " + text);
	}

	/** The step page's attachment picked from the phone's gallery, the pick handed back to the page. */
	private static void pickPicture(Activity step) throws Exception {
		View root = step.getWindow().getDecorView();
		// The attachment button starts the file picker. Its intent is popped and used to build the
		// picker screen directly.
		root.findViewById(R.id.iv_attachment_btn).performClick();
		Intent pick = shadowOf(step).getNextStartedActivity();
		SelectFileActivity gallery = Robolectric.buildActivity(SelectFileActivity.class, pick).setup().get();
		android.widget.GridView grid = (android.widget.GridView) gallery.findViewById(R.id.gv_files);
		waitUntil(() -> grid.getAdapter().getCount() == 1);
		// Selecting the single item should reveal the confirm button in the title bar. The
		// assertion checks that before it is pressed.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_item).performClick();
		assertTrue("no button to confirm the pick", gallery.findViewById(R.id.btn_title_right).isShown());
		gallery.findViewById(R.id.btn_title_right).performClick();
		// The picker's result code and intent are delivered back to the step screen as the result
		// of the pick request.
		shadowOf(step).receiveResult(pick, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
		// The attachment row shows the picked picture plus a new add button, both with the same
		// id. Two shown views with that id mean the pick was accepted.
		waitUntil(() -> views(root, android.widget.ImageView.class, new ArrayList<android.widget.ImageView>()).stream()
				.filter(v -> v.getId() == R.id.iv_attachment_btn).count() == 2); // the picture and the next add button
	}

	@Test
	public void c4_aStepTasksPagesAreFilledSavedAndSubmittedFromTheSavedTasks() throws Exception {
		TaskListActivity list = taskList(1, 3);
		Activity step = open(list, (ListView) list.findViewById(R.id.lv_task), "登记店铺信息", com.baidu.addressugc.tasks.steptask.TaskEditHostActivity.class);
		View root = step.getWindow().getDecorView();
		// Waits until the first page's EditText is shown, meaning the page fragment has loaded.
		waitUntil(() -> !views(root, EditText.class, new ArrayList<EditText>()).isEmpty());

		// Page 1: the name is required.
		footButton(step, "下一步").performClick();
		// Pressing next with the name empty must raise the completeness toast and stay on page 1.
		waitUntil(() -> "请填写完整".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
		views(root, EditText.class, new ArrayList<EditText>()).get(0).setText("老王面包");
		footButton(step, "下一步").performClick();
		// Radio buttons appearing shows that page 2 is now the visible page.
		waitUntil(() -> !views(root, RadioButton.class, new ArrayList<RadioButton>()).isEmpty());

		// Page 2: a category, the ways to pay (each one drawn), a picture of the shop front from the gallery, then saved on the phone.
		views(root, RadioButton.class, new ArrayList<RadioButton>()).get(0).performClick();
		List<android.widget.CheckBox> ways = views(root, android.widget.CheckBox.class, new ArrayList<android.widget.CheckBox>());
		// Exactly two payment options are expected, and each must have been laid out with a
		// positive width.
		assertEquals(2, ways.size());
		for (android.widget.CheckBox way : ways) {
			assertTrue(way.getText() + " not drawn", way.getWidth() > 0);
		}
		ways.get(1).performClick();
		// The picture is written to the app's external files directory, and MediaScanner.picture
		// is set so the gallery query returns it as its one row.
		MediaScanner.picture = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "shop-front.jpg");
		Bitmap front = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
		try (FileOutputStream os = new FileOutputStream(MediaScanner.picture)) {
			front.compress(Bitmap.CompressFormat.JPEG, 90, os);
		}
		pickPicture(step);
		footButton(step, "保存").performClick();
		// Read once the save is done: a read during it would add the user's row a second time, beside the save's.
		waitUntil(() -> "任务已保存至自宅-待提交任务".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
		// One saved task means the save stored the task exactly once.
		assertEquals(1, Facade.getInstance().getTaskManager().getSavedTasks().size());

		// The saved tasks list shows it (checked as it comes in) and submits it from there.
		SavedTaskListActivity saved = Robolectric.buildActivity(SavedTaskListActivity.class).setup().get();
		ListView lv = (ListView) saved.findViewById(R.id.lv_saved_task);
		waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
		assertTrue(texts(lv.getAdapter().getView(0, null, lv), new ArrayList<String>()).contains("登记店铺信息"));
		int before = submitted("STEP");
		// No check-all click is needed here, since saved tasks arrive checked.
		saved.findViewById(R.id.btn_submit).performClick();
		waitUntil(() -> submitted("STEP") == before + 1);
		assertEquals("老王面包", held("STEP", "Remark"));
		// 餐饮 is the first option's label and Remark is the page-1 name. MultiChoice is a JSON
		// array holding the label of the second checkbox.
		assertEquals("餐饮", held("STEP", "Choice"));
		assertEquals("[\"扫码\"]", held("STEP", "MultiChoice"));
		// The picture is listed among the attachments and its file uploaded with the task.
		com.fasterxml.jackson.databind.JsonNode attached = new com.fasterxml.jackson.databind.ObjectMapper().readTree(held("STEP", "AttachmentList"));
		assertEquals(1, attached.size());
		com.fasterxml.jackson.databind.JsonNode sent = server.getSubmittedTasks().get(server.getSubmittedTasks().size() - 1).path("files").get(0);
		// The file uploaded with the task carries the same file name as the attachment entry's
		// file_path.
		assertEquals(new File(attached.get(0).path("file_path").asText()).getName(), sent.path("name").asText());
		assertTrue(server.getFiles().containsKey(sent.path("url").asText()));
		// After a successful submit the saved task is removed from the phone.
		waitUntil(() -> Facade.getInstance().getTaskManager().getSavedTasks().isEmpty());

		// In the history, whose map counts it among the user's tasks.
		HistoryTaskListActivity history = assertInHistory(1, "登记店铺信息");
		history.findViewById(R.id.btn_map).performClick();
		Activity map = Robolectric.buildActivity(HistoryTaskMapActivity.class, shadowOf(history).getNextStartedActivity()).setup().get();
		// Counted once, before waiting: every task this user submitted that has a task_info_id.
		// For example, two such tasks give "您已经抢到了2个任务".
		long mine = server.getSubmittedTasks().stream().filter(t -> user().uid.equals(t.path("uid").asText()) && t.has("task_info_id")).count();
		waitUntil(() -> ("您已经抢到了" + mine + "个任务").equals(((TextView) map.findViewById(R.id.tv_map_info)).getText().toString()));

		// Its data asks for an audit (status_control 2): done again and submitted from the editor, it waits for one.
		Activity again = open(list, (ListView) list.findViewById(R.id.lv_task), "登记店铺信息", com.baidu.addressugc.tasks.steptask.TaskEditHostActivity.class);
		View page = again.getWindow().getDecorView();
		waitUntil(() -> !views(page, EditText.class, new ArrayList<EditText>()).isEmpty());
		views(page, EditText.class, new ArrayList<EditText>()).get(0).setText("老王面包");
		footButton(again, "下一步").performClick();
		waitUntil(() -> !views(page, RadioButton.class, new ArrayList<RadioButton>()).isEmpty());
		views(page, RadioButton.class, new ArrayList<RadioButton>()).get(0).performClick();
		pickPicture(again);
		footButton(again, "提交").performClick();
		waitUntil(() -> "您已成功提交任务，请等待审核".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void c4_aStepTaskPastItsTimeLimitIsNotSubmitted() throws Exception {
		TaskListActivity list = taskList(1, 3);
		com.baidu.addressugc.tasks.steptask.TaskEditHostActivity step = open(list, (ListView) list.findViewById(R.id.lv_task), "登记店铺信息",
				com.baidu.addressugc.tasks.steptask.TaskEditHostActivity.class);
		// Lets the screen's loading finish before its fields are changed, so the changes are not
		// overwritten.
		BackgroundWork.settle();
		// Applied for two minutes ago, with one minute to submit it in.
		((com.baidu.android.microtask.ITaskInfo) step.getIntent().getSerializableExtra("taskInfo")).setOverTime(1);
		// startTime is private, so it is set by reflection to 120000 ms before now.
		org.robolectric.util.ReflectionHelpers.setField(step, "startTime", new java.util.Date(System.currentTimeMillis() - 2 * 60 * 1000));
		int before = submitted("STEP");
		step.submitData();
		BackgroundWork.settle();
		// The expected text comes from the screen's own getLegionOverTimeTip with 2, so the test
		// does not depend on the wording. The task count must stay unchanged and the screen must
		// be finishing.
		assertEquals(step.getLegionOverTimeTip(2), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		assertEquals(before, submitted("STEP"));
		assertTrue(step.isFinishing());
	}

	/** The app put on the phone; with the installer's result when the screen had started it. */
	private static void installed(Activity screen, String pkg, String version, boolean fromInstaller) throws Exception {
		// A minimal package with version code 1 and an ApplicationInfo carrying the same package
		// name, added to Robolectric's package manager.
		android.content.pm.PackageInfo app = new android.content.pm.PackageInfo();
		app.packageName = pkg;
		app.versionName = version;
		app.versionCode = 1;
		app.applicationInfo = new android.content.pm.ApplicationInfo();
		app.applicationInfo.packageName = app.packageName;
		shadowOf(screen.getPackageManager()).installPackage(app);
		if (fromInstaller) {
			// onActivityResult is protected, so it is called through reflection with request code
			// 301, RESULT_OK and no data. The method is looked up on Activity, but invoke
			// dispatches to the screen's own override.
			java.lang.reflect.Method result = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
			result.setAccessible(true);
			result.invoke(screen, 301, Activity.RESULT_OK, null);
		}
	}

	@Test
	public void c5_aDownloadTasksAppIsDownloadedInstalledAndReported() throws Exception {
		// Scene 2 is expected to list six tasks.
		TaskListActivity list = taskList(2, 6);
		Activity download = open(list, (ListView) list.findViewById(R.id.lv_task), "安装体验应用",
				com.baidu.addressugc.tasks.download.editor.DownloadTaskActivity.class);
		assertEquals("安装体验应用", ((TextView) download.findViewById(R.id.tv_title)).getText().toString());

		// Downloaded whole from the server, then installed.
		TextView button = (TextView) download.findViewById(R.id.btn_download);
		button.performClick();
		// The button label turning to 安装 means the download finished. The server's request log
		// must show the apk fetch.
		waitUntil(() -> "安装".equals(button.getText().toString()));
		assertTrue(server.getRequests().contains("GET /files/app/monitor.apk"));
		// Back from the installer, the screen offers the award.
		android.app.Instrumentation device = org.robolectric.shadows.ShadowInstrumentation.getInstrumentation();
		// Pause, install with the installer's result, then resume, in that order. This mirrors
		// leaving for the installer and coming back, so the resumed screen finds the package
		// installed.
		device.callActivityOnPause(download);
		installed(download, "com.example.monitor", "1.0", true);
		device.callActivityOnResume(download);
		assertTrue(button.isShown());
		assertEquals("领奖", button.getText().toString());
		int before = submitted("DOWNLOAD");
		button.performClick();
		waitUntil(() -> submitted("DOWNLOAD") == before + 1);
		// The Download input records the reported outcome of the install.
		assertEquals("install_apk_success", held("DOWNLOAD", "Download"));
		// From the history its app is opened; the installed app has no launcher screen, so none starts.
		HistoryTaskListActivity history = assertInHistory(2, "安装体验应用");
		Activity done = open(history, (ListView) history.findViewById(R.id.lv_task_history), "安装体验应用",
				com.baidu.addressugc.tasks.download.editor.TaskWithAppDownloadHistoryActivity.class);
		done.findViewById(R.id.btn_download).performClick();
		// The installed package was given no launcher activity, so pressing the button starts
		// nothing.
		assertNull(shadowOf(done).getNextStartedActivity());
	}

	@Test
	public void c6_anAppTestTasksAppIsReportedOnceInstalled() throws Exception {
		TaskListActivity list = taskList(2, 6);
		Activity test = open(list, (ListView) list.findViewById(R.id.lv_task), "体验新版应用",
				com.baidu.addressugc.tasks.app_test.editor.AppTestTaskActivity.class);
		// The app is installed with the installer result before the button is pressed, so the
		// press reports the install instead of starting a download.
		installed(test, "com.example.tester", "2.0", true);
		int before = submitted("APP_TEST");
		test.findViewById(R.id.btn_download).performClick();
		waitUntil(() -> submitted("APP_TEST") == before + 1);
		assertEquals("install_apk_success", held("APP_TEST", "Download"));
	}

	@Test
	public void c7_aUserTestTasksAppIsFetchedFromTheServer() throws Exception {
		TaskListActivity list = taskList(2, 6);
		Activity test = open(list, (ListView) list.findViewById(R.id.lv_task), "找出应用的问题",
				com.baidu.addressugc.tasks.user_test.editor.UserTestTaskActivity.class);
		TextView download = (TextView) test.findViewById(R.id.ut_btn_download);
		assertEquals("下载", download.getText().toString());
		download.performClick();
		// The first click downloads the file. The label changes to 安装 once the server has served
		// the apk.
		waitUntil(() -> "安装".equals(download.getText().toString()));
		assertTrue(server.getRequests().contains("GET /files/app/usertest.apk"));
		// Downloaded, it is handed to the installer through the app's file provider.
		download.performClick();
		Intent install = shadowOf(test).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		// The second click must hand the apk to the installer as a content: Uri under the app's
		// file-provider authority and download path, ending in .apk.
		assertTrue(install.getData().toString(), install.getData().toString()
				.matches("content://com\\.baidu\\.addressugc\\.fileprovider/download/\\w+\\.apk"));
		// Back from the installer, 打开 starts the app just installed.
		android.app.Instrumentation device = org.robolectric.shadows.ShadowInstrumentation.getInstrumentation();
		device.callActivityOnPause(test);
		installed(test, "com.example.usertest", "2.0", true);
		// Registering a MAIN/LAUNCHER filter for this component lets the package manager resolve a
		// launch intent for the installed package.
		android.content.ComponentName main = new android.content.ComponentName("com.example.usertest", "com.example.usertest.MainActivity");
		shadowOf(test.getPackageManager()).addActivityIfNotPresent(main);
		android.content.IntentFilter launcher = new android.content.IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(test.getPackageManager()).addIntentFilterForActivity(main, launcher);
		device.callActivityOnResume(test);
		assertEquals("打开", download.getText().toString());
		download.performClick();
		// 打开 must start exactly that component without closing the task screen.
		assertEquals(main, shadowOf(test).getNextStartedActivity().getComponent());
		assertFalse(test.isFinishing());
	}

	/** A geocoder that knows the one street the tests stand in. */
	@org.robolectric.annotation.Implements(android.location.Geocoder.class)
	public static class Geocoder {
		@org.robolectric.annotation.Implementation
		protected static boolean isPresent() {
			return true;
		}

		@org.robolectric.annotation.Implementation
		protected List<android.location.Address> getFromLocation(double latitude, double longitude, int max) {
			android.location.Address address = new android.location.Address(java.util.Locale.CHINA);
			address.setAddressLine(0, "北京市海淀区中关村大街");
			address.setLocality("北京市");
			return java.util.Collections.singletonList(address);
		}
	}

	@Test
	@org.robolectric.annotation.Config(shadows = Geocoder.class)
	public void c8_aHangUpIsSwitchedOnAtTheServer() throws Exception {
		TaskListActivity list = taskList(2, 6);
		Activity hangUp = open(list, (ListView) list.findViewById(R.id.lv_task), "挂机测网速",
				com.baidu.addressugc.tasks.hangup.editor.HangUpTaskActivity.class);
		// Installed without an installer result; this screen did not start the installer.
		installed(hangUp, "com.example.monitor", "1.0", false);
		// On Wi-Fi, as the task asks.
		android.net.NetworkInfo wifi = org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
				android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED);
		// The type name field is set directly to WIFI so that code reading getTypeName sees WIFI.
		org.robolectric.util.ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		shadowOf((android.net.ConnectivityManager) hangUp.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
		// Re-sends the GPS reading until the app's location manager holds an address, which the
		// Geocoder shadow above supplies.
		waitUntil(() -> {
			gpsFix();
			return com.baidu.addressugc.SysFacade.getLocationManager().getLastAddress() != null;
		});
		TextView button = (TextView) hangUp.findViewById(R.id.btn_hang_up);
		button.performClick();
		// The server must log a hangUp:on:505 event, and then the button must switch to 关闭挂机.
		waitUntil(() -> server.getEvents().stream().anyMatch(e -> "hangUp:on:505".equals(e.path("event").asText())));
		waitUntil(() -> "关闭挂机".equals(button.getText().toString()));
		// The heartbeat finds it running, so the installed plug-in is dispatched.
		android.app.AlarmManager alarms = (android.app.AlarmManager) hangUp.getSystemService(Context.ALARM_SERVICE);
		// Instead of waiting for the scheduled alarm to go off, the intent saved in its
		// PendingIntent is broadcast directly.
		hangUp.sendBroadcast(shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent());
		// The heartbeat's outcome is seen as a broadcast with action com.example.monitor.RUN in
		// the application's sent broadcasts.
		waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> "com.example.monitor.RUN".equals(i.getAction())));
	}

	@Test
	public void c9_aCrowdSpreadTasksShareLinkIsFetchedAndShownAsAQrCode() throws Exception {
		TaskListActivity list = taskList(2, 6);
		Activity spread = open(list, (ListView) list.findViewById(R.id.lv_task), "邀请好友",
				com.baidu.addressugc.tasks.crowd_spread.editor.CrowdSpreadActivity.class);
		TextView invited = (TextView) spread.findViewById(R.id.tv_invited_sum);
		// Waits for the invite count loaded from the server; a new user starts at zero.
		waitUntil(() -> invited.getText().toString().equals("已招募：0随从"));
		spread.findViewById(R.id.btn_foot_minor).performClick();
		// Runs the main looper's queue so the dialog opened by the minor foot button is shown
		// before it is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
	}

	private static View row(ListView lv, String candidate) {
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// Builds fresh row views on each call, so reading a row again after a vote shows the
			// updated count.
			View row = lv.getAdapter().getView(i, null, lv);
			if (candidate.equals(((TextView) row.findViewById(R.id.tv_candidate_name)).getText().toString())) {
				return row;
			}
		}
		throw new AssertionError("no candidate " + candidate);
	}

	/** The vote count shown beside the candidate in a vote screen opened from the intent. */
	private static String votesShown(Intent intent, String candidate) throws Exception {
		// A separate vote screen built from the same intent loads its counts anew instead of
		// reusing the open screen's.
		Activity vote = Robolectric.buildActivity(com.baidu.addressugc.tasks.vote.activity.VoteActivity.class, intent).setup().get();
		ListView lv = (ListView) vote.findViewById(R.id.lv_candidate);
		// Waits until the adapter exists and holds both candidates.
		waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
		return ((TextView) row(lv, candidate).findViewById(R.id.tv_vote_num)).getText().toString();
	}

	@Test
	public void c10_aVoteIsCastAndCounted() throws Exception {
		TaskListActivity list = taskList(2, 6);
		Activity vote = open(list, (ListView) list.findViewById(R.id.lv_task), "最喜欢的界面配色",
				com.baidu.addressugc.tasks.vote.activity.VoteActivity.class);
		ListView lv = (ListView) vote.findViewById(R.id.lv_candidate);
		waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
		// The count is read from a freshly opened screen. after is one more than that count, for
		// example "7" becomes "8".
		String before = votesShown(vote.getIntent(), "活力橙");
		String after = String.valueOf(Integer.parseInt(before) + 1);
		row(lv, "活力橙").findViewById(R.id.btn_vote).performClick();
		// The open screen's own row must show the new count after the vote button is pressed.
		waitUntil(() -> after.equals(((TextView) row(lv, "活力橙").findViewById(R.id.tv_vote_num)).getText().toString()));
		// The server counted it: a vote screen opened afresh shows the new count.
		assertEquals(after, votesShown(vote.getIntent(), "活力橙"));
	}
}
