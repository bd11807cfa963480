// Stand-in for the crowd-test server's task services.
package standin.server;

final class MarkRoutes {
	private MarkRoutes() {
	}

	static void register(final StandinServer s) {
	}
}
