// Stand-in for the crowd-test server's task services.
package standin.server;

final class TaskRoutes {
	private TaskRoutes() {
	}

	static void register(final StandinServer s) {
	}
}
