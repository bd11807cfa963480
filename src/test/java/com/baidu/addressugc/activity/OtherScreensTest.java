/*
 * Robolectric tests that open screens and fragments which no other flow in the app starts, plus
 * the campaign screens, each built from the intent its code reads. Before every test, login()
 * signs in a user named after the test method, through ScreensTest.loginToHost, against the server
 * held by ServerStandin. Tests then build activities and wait with BackgroundWork.waitUntil until
 * network-driven views fill in. After that they assert on the views, on the activities those
 * screens start, and on what the server recorded. The recruit-list helpers find rows by their
 * tv_task_name text, and drawOnce checks the user's giftScore on the server directly. Dialog
 * checks read ShadowDialog's static record, which is why one test resets it before reusing a
 * dialog title.
 */
package com.baidu.addressugc.activity;

import static com.baidu.addressugc.BackgroundWork.waitUntil;
import static com.baidu.addressugc.activity.ScreensTest.loginToHost;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.addressugc.BackgroundWork;
import com.baidu.addressugc.App;
import com.baidu.addressugc.AppConstants;
import com.baidu.addressugc.community.fragment.CommunityFragment;
import com.baidu.addressugc.community.webinterface.CommunityWebInterface;
import com.baidu.addressugc.R;
import com.baidu.addressugc.ServerStandin;
import com.baidu.addressugc.SysFacade;
import com.baidu.addressugc.activity.editor.GalleryPhotosAndRemarkViewActivity;
import com.baidu.addressugc.activity.editor.bizlogic.IViewDataReader;
import com.baidu.addressugc.activity.editor.viewmodel.IViewDataSetPR;
import com.baidu.addressugc.activity.wxapi.WXEntryActivity;
import com.baidu.addressugc.bizlogic.Facade;
import com.baidu.addressugc.fragment.PiazzaFragment;
import com.baidu.addressugc.fragment.SettingsFragment;
import com.baidu.addressugc.microtaskactivity.continuous.ContinuousLoginActivity;
import com.baidu.addressugc.microtaskactivity.dailylotery.DailyLoteryActivity;
import com.baidu.addressugc.microtaskactivity.recruittask.RecruitTaskActivity;
import com.baidu.addressugc.microtaskactivity.superlotto.SuperLottoActivity;
import com.baidu.addressugc.model.City;
import com.baidu.addressugc.tasks.HistoryTaskListActivity;
import com.baidu.addressugc.tasks.HistoryTaskSceneListActivity;
import com.baidu.addressugc.tasks.steptask.file_manager.dataaccess.SelectFileActivity;
import com.baidu.cloudsdk.social.oauth.SocialOAuthActivity;
import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.location.CommonGeoPoint;
import com.baidu.android.crowdtestapi.CTFacade;
import com.baidu.android.microtask.TaskScene;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import com.fasterxml.jackson.databind.ObjectMapper;

import standin.server.StandinServer;

import java.io.File;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The screens nothing in the app starts and the campaign screens, each opened from the
 * intent its code reads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class OtherScreensTest {

	/**
	 * Rule whose static waitUntil and settle the tests use to block until work started by a click
	 * or a screen load has finished.
	 */
	@Rule
	public final BackgroundWork background = new BackgroundWork();
	/**
	 * Gives the running method's name; login() uses it as the user name, so
	 * rankingRelationAndFeedbackComeFromTheServer can expect that name on the score board.
	 */
	@Rule
	public final TestName test = new TestName();

	/**
	 * Runs before every test, so each test starts with a logged-in user and a Host screen.
	 */
	@Before
	public void login() throws Exception {
		// Obtains the ServerStandin instance before loginToHost sends its registration to it.
		ServerStandin.get();
		// A user of the test's own name keeps server-side data added by one test out of the
		// others, such as check-ins and score records.
		loginToHost(test.getMethodName());
	}

	/** A geocoder that knows one bank in Beijing, found by name. */
	@org.robolectric.annotation.Implements(android.location.Geocoder.class)
	public static class Geocoder {
		/**
		 * Reports a geocoder as available, so code that checks Geocoder.isPresent goes on to the
		 * name lookup.
		 */
		@org.robolectric.annotation.Implementation
		protected static boolean isPresent() {
			return true;
		}

		@org.robolectric.annotation.Implementation
		protected List<android.location.Address> getFromLocationName(String name, int max) {
			android.location.Address bank = new android.location.Address(java.util.Locale.CHINA);
			bank.setFeatureName("中国银行王府井支行");
			bank.setAddressLine(0, "北京市东城区王府井大街19号");
			bank.setLocality("北京市");
			bank.setLatitude(39.9139);
			bank.setLongitude(116.4109);
			// Only names containing "银行" match, so the search for that keyword finds the bank and
			// any other name gets an empty list. The coordinates reach the search result as
			// degrees times one million: 39.9139 becomes POI_Y 39913900.
			return name.contains("银行") ? java.util.Collections.singletonList(bank) : new ArrayList<android.location.Address>();
		}
	}

	/**
	 * Installs the Geocoder shadow above for this test only, so SearchActivity's lookup resolves
	 * without a network geocoder.
	 */
	@Test
	@Config(shadows = Geocoder.class)
	public void cityListSearchAndOfflineMaps() throws Exception {
		// The first city from the city manager is passed as the "city" extra to both CityActivity
		// and SearchActivity.
		City beijing = Facade.getInstance().getCityManager().getCityList().get(0);
		Intent intent = new Intent().putExtra("city", beijing);
		CityActivity cities = Robolectric.buildActivity(CityActivity.class, intent).setup().get();
		// The city list shows one row per city the manager knows.
		assertEquals(Facade.getInstance().getCityManager().getCityList().size(),
				countCities((ListView) cities.findViewById(R.id.lv_city)));
		assertEquals("当前城市：" + beijing.getCityName(), text(cities, R.id.tv_selected_city));

		Intent search = new Intent().putExtra("keyword", "银行").putExtra("city", beijing);
		final SearchActivity searching = Robolectric.buildActivity(SearchActivity.class, search).setup().get();
		// The title bar's right button starts the search for the "keyword" extra.
		searching.findViewById(R.id.btn_title_right).performClick();
		// Results arrive after a background lookup, so the test polls until the adapter exists and
		// has at least one row.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				ListView results = (ListView) searching.findViewById(R.id.lv_search_result);
				return results.getAdapter() != null && results.getAdapter().getCount() > 0;
			}
		});
		ListView results = (ListView) searching.findViewById(R.id.lv_search_result);
		// Builds a fresh row view and clicks it, which makes SearchActivity set its result from
		// that address.
		results.getAdapter().getView(0, null, results).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(searching).getResultCode());
		assertEquals("北京市东城区王府井大街19号", shadowOf(searching).getResultIntent().getStringExtra("address"));
		// Longitude 116.4109 times 1e6 gives 116410900, an int in the E6 form.
		assertEquals(116410900, shadowOf(searching).getResultIntent().getIntExtra("POI_X", 0));
		assertEquals(39913900, shadowOf(searching).getResultIntent().getIntExtra("POI_Y", 0));

		// Only checks that the offline map list fills with at least one city.
		final OfflineMapActivity offline = Robolectric.buildActivity(OfflineMapActivity.class).setup().get();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				ListView list = (ListView) offline.findViewById(R.id.lv_offline_city);
				return list.getAdapter() != null && list.getAdapter().getCount() > 0;
			}
		});
	}

	@Test
	public void rankingRelationAndFeedbackComeFromTheServer() throws Exception {
		final ScoreBoardActivity board = Robolectric.buildActivity(ScoreBoardActivity.class).setup().get();
		assertEquals(test.getMethodName(), text(board, R.id.tv_user_name));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Both the rank text and the rank list come from the server, so the test waits for
				// both.
				return text(board, R.id.tv_rank_and_passed_count).startsWith("排名：")
						&& ((ListView) board.findViewById(R.id.lv_rank)).getAdapter().getCount() > 0;
			}
		});
		// The first place shows the crown in place of its number.
		ListView ranks = (ListView) board.findViewById(R.id.lv_rank);
		// The first row's crown ImageView has a drawable.
		assertNotNull(((ImageView) ranks.getAdapter().getView(0, null, ranks).findViewById(R.id.iv_crown)).getDrawable());

		final RelationActivity relation = Robolectric.buildActivity(RelationActivity.class).setup().get();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The freshly logged-in user has invited nobody, so the fellow count reads "0人"
				// once loaded.
				return text(relation, R.id.tv_my_title).length() > 0 && text(relation, R.id.tv_my_fellows).equals("0人");
			}
		});
		assertEquals("邀请更多随从", text(relation, R.id.btn_foot_major));

		FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		// Counts the feedback already held, so the wait detects the one new entry whatever was
		// there before.
		final int before = ServerStandin.get().getFeedback().size();
		((EditText) feedback.findViewById(R.id.feedback_text)).setText("希望多些任务");
		feedback.findViewById(R.id.btn_foot_major).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ServerStandin.get().getFeedback().size() > before;
			}
		});
	}

	@Test
	public void pagesShowTheirContent() throws Exception {
		AboutGiftCertificateActivity gift = Robolectric.buildActivity(AboutGiftCertificateActivity.class).setup().get();
		assertTrue(text(gift, R.id.tv_gift_desc).length() > 0);
		assertEquals("兑换礼券", text(gift, R.id.btn_foot_major));
		gift.findViewById(R.id.btn_foot_major).performClick();
		// The redeem button opens an ACTION_VIEW intent rather than one of the app's own screens.
		assertEquals(Intent.ACTION_VIEW, shadowOf(gift).getNextStartedActivity().getAction());

		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertTrue(text(about, R.id.versioncode).length() > 0);
		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
		assertEquals("使用说明", text(intro, R.id.tv_title));

		String url = ServerStandin.get().getBaseUrl() + "/crowdtest/community/index";
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, new Intent().putExtra("url", url))
				.setup().get();
		// WebViewActivity loads exactly the "url" extra it was given.
		assertEquals(url, shadowOf((WebView) web.findViewById(R.id.wv_main)).getLastLoadedUrl());

		// The gallery reads its task from the "viewdatareader" extra; RemarkReader supplies a
		// remark and no photos.
		Intent viewTask = new Intent().putExtra("viewdatareader", new RemarkReader());
		GalleryPhotosAndRemarkViewActivity gallery = Robolectric
				.buildActivity(GalleryPhotosAndRemarkViewActivity.class, viewTask).setup().get();
		assertEquals("门口有台阶", ((EditText) gallery.findViewById(R.id.et_task_remark)).getText().toString());

		TaskScene scene = new TaskScene();
		// The scene's extra JSON carries help content under help.content. The help screen loads
		// that HTML as data, which is why the assertion reads getLastLoadData, not a URL.
		scene.setExtra("{\"help\":{\"content\":\"<p>拍清门牌</p>\",\"status\":1}}");
		TaskSceneHelpActivity help = Robolectric.buildActivity(TaskSceneHelpActivity.class,
				new Intent().putExtra(TaskSceneHelpActivity.SCENE_DATA, scene)).setup().get();
		assertEquals("<p>拍清门牌</p>", shadowOf((WebView) help.findViewById(R.id.wv_scene_help)).getLastLoadData().data);

		// WXEntryActivity finishes as soon as it is set up.
		assertTrue(Robolectric.buildActivity(WXEntryActivity.class).setup().get().isFinishing());

		// The point holds latitude 39915000 and longitude 116404000 in E6 form, and the marker
		// check below reads the latitude back.
		Intent target = new Intent().putExtra(TargetMapActivity.BUNDLE_KEY_TARGET_NAME, "目标")
				.putExtra(TargetMapActivity.BUNDLE_KEY_TARGET_INFO, "路口")
				.putExtra(TargetMapActivity.BUNDLE_KEY_TARGET_POINT, new CommonGeoPoint(39915000, 116404000));
		TargetMapActivity map = Robolectric.buildActivity(TargetMapActivity.class, target).setup().get();
		assertEquals("目标", text(map, R.id.tv_title));
		ItemizedOverlay<?> marks = null;
		// Keeps the last ItemizedOverlay found among the map's overlays; the target marker is its
		// first item.
		for (Overlay overlay : ((MapView) map.findViewById(R.id.map_view)).getOverlays()) {
			marks = overlay instanceof ItemizedOverlay ? (ItemizedOverlay<?>) overlay : marks;
		}
		assertEquals(39915000, marks.getItem(0).getPoint().getLatitudeE6()); // the target's marker
	}

	@Test
	public void guideGpsHintBarcodeShareAndFiles() throws Exception {
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		// The start image moves the guide on to PermissionActivity.
		guide.findViewById(R.id.iv_start).performClick();
		assertEquals(PermissionActivity.class.getName(),
				shadowOf(guide).getNextStartedActivity().getComponent().getClassName());

		// Creating this activity pops the GPS hint dialog and stores "true" under
		// dialog_hint_already_poped.
		BlankActivityForUIContext blank = Robolectric.buildActivity(BlankActivityForUIContext.class).setup().get();
		assertNotNull(ShadowDialog.getLatestDialog());
		assertEquals("true", SysFacade.getConfigManager().getValue("dialog_hint_already_poped"));

		BarcodeActivity barcode = Robolectric.buildActivity(BarcodeActivity.class).setup().get();
		// This button shows a chooser dialog. The test then calls onTagChosen directly with the
		// upload tag, as a pick in that dialog would.
		barcode.findViewById(R.id.btn_task_or_upload).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		barcode.onTagChosen(barcode.getString(R.string.tag_action_upload_photo));
		assertEquals(SelectFileActivity.class.getName(), shadowOf(barcode).getNextStartedActivity().getComponent().getClassName());

		TestShareActivity share = Robolectric.buildActivity(TestShareActivity.class).setup().get();
		// Sharing shows a dialog rather than starting an activity.
		share.findViewById(R.id.share_share).performClick();
		assertNotNull(ShadowDialog.getLatestDialog());

		SaveFileDialogActivity save = Robolectric.buildActivity(SaveFileDialogActivity.class).setup().get();
		assertTrue(text(save, R.id.tv_path).length() > 0);
		// 返回, the path and 保存 share the row.
		View saveButton = save.findViewById(R.id.btn_save);
		// The path has width and the save button ends inside its parent, so the back button, the
		// path and the save button fit in one row.
		assertTrue(save.findViewById(R.id.tv_path).getWidth() > 0 && saveButton.getRight() <= ((View) saveButton.getParent()).getWidth());
	}

	/**
	 * Several campaign screens load at once against server data seeded first for this user.
	 */
	@Test
	public void campaignScreensLoadFromTheServer() throws Exception {
		// The user checked in on three days and scored today.
		StandinServer.User user = ServerStandin.get().getUser(SysFacade.getAuthManager().getCurrentUser().getUserId());
		// Three check-ins make the "签到 3 天" recruit task ready to draw later in this test.
		user.checkIns.addAll(Arrays.asList("2026-01-01", "2026-01-02", "2026-01-03"));
		// The record is stamped with the current time and month, so it falls in the periods the
		// screens load.
		user.scoreRecords.add(new ObjectMapper().createObjectNode().put("description", "街景一页").put("score", 5).put("scene_id", 1)
				.put("updated", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))
				.put("month", new SimpleDateFormat("yyyy-MM").format(new Date())));
		// All four screens are built before one wait, so their server loads run together and a
		// single poll covers all of them.
		final ContinuousLoginActivity login = Robolectric.buildActivity(ContinuousLoginActivity.class).setup().get();
		final DailyLoteryActivity lottery = Robolectric.buildActivity(DailyLoteryActivity.class).setup().get();
		final SuperLottoActivity lotto = Robolectric.buildActivity(SuperLottoActivity.class).setup().get();
		final RecruitTaskActivity recruit = Robolectric.buildActivity(RecruitTaskActivity.class).setup().get();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Each condition is the first visible sign that its screen has loaded: the login
				// title, the lottery and lotto panels turning visible, and recruit rows.
				return text(login, R.id.tv_title_0).endsWith("礼券")
						&& lottery.findViewById(R.id.sv_activities).getVisibility() == View.VISIBLE
						&& lotto.findViewById(R.id.ll_lotto_infos).getVisibility() == View.VISIBLE
						&& ((ListView) recruit.findViewById(R.id.lv_task)).getAdapter().getCount() > 0;
			}
		});
		// The period's winning number, with the award's unit.
		assertEquals("0 . 4 . 2", text(lotto, R.id.tv_last_lotto_number));
		// The award text ends with the amount and its unit.
		assertTrue(text(lotto, R.id.tv_lotto_award).endsWith("100 礼券"));

		// A login award claimed reads as claimed when the screen loads again.
		login.findViewById(R.id.btn_get_award_0).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Claiming shows a share dialog titled "分享", so the claim has completed.
				return dialogShown("分享");
			}
		});
		// A newly built screen reads the claim back from the server rather than from the first
		// screen's state.
		final ContinuousLoginActivity again = Robolectric.buildActivity(ContinuousLoginActivity.class).setup().get();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text(again, R.id.tv_status_0).equals("已领取");
			}
		});
		// 去做任务 opens the discovery editor on task 1.
		again.findViewById(R.id.btn_do_task).performClick();
		// The do-task button finishes this screen after it starts the editor.
		waitUntil(() -> again.isFinishing());
		Intent editor = shadowOf(again).getNextStartedActivity();
		assertEquals(com.baidu.addressugc.tasks.discovery.editor.DiscoveryTaskEditActivity.class.getName(), editor.getComponent().getClassName());
		// The editor's reader is taken from the started intent, and retrieveData(null) is called
		// on it directly to read its title.
		assertEquals("探索身边的地点", ((IViewDataReader<?>) editor.getSerializableExtra("viewdatareader")).retrieveData(null)
				.getTitle());

		// The first draw of a pool wins, and the app offers to share it.
		ShadowDialog.reset();
		assertEquals("点我抽奖", text(lottery, R.id.tv_lotery_status_0));
		lottery.findViewById(R.id.tv_lotery_status_0).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The share dialog and the status "获得 2 礼券" must both appear for the draw to
				// count.
				return dialogShown("分享") && text(lottery, R.id.tv_lotery_status_0).equals("获得 2 礼券");
			}
		});

		// A recruit task done (three check-ins) is ready; its reward drawn, it reads completed.
		final ListView tasks = (ListView) recruit.findViewById(R.id.lv_task);
		// Reads the row's status from a freshly built view; the three check-ins seeded above make
		// it ready.
		assertEquals("可领取", recruitStatus(tasks, "签到 3 天"));
		// Drawing the check-in task pays 10 礼券.
		drawOnce(tasks, "签到 3 天", 10);

		UserGiftInfoActivity gift = Robolectric.buildActivity(UserGiftInfoActivity.class).setup().get();
		((EditText) gift.findViewById(R.id.et_phone_number)).setText("13800000002");
		gift.findViewById(R.id.btn_submit).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The submitted phone number reaches the server as a request whose recorded text
				// contains "DeliveryInfo".
				return ServerStandin.get().getRequests().toString().contains("DeliveryInfo");
			}
		});

		BindSocialPassportActivity social = Robolectric.buildActivity(BindSocialPassportActivity.class).setup().get();
		// The bind button shows an icon even before any binding.
		assertNotNull(((android.widget.ImageView) social.findViewById(R.id.btn_bind_sinaweibo)).getDrawable());
		// Granted on the platform's sign-in, the Sina icon turns bound.
		grantSinaBind(social);
		// Runs the UI work posted by the bind, so the icon is swapped before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		// Compares the resource the drawable was created from, which tells the bound icon apart
		// from the unbound one.
		assertEquals(R.drawable.bdsocialshare_sinaweibo,
				shadowOf(((ImageView) social.findViewById(R.id.btn_bind_sinaweibo)).getDrawable()).getCreatedFromResId());

		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		PiazzaFragment piazza = new PiazzaFragment();
		// commitNow adds the fragment synchronously, so its views can be looked up on the host
		// straight away.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, piazza).commitNow();
		// As a tab host shows its tab.
		piazza.triggerTabResume();
		final ListView campaigns = (ListView) host.findViewById(R.id.lv_activity);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return campaigns.getAdapter() != null && campaigns.getAdapter().getCount() > 0;
			}
		});
	}

	/**
	 * Walks every recruit row for this user and checks the screen each one starts.
	 */
	@Test
	public void aRecruitTaskRowOfEachCategoryOpensItsAction() throws Exception {
		// The test's own user has started the four recruit tasks: a tap on each opens its action.
		final RecruitTaskActivity recruit = Robolectric.buildActivity(RecruitTaskActivity.class).setup().get();
		final ListView rows = (ListView) recruit.findViewById(R.id.lv_task);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Waits until exactly four rows have loaded from the server.
				return rows.getAdapter().getCount() == 4;
			}
		});
		// A granted Sina bind readies the SHARE_BIND row, a share the SHARE row; each drawn pays once.
		BindSocialPassportActivity social = tapRow(recruit, rows, "绑定微博或QQ空间", BindSocialPassportActivity.class);
		grantSinaBind(social);
		// Lets the bind's background work finish before the recruit list is used again.
		BackgroundWork.settle();
		// Taps the recruit screen's title-bar right button before the bind row is drawn.
		recruit.findViewById(R.id.btn_title_right).performClick();
		drawOnce(rows, "绑定微博或QQ空间", 5);
		// The share row shows an item dialog; picking its first item counts as the share.
		recruitRow(rows, "分享微任务").performClick();
		// The item dialog is the latest dialog shown, cast so its shadow can click an item by
		// index.
		shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		drawOnce(rows, "分享微任务", 5);
		// The check-in row opens the continuous-login screen.
		tapRow(recruit, rows, "签到 3 天", ContinuousLoginActivity.class);
		// The task history opens on its scene list, which hands the history list its scene.
		final HistoryTaskSceneListActivity scenes = tapRow(recruit, rows, "完成 2 个任务", HistoryTaskSceneListActivity.class);
		final ListView sceneRows = (ListView) scenes.findViewById(R.id.lv_task_history);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return sceneRows.getAdapter().getCount() > 0;
			}
		});
		// A tap on the first scene row starts the history list with that scene.
		sceneRows.getAdapter().getView(0, null, sceneRows).performClick();
		HistoryTaskListActivity history = Robolectric.buildActivity(HistoryTaskListActivity.class,
				shadowOf(scenes).getNextStartedActivity()).setup().get();
		// The history screen stays open, which shows it accepted the scene it was given.
		assertFalse(history.isFinishing());
	}

	/** Waits for the row to be ready, draws it and sees it completed with its 礼券 paid. */
	private static void drawOnce(final ListView rows, final String title, int score) throws Exception {
		// Reads the user's record on the server, so the payout is checked at its source rather
		// than on screen.
		StandinServer.User user = ServerStandin.get().getUser(SysFacade.getAuthManager().getCurrentUser().getUserId());
		// The status is read through a fresh row view on each poll, so the wait sees adapter
		// updates.
		waitUntil(() -> "可领取".equals(recruitStatus(rows, title)));
		int before = user.giftScore;
		recruitRow(rows, title).performClick();
		waitUntil(() -> "已完成".equals(recruitStatus(rows, title)));
		// The gift score must rise by exactly the task's reward: with 20 before and a reward of
		// 10, it must read 30.
		assertEquals(before + score, user.giftScore);
	}

	/** Taps the Sina icon and grants the bind on the platform's sign-in. */
	private static void grantSinaBind(BindSocialPassportActivity social) {
		// The click starts the sign-in activity, whose intent the next line builds.
		social.findViewById(R.id.btn_bind_sinaweibo).performClick();
		// Setting up the sign-in screen from that intent shows the grant dialog.
		Robolectric.buildActivity(SocialOAuthActivity.class, shadowOf(social).getNextStartedActivity()).setup();
		((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
	}

	/** Taps the list's row of the title and opens the screen it starts. */
	private static <T extends Activity> T tapRow(Activity list, ListView rows, String title, Class<T> screen) {
		// Rows are rebuilt with no view to recycle, and the first row whose name equals the title
		// is clicked.
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			View row = rows.getAdapter().getView(i, null, rows);
			if (title.equals(((TextView) row.findViewById(R.id.tv_task_name)).getText().toString())) {
				row.performClick();
				Intent started = shadowOf(list).getNextStartedActivity();
				// The title is the failure message when a row starts nothing.
				assertNotNull(title, started);
				assertEquals(screen.getName(), started.getComponent().getClassName());
				// Returns the started screen set up from its own intent, so callers can act on it.
				return Robolectric.buildActivity(screen, started).setup().get();
			}
		}
		// No row with that title fails the test.
		throw new AssertionError("no row " + title);
	}

	@Test
	public void theCommunityPageStartsATapeThatIsUploaded() throws Exception {
		// A mounted SD card holds the recording.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new CommunityFragment()).commitNow();
		// Runs pending main-looper work, so the fragment has loaded its page before the assertion.
		shadowOf(Looper.getMainLooper()).idle();
		WebView page = (WebView) host.findViewById(R.id.wv_community);
		assertEquals(AppConstants.COMMUNITY_INDEX, shadowOf(page).getLastLoadedUrl());

		// What the page's first prompt link calls through the bridge.
		Scanner in = new Scanner(new URL(AppConstants.COMMUNITY_INDEX).openStream(), "UTF-8").useDelimiter("\\A");
		// Captures the four single-quoted arguments of the first Android.callTape call in the
		// page.
		Matcher link = Pattern.compile("Android\\.callTape\\('([^']*)','([^']*)','([^']*)','([^']*)'\\)").matcher(in.next());
		assertTrue(link.find());
		((CommunityWebInterface) shadowOf(page).getJavascriptInterface("Android")).callTape(link.group(1), link.group(2),
				link.group(3), link.group(4));
		shadowOf(Looper.getMainLooper()).idle();
		host.findViewById(R.id.btn_community_start_tape).performClick();
		host.findViewById(R.id.btn_community_stop_tape).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// A non-zero width means the submit button is laid out and shown after recording stops.
		assertTrue(host.findViewById(R.id.btn_community_submit_tape).getWidth() > 0);
		final int before = ServerStandin.get().getSubmittedPages().size();
		host.findViewById(R.id.btn_community_submit_tape).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ServerStandin.get().getSubmittedPages().size() > before;
			}
		});
		// The first new submission, at index before, is tagged with kind "dialect".
		assertEquals("dialect", ServerStandin.get().getSubmittedPages().get(before).path("kind").asText());
	}

	@Test
	public void theSettingsFragmentLogsOut() throws Exception {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SettingsFragment()).commitNow();
		// Logout asks for confirmation first; the dialog's positive button carries it out.
		host.findViewById(R.id.btn_logout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
		assertFalse(SysFacade.getAuthManager().isLogin());
		// Logging out from the fragment starts GateActivity from the host.
		assertEquals(GateActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * True when any recorded dialog is still showing with that title. Dialogs without a
	 * dialog_title view are skipped, and so are closed ones.
	 */
	private static boolean dialogShown(String title) {
		for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
			TextView shown = (TextView) dialog.findViewById(R.id.dialog_title);
			if (dialog.isShowing() && shown != null && title.equals(shown.getText().toString())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the first row whose task name equals the title, built fresh from the adapter. A
	 * missing title fails the test.
	 */
	private static View recruitRow(ListView tasks, String title) {
		for (int i = 0; i < tasks.getAdapter().getCount(); i++) {
			View row = tasks.getAdapter().getView(i, null, tasks);
			if (title.equals(((TextView) row.findViewById(R.id.tv_task_name)).getText().toString())) {
				return row;
			}
		}
		throw new AssertionError("no recruit task " + title);
	}

	private static String recruitStatus(ListView tasks, String title) {
		// The status text of the row for that title, as currently rendered.
		return ((TextView) recruitRow(tasks, title).findViewById(R.id.tv_status)).getText().toString();
	}

	private static int countCities(ListView list) {
		return list.getAdapter().getCount();
	}

	static String text(Activity activity, int id) {
		// Reads a view's text; the id must name a TextView or a subclass of it.
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * The task handed to the gallery: a remark and no photos.
	 */
	static class RemarkReader implements IViewDataReader<IViewDataSetPR> {
		/**
		 * Tells the reader's user that data can be read synchronously.
		 */
		public boolean requireAsyncRead() {
			return false;
		}

		/**
		 * Ignores the execution control and returns new data on each call.
		 */
		public IViewDataSetPR retrieveData(IExecutionControl executionControl) {
			return new IViewDataSetPR() {
				public List<File> getPhotoFiles() {
					// An empty photo list, so the gallery shows only the remark.
					return new ArrayList<File>();
				}

				public String getRemark() {
					return "门口有台阶";
				}

				public String getTitle() {
					return "任务";
				}

				// Holds no resources, so there is nothing to release.
				public void dispose() {
				}
			};
		}
	}
}
