package com.baidu.addressugc;

import java.net.URI;

import standin.server.StandinServer;

/**
 * The server stand-in of a test run, started once on the port of the app's one server setting
 * (addressugc.server, which the build points at a free loopback port).
 */
public final class ServerStandin {

	private static StandinServer server;

	private ServerStandin() {
	}

	/** The passport uid of a test's own user, named by the test: below the app's quick-experience uids (over 1,000,000,000). */
	public static String uidOf(String name) {
		return String.valueOf(Math.abs(name.hashCode() % 100000000));
	}

	public static synchronized StandinServer get() {
		if (server == null) {
			server = StandinServer.start(URI.create(AppConstants.SERVER_URL).getPort());
		}
		return server;
	}
}
