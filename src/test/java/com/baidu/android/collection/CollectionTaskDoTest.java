package com.baidu.android.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.baidu.addressugc.AppConstants;
import com.baidu.addressugc.ServerStandin;
import com.baidu.addressugc.bizlogic.CrowdTestEnvironmentConfig;
import com.baidu.android.collection.activity.CollectionTaskDoActivity;
import com.baidu.android.collection.managers.handler.CollectionTaskTextInputHandler;
import com.baidu.android.collection.managers.handler.ICollectionTaskInputHandler;
import com.baidu.android.collection.managers.service.CollectionTaskService;
import com.baidu.android.collection.ui.view.builder.CollectionPageViewTextBuilder;
import com.baidu.android.collection.ui.view.builder.ICollectionPageViewBuilder;
import com.baidu.android.collection_common.SysFacade;
import com.baidu.android.collection_common.auth.IActivityLoginHelper;
import com.baidu.android.collection_common.auth.bduss.BdussUserIdentity;
import com.baidu.android.collection_common.event.EventPort;
import com.baidu.android.collection_common.execute.control.ExecutionControl;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.inject.DefaultDIConfigModule;
import com.baidu.android.crowdtestapi.CTDIConfigModule;
import com.baidu.android.sdkwrappers.sapi.SapiDIConfigModule;
import com.baidu.android.sdkwrappers.sapi.SapiLoginHelperBuilder;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.inject.AbstractModule;
import com.google.inject.name.Names;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.EventObject;
import java.util.List;
import java.util.concurrent.Callable;

import standin.server.StandinServer;

@RunWith(RobolectricTestRunner.class)
public class CollectionTaskDoTest {

	@SuppressWarnings("unchecked")
	@Test
	public void emptyRequiredAnswerIsRefusedAndTheAnsweredPageIsHeldByTheServer() throws Exception {
		final StandinServer server = ServerStandin.get();
		// Until the app's DIConfigModule is in the build: its pairing of the text question's builder and handler.
		DI.init(new DefaultDIConfigModule(RuntimeEnvironment.getApplication()), new SapiDIConfigModule(),
				new CTDIConfigModule(CrowdTestEnvironmentConfig.class, CrowdTestEnvironmentConfig.class, AppConstants.isProd()),
				new AbstractModule() {
					@Override
					protected void configure() {
						bind(ICollectionPageViewBuilder.class).annotatedWith(Names.named("text")).to(CollectionPageViewTextBuilder.class);
						bind(ICollectionTaskInputHandler.class).annotatedWith(Names.named("text")).to(CollectionTaskTextInputHandler.class);
					}
				});
		((IActivityLoginHelper<BdussUserIdentity>) SysFacade.getAuthManager().getLoginHelper(new SapiLoginHelperBuilder()))
				.getActivityResultParser().checkActivityResult(Activity.RESULT_OK,
						new Intent().putExtra("username", "fay").putExtra("uid", "u-fay").putExtra("bduss", "bduss-fay"));
		new CollectionTaskService().receiveTask(104L, "{}", null, null,
				new ExecutionControl(new EventPort<EventObject>().getEventSource()));

		final CollectionTaskDoActivity activity = Robolectric.buildActivity(CollectionTaskDoActivity.class,
				new Intent().putExtra("task_id", 104L)).setup().get();
		waitFor(() -> activity.findViewById(R.id.et_collection) != null);

		activity.findViewById(R.id.collection_foot_btn).performClick();
		assertEquals("请完成填空题", ShadowToast.getTextOfLatestToast());

		final int held = server.getSubmittedPages().size();
		((EditText) activity.findViewById(R.id.et_collection)).setText("老店已搬迁");
		activity.findViewById(R.id.collection_foot_btn).performClick();
		waitFor(() -> server.getSubmittedPages().size() > held);
		List<ObjectNode> pages = server.getSubmittedPages();
		ObjectNode page = pages.get(pages.size() - 1);
		assertEquals(104L, page.path("task_id").asLong());
		assertEquals("老店已搬迁", page.path("answer").path("1").path("answer").path("0").path("text").asText());
		waitFor(activity::isFinishing);
		assertEquals("提交成功，正在获取新的题目", ShadowToast.getTextOfLatestToast());
	}

	private static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 100 && !condition.call(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.call());
	}
}
