// Stand-in for the app's crowd-test back end (crowd-test, collection, mark, MIS, file-upload, BOS and LBS hosts), served from one loopback port.
package standin.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.concurrent.Executors;

/**
 * The server stand-in. Every answer is worked out from the request and the state below; the
 * scenes, tasks, pages, questions, notices and campaigns come from data.json beside this file.
 */
public class StandinServer {

	/** Keys and salts the app signs with (its own placeholder literals). */
	static final String COLLECTION_TOKEN_KEY = "YOUR_APP_TOKEN_KEY";
	/** The key MarkTaskService signs its barcode calls to the same paths with. */
	static final String MARK_SIGNING_KEY = "YOUR_SIGNING_KEY";

	static final ObjectMapper JSON = new ObjectMapper();
	static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/** A request handler; returns a JsonNode, a String (sent as text/html) or a Reply. */
	interface Route {
		Object handle(Req req) throws Exception;
	}

	/** A refusal: the handler's envelope decides how it is written. */
	static class Refused extends RuntimeException {
		final int code;

		Refused(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	/** A raw reply. */
	static class Reply {
		final int status;
		final String type;
		final byte[] body;

		Reply(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}
	}

	/** An uploaded file part or a stored object. */
	public static class StoredFile {
		public final String name;
		public final String url;
		public final byte[] bytes;
		public final String md5;

		StoredFile(String name, String url, byte[] bytes) {
			this.name = name;
			this.url = url;
			this.bytes = bytes;
			this.md5 = md5(bytes);
		}
	}

	/** A user of the crowd-test server. */
	public static class User {
		public final String uid;
		public String name;
		public String bduss;
		public final boolean fake;
		public String password;
		public boolean registered;
		public String source;
		public String phone;
		public int mtScore;
		public int giftScore;
		public String deliveryAddress = "";
		public String deliveryPhone = "";
		public final List<String> checkIns = new ArrayList<String>();
		/** Recruit task ids, once for each step the app reported done (submitTask). */
		public final List<String> recruitSteps = new ArrayList<String>();
		/** Score records: description, updated, score, scene_id, month. */
		public final List<ObjectNode> scoreRecords = new ArrayList<ObjectNode>();
		public final List<ObjectNode> notices = new ArrayList<ObjectNode>();
		public String parentToken;
		/** The day (yyyy-MM-dd) the user joined the parent's team. */
		public String joinedDay;
		/** Score records already told of by /app/recentUserMTInfo/detail. */
		public int recordsPulled;

		User(String uid, String name, String bduss, boolean fake) {
			this.uid = uid;
			this.name = name;
			this.bduss = bduss;
			this.fake = fake;
		}
	}

	/** A parsed request. */
	static class Req {
		String method;
		String path;
		final Map<String, String> query = new LinkedHashMap<String, String>();
		final Map<String, String> form = new LinkedHashMap<String, String>();
		final Map<String, String> cookies = new HashMap<String, String>();
		/** Header names in lower case. */
		final Map<String, String> headers = new HashMap<String, String>();
		final List<StoredFile> files = new ArrayList<StoredFile>();
		final List<String> fileFields = new ArrayList<String>();
		byte[] body = new byte[0];
		String contentType = "";

		String p(String key) {
			String v = form.get(key);
			return v != null ? v : query.get(key);
		}

		String p(String key, String fallback) {
			String v = p(key);
			return v == null || v.isEmpty() ? fallback : v;
		}

		long l(String key, long fallback) {
			try {
				return Long.parseLong(p(key));
			} catch (Exception e) {
				return fallback;
			}
		}

		/** The parameters the client sent in its main channel: the form for POST, else the query. */
		Map<String, String> sent() {
			return "POST".equals(method) && !form.isEmpty() ? form : query;
		}
	}

	private HttpServer _http;
	MultiDeviceSocket _socket;
	private java.util.concurrent.ExecutorService _executor;
	private final Map<String, Route> _routes = new LinkedHashMap<String, Route>();
	private final Map<String, Route> _prefixRoutes = new LinkedHashMap<String, Route>();
	final Random random = new Random();
	final ObjectNode data;

	// State the tests read.
	final Map<String, User> users = Collections.synchronizedMap(new LinkedHashMap<String, User>());
	final Map<String, String> phoneCodes = Collections.synchronizedMap(new LinkedHashMap<String, String>());
	final Map<String, Integer> phoneCodeSends = Collections.synchronizedMap(new HashMap<String, Integer>());
	final Map<String, Integer> phoneCodeFailures = Collections.synchronizedMap(new HashMap<String, Integer>());
	final Map<String, StoredFile> files = Collections.synchronizedMap(new LinkedHashMap<String, StoredFile>());
	final List<ObjectNode> submittedPages = Collections.synchronizedList(new ArrayList<ObjectNode>());
	final List<ObjectNode> submittedTasks = Collections.synchronizedList(new ArrayList<ObjectNode>());
	final List<ObjectNode> feedback = Collections.synchronizedList(new ArrayList<ObjectNode>());
	final List<ObjectNode> logs = Collections.synchronizedList(new ArrayList<ObjectNode>());
	final List<ObjectNode> events = Collections.synchronizedList(new ArrayList<ObjectNode>());
	final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	/** uid to collection task id to what the user received. */
	final Map<String, Map<Long, CollectionRoutes.Receipt>> collectionReceipts = Collections.synchronizedMap(new LinkedHashMap<String, Map<Long, CollectionRoutes.Receipt>>());
	final List<String> bosTokens = Collections.synchronizedList(new ArrayList<String>());
	/** "project:barcode" of barcodes added. */
	final List<String> barcodes = Collections.synchronizedList(new ArrayList<String>());
	/** uid to micro-tasks applied for, by server task id. */
	final Map<String, Map<Long, TaskRoutes.Applied>> appliedTasks = Collections.synchronizedMap(new LinkedHashMap<String, Map<Long, TaskRoutes.Applied>>());
	/** "uid/task_info_id" of hang-up tasks switched on, to the device's cuid. */
	final Map<String, String> hangUps = Collections.synchronizedMap(new LinkedHashMap<String, String>());
	/** Vote choice id to votes cast. */
	final Map<Long, Integer> votes = Collections.synchronizedMap(new LinkedHashMap<Long, Integer>());
	/** "uid/category" of template tasks held. */
	final List<String> templates = Collections.synchronizedList(new ArrayList<String>());
	/** "uid/kind/id" of campaign awards claimed, and "uid/phone-bound" once a first phone binding was awarded. */
	final List<String> claims = Collections.synchronizedList(new ArrayList<String>());
	/** uid to mark task id to the user's state in it. */
	final Map<String, Map<Long, MarkRoutes.Entry>> markEntries = Collections.synchronizedMap(new LinkedHashMap<String, Map<Long, MarkRoutes.Entry>>());
	final List<String> csrfTokens = Collections.synchronizedList(new ArrayList<String>());
	/** Community dialect tapes uploaded. */
	final List<ObjectNode> tapes = Collections.synchronizedList(new ArrayList<ObjectNode>());
	private long _nextId = 1000;

	StandinServer(ObjectNode data) {
		this.data = data;
		for (JsonNode u : data.path("fake_users")) {
			User user = new User(u.path("uid").asText(), u.path("username").asText(), u.path("password").asText(), true);
			user.password = u.path("password").asText();
			users.put(user.uid, user);
		}
		CommonRoutes.register(this);
		CollectionRoutes.register(this);
		TaskRoutes.register(this);
		MarkRoutes.register(this);
		OtherRoutes.register(this);
	}

	/** Starts the stand-in on 127.0.0.1:port (0 picks a free port) with the data file beside this source. */
	public static StandinServer start(int port) {
		try {
			StandinServer server = new StandinServer((ObjectNode) JSON.readTree(dataFile()));
			server.listen(port);
			return server;
		} catch (IOException e) {
			throw new RuntimeException("Failed to start the server stand-in", e);
		}
	}

	private static File dataFile() {
		String path = System.getProperty("standin.server.data");
		if (path != null) {
			return new File(path);
		}
		File dir = new File(System.getProperty("user.dir"));
		while (dir != null) {
			File f = new File(dir, "stubs/standin/server/data.json");
			if (f.isFile()) {
				return f;
			}
			dir = dir.getParentFile();
		}
		throw new IllegalStateException("stubs/standin/server/data.json not found; set -Dstandin.server.data");
	}

	/**
	 * Binds the HTTP server and, on the next port up, the WebSocket, so the app can derive the
	 * WebSocket's address from the one base URL: ws://127.0.0.1:(port + 1)/collection?. With a port
	 * given whose next one is taken, the WebSocket takes a free port (see getWebSocketUrl).
	 */
	private void listen(int port) throws IOException {
		InetAddress loopback = InetAddress.getByName("127.0.0.1");
		for (int attempt = 0; attempt < 20 && _socket == null; attempt++) {
			_http = HttpServer.create(new InetSocketAddress(loopback, port), 0);
			int wsPort = _http.getAddress().getPort() + 1;
			if (portFree(loopback, wsPort)) {
				_socket = new MultiDeviceSocket(new InetSocketAddress(loopback, wsPort), this);
				_socket = _socket.startAndWait() ? _socket : null;
			}
			if (_socket == null && port != 0) {
				_socket = new MultiDeviceSocket(new InetSocketAddress(loopback, 0), this);
				_socket = _socket.startAndWait() ? _socket : null;
			}
			if (_socket == null) {
				_http.stop(0);
			}
		}
		if (_socket == null) {
			throw new IOException("no free ports for the server stand-in");
		}
		_executor = Executors.newCachedThreadPool();
		_http.createContext("/", this::serve);
		_http.setExecutor(_executor);
		_http.start();
	}

	private static boolean portFree(InetAddress address, int port) {
		try (java.net.ServerSocket probe = new java.net.ServerSocket(port, 1, address)) {
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public int getPort() {
		return _http.getAddress().getPort();
	}

	public String getBaseUrl() {
		return "http://127.0.0.1:" + getPort();
	}

	/** The multi-device WebSocket's address (the HTTP port + 1), ending in "/collection?" as the app appends its query. */
	public String getWebSocketUrl() {
		return "ws://127.0.0.1:" + _socket.getPort() + "/collection?";
	}

	public void stop() {
		if (_http != null) {
			_http.stop(0);
			_executor.shutdownNow();
		}
		if (_socket != null) {
			_socket.close();
		}
	}

	// ---- accessors the tests read ----

	public Map<String, User> getUsers() {
		return users;
	}

	public User getUser(String uid) {
		return users.get(uid);
	}

	/** The last code sent to a phone, or null. */
	public String getPhoneCode(String phone) {
		return phoneCodes.get(phone);
	}

	public Map<String, StoredFile> getFiles() {
		return files;
	}

	public List<ObjectNode> getSubmittedPages() {
		return copy(submittedPages);
	}

	public List<ObjectNode> getSubmittedTasks() {
		return copy(submittedTasks);
	}

	public List<ObjectNode> getFeedback() {
		return copy(feedback);
	}

	public List<ObjectNode> getLogs() {
		return copy(logs);
	}

	/** Events other than the above (check-ins, applies, votes, heartbeats, WebSocket actions...). */
	public List<ObjectNode> getEvents() {
		return copy(events);
	}

	/** "METHOD /path" of every request, in order. */
	public List<String> getRequests() {
		return copy(requests);
	}

	/** A copy taken under the list's lock, so that a reader can walk it while the server adds to it. */
	static <T> List<T> copy(List<T> list) {
		synchronized (list) {
			return new ArrayList<T>(list);
		}
	}

	public static void main(String[] args) throws Exception {
		StandinServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("server stand-in at " + server.getBaseUrl() + " (WebSocket " + server.getWebSocketUrl() + ")");
		System.out.println("run the app with -Daddressugc.server=" + server.getBaseUrl());
		Thread.currentThread().join();
	}

	// ---- routing ----

	void route(String path, Route route) {
		_routes.put(path, route);
	}

	void prefix(String path, Route route) {
		_prefixRoutes.put(path, route);
	}

	private void serve(HttpExchange ex) throws IOException {
		Reply reply;
		try {
			Req req = parse(ex);
			requests.add(req.method + " " + req.path);
			Route route = _routes.get(req.path);
			if (route == null) {
				for (Map.Entry<String, Route> e : _prefixRoutes.entrySet()) {
					if (req.path.startsWith(e.getKey())) {
						route = e.getValue();
						break;
					}
				}
			}
			if (route == null) {
				System.err.println("server stand-in: no such path " + req.path);
				reply = new Reply(404, "text/plain", ("no such path " + req.path).getBytes(StandardCharsets.UTF_8));
			} else {
				Object out;
				synchronized (this) {
					out = route.handle(req);
				}
				if (out instanceof Reply) {
					reply = (Reply) out;
				} else if (out instanceof String) {
					reply = new Reply(200, "text/html; charset=utf-8", ((String) out).getBytes(StandardCharsets.UTF_8));
				} else {
					reply = new Reply(200, "application/json; charset=utf-8", JSON.writeValueAsBytes(out));
				}
			}
		} catch (Exception e) {
			System.err.println("server stand-in: " + ex.getRequestURI() + " failed");
			e.printStackTrace();
			reply = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
		ex.getResponseHeaders().set("Content-Type", reply.type);
		ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
		if (reply.body.length > 0) {
			OutputStream os = ex.getResponseBody();
			os.write(reply.body);
			os.close();
		}
		ex.close();
	}

	private Req parse(HttpExchange ex) throws IOException {
		Req req = new Req();
		req.method = ex.getRequestMethod();
		req.path = ex.getRequestURI().getRawPath();
		parseUrlEncoded(ex.getRequestURI().getRawQuery(), req.query);
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] chunk = new byte[8192];
		int n;
		while ((n = in.read(chunk)) > 0) {
			buf.write(chunk, 0, n);
		}
		req.body = buf.toByteArray();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		req.contentType = type == null ? "" : type;
		if (req.contentType.startsWith("application/x-www-form-urlencoded")) {
			parseUrlEncoded(new String(req.body, StandardCharsets.UTF_8), req.form);
		} else if (req.contentType.startsWith("multipart/form-data")) {
			parseMultipart(req);
		}
		for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
			req.headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
		}
		List<String> cookieHeaders = ex.getRequestHeaders().get("Cookie");
		if (cookieHeaders != null) {
			for (String header : cookieHeaders) {
				for (String pair : header.split(";")) {
					int eq = pair.indexOf('=');
					if (eq > 0) {
						req.cookies.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
					}
				}
			}
		}
		return req;
	}

	static void parseUrlEncoded(String text, Map<String, String> into) {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	private void parseMultipart(Req req) {
		int b = req.contentType.indexOf("boundary=");
		if (b < 0) {
			return;
		}
		String boundary = req.contentType.substring(b + 9).replace("\"", "").trim();
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] body = req.body;
		int pos = indexOf(body, delimiter, 0);
		while (pos >= 0) {
			int start = pos + delimiter.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			int next = indexOf(body, delimiter, start);
			if (next < 0) {
				next = body.length;
			}
			int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (headerEnd < 0 || headerEnd > next) {
				break;
			}
			String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
			int contentStart = headerEnd + 4;
			int contentEnd = next;
			if (contentEnd - 2 >= contentStart && body[contentEnd - 2] == '\r' && body[contentEnd - 1] == '\n') {
				contentEnd -= 2;
			}
			byte[] content = new byte[contentEnd - contentStart];
			System.arraycopy(body, contentStart, content, 0, content.length);
			String name = headerValue(headers, "name");
			String filename = headerValue(headers, "filename");
			if (filename != null) {
				req.fileFields.add(name);
				req.files.add(new StoredFile(filename, null, content));
			} else if (name != null) {
				req.form.put(name, new String(content, StandardCharsets.UTF_8));
			}
			pos = next < body.length ? next : -1;
		}
	}

	private static String headerValue(String headers, String key) {
		for (String part : headers.replace("\r\n", ";").split(";")) {
			String p = part.trim();
			if (p.startsWith(key + "=")) {
				return p.substring(key.length() + 1).replace("\"", "");
			}
		}
		return null;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	// ---- envelopes ----

	/** The crowd-test envelope {result, errMsg} (CTWSResponseParser). */
	static ObjectNode ct(JsonNode result) {
		ObjectNode out = JSON.createObjectNode();
		out.set("result", result);
		out.put("errMsg", "");
		return out;
	}

	static ObjectNode ctError(String message) {
		ObjectNode out = JSON.createObjectNode();
		out.putNull("result");
		out.put("errMsg", message);
		return out;
	}

	/** Runs a crowd-test handler, turning a refusal into {result:null, errMsg}. */
	Route ctRoute(Route inner) {
		return req -> {
			try {
				Object out = inner.handle(req);
				return out instanceof JsonNode || out == null ? ct((JsonNode) out) : out;
			} catch (Refused r) {
				return ctError(r.getMessage());
			}
		};
	}

	/** Runs a handler that answers raw JSON; a refusal becomes HTTP 403 with its message. */
	Route rawRoute(Route inner) {
		return req -> {
			try {
				return inner.handle(req);
			} catch (Refused r) {
				return new Reply(403, "text/plain; charset=utf-8", r.getMessage().getBytes(StandardCharsets.UTF_8));
			}
		};
	}

	/** The collection envelope {error_code, error_msg, result} (CollectionResult). */
	static ObjectNode collection(JsonNode result) {
		ObjectNode out = JSON.createObjectNode();
		out.put("error_code", 0);
		out.put("error_msg", "");
		out.set("result", result);
		return out;
	}

	static ObjectNode collectionError(int code, String message) {
		ObjectNode out = JSON.createObjectNode();
		out.put("error_code", code);
		out.put("error_msg", message);
		out.putNull("result");
		return out;
	}

	// ---- users and signatures ----

	/** The user the crowd-test auth names: the BDUSS cookie (a fake user's is their password). */
	User ctUser(Req req) {
		String bduss = req.cookies.get("BDUSS");
		if (bduss == null || bduss.isEmpty()) {
			throw new Refused(401, "not logged in");
		}
		for (User u : users.values()) {
			if (bduss.equals(u.bduss)) {
				return u;
			}
		}
		// A passport user the server has not seen yet: known from now on by the passport uid.
		String uid = req.p("passport_uid", "p" + Math.abs(bduss.hashCode()));
		User user = users.get(uid);
		if (user != null && !user.fake) {
			user.bduss = bduss;
			return user;
		}
		// The passport's bduss names its account before the "." (SapiAccountManager.issueTokens).
		int dot = bduss.indexOf('.');
		String name = dot < 0 ? req.p("passport_uid", uid)
				: new String(java.util.Base64.getUrlDecoder().decode(bduss.substring(0, dot)), StandardCharsets.UTF_8);
		user = new User(uid, name, bduss, false);
		users.put(uid, user);
		return user;
	}

	/** Checks token = md5("k1=v1&...&key=KEY") over the sorted signed parameters (CommonUtil.genToken). */
	static void checkCollectionToken(Req req) {
		TreeMap<String, String> signed = new TreeMap<String, String>(req.sent());
		String token = signed.remove("token");
		// Added after signing: user_id by the non-prod data layer, passport_uid by the test auth.
		signed.remove("user_id");
		signed.remove("passport_uid");
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : signed.entrySet()) {
			sb.append(e.getKey()).append("=").append(e.getValue() == null ? "" : e.getValue()).append("&");
		}
		sb.append("key=");
		if (token == null || !(token.equals(md5(sb + COLLECTION_TOKEN_KEY)) || token.equals(md5(sb + MARK_SIGNING_KEY)))) {
			throw new Refused(1001, "invalid token");
		}
	}

	static void checkMd5(String given, String text) {
		if (given == null || !given.equals(md5(text))) {
			throw new Refused(403, "invalid token");
		}
	}

	static String md5(String text) {
		return md5(text.getBytes(StandardCharsets.UTF_8));
	}

	static String md5(byte[] bytes) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	// ---- shared helpers ----

	synchronized long nextId() {
		return ++_nextId;
	}

	static String now() {
		return new SimpleDateFormat(TIME_FORMAT).format(new Date());
	}

	static String month() {
		return new SimpleDateFormat("yyyy-MM").format(new Date());
	}

	/** Stores an uploaded file under a URL on this server (each part of the key URL-encoded) and returns it. */
	StoredFile store(String key, String name, byte[] bytes) {
		StringBuilder path = new StringBuilder("/files");
		for (String part : key.split("/")) {
			path.append('/').append(URLEncoder.encode(part, StandardCharsets.UTF_8).replace("+", "%20"));
		}
		StoredFile f = new StoredFile(name, getBaseUrl() + path, bytes);
		files.put(f.url, f);
		return f;
	}

	/**
	 * Adds score to a user with its record, and the notice that tells of it. An award given outside
	 * a scene of the data is put under the data's first scene, as the app reads a scene for every record.
	 */
	void award(User user, int score, String description, long sceneId) {
		sceneId = CommonRoutes.scene(this, sceneId) == null ? data.path("scenes").path(0).path("id").asLong() : sceneId;
		user.mtScore += score;
		ObjectNode record = JSON.createObjectNode();
		record.put("description", description);
		record.put("updated", now());
		record.put("score", score);
		record.put("scene_id", sceneId);
		record.put("month", month());
		user.scoreRecords.add(record);
		notify(user, "积分到账", description + "，获得 " + score + " 积分");
	}

	/** Pages and tasks the user has submitted. */
	int submittedFor(User user) {
		int n = 0;
		for (ObjectNode p : copy(submittedPages)) {
			n += user.uid.equals(p.path("uid").asText()) ? 1 : 0;
		}
		for (ObjectNode t : copy(submittedTasks)) {
			n += user.uid.equals(t.path("uid").asText()) ? 1 : 0;
		}
		return n;
	}

	/** Makes a notice for the user, a second after the user's newest one while the clock has not passed it. */
	public void notify(User user, String title, String text) {
		String time = now();
		String newest = user.notices.isEmpty() ? "" : user.notices.get(user.notices.size() - 1).path("update_time").asText();
		if (time.compareTo(newest) <= 0) {
			SimpleDateFormat format = new SimpleDateFormat(TIME_FORMAT);
			time = format.format(new Date(format.parse(newest, new java.text.ParsePosition(0)).getTime() + 1000));
		}
		ObjectNode notice = JSON.createObjectNode();
		notice.put("id", nextId());
		notice.put("status", 0);
		notice.put("notice_type", 0);
		notice.put("title", title);
		notice.put("summary", text);
		notice.put("content", text);
		notice.put("update_time", time);
		notice.put("link", "");
		notice.put("iconUrl", "");
		user.notices.add(notice);
	}

	void event(String kind, User user, Req req) {
		ObjectNode e = JSON.createObjectNode();
		e.put("event", kind);
		e.put("uid", user == null ? null : user.uid);
		ObjectNode params = e.putObject("params");
		for (Map.Entry<String, String> p : req.sent().entrySet()) {
			params.put(p.getKey(), p.getValue());
		}
		events.add(e);
	}

	static ArrayNode array() {
		return JSON.createArrayNode();
	}

	static ObjectNode object() {
		return JSON.createObjectNode();
	}

	static JsonNode readJson(String text) {
		try {
			return text == null || text.isEmpty() ? null : JSON.readTree(text);
		} catch (IOException e) {
			throw new Refused(400, "not JSON: " + text);
		}
	}
}
