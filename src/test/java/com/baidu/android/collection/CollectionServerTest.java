package com.baidu.android.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.baidu.addressugc.AppConstants;
import com.baidu.addressugc.ServerStandin;
import com.baidu.addressugc.bizlogic.CrowdTestEnvironmentConfig;
import com.baidu.android.collection.managers.CollectionResponseConverter;
import com.baidu.android.collection.managers.CollectionTaskUserInputManager;
import com.baidu.android.collection.managers.service.CollectionFileService;
import com.baidu.android.collection.managers.service.CollectionPageService;
import com.baidu.android.collection.managers.service.CollectionTaskService;
import com.baidu.android.collection.model.CollectionResult;
import com.baidu.android.collection.model.input.CollectionFileUserInput;
import com.baidu.android.collection.model.input.CollectionMultiChoiceUserInput;
import com.baidu.android.collection.model.input.CollectionSingleChoiceUserInput;
import com.baidu.android.collection.model.input.CollectionTextUserInput;
import com.baidu.android.collection.model.page.CollectionPage;
import com.baidu.android.collection.model.task.CollectionTaskItem;
import com.baidu.android.collection.util.CommonUtil;
import com.baidu.android.collection_common.SysFacade;
import com.baidu.android.collection_common.auth.IActivityLoginHelper;
import com.baidu.android.collection_common.auth.bduss.BdussUserIdentity;
import com.baidu.android.collection_common.event.EventPort;
import com.baidu.android.collection_common.execute.control.ExecutionControl;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.inject.DefaultDIConfigModule;
import com.baidu.android.collection_common.model.SimpleEntry;
import com.baidu.android.collection_common.util.MD5Helper;
import com.baidu.android.crowdtestapi.CTDIConfigModule;
import com.baidu.android.sdkwrappers.sapi.SapiDIConfigModule;
import com.baidu.android.sdkwrappers.sapi.SapiLoginHelperBuilder;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.server.StandinServer;

@RunWith(RobolectricTestRunner.class)
public class CollectionServerTest {

	@SuppressWarnings("unchecked")
	@Test
	public void listedTaskIsReceivedAndItsPageAnsweredWithAnUploadedPictureIsHeldByTheServer() throws Exception {
		StandinServer server = ServerStandin.get();
		DI.init(new DefaultDIConfigModule(RuntimeEnvironment.getApplication()), new SapiDIConfigModule(),
				new CTDIConfigModule(CrowdTestEnvironmentConfig.class, CrowdTestEnvironmentConfig.class, AppConstants.isProd()));
		IActivityLoginHelper<BdussUserIdentity> login = (IActivityLoginHelper<BdussUserIdentity>) SysFacade.getAuthManager()
				.getLoginHelper(new SapiLoginHelperBuilder());
		login.getActivityResultParser().checkActivityResult(Activity.RESULT_OK,
				new Intent().putExtra("username", "erin").putExtra("uid", "u-erin").putExtra("bduss", "bduss-erin"));
		ExecutionControl control = new ExecutionControl(new EventPort<EventObject>().getEventSource());

		CollectionTaskService tasks = new CollectionTaskService();
		List<CollectionTaskItem> listed = tasks.getTaskItemList(control);
		assertEquals(101L, listed.get(0).getId());
		assertEquals("街边店铺拍照", listed.get(0).getName());
		assertEquals(0, tasks.receiveTask(101L, "{\"sex\":\"1\",\"职业\":\"店员\"}", null, "https://collection-data.bos/sign.jpg", control).getErrCode());

		CollectionPageService pages = new CollectionPageService();
		CollectionPage page = (CollectionPage) pages.getPage(101L, null, control).getData();
		assertEquals(4, page.getQuestionList().size());

		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "door.jpg");
		FileOutputStream out = new FileOutputStream(photo);
		out.write(new byte[] {(byte) 0xff, (byte) 0xd8, 7, 7});
		out.close();
		String url = CollectionFileService.getInstance().uploadFile(
				CommonUtil.getBosObjectPre("101", String.valueOf(page.getId()), "4") + photo.getName(), photo, true, 101L);
		assertNotNull(url);
		assertTrue(server.getFiles().containsKey(url));

		// A picture has no play time: the answer's duration reads 0.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(0, 0));
		CollectionTaskUserInputManager inputs = CollectionTaskUserInputManager.getInstance();
		inputs.initUserInput();
		inputs.saveUserInput(1, new CollectionTextUserInput("老王面馆", new Date()));
		inputs.saveUserInput(2, new CollectionSingleChoiceUserInput(1));
		CollectionMultiChoiceUserInput hours = new CollectionMultiChoiceUserInput();
		hours.addChoiceAnswer(1);
		hours.addChoiceAnswer(3);
		inputs.saveUserInput(3, hours);
		CollectionFileUserInput pictures = new CollectionFileUserInput(new Date());
		Map<String, String> uploaded = new HashMap<String, String>();
		uploaded.put("url", url);
		uploaded.put("md5", MD5Helper.getFileMd5(photo));
		pictures.getFileList().add(new SimpleEntry<File, Map<String, String>>(photo, uploaded));
		inputs.saveUserInput(4, pictures);
		String answer = new CollectionResponseConverter().getResponseAnswer(page.getQuestionList(), inputs);

		CollectionResult submitted = pages.submitPage(101L, page.getId(), answer, control);
		assertEquals(0, submitted.getErrCode());
		ObjectNode held = server.getSubmittedPages().get(server.getSubmittedPages().size() - 1);
		assertEquals(page.getId(), held.path("page_id").asLong());
		assertEquals("老王面馆", held.path("answer").path("1").path("answer").path("0").path("text").asText());
		assertEquals(url, held.path("answer").path("4").path("answer").path("0").path("url").asText());
	}
}
