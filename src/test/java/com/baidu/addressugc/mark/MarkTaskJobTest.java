/*
 * Drives the mark-task screens end to end under Robolectric against the server that ServerStandin
 * returns. The flow covers sign-in, a GPS fix, the task detail screen, the agreement dialog, basic
 * info, the page list and the page steps, and then checks what the server kept. Each test signs in
 * under its own user name. Screens are chained by taking the next started intent off the previous
 * activity and building the activity it names, then idling the main looper after each setup. The
 * list tests host TaskFragment in a plain FragmentActivity.
 */
package com.baidu.addressugc.mark;

import static com.baidu.addressugc.BackgroundWork.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.baidu.addressugc.BackgroundWork;
import com.baidu.addressugc.R;
import com.baidu.addressugc.ServerStandin;
import com.baidu.addressugc.SysFacade;
import com.baidu.addressugc.activity.StartFlowTest;
import com.baidu.addressugc.fragment.TaskFragment;
import com.baidu.addressugc.mark.manager.MarkTaskService;
import com.baidu.addressugc.mark.page.activity.MarkBasicInfoDoActivity;
import com.baidu.addressugc.mark.page.activity.MarkTaskDoActivity;
import com.baidu.addressugc.mark.page.activity.MarkTaskPageListActivity;
import com.baidu.addressugc.mark.page.model.MarkPageElement;
import com.baidu.addressugc.mark.task.activity.MarkTaskInfoActivity;
import com.baidu.addressugc.mark.task.fragment.MarkTaskListFragment;
import com.baidu.addressugc.mark.task.model.IMarkTask;
import com.baidu.addressugc.mark.task.model.view.MarkTaskData;
import com.baidu.android.sdkwrappers.sapi.SapiLoginHelperBuilder;
import com.baidu.sapi2.demo.activity.LoginActivity;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandinServer;

/** A labelling task from its detail screen, as the mark task list opens it, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MarkTaskJobTest {

	@Rule
	public final BackgroundWork background = new BackgroundWork();

	private StandinServer server;

	@Before
	public void setUp() {
		// Kept so submitted pages can be read back through getSubmittedPages.
		server = ServerStandin.get();
	}

	@Test
	public void taskIsEnteredBasicInfoSentAndAPageReceivedAnsweredAndSubmitted() throws Exception {
		login("mark-walker-1");
		locate();
		// The detail screen shows the task name at once, but the description reaches the web view
		// later, so the test waits for load data before reading it.
		MarkTaskInfoActivity info = openInfo(601);
		assertEquals("商品图片标注", ((TextView) info.findViewById(R.id.tv_task_name)).getText().toString());
		WebView description = (WebView) info.findViewById(R.id.wv_mark_task_description);
		waitFor(() -> shadowOf(description).getLastLoadData() != null ? description : null);
		assertTrue(shadowOf(description).getLastLoadData().data.contains("判断图片中的商品类别"));

		// Agree to the agreement: the task is entered and its basic info asked.
		info.findViewById(R.id.btn_task_do).performClick();
		// The agreement dialog appears asynchronously; its positive button enters the task, which
		// starts MarkBasicInfoDoActivity.
		waitFor(() -> ShadowDialog.getLatestDialog()).findViewById(R.id.dialog_positive).performClick();
		MarkBasicInfoDoActivity basic = next(info, MarkBasicInfoDoActivity.class);
		// The form is awaited before the radio button with view id 1 and the remark field are
		// filled.
		waitFor(() -> basic.findViewById(R.id.et_remark));
		((RadioButton) basic.findViewById(1)).performClick();
		((EditText) basic.findViewById(R.id.et_remark)).setText("教师");
		basic.findViewById(R.id.btn_submit).performClick();
		MarkTaskPageListActivity pages = next(basic, MarkTaskPageListActivity.class);
		// The service reads the basic info back, and the second question's answer must now hold
		// the typed remark.
		assertTrue(new MarkTaskService().getBasicInfoPageDetail(601, null).getQuestions().get(1).getAnswer().contains("教师"));

		// The page list, near the user: the first page is received and opened.
		ListView list = waitFor(() -> {
			ListView lv = (ListView) pages.findViewById(R.id.lv_page);
			return lv.getAdapter() != null && lv.getAdapter().getCount() > 0 ? lv : null;
		});
		// getView builds row 0, and a click on it starts MarkTaskDoActivity for that page.
		list.getAdapter().getView(0, null, list).performClick();
		MarkTaskDoActivity page = next(pages, MarkTaskDoActivity.class);
		TextView next = waitFor(() -> (TextView) page.findViewById(R.id.btn_submit));
		assertEquals("下一步", next.getText().toString());

		// The required single choice left empty is refused with the app's message.
		next.performClick();
		// The required-choice check runs on the click itself, so the toast is already there.
		assertEquals("请先完成单选", ShadowToast.getTextOfLatestToast());
		((RadioButton) page.findViewById(2)).performClick();
		// 下一步 keeps step 1's answer and shows step 2, whose 提交 sends the whole page.
		next.performClick();
		// Step 2 brings the remark field, and the same btn_submit view now carries the submit
		// label.
		EditText remark = waitFor(() -> (EditText) page.findViewById(R.id.et_remark));
		TextView submit = (TextView) page.findViewById(R.id.btn_submit);
		assertEquals("提交", submit.getText().toString());
		remark.setText("瓶装饮料");
		submit.performClick();
		// Searches every page the server kept for the one of kind mark with page id p-1, returning
		// null until it arrives.
		JsonNode held = waitFor(() -> {
			for (JsonNode p : server.getSubmittedPages()) {
				if ("mark".equals(p.path("kind").asText()) && "p-1".equals(p.path("page_id").asText())) {
					return p;
				}
			}
			return null;
		});
		// Radio button 2 was clicked for question 1, so choice 2 carries select_value 1, and the
		// remark comes back as question 2's select_text.
		assertEquals(1, held.path("answer").path("1").path("answer").path("2").path("select_value").asInt());
		assertEquals("瓶装饮料", held.path("answer").path("2").path("answer").path("1").path("select_text").asText());

		// Back on the task: the rank and the answered pages show the submitted page.
		MarkTaskInfoActivity again = openInfo(601);
		// A fresh detail screen is opened so the rank and the answered pages are fetched after the
		// submission.
		again.findViewById(R.id.btn_task_rank).performClick();
		ListView rank = waitFor(() -> {
			ListView lv = (ListView) again.findViewById(R.id.lv_mark_task_rank);
			return lv != null && lv.getAdapter().getCount() > 0 ? lv : null;
		});
		View first = rank.getAdapter().getView(0, null, rank);
		assertEquals("mark-walker-1", ((TextView) first.findViewById(R.id.tv_mark_task_user_name)).getText().toString());
		// This user submitted one page, so the rank's page count reads 1.
		assertEquals("1", ((TextView) first.findViewById(R.id.tv_mark_task_page_count)).getText().toString());
		again.findViewById(R.id.btn_task_page_list).performClick();
		ListView answered = waitFor(() -> {
			ListView lv = (ListView) again.findViewById(R.id.lv_page);
			return lv != null && lv.getAdapter().getCount() > 0 ? lv : null;
		});
		View row = answered.getAdapter().getView(0, null, answered);
		assertEquals("p-1", ((TextView) row.findViewById(R.id.tv_mark_task_page_id)).getText().toString());
		assertEquals("已提交", ((TextView) row.findViewById(R.id.tv_mark_task_page_status)).getText().toString());
	}

	@Test
	public void fromTheListATaskIsOpenedItsPageTakenAndReturned() throws Exception {
		login("mark-walker-2");
		locate();
		// setup runs the plain host activity to the resumed state before TaskFragment is added to
		// it.
		ActivityController<FragmentActivity> hostController = Robolectric.buildActivity(FragmentActivity.class).setup();
		FragmentActivity host = hostController.get();
		TaskFragment tasks = new TaskFragment();
		ListView list = markTaskList(host, tasks);
		// Row 1 is the second of the two listed tasks; its click starts MarkTaskInfoActivity for a
		// result from the host.
		list.getAdapter().getView(1, null, list).performClick();
		// Takes start-for-result intents off the host, dropping any that name other activities,
		// until the detail screen's intent appears.
		ShadowActivity.IntentForResult opened = waitFor(() -> {
			ShadowActivity.IntentForResult r = shadowOf(host).getNextStartedActivityForResult();
			return r == null || MarkTaskInfoActivity.class.getName().equals(r.intent.getComponent().getClassName()) ? r : null;
		});
		// The host is paused while the detail screen runs, and it is resumed only after the result
		// has been delivered.
		hostController.pause();
		ActivityController<MarkTaskInfoActivity> infoController = Robolectric.buildActivity(MarkTaskInfoActivity.class, opened.intent).setup();
		MarkTaskInfoActivity info = infoController.get();
		assertEquals("门店招牌核对", ((TextView) info.findViewById(R.id.tv_task_name)).getText().toString());

		// Entered; no basic info here, so its one page is taken at once.
		info.findViewById(R.id.btn_task_do).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog()).findViewById(R.id.dialog_positive).performClick();
		// The basic-info screen still starts even with no basic info, and it goes straight on to
		// the page screen.
		MarkBasicInfoDoActivity basic = next(info, MarkBasicInfoDoActivity.class);
		MarkTaskDoActivity page = next(basic, MarkTaskDoActivity.class);
		View back = waitFor(() -> page.findViewById(R.id.btn_back));
		// The first sample page now has status 1; after it is returned below, it reads 0 again.
		assertEquals(1, new MarkTaskService().getPageList(602, null, 0, 10, null).getSampleItems().get(0).getStatus());

		// Back on the list, the task with no page left is gone from it.
		infoController.pause().resume();
		waitFor(() -> "0".equals(((TextView) info.findViewById(R.id.tv_task_page_count)).getText().toString()) ? info : null);
		info.finish();
		// Robolectric does not pass a finished activity's result to its caller, so the detail
		// screen's code and intent are handed to the host by hand.
		shadowOf(host).receiveResult(opened.intent, shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
		hostController.resume();
		// The tab resume reloads the list, which must shrink to one task.
		tasks.triggerTabResume();
		waitFor(() -> list.getAdapter().getCount() == 1 ? list : null);

		// The page is returned: free again, and the next one asked for.
		back.performClick();
		// Returning the page starts a new MarkTaskDoActivity whose page_id extra is the string 0.
		assertEquals("0", started(page, MarkTaskDoActivity.class).getSerializableExtra("page_id"));
		MarkPageElement returned = new MarkTaskService().getPageList(602, null, 0, 10, null).getSampleItems().get(0);
		// The same page, s-1, is listed again with status 0.
		assertEquals("s-1", returned.getPageId());
		assertEquals(0, returned.getStatus());
	}

	@Test
	public void aJoinedTasksRowReusedForAnotherTaskLosesTheJoinedLabel() throws Exception {
		login("mark-walker-3");
		locate();
		new MarkTaskService().receiveTask(601L, null);
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		ListView list = markTaskList(host, new TaskFragment());
		// Finds which row holds task 601, received just above: index 0 if the first item's id is
		// 601, otherwise 1.
		int joined = ((MarkTaskData) list.getAdapter().getItem(0)).getId() == 601 ? 0 : 1;
		View row = list.getAdapter().getView(joined, null, list);
		assertEquals("已参与", ((TextView) row.findViewById(R.id.tv_task_primary_info)).getText().toString());
		// The joined row's view is passed back as convertView for the other task, so the label
		// must be reset to empty rather than carried over.
		row = list.getAdapter().getView(1 - joined, row, list);
		assertEquals("", ((TextView) row.findViewById(R.id.tv_task_primary_info)).getText().toString());
	}

	/** The host's part: TaskFragment in an activity, its tab resumed, the mark tab chosen; its list once both tasks show. */
	private static ListView markTaskList(FragmentActivity host, TaskFragment tasks) throws Exception {
		host.setContentView(R.layout.v4_activity_host);
		// commitNow attaches the fragment synchronously, so its tab can be resumed on the next
		// line.
		host.getSupportFragmentManager().beginTransaction().add(R.id.v4_host_container, tasks).commitNow();
		tasks.triggerTabResume();
		// Choosing the mark tab brings up a MarkTaskListFragment; the lambda returns null while it
		// has no view, and returns its list only once both tasks are in it.
		host.findViewById(R.id.btn_mark_task_tab).performClick();
		return waitFor(() -> {
			for (Fragment f : host.getSupportFragmentManager().getFragments()) {
				if (f instanceof MarkTaskListFragment && f.getView() != null) {
					ListView lv = (ListView) f.getView().findViewById(R.id.lv_task);
					return lv.getAdapter().getCount() == 2 ? lv : null;
				}
			}
			return null;
		});
	}

	/**
	 * Enables the GPS provider and posts a fix at 39.98, 116.31 stamped with the current time.
	 */
	private static void locate() {
		LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(39.98);
		here.setLongitude(116.31);
		here.setTime(System.currentTimeMillis());
		shadowOf(locations).simulateLocation(here);
	}

	/** The user signs in on the passport's page, whose result goes to the passport login helper, as the Gate runs it. */
	private static void login(String name) {
		LoginActivity page = StartFlowTest.signIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), name);
		// The login mode is set before the passport result intent is passed with RESULT_OK to the
		// login helper's parser.
		SysFacade.getConfigManager().setValue("APP_LOGIN_MODE", "baidu_login");
		SysFacade.getAuthManager().getLoginHelper(new SapiLoginHelperBuilder()).getActivityResultParser()
				.checkActivityResult(Activity.RESULT_OK, shadowOf(page).getResultIntent());
	}

	/** The detail screen as MarkTaskListFragment opens it: the task from the list under "task_info". */
	private static MarkTaskInfoActivity openInfo(long id) throws Exception {
		// The loop keeps the last task whose id matches; if none matches, null is put under
		// task_info.
		IMarkTask task = null;
		for (IMarkTask t : new MarkTaskService().getTaskList("id", false, 0, 10, null).getSampleItems()) {
			task = t.getId() == id ? t : task;
		}
		Bundle extras = new Bundle();
		extras.putSerializable("task_info", task);
		Intent intent = new Intent().setClassName("com.baidu.addressugc", MarkTaskInfoActivity.class.getName()).putExtras(extras);
		MarkTaskInfoActivity info = Robolectric.buildActivity(MarkTaskInfoActivity.class, intent).setup().get();
		// Idling the main looper runs the work posted during setup before the screen is returned.
		shadowOf(Looper.getMainLooper()).idle();
		return info;
	}

	/**
	 * Takes started intents off the activity until one names the given type; others are dropped,
	 * and the lambda returns null while none has started.
	 */
	private static Intent started(Activity from, Class<?> type) throws Exception {
		return waitFor(() -> {
			Intent i = shadowOf(from).getNextStartedActivity();
			return i == null || type.getName().equals(i.getComponent().getClassName()) ? i : null;
		});
	}

	/**
	 * Builds and sets up the activity named by the next matching intent, then runs the posted work
	 * so its first screen state is in place.
	 */
	private static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
		Intent intent = started(from, type);
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}
}
