package com.baidu.addressugc.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.addressugc.R;
import com.baidu.addressugc.ServerStandin;
import com.baidu.addressugc.bizlogic.Facade;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.system.IConfigManager;
import com.baidu.android.microtask.ITaskScene;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.server.StandinServer;

/** C1-C11: the micro-task screens, opened through the app's own allocators, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MicroTaskJobsTest {

	private StandinServer server;

	@Before
	public void setUp() {
		server = ServerStandin.get();
		// A user logged in with the passport: the auth manager reads the stored identity.
		IConfigManager config = DI.getInstance(IConfigManager.class);
		config.setValue("auth_username", "tasker");
		config.setValue("auth_userid", "7001");
		config.setValue("auth_bduss", "bduss-tasker-" + System.nanoTime());
		config.commit();
	}

	private static void waitUntil(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	private static ITaskScene scene(long id) {
		for (ITaskScene scene : Facade.getInstance().getTaskManager().getTaskSceneList(0, 20, null).getSampleItems()) {
			if (scene.getServerId() == id) {
				return scene;
			}
		}
		throw new AssertionError("no scene " + id);
	}

	private static List<String> texts(View view, List<String> out) {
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
		Intent intent = new Intent().putExtra(TaskListActivity.SCENE_DATA, scene(sceneId));
		TaskListActivity list = Robolectric.buildActivity(TaskListActivity.class, intent).setup().get();
		ListView lv = (ListView) list.findViewById(R.id.lv_task);
		waitUntil(() -> lv.getAdapter().getCount() == rows);
		return list;
	}

	@Test
	public void c1_aScenesTaskListShowsTheServersTasks() throws Exception {
		TaskListActivity list = taskList(1, 3);
		ListView lv = (ListView) list.findViewById(R.id.lv_task);
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < 3; i++) {
			texts(lv.getAdapter().getView(i, null, lv), shown);
		}
		assertTrue(shown.toString(), shown.contains("发现身边的新店"));
		assertTrue(shown.toString(), shown.contains("核实地点：中关村书店"));
		assertTrue(shown.toString(), shown.contains("登记店铺信息"));
	}
}
