package com.baidu.addressugc;

/**
 * The app's constants. Every server address is built from one setting, the system property
 * "addressugc.server" (a base URL such as http://127.0.0.1:8080), read once when this class loads.
 */
public class AppConstants {

	/**
	 * The base URL of the app's server; without the setting, the loopback default.
	 */
	public static final String SERVER_URL = trimSlash(System.getProperty(
			"addressugc.server", "http://127.0.0.1:8080"));

	public static final String COMMUNITY_INDEX = SERVER_URL + "/crowdtest/community/index";

	/**
	 * The caller appends the tape id.
	 */
	public static final String COMMUNITY_EDIT = SERVER_URL + "/crowdtest/community/edit?id=";

	public static final String WS_MIS_GET_USER_INFO = SERVER_URL + "/mis/user/info";

	public static final String WS_MIS_GET_VERSION_INFO = SERVER_URL + "/mis/version/info";

	/**
	 * In hundreds of metres: a photo taken farther than this from its point is refused.
	 */
	public static final int DEFAULT_LBS_GPS_DISTANCE = 10;

	/**
	 * Switched by the hidden toggle of the protocol screens.
	 */
	public static boolean IS_INTERNAL = false;

	/**
	 * The server is the one the setting names, reached with the test environment's
	 * authentication (the passport uid on the URL besides the BDUSS cookie).
	 */
	public static boolean isProd() {
		return false;
	}

	private static String trimSlash(String url) {
		return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
	}
}
