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

	public static synchronized StandinServer get() {
		if (server == null) {
			server = StandinServer.start(URI.create(AppConstants.SERVER_URL).getPort());
		}
		return server;
	}
}
