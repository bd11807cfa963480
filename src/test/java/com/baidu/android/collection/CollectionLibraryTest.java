/*
 * Robolectric tests for the collection library's offline page bookkeeping and answer assembly. The
 * first test lays out scanned image files in a temporary folder, merges in a server status reply,
 * stores the resulting page records in the local database and reads back which pages still need
 * submitting. The second parses three required questions with JacksonUtil, fills the user-input
 * manager, and checks that CollectionResponseConverter returns null while any required answer is
 * missing and a per-question JSON object once all are present.
 */
package com.baidu.android.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;


import com.baidu.addressugc.AppConstants;
import com.baidu.addressugc.BackgroundWork;
import com.baidu.addressugc.bizlogic.CrowdTestEnvironmentConfig;
import com.baidu.android.collection.database.LocalDbProvider;
import com.baidu.android.collection.database.entity.LocalPageEntity;
import com.baidu.android.collection.managers.CollectionResponseConverter;
import com.baidu.android.collection.managers.CollectionTaskUserInputManager;
import com.baidu.android.collection.model.input.CollectionSingleChoiceUserInput;
import com.baidu.android.collection.model.input.CollectionTextUserInput;
import com.baidu.android.collection.model.page.question.CollectionQuestion;
import com.baidu.android.collection.util.FileScanUtil;
import com.baidu.android.collection.util.JacksonUtil;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.inject.DefaultDIConfigModule;
import com.baidu.android.crowdtestapi.CTDIConfigModule;
import com.baidu.android.sdkwrappers.sapi.SapiDIConfigModule;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class CollectionLibraryTest {

	@Rule
	public final BackgroundWork background = new BackgroundWork();

	/**
	 * TemporaryFolder gives each test a new directory that JUnit deletes afterwards, so scanned
	 * files do not carry over between tests.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Runs before each test, so every test starts from a newly initialised DI; the crowd-test
	 * module gets the environment config class twice and the production flag from AppConstants.
	 */
	@Before
	public void setUp() {
		// The common, passport and crowd-test modules.
		DI.init(new DefaultDIConfigModule(RuntimeEnvironment.getApplication()), new SapiDIConfigModule(),
				new CTDIConfigModule(CrowdTestEnvironmentConfig.class, CrowdTestEnvironmentConfig.class, AppConstants.isProd()));
	}

	@Test
	public void offlinePageScannedFromDiskIsKeptInRoomUntilTheServerHasIt() throws Exception {
		// The subfolder's name is the user name later passed to getLocalPagesByTaskid; the first
		// two files share the 31-5 prefix and receive id 901, the third has receive id 902.
		File userDir = folder.newFolder("alice");
		new File(userDir, "31-5-7-901_1.jpg").createNewFile();
		new File(userDir, "31-5-8-901_2.jpg").createNewFile();
		new File(userDir, "31-6-7-902_1.jpg").createNewFile();
		// Only files for task 31 under the temp root are scanned; genLocalInfo gives an
		// integer-keyed map, and slot 2 is filled by hand next because the server reply is not on
		// disk.
		Map<Integer, Object> localInfo = FileScanUtil.genLocalInfo(
				FileScanUtil.getScanFiles(folder.getRoot().getAbsolutePath(), "31"));
		// The server's reply to getPageReceiveStatus: 901 still open, 902 already submitted.
		localInfo.put(2, Arrays.asList(status("901", "0"), status("902", "1")));

		// Records are generated from the merged map, so the status list must already be in slot 2
		// when this runs.
		LocalDbProvider.insertAllPageRecords(RuntimeEnvironment.getApplication(), FileScanUtil.genLocalPageRecords(localInfo));

		List<LocalPageEntity> toSubmit = LocalDbProvider.getLocalPagesByTaskid(RuntimeEnvironment.getApplication(), 31, "alice");
		// Expected result: receive 902 is dropped because its status is 1, and the two 901 files
		// collapse into one page record with pageId 5 and fileNum 2.
		assertEquals(1, toSubmit.size());
		assertEquals(901, toSubmit.get(0).receiveId);
		assertEquals(5, toSubmit.get(0).pageId);
		assertEquals(2, toSubmit.get(0).fileNum);
	}

	/**
	 * Builds one entry of the page status reply; both values are kept as strings.
	 */
	private static Map<String, String> status(String receiveId, String status) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("page_receive_id", receiveId);
		map.put("status", status);
		return map;
	}

	@Test
	public void pageAnswerCarriesTextChoiceAndPickerAnswersAndFailsOnAMissingRequiredOne() throws Exception {
		// A TreeMap keyed by question id keeps the questions in id order 1, 2, 3.
		Map<Integer, CollectionQuestion> questions = new TreeMap<Integer, CollectionQuestion>();
		for (String q : new String[] {"{\"id\":1,\"show_id\":1,\"type\":\"text\",\"required\":1}",
				"{\"id\":2,\"show_id\":2,\"type\":\"single\",\"required\":1}",
				"{\"id\":3,\"show_id\":3,\"type\":\"birth\",\"required\":1}"}) {
			CollectionQuestion question = JacksonUtil.strToObj(q, CollectionQuestion.class);
			questions.put(question.getId(), question);
		}
		// The manager comes from getInstance, so its state can outlive a single test;
		// initUserInput is called before any input is saved.
		CollectionTaskUserInputManager inputs = CollectionTaskUserInputManager.getInstance();
		inputs.initUserInput();
		inputs.saveUserInput(1, new CollectionTextUserInput("张三", new Date()));
		inputs.saveUserInput(2, new CollectionSingleChoiceUserInput(21));
		// Question 3 is required and has no input yet, so the converter returns null rather than a
		// partial answer.
		assertNull(new CollectionResponseConverter().getResponseAnswer(questions, inputs));

		// The birth-type question takes a text input holding the date string.
		inputs.saveUserInput(3, new CollectionTextUserInput("1990-01-02", new Date()));
		JSONObject answer = new JSONObject(new CollectionResponseConverter().getResponseAnswer(questions, inputs));
		// Each answer is nested as question id, then answer, then key 0; text answers use the text
		// field, and the choice id 21 comes back as the string "21".
		assertEquals("张三", answer.getJSONObject("1").getJSONObject("answer").getJSONObject("0").getString("text"));
		assertEquals("21", answer.getJSONObject("2").getJSONObject("answer").getJSONObject("0").getString("choice_id"));
		assertEquals("1990-01-02", answer.getJSONObject("3").getJSONObject("answer").getJSONObject("0").getString("text"));
	}
}
