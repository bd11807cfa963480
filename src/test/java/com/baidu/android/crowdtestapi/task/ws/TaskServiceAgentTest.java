package com.baidu.android.crowdtestapi.task.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.EventObject;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.baidu.addressugc.AppConstants;
import com.baidu.addressugc.ServerStandin;
import com.baidu.addressugc.bizlogic.CrowdTestEnvironmentConfig;
import com.baidu.android.collection_common.SysFacade;
import com.baidu.android.collection_common.auth.IActivityLoginHelper;
import com.baidu.android.collection_common.auth.bduss.BdussUserIdentity;
import com.baidu.android.collection_common.event.EventPort;
import com.baidu.android.collection_common.execute.control.ExecutionControl;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.inject.DefaultDIConfigModule;
import com.baidu.android.collection_common.model.json.IJSONArrayComposer;
import com.baidu.android.collection_common.model.json.IJSONObjectComposer;
import com.baidu.android.collection_common.model.json.IJSONObjectParser;
import com.baidu.android.collection_common.model.json.JSONObjectArrayComposer;
import com.baidu.android.collection_common.net.http.requestmodifier.HttpRequestSetMultipartFormModifier.FileField;
import com.baidu.android.crowdtestapi.CTDIConfigModule;
import com.baidu.android.microtask.ISampleList;
import com.baidu.android.microtask.ITask;
import com.baidu.android.microtask.ITaskInfo;
import com.baidu.android.microtask.Task;
import com.baidu.android.microtask.agent.ITaskApplyResult;
import com.baidu.android.microtask.agent.ITaskServiceAgent;
import com.baidu.android.microtask.agent.ITaskSubmitResult;
import com.baidu.android.microtask.agent.ITaskVerifyResult;
import com.baidu.android.microtask.agent.TaskApplyResultParser;
import com.baidu.android.microtask.agent.TaskSubmitResultParser;
import com.baidu.android.microtask.agent.TaskVerifyResultParser;
import com.baidu.android.microtask.db.IUserInputConvertor;
import com.baidu.android.microtask.json.HistoryTaskJSONParser;
import com.baidu.android.microtask.json.PhotoListUserInputConvertor;
import com.baidu.android.microtask.json.TaskAwardJSONDispatcher;
import com.baidu.android.microtask.json.TaskInfoJSONDispatcher;
import com.baidu.android.microtask.json.UserInputJSONDispatcher;
import com.baidu.android.microtask.model.UrlFile;
import com.baidu.android.microtask.taskaward.ITaskAward;
import com.baidu.android.microtask.userinput.IUserInput;
import com.baidu.android.microtask.userinput.PhotoListUserInput;
import com.baidu.android.sdkwrappers.sapi.SapiDIConfigModule;
import com.baidu.android.sdkwrappers.sapi.SapiLoginHelperBuilder;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.inject.AbstractModule;
import com.google.inject.TypeLiteral;
import com.google.inject.name.Names;

@RunWith(RobolectricTestRunner.class)
public class TaskServiceAgentTest {

	/** The serialization bindings of the app's DIConfigModule that the task service reads and writes. */
	private static class TaskJSONModule extends AbstractModule {
		@Override
		protected void configure() {
			bind(new TypeLiteral<IJSONObjectParser<ITaskInfo>>() {}).to(TaskInfoJSONDispatcher.class);
			bind(new TypeLiteral<IJSONObjectParser<ITaskAward>>() {}).to(TaskAwardJSONDispatcher.class);
			bind(new TypeLiteral<IJSONObjectParser<ITask<?>>>() {}).to(HistoryTaskJSONParser.class);
			bind(new TypeLiteral<IJSONObjectParser<ITaskApplyResult>>() {}).to(TaskApplyResultParser.class);
			bind(new TypeLiteral<IJSONObjectParser<ITaskSubmitResult>>() {}).to(TaskSubmitResultParser.class);
			bind(new TypeLiteral<IJSONObjectParser<ITaskVerifyResult>>() {}).to(TaskVerifyResultParser.class);
			bind(new TypeLiteral<IJSONObjectParser<IUserInput>>() {}).to(UserInputJSONDispatcher.class);
			bind(new TypeLiteral<IJSONObjectComposer<IUserInput>>() {}).to(UserInputJSONDispatcher.class);
			bind(IUserInputConvertor.class).annotatedWith(Names.named("PhotoList")).to(PhotoListUserInputConvertor.class);
			bind(new TypeLiteral<IJSONObjectComposer<FileField>>() {}).to(FileFieldComposer.class);
			bind(new TypeLiteral<IJSONArrayComposer<FileField>>() {}).to(new TypeLiteral<JSONObjectArrayComposer<FileField>>() {});
		}
	}

	@SuppressWarnings("unchecked")
	@Test
	public void tasksOfASceneAreListedAndASubmittedTaskIsHeldByTheServer() throws Exception {
		ServerStandin.get();
		DI.init(new DefaultDIConfigModule(RuntimeEnvironment.getApplication()), new SapiDIConfigModule(),
				new CTDIConfigModule(CrowdTestEnvironmentConfig.class, CrowdTestEnvironmentConfig.class, AppConstants.isProd()),
				new TaskJSONModule());
		IActivityLoginHelper<BdussUserIdentity> login = (IActivityLoginHelper<BdussUserIdentity>) SysFacade.getAuthManager()
				.getLoginHelper(new SapiLoginHelperBuilder());
		login.getActivityResultParser().checkActivityResult(Activity.RESULT_OK,
				new Intent().putExtra("username", "carol").putExtra("uid", "u-carol").putExtra("bduss", "bduss-carol"));
		ITaskServiceAgent agent = DI.getInstance(ITaskServiceAgent.class);

		ISampleList<ITaskInfo> infos = agent.getTaskInfoListByScene(1, "id", true, 0, 10, null);
		assertEquals(3, infos.getTotalCount());
		ITaskInfo info = infos.getSampleItems().get(0);
		assertEquals(501, info.getServerId());

		ITaskApplyResult applied = agent.applyTask(info.getServerId(), null);
		assertTrue(agent.verifyTask(info.getServerId(), null).getVerifyStatus());
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shop.jpg");
		FileOutputStream out = new FileOutputStream(photo);
		out.write(new byte[] { 1, 2, 3 });
		out.close();
		ITask<ITaskInfo> task = Task.create(info);
		PhotoListUserInput photos = new PhotoListUserInput(new Date());
		photos.getPhotoFileList().add(new UrlFile(photo, "", "2026-12-15 10:00:00"));
		task.getUserInputList().add(photos);
		task.setServerId(applied.getTaskServerId());
		task.setCompleteDate(new Date());
		// Multipart uploads report their progress, so the submit runs under a control as it does in the app.
		assertEquals(0, agent.submitTask(task, new ExecutionControl(new EventPort<EventObject>().getEventSource())).getErrorCode());

		ObjectNode held = ServerStandin.get().getSubmittedTasks().get(ServerStandin.get().getSubmittedTasks().size() - 1);
		assertEquals(applied.getTaskServerId(), held.path("task_id").asLong());
		assertEquals("PhotoList", held.path("inputs").path(0).path("name").asText());
		List<ITask<?>> history = agent.getHistoryTaskListByTaskInfo(501, "complete_time", false, 0, 10, null).getSampleItems();
		assertEquals(1, history.size());
		UrlFile back = ((PhotoListUserInput) history.get(0).getUserInputList().get(0)).getPhotoFileList().get(0);
		assertEquals(photo.getAbsolutePath(), back.getFile().getAbsolutePath());
	}
}
