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

import com.baidu.addressugc.ServerStandin;
import com.baidu.android.collection_common.SysFacade;
import com.baidu.android.collection_common.auth.IActivityLoginHelper;
import com.baidu.android.collection_common.auth.bduss.BdussUserIdentity;
import com.baidu.android.collection_common.event.EventPort;
import com.baidu.android.collection_common.execute.control.ExecutionControl;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.microtask.ISampleList;
import com.baidu.android.microtask.ITask;
import com.baidu.android.microtask.ITaskInfo;
import com.baidu.android.microtask.ITaskScene;
import com.baidu.android.microtask.Task;
import com.baidu.android.microtask.agent.ITaskApplyResult;
import com.baidu.android.microtask.agent.ITaskServiceAgent;
import com.baidu.android.microtask.model.UrlFile;
import com.baidu.android.microtask.userinput.PhotoListUserInput;
import com.baidu.android.sdkwrappers.sapi.SapiLoginHelperBuilder;
import com.fasterxml.jackson.databind.node.ObjectNode;

@RunWith(RobolectricTestRunner.class)
public class TaskServiceAgentTest {

	@SuppressWarnings("unchecked")
	@Test
	public void scenesAndTheirTasksAreListedAndASubmittedTaskIsHeldByTheServer() throws Exception {
		ServerStandin.get();
		IActivityLoginHelper<BdussUserIdentity> login = (IActivityLoginHelper<BdussUserIdentity>) SysFacade.getAuthManager()
				.getLoginHelper(new SapiLoginHelperBuilder());
		login.getActivityResultParser().checkActivityResult(Activity.RESULT_OK,
				new Intent().putExtra("username", "carol").putExtra("uid", "u-carol").putExtra("bduss", "bduss-carol"));
		ITaskServiceAgent agent = DI.getInstance(ITaskServiceAgent.class);

		ISampleList<ITaskScene> scenes = agent.getTaskSceneList("id", true, 0, 10, null);
		assertEquals(2, scenes.getTotalCount());
		assertEquals(1, scenes.getSampleItems().get(0).getServerId());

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
