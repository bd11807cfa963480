package com.baidu.addressugc.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.addressugc.R;
import com.baidu.addressugc.ServerStandin;
import com.baidu.addressugc.SysFacade;
import com.baidu.addressugc.activity.HostActivity;
import com.baidu.android.collection_common.auth.IActivityLoginHelper;
import com.baidu.android.collection_common.auth.bduss.BdussUserIdentity;
import com.baidu.android.sdkwrappers.sapi.SapiLoginHelperBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import standin.server.StandinServer;

/**
 * Collection jobs from the Host's first tab, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectionHostTest {

	static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}

	@SuppressWarnings("unchecked")
	static HostActivity hostOf(String user) throws Exception {
		((IActivityLoginHelper<BdussUserIdentity>) SysFacade.getAuthManager().getLoginHelper(new SapiLoginHelperBuilder()))
				.getActivityResultParser().checkActivityResult(Activity.RESULT_OK,
						new Intent().putExtra("username", user).putExtra("uid", "u-" + user).putExtra("bduss", "bduss-" + user));
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
		// The task list loads once the phone has a fix.
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.915);
		fix.setLongitude(116.404);
		fix.setAccuracy(10);
		fix.setTime(System.currentTimeMillis());
		shadowOf(locations).simulateLocation(fix);
		return host;
	}

	static View rowNamed(ListView list, String name) {
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView title = (TextView) list.getChildAt(i).findViewById(R.id.tv_task_name);
			if (title != null && name.equals(title.getText().toString())) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	@Test
	public void b1_tasksOfTheStandInAreListed() throws Exception {
		StandinServer server = ServerStandin.get();
		HostActivity host = hostOf("gina");
		final ListView list = (ListView) host.findViewById(R.id.lv_task);
		waitUntil(() -> { list.measure(0, 0); list.layout(0, 0, 1080, 4000); return rowNamed(list, "街边店铺拍照") != null; });
		assertNotNull(rowNamed(list, "多设备同步录音"));
	}
}
