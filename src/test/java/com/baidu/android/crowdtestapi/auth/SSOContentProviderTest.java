/*
 * Checks that SSOClientConfigManager and SSOHostConfigManager read and write one shared store
 * through the registered provider. A committed client value is visible to a host manager and to a
 * new client, a client commit after a host write leaves the host's newer value in place, and
 * setting a key to null and committing makes it unset.
 */
package com.baidu.android.crowdtestapi.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

		// Both readers are new instances, so the value they see must come from the store the
		// commit wrote to.
		assertEquals("u-42", new SSOHostConfigManager(context, "VoicePartySSO").getValue("auth_userid"));
		assertEquals("u-42", new SSOClientConfigManager(context).getValue("auth_userid"));

		// Another app writes a newer id; the client's next commit sends only its own new edits.
		SSOHostConfigManager host = new SSOHostConfigManager(context, "VoicePartySSO");
		host.setValue("auth_userid", "u-43");
		assertTrue(host.commit());
		client.setValue("auth_username", "bob");
		assertTrue(client.commit());
		assertEquals("u-43", new SSOClientConfigManager(context).getValue("auth_userid"));

		// Logging out clears the id in the shared store.
		client.setValue("auth_userid", null);
		assertTrue(client.commit());
		assertFalse(new SSOClientConfigManager(context).isSet("auth_userid"));
	}
}
