/*
 * Robolectric tests for the common library, each exercising one utility after DI is initialised
 * with only the default module: JSON string-list serializers found through generic bindings,
 * key/value pairing in ArrayParameters, the multipart body built for a file upload, runnables
 * registered while another registered runnable runs in the activity and fragment lifecycle
 * handlers, and reading a large command output through CommandLineHelper. The command test runs
 * its call on a separate daemon thread so a blocked read shows up as a timeout instead of a stuck
 * test run.
 */
package com.baidu.android.collection_common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.baidu.addressugc.BackgroundWork;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.inject.DefaultDIConfigModule;
import com.baidu.android.collection_common.model.params.ArrayParameters;
import com.baidu.android.collection_common.model.serialize.IStringDeserializer;
import com.baidu.android.collection_common.model.serialize.IStringSerializer;
import com.baidu.android.collection_common.net.http.requestmodifier.HttpRequestSetMultipartFormModifier;
import com.baidu.android.collection_common.ui.components.ActivityLifeCycleHandler;
import com.baidu.android.collection_common.ui.components.FragmentLifeCycleHandler;
import com.baidu.android.collection_common.util.CommandLineHelper;
import com.google.inject.TypeLiteral;

@RunWith(RobolectricTestRunner.class)
public class CommonLibraryTest {

	@Rule
	public final BackgroundWork background = new BackgroundWork();

	@Before
	public void setUp() {
		// Only the default module is bound, and it is initialised before every test body, so the
		// serializer lookups below can resolve.
		DI.init(new DefaultDIConfigModule(RuntimeEnvironment.getApplication()));
	}

	@Test
	public void stringListsRoundTripThroughTheBoundSerializers() {
		// Anonymous TypeLiteral subclasses keep the full List<String> type, which a plain Class
		// object would lose, so the exact parameterised bindings are looked up.
		IStringSerializer<List<String>> serializer = DI.getInstance(new TypeLiteral<IStringSerializer<List<String>>>(){});
		IStringDeserializer<List<String>> deserializer = DI.getInstance(new TypeLiteral<IStringDeserializer<List<String>>>(){});
		// The second element holds an embedded double quote, so the round trip also checks
		// escaping.
		String json = serializer.serialize(Arrays.asList("a", "b\"c"));
		assertEquals(Arrays.asList("a", "b\"c"), deserializer.deserialize(json));
	}

	@Test
	public void arrayParametersPairKeysAndValuesAndDropAnUnpairedKey() {
		// Arguments alternate key and value: bduss maps to token and uid to 7, while the fifth
		// argument has no value and is not stored.
		ArrayParameters params = new ArrayParameters("bduss", "token", "uid", "7", "orphan");
		assertEquals("token", params.getString("bduss"));
		// The value is held as the string 7 and parsed by getInt; an absent key yields the default
		// passed in, here -1.
		assertEquals(7, params.getInt("uid", 0));
		assertEquals(-1, params.getInt("missing", -1));
		assertNull(params.getString("orphan"));
		assertEquals(2, params.keySet().size());
	}

	@Test
	public void aMultipartFormWithAFileIsBuiltWithoutAControl() throws Exception {
		// The file is written to the app's cache dir so its name and content can be looked for in
		// the generated body.
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "answer.txt");
		FileOutputStream out = new FileOutputStream(file);
		out.write("file-body".getBytes("utf-8"));
		out.close();
		HttpPost post = new HttpPost("http://127.0.0.1/upload");
		// The modifier sets the request's entity from a one-entry form map plus the file; the
		// entity is then read back as UTF-8 text.
		new HttpRequestSetMultipartFormModifier(Collections.singletonMap("type", "audio"), file).modifyRequest(post);
		String body = EntityUtils.toString(post.getEntity(), "utf-8");
		// The whole body is the failure message, so a mismatch shows the multipart text that was
		// built.
		assertTrue(body, body.contains("name=\"type\"") && body.contains("filename=\"answer.txt\"") && body.contains("file-body"));
	}

	@Test
	public void aRunnableQueuedByAQueuedRunnableRunsOnResume() {
		final List<String> ran = new ArrayList<String>();
		// Handlers are built with a null argument, and onResume is the only lifecycle call made on
		// them.
		final ActivityLifeCycleHandler activity = new ActivityLifeCycleHandler(null);
		activity.registerToRunAfterInitiation(new Runnable() {
			public void run() {
				ran.add("activity first");
				// Registered while the first runnable is executing, so onResume must also run work
				// added during its own pass.
				activity.registerToRunAfterInitiation(new Runnable() {
					public void run() {
						ran.add("activity second");
					}
				});
			}
		});
		activity.onResume();
		final FragmentLifeCycleHandler fragment = new FragmentLifeCycleHandler(null);
		fragment.registerToRunAfterInitiation(new Runnable() {
			public void run() {
				ran.add("fragment first");
				fragment.registerToRunAfterInitiation(new Runnable() {
					public void run() {
						ran.add("fragment second");
					}
				});
			}
		});
		fragment.onResume();
		// The order shows each second runnable ran in the same onResume as its first, and the
		// activity's work finished before the fragment handler was created.
		assertEquals(Arrays.asList("activity first", "activity second", "fragment first", "fragment second"), ran);
	}

	@Test
	public void aCommandWithMoreOutputThanAPipeHoldsDoesNotHang() throws Exception {
		// Wrapping the call in a FutureTask lets the test bound how long it waits for the command.
		FutureTask<String> exec = new FutureTask<String>(new Callable<String>() {
			public String call() {
				return CommandLineHelper.exec(new String[] { "sh", "-c", "head -c 200000 /dev/zero" });
			}
		});
		Thread thread = new Thread(exec);
		// As a daemon, the thread cannot keep the JVM alive if the command never returns.
		thread.setDaemon(true);
		thread.start();
		// Waits at most 30 seconds; the returned text is expected to be one character longer than
		// the 200000 bytes the command writes.
		assertEquals(200001, exec.get(30, TimeUnit.SECONDS).length());
	}

}
