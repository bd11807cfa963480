/*
 * Round-trip tests for user-input JSON conversion. Each list convertor turns its input into a
 * detail field with generateDetailField and back with createUserInput, and the test compares every
 * stored property. The dispatcher test parses a JSON object whose name has no bound convertor,
 * checks it falls back to DefaultUserInput, and composes it back to JSON.
 */
package com.baidu.android.microtask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.baidu.addressugc.BackgroundWork;
import com.baidu.android.collection_common.model.SimpleEntry;
import com.baidu.android.microtask.json.LogFileUrlListUserInputConvertor;
import com.baidu.android.microtask.json.PhotoListUserInputConvertor;
import com.baidu.android.microtask.json.UserInputJSONDispatcher;
import com.baidu.android.microtask.model.UrlFile;
import com.baidu.android.microtask.userinput.DefaultUserInput;
import com.baidu.android.microtask.userinput.IUserInput;
import com.baidu.android.microtask.userinput.LogFileUrlListUserInput;
import com.baidu.android.microtask.userinput.PhotoListUserInput;

@RunWith(RobolectricTestRunner.class)
public class UserInputJSONTest {

	@Rule
	public final BackgroundWork background = new BackgroundWork();

	@Test
	public void photoAndLogListsRoundTripThroughTheirConvertors() {
		PhotoListUserInput photos = new PhotoListUserInput(new Date(5));
		// Each UrlFile carries a local file, its upload URL and a take-date string; all three are
		// compared after the round trip.
		photos.getPhotoFileList().add(new UrlFile(new File("/sdcard/a.jpg"), "http://h/a.jpg", "2026-01-02 03:04:05"));
		PhotoListUserInputConvertor photoConvertor = new PhotoListUserInputConvertor();
		// createUserInput takes the completion date as its own argument next to the detail field.
		UrlFile back = ((PhotoListUserInput) photoConvertor.createUserInput(new Date(5),
				photoConvertor.generateDetailField(photos))).getPhotoFileList().get(0);
		assertEquals("/sdcard/a.jpg", back.getFile().getPath());
		assertEquals("http://h/a.jpg", back.getUrl());
		assertEquals("2026-01-02 03:04:05", back.getTakeDate());

		LogFileUrlListUserInput logs = new LogFileUrlListUserInput(new Date(5));
		// Each entry pairs a log file URL as key with a short label as value.
		logs.getLogFileUrlList().add(new SimpleEntry<String, String>("http://h/log.txt", "crash"));
		LogFileUrlListUserInputConvertor logConvertor = new LogFileUrlListUserInputConvertor();
		LogFileUrlListUserInput logsBack = (LogFileUrlListUserInput) logConvertor.createUserInput(new Date(5),
				logConvertor.generateDetailField(logs));
		assertEquals("http://h/log.txt", logsBack.getLogFileUrlList().get(0).getKey());
		assertEquals("crash", logsBack.getLogFileUrlList().get(0).getValue());
	}

	@Test
	public void anUnboundInputNameFallsBackToTheDefaultInputKeepingItsContent() throws Exception {
		UserInputJSONDispatcher dispatcher = new UserInputJSONDispatcher();
		// complete_time is epoch milliseconds and becomes the input's complete date; content
		// becomes the default input's data.
		IUserInput input = dispatcher.parse(new JSONObject()
				.put("name", "Unknown").put("content", "raw data").put("complete_time", 1000L).put("extra", "x"));
		assertTrue(input instanceof DefaultUserInput);
		assertEquals("raw data", ((DefaultUserInput) input).getData());
		assertEquals(1000L, input.getCompleteDate().getTime());
		// Composing writes the content back and keeps the extra field from the parsed object.
		JSONObject composed = dispatcher.compose(input);
		assertEquals("raw data", composed.getString("content"));
		assertEquals("x", composed.getString("extra"));
	}
}
