// Stand-in for the crowd-test server's user, phone, check-in, notice, update and score services (/app/..., /crowdtest/app/..., /crowdtest/a/...).
package standin.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.text.SimpleDateFormat;

import standin.server.StandinServer.Refused;
import standin.server.StandinServer.StoredFile;
import standin.server.StandinServer.User;

/**
 * The paths the start and login need, and the other user-level crowd-test services. Each answers
 * inside the {result, errMsg} envelope.
 */
final class CommonRoutes {

	/** Codes a phone may be sent before it counts as too many. */
	static final int MAX_CODE_SENDS = 5;
	static final int MAX_CODE_FAILURES = 5;
	/** Score the first phone binding adds. */
	static final int PHONE_BIND_SCORE = 10;

	private CommonRoutes() {
	}

	static void register(final StandinServer s) {
		// Registration of the logged-in user (CrowdtestCommonServiceAgent.registerUser).
		s.route("/crowdtest/a/userI/recordUserSource", s.ctRoute(req -> {
			User user = s.ctUser(req);
			user.registered = true;
			user.source = req.p("_from");
			return StandinServer.object().put("uid", user.uid);
		}));

		s.route("/app/appUserPhone/binded", s.ctRoute(req -> {
			User user = s.ctUser(req);
			return StandinServer.object().put("binded", user.phone != null).put("phone_number", user.phone == null ? "" : user.phone);
		}));

		s.route("/app/appUserPhone/sendMessage", s.ctRoute(req -> {
			User user = s.ctUser(req);
			String phone = req.p("phone_number", "");
			if (!phone.matches("1\\d{10}")) {
				throw new Refused(400, "invalid phone number");
			}
			int status;
			if (ownerOf(s, phone) != null && ownerOf(s, phone) != user) {
				status = 0;
			} else {
				int sends = s.phoneCodeSends.getOrDefault(phone, 0);
				if (sends >= MAX_CODE_SENDS) {
					status = 2;
				} else {
					s.phoneCodeSends.put(phone, sends + 1);
					s.phoneCodes.put(phone, String.format("%06d", s.random.nextInt(1000000)));
					status = 1;
				}
			}
			return StandinServer.object().put("status", status);
		}));

		s.route("/app/appUserPhone/verifyCode", s.ctRoute(req -> {
			User user = s.ctUser(req);
			String phone = req.p("phone_number", "");
			String code = req.p("checknum", "");
			int result;
			int failures = s.phoneCodeFailures.getOrDefault(phone, 0);
			User owner = ownerOf(s, phone);
			if (failures >= MAX_CODE_FAILURES) {
				result = 4;
			} else if (owner != null && owner != user) {
				result = 1;
			} else if (!code.equals(s.phoneCodes.get(phone))) {
				s.phoneCodeFailures.put(phone, failures + 1);
				result = 0;
			} else {
				s.phoneCodes.remove(phone);
				// The first binding's award is kept among the user's claims, not as a check-in.
				boolean first = user.phone == null && !s.claims.contains(user.uid + "/phone-bound");
				user.phone = phone;
				if (first) {
					s.claims.add(user.uid + "/phone-bound");
					s.award(user, PHONE_BIND_SCORE, "绑定手机", 0);
					result = 3;
				} else {
					result = 2;
				}
			}
			return StandinServer.object().put("veri_result", result);
		}));

		// Daily check-in; token = md5(time + "microtask").
		s.route("/app/appService/CheckIn", s.ctRoute(req -> {
			User user = s.ctUser(req);
			StandinServer.checkMd5(req.p("token"), req.p("time", "") + "microtask");
			String day = new SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(req.l("time", 0)));
			if (!user.checkIns.contains(day)) {
				user.checkIns.add(day);
			}
			return StandinServer.object().put("days", user.checkIns.size());
		}));

		// Notices after update_time (seconds); token = md5(update_time + "_microtask").
		s.route("/app/appService/getAllNotice", s.ctRoute(req -> {
			User user = s.ctUser(req);
			StandinServer.checkMd5(req.p("token"), req.p("update_time", "") + "_microtask");
			long since = req.l("update_time", -1);
			ArrayNode list = StandinServer.array();
			for (JsonNode n : s.data.path("notices")) {
				addIfNewer(list, n, since);
			}
			for (ObjectNode n : user.notices) {
				addIfNewer(list, n, since);
			}
			ObjectNode out = StandinServer.object();
			out.set("list", list);
			return out;
		}));

		s.route("/app/appMessage/retrieveMessageContent", s.ctRoute(req -> {
			s.ctUser(req);
			long id = req.l("id", -1);
			for (JsonNode n : s.data.path("notices")) {
				if (n.path("id").asLong() == id) {
					return StandinServer.object().put("id", id).put("type", n.path("notice_type").asInt()).put("content", n.path("content").asText());
				}
			}
			throw new Refused(404, "no message " + id);
		}));

		s.route("/app/appService/registerDevice", s.ctRoute(req -> {
			s.event("registerDevice", s.ctUser(req), req);
			return StandinServer.object();
		}));

		// Update check: the newest version held for the app id.
		s.route("/crowdtest/app/getVersion", s.ctRoute(req -> {
			String appId = req.p("appid", "");
			for (JsonNode v : s.data.path("versions")) {
				if (v.path("app_id").asText().equals(appId)) {
					ObjectNode out = ((ObjectNode) v).deepCopy();
					out.remove("app_id");
					String url = out.path("ver_url").asText();
					out.put("ver_url", url.startsWith("/") ? s.getBaseUrl() + url : url);
					return out;
				}
			}
			throw new Refused(404, "no app " + appId);
		}));

		s.route("/crowdtest/app/list", s.ctRoute(req -> {
			ArrayNode list = StandinServer.array();
			for (JsonNode a : s.data.path("apps")) {
				if (a.path("store").asText().equals(req.p("store", ""))) {
					list.add(a);
				}
			}
			ObjectNode out = StandinServer.object();
			out.set("appList", list);
			return out;
		}));

		s.route("/crowdtest/app/uploadLog", s.ctRoute(req -> {
			User user = s.ctUser(req);
			if (req.files.isEmpty()) {
				throw new Refused(400, "no log file");
			}
			StoredFile f = req.files.get(0);
			StoredFile kept = s.store("log/" + s.nextId() + "/" + f.name, f.name, f.bytes);
			ObjectNode log = StandinServer.object().put("uid", user.uid).put("desc", req.p("desc")).put("url", kept.url).put("size", f.bytes.length);
			s.logs.add(log);
			return StandinServer.object();
		}));

		s.route("/app/appFeedback/add", s.ctRoute(req -> {
			User user = s.ctUser(req);
			if (req.p("content", "").trim().isEmpty()) {
				throw new Refused(400, "empty feedback");
			}
			ObjectNode fb = StandinServer.object().put("uid", user.uid).put("scene_id", req.p("scene_id")).put("content", req.p("content"));
			ArrayNode urls = fb.putArray("files");
			for (StoredFile f : req.files) {
				urls.add(s.store("feedback/" + s.nextId() + "/" + f.name, f.name, f.bytes).url);
			}
			s.feedback.add(fb);
			return StandinServer.object();
		}));

		s.route("/app/actionLog/add", s.ctRoute(req -> {
			s.event("actionLog", s.ctUser(req), req);
			return StandinServer.object();
		}));

		// Scores.
		s.route("/app/appService/getCurrentScore", s.ctRoute(req -> {
			User user = s.ctUser(req);
			return StandinServer.object().put("mt_score", user.mtScore).put("gift_score", user.giftScore);
		}));

		// The score records since the user's last pull of this.
		s.route("/app/recentUserMTInfo/detail", s.ctRoute(req -> {
			User user = s.ctUser(req);
			int recent = 0;
			int passed = 0;
			for (ObjectNode r : user.scoreRecords.subList(user.recordsPulled, user.scoreRecords.size())) {
				recent += r.path("score").asInt();
				passed++;
			}
			user.recordsPulled = user.scoreRecords.size();
			return StandinServer.object().put("has_news", passed > 0).put("passed_task_num", passed).put("recent_score", recent);
		}));

		s.route("/app/appUserScore/project/list", s.ctRoute(req -> {
			User user = s.ctUser(req);
			ArrayNode list = StandinServer.array();
			for (JsonNode scene : s.data.path("scenes")) {
				int total = 0;
				for (ObjectNode r : user.scoreRecords) {
					if (r.path("scene_id").asLong() == scene.path("id").asLong()) {
						total += r.path("score").asInt();
					}
				}
				list.add(((ObjectNode) scene).deepCopy().put("total_score", total));
			}
			ObjectNode out = StandinServer.object();
			out.set("list", list);
			return out;
		}));

		s.prefix("/app/appUserScore/project/detail/", s.ctRoute(req -> {
			User user = s.ctUser(req);
			long sceneId = Long.parseLong(req.path.substring(req.path.lastIndexOf('/') + 1));
			ObjectNode out = StandinServer.object();
			ArrayNode list = out.putArray("list");
			for (ObjectNode r : user.scoreRecords) {
				if (r.path("scene_id").asLong() == sceneId) {
					list.add(record(r, null));
				}
			}
			out.set("task_scene", scene(s, sceneId));
			return out;
		}));

		s.route("/app/appUserScore/month/list", s.ctRoute(req -> {
			User user = s.ctUser(req);
			java.util.TreeMap<String, Integer> months = new java.util.TreeMap<String, Integer>();
			for (ObjectNode r : user.scoreRecords) {
				months.merge(r.path("month").asText(), r.path("score").asInt(), Integer::sum);
			}
			ArrayNode list = StandinServer.array();
			for (java.util.Map.Entry<String, Integer> m : months.descendingMap().entrySet()) {
				list.add(StandinServer.object().put("month", m.getKey()).put("total_score", m.getValue()));
			}
			ObjectNode out = StandinServer.object();
			out.set("list", list);
			return out;
		}));

		s.prefix("/app/appUserScore/month/detail/", s.ctRoute(req -> {
			User user = s.ctUser(req);
			String month = req.path.substring(req.path.lastIndexOf('/') + 1);
			ObjectNode out = StandinServer.object();
			ArrayNode list = out.putArray("list");
			for (ObjectNode r : user.scoreRecords) {
				if (r.path("month").asText().equals(month)) {
					list.add(record(r, scene(s, r.path("scene_id").asLong())));
				}
			}
			return out;
		}));

		// User info.
		s.route("/app/appService/Portrait", s.ctRoute(req -> {
			User user = s.ctUser(req);
			return StandinServer.object().put("url", s.getBaseUrl() + "/files/portrait/" + user.uid);
		}));

		s.route("/app/appService/retrieveDeliveryInfo", s.ctRoute(req -> {
			User user = s.ctUser(req);
			return StandinServer.object().put("address", user.deliveryAddress).put("phone_number", user.deliveryPhone);
		}));

		// token = md5(time + "_" + phone + "microtask").
		s.route("/app/appService/UpdateDeliveryInfo", s.ctRoute(req -> {
			User user = s.ctUser(req);
			StandinServer.checkMd5(req.p("token"), req.p("time", "") + "_" + req.p("phone_number", "") + "microtask");
			user.deliveryPhone = req.p("phone_number", "");
			if (req.p("address") != null) {
				user.deliveryAddress = req.p("address");
			}
			return StandinServer.object();
		}));

		s.route("/app/appService/getOAuthToken", s.ctRoute(req -> {
			User user = s.ctUser(req);
			String token = StandinServer.md5(user.uid + ":" + user.bduss);
			return StandinServer.object().put("expires_in", 2592000).put("refresh_token", "r" + token).put("access_token", token)
					.put("session_secret", StandinServer.md5("secret" + token)).put("session_key", StandinServer.md5("key" + token)).put("scope", "basic");
		}));

		// Ranking by score of the users the server knows.
		s.route("/app/appRank/listV2", s.ctRoute(req -> {
			User me = s.ctUser(req);
			java.util.List<User> ranked = new java.util.ArrayList<User>(s.users.values());
			ranked.sort((a, b) -> b.mtScore - a.mtScore);
			ObjectNode out = StandinServer.object();
			ArrayNode list = out.putArray("list");
			for (int i = 0; i < ranked.size(); i++) {
				User u = ranked.get(i);
				list.add(StandinServer.object().put("rank", i + 1).put("user_name", u.name).put("pass_count", u.scoreRecords.size()));
				if (u == me) {
					out.put("rank", i + 1).put("pass_count", u.scoreRecords.size());
				}
			}
			return out;
		}));

		// A user's portrait: a plain square in a colour of their own.
		s.prefix("/files/portrait/", req -> {
			String uid = req.path.substring("/files/portrait/".length());
			if (!s.users.containsKey(uid)) {
				return new StandinServer.Reply(404, "text/plain", new byte[0]);
			}
			java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(48, 48, java.awt.image.BufferedImage.TYPE_INT_RGB);
			java.awt.Graphics2D g = image.createGraphics();
			g.setColor(new java.awt.Color(0x404040 | (uid.hashCode() & 0x7f7f7f)));
			g.fillRect(0, 0, 48, 48);
			g.dispose();
			java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
			javax.imageio.ImageIO.write(image, "png", png);
			return new StandinServer.Reply(200, "image/png", png.toByteArray());
		});

		// The page a crowd-spread share link opens: who invites, and the token that binds the relation.
		s.prefix("/share/", req -> {
			User u = s.users.get(req.path.substring("/share/".length()));
			if (u == null) {
				return new StandinServer.Reply(404, "text/plain", new byte[0]);
			}
			return "<html><head><meta charset=\"utf-8\"></head><body><p>" + u.name.replace("<", "&lt;") + " 邀请你加入微任务</p><p>邀请码 "
					+ u.uid.replace("<", "&lt;") + "</p></body></html>";
		});

		// A stored file or object, by the URL it was given, or the package of an app the data names; from a Range's start when asked.
		s.prefix("/files/", req -> {
			StoredFile f = s.files.get(s.getBaseUrl() + req.path);
			f = f == null ? appPackage(s, req.path) : f;
			if (f == null) {
				return new StandinServer.Reply(404, "text/plain", new byte[0]);
			}
			String range = req.headers.getOrDefault("range", "");
			if (range.matches("bytes=\\d+-")) {
				int from = Math.min(f.bytes.length, Integer.parseInt(range.substring(6, range.length() - 1)));
				return new StandinServer.Reply(206, "application/octet-stream", java.util.Arrays.copyOfRange(f.bytes, from, f.bytes.length));
			}
			return new StandinServer.Reply(200, "application/octet-stream", f.bytes);
		});
	}

	/**
	 * The package of the app whose download_url or ver_url in the data is this path: a zip holding the
	 * data's entry for it (package, version) as app.json, kept once made.
	 */
	private static StoredFile appPackage(StandinServer s, String path) throws java.io.IOException {
		for (String field : new String[] {"download_url", "ver_url"}) {
			for (JsonNode app : s.data.findParents(field)) {
				if (path.equals(app.path(field).asText())) {
					java.io.ByteArrayOutputStream zip = new java.io.ByteArrayOutputStream();
					try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(zip)) {
						out.putNextEntry(new java.util.zip.ZipEntry("app.json"));
						out.write(app.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
					}
					return s.store(path.substring("/files/".length()), path.substring(path.lastIndexOf('/') + 1), zip.toByteArray());
				}
			}
		}
		return null;
	}

	static User ownerOf(StandinServer s, String phone) {
		for (User u : s.users.values()) {
			if (phone.equals(u.phone)) {
				return u;
			}
		}
		return null;
	}

	private static void addIfNewer(ArrayNode list, JsonNode notice, long sinceSeconds) {
		try {
			long t = new SimpleDateFormat(StandinServer.TIME_FORMAT).parse(notice.path("update_time").asText()).getTime() / 1000;
			if (t > sinceSeconds) {
				list.add(notice);
			}
		} catch (java.text.ParseException e) {
			throw new IllegalStateException("bad notice date in data.json: " + notice);
		}
	}

	static ObjectNode scene(StandinServer s, long id) {
		for (JsonNode scene : s.data.path("scenes")) {
			if (scene.path("id").asLong() == id) {
				return (ObjectNode) scene;
			}
		}
		return null;
	}

	private static ObjectNode record(ObjectNode r, ObjectNode scene) {
		ObjectNode out = StandinServer.object().put("description", r.path("description").asText()).put("updated", r.path("updated").asText())
				.put("score", r.path("score").asInt());
		if (scene != null) {
			out.set("task_scene", scene);
		}
		return out;
	}
}
