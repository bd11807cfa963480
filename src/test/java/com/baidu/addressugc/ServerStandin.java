package com.baidu.addressugc;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import standin.server.StandinServer;

/**
 * The server stand-in of a test run, started once on the port of the app's one server setting
 * (addressugc.server, which the build points at a free loopback port).
 */
public final class ServerStandin {

	private static StandinServer server;

	private ServerStandin() {
	}

	/** The passport uid of a test's own user, named by the test: the passport stand-in's (SapiAccountManager.register) for that name. */
	public static String uidOf(String name) {
		return String.valueOf(Math.floorMod(UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8))
				.getMostSignificantBits(), 1000000000L) + 1);
	}

	public static synchronized StandinServer get() {
		if (server == null) {
			server = StandinServer.start(URI.create(AppConstants.SERVER_URL).getPort());
		}
		return server;
	}
}
