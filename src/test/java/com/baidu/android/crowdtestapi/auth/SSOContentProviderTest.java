package com.baidu.android.crowdtestapi.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.baidu.addressugc.BackgroundWork;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SSOContentProviderTest {

	@Rule
	public final BackgroundWork background = new BackgroundWork();

	@Test
	public void aClientsSettingsAreKeptInTheSharedStoreOfTheRegisteredProvider() {
		Context context = RuntimeEnvironment.getApplication();
		SSOClientConfigManager client = new SSOClientConfigManager(context);
		client.setValue("auth_userid", "u-42");
		assertTrue(client.commit());

		assertEquals("u-42", new SSOHostConfigManager(context, "VoicePartySSO").getValue("auth_userid"));
		assertEquals("u-42", new SSOClientConfigManager(context).getValue("auth_userid"));
	}
}
