// Stand-in for the crowd-test server's micro-task services (TaskServiceAgent's /app/appTaskV2/*, file upload, LBS POI, hang-up, crowd spread, relation, vote and campaign activities).
package standin.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.server.StandinServer.Refused;
import standin.server.StandinServer.Req;
import standin.server.StandinServer.Route;
import standin.server.StandinServer.StoredFile;
import standin.server.StandinServer.User;

/**
 * Scenes and task infos come from data.json ("scenes", "tasks"); applied and submitted
 * tasks, votes, hang-up states and campaign claims are kept per user. Lists answer
 * {list, total_count} (SampleListParser); everything sits in the {result, errMsg} envelope.
 */
final class TaskRoutes {

	/** Salt and app id MarkTaskService signs /app/appFile/upload with: token = md5(salt + time). */
	static final String UPLOAD_SALT = "YOUR_SALT";
	static final String UPLOAD_APP_ID = "YOUR_APP_ID";
	/** The salt MicroTaskActivityAgent's tokens end with. */
	static final String ACTIVITY_SALT = "TOKEN_SALT_PLACEHOLDER";

	/** A task a user applied for: its server id, the task info id, state and inputs (their photos as URLs, see withUrls). */
	static class Applied {
		final long id;
		final long infoId;
		final String applyTime = StandinServer.now();
		JsonNode inputs;
		boolean submitted;
		long completeTime;

		Applied(long id, long infoId) {
			this.id = id;
			this.infoId = infoId;
		}
	}

	private TaskRoutes() {
	}

	static Map<Long, Applied> applied(StandinServer s, User user) {
		return s.appliedTasks.computeIfAbsent(user.uid, k -> new LinkedHashMap<Long, Applied>());
	}

	static ObjectNode info(StandinServer s, long id) {
		for (JsonNode t : s.data.path("tasks")) {
			if (t.path("id").asLong() == id) {
				return (ObjectNode) t;
			}
		}
		throw new Refused(404, "no task info " + id);
	}

	/** A task info as the parsers read it, with the user's applied_status and the left count. */
	static ObjectNode infoFor(StandinServer s, User user, JsonNode t) {
		ObjectNode out = ((ObjectNode) t).deepCopy();
		int applied = 0;
		int taken = 0;
		Map<Long, Applied> mine = applied(s, user);
		for (Map<Long, Applied> m : s.appliedTasks.values()) {
			for (Applied a : m.values()) {
				if (a.infoId == t.path("id").asLong()) {
					taken++;
					if (m == mine) {
						applied = a.submitted ? 2 : 1;
					}
				}
			}
		}
		out.put("applied_status", applied);
		if (t.has("total_num")) {
			out.put("left_num", Math.max(0, t.path("total_num").asInt() - taken));
		}
		JsonNode extra = t.path("extra").deepCopy();
		if (extra.isObject()) {
			// An app held here is fetched from this server.
			for (JsonNode app : new JsonNode[] { extra, extra.path("app_info") }) {
				if (app.path("download_url").asText().startsWith("/")) {
					((ObjectNode) app).put("download_url", s.getBaseUrl() + app.path("download_url").asText());
				}
			}
			out.put("extra", extra.toString());
		}
		out.remove("choices");
		return out;
	}

	/** Paging and selection parameters of querylist, not task fields. */
	static final java.util.Set<String> LIST_PARAMS = new java.util.HashSet<String>(java.util.Arrays.asList("action", "order", "offset",
			"limit", "scene_id", "task_info_id", "x", "y", "category", "app_id", "version_code", "passport_uid", "radius", "token"));

	private static Object dispatch(Map<String, Route> actions, Req req) throws Exception {
		Route route = actions.get(req.p("action", ""));
		if (route == null) {
			throw new Refused(400, "unknown action " + req.p("action"));
		}
		return route.handle(req);
	}

	/** The category asked for (TaskServiceAgent's "order" is the sort field, not a category). */
	private static String category(Req req) {
		return req.p("category", "");
	}

	/** A negative offset or limit (the sensor plug-in's history asks -1, -1) pages nothing: the whole list. */
	private static ObjectNode page(ArrayNode all, Req req) {
		int start = Math.max(0, (int) req.l("offset", req.l("start", 0)));
		int count = (int) req.l("limit", req.l("count", 20));
		count = count < 0 ? all.size() : count;
		ObjectNode out = StandinServer.object().put("total_count", all.size());
		ArrayNode list = out.putArray("list");
		for (int i = start; i < all.size() && i < start + count; i++) {
			list.add(all.get(i));
		}
		return out;
	}

	private static boolean matches(JsonNode t, Req req) {
		String category = category(req);
		long scene = req.l("scene_id", -1);
		return (category.isEmpty() || category.equals(t.path("category").asText())) && (scene < 0 || scene == t.path("scene_id").asLong());
	}

	private static ObjectNode history(StandinServer s, User user, Applied a) {
		ObjectNode out = StandinServer.object().put("id", a.id).put("complete_time", a.completeTime).put("audit_status", a.submitted ? 1 : 0);
		out.set("info", infoFor(s, user, info(s, a.infoId)));
		out.set("awards", info(s, a.infoId).path("awards"));
		out.set("inputs", a.inputs == null ? StandinServer.array() : a.inputs);
		return out;
	}

	/**
	 * The inputs as the history answers them: a photo list (PhotoList, GPSPhotoList) becomes a PhotoUrlList,
	 * which HistoryTaskViewDataReader shows, each photo's "file" the URL of the upload named as its "path"
	 * (not a GPSPhotoUrlList: the app drops its entries whose "path" the phone no longer holds).
	 */
	private static JsonNode withUrls(JsonNode inputs, ArrayNode urls) {
		for (JsonNode in : inputs) {
			if (in.path("name").asText().matches("(GPS)?PhotoList") && in.path("content").asText().startsWith("[")) {
				JsonNode photos = StandinServer.readJson(in.path("content").asText());
				for (JsonNode photo : photos) {
					for (JsonNode u : urls) {
						if (photo.path("path").asText().endsWith("/" + u.path("name").asText())) {
							((ObjectNode) photo).put("file", u.path("url").asText());
						}
					}
				}
				((ObjectNode) in).put("name", "PhotoUrlList").put("content", photos.toString());
			}
		}
		return inputs;
	}

	private static int score(JsonNode t) {
		int score = 0;
		for (JsonNode a : t.path("awards")) {
			if ("CTScore".equals(a.path("type").asText())) {
				score += a.path("value").asInt();
			}
		}
		return score;
	}

	static void register(final StandinServer s) {
		// TaskServiceAgent's lists: /app/appTaskV2/querylist?action=..., the category in "order".
		final Map<String, Route> lists = new LinkedHashMap<String, Route>();
		final Map<String, Route> details = new LinkedHashMap<String, Route>();
		lists.put("TaskScene", req -> {
			s.ctUser(req);
			ArrayNode all = StandinServer.array();
			for (JsonNode scene : s.data.path("scenes")) {
				String category = category(req);
				if (category.isEmpty() || scene.path("categories").toString().contains("\"" + category + "\"")) {
					all.add(scene);
				}
			}
			return page(all, req);
		});

		// Task infos of a category and/or scene; a filter's other parameters must equal the info's fields.
		lists.put("TaskInfo", req -> {
			User user = s.ctUser(req);
			ArrayNode all = StandinServer.array();
			for (JsonNode t : s.data.path("tasks")) {
				boolean ok = matches(t, req);
				for (Map.Entry<String, String> f : req.query.entrySet()) {
					if (!LIST_PARAMS.contains(f.getKey()) && t.has(f.getKey())) {
						ok &= t.path(f.getKey()).asText().equals(f.getValue());
					}
				}
				if (ok) {
					all.add(infoFor(s, user, t));
				}
			}
			return page(all, req);
		});

		// Task infos of a scene ordered by distance from y (lat), x (lng); those with no point of their own come last.
		lists.put("GeoTaskInfo", req -> {
			User user = s.ctUser(req);
			double y = Double.parseDouble(req.p("y", "0"));
			double x = Double.parseDouble(req.p("x", "0"));
			List<JsonNode> found = new ArrayList<JsonNode>();
			for (JsonNode t : s.data.path("tasks")) {
				if (matches(t, req)) {
					found.add(t);
				}
			}
			found.sort((a, b) -> Double.compare(distance(a, y, x), distance(b, y, x)));
			ArrayNode all = StandinServer.array();
			for (JsonNode t : found) {
				all.add(t.has("y") ? infoFor(s, user, t).put("distance", (int) distance(t, y, x)) : infoFor(s, user, t));
			}
			return page(all, req);
		});

		// A task info by id, or the one of a category (WSCrowdSpreadInfoAgent asks for CROWDSPREAD).
		details.put("TaskInfo", req -> {
			User user = s.ctUser(req);
			if (req.p("task_info_id") != null) {
				return infoFor(s, user, info(s, req.l("task_info_id", -1)));
			}
			for (JsonNode t : s.data.path("tasks")) {
				if (t.path("category").asText().equals(req.p("category"))) {
					return infoFor(s, user, t);
				}
			}
			throw new Refused(404, "no task of category " + req.p("category"));
		});

		// The apply result's "task" carries error_code, event_status and status_control, which the
		// task manager reads before submitting (StandardTaskManager.submitTask).
		s.route("/app/appTaskV2/apply", s.ctRoute(req -> {
			User user = s.ctUser(req);
			ObjectNode t = info(s, req.l("task_info_id", -1));
			Applied a = null;
			for (Applied held : applied(s, user).values()) {
				a = held.infoId == t.path("id").asLong() && !held.submitted ? held : a;
			}
			if (a == null) {
				ObjectNode shown = infoFor(s, user, t);
				if (shown.has("left_num") && shown.path("left_num").asInt() <= 0) {
					ObjectNode out = StandinServer.object().put("task_id", -1);
					out.putObject("task").put("error_code", 1).put("event_status", 0).put("status_control", t.path("status_control").asInt());
					return out;
				}
				a = new Applied(s.nextId(), t.path("id").asLong());
				applied(s, user).put(a.id, a);
			}
			ObjectNode out = StandinServer.object().put("task_id", a.id);
			out.putObject("task").put("id", a.id).put("task_info_id", a.infoId).put("apply_time", a.applyTime).put("error_code", 0)
					.put("event_status", 1).put("status_control", t.path("status_control").asInt());
			return out;
		}));

		// Whether the user may do the task now (the step editor asks before applying): the user holds it
		// unsubmitted, or it has places left. "result" is "Success" when the check itself ran; error_code 2:
		// no places left.
		s.route("/app/appTaskV2/verify", s.ctRoute(req -> {
			User user = s.ctUser(req);
			long infoId = req.l("task_info_id", -1);
			ObjectNode t = info(s, infoId);
			for (Applied a : applied(s, user).values()) {
				if (a.infoId == infoId && !a.submitted) {
					return StandinServer.object().put("verify", true).put("result", "Success").put("error_code", 0);
				}
			}
			boolean open = !infoFor(s, user, t).has("left_num") || infoFor(s, user, t).path("left_num").asInt() > 0;
			return StandinServer.object().put("verify", open).put("result", "Success").put("error_code", open ? 0 : 2);
		}));

		// Multipart: task_id, task_info_id, complete_time, inputs = JSON array of {name,
		// complete_time, content, extra} (UserInputJSONDispatcher), files = [{name}] with parts file, file2...
		s.route("/app/appTaskV2/submit", s.ctRoute(req -> {
			User user = s.ctUser(req);
			Applied a = own(s, req);
			if (a.submitted) {
				return StandinServer.object().put("task_status", 2).put("error_code", 1);
			}
			JsonNode inputs = StandinServer.readJson(req.p("inputs", "[]"));
			ObjectNode t = info(s, a.infoId);
			for (JsonNode need : t.path("required_inputs")) {
				boolean found = false;
				for (JsonNode in : inputs) {
					found |= need.asText().equals(in.path("name").asText()) && !in.path("content").asText().isEmpty();
				}
				if (!found) {
					throw new Refused(400, "input " + need.asText() + " missing");
				}
			}
			JsonNode named = StandinServer.readJson(req.p("files", "[]"));
			if (named != null && named.size() != req.files.size()) {
				throw new Refused(400, named.size() + " files named, " + req.files.size() + " sent");
			}
			ArrayNode urls = StandinServer.array();
			for (StoredFile f : req.files) {
				StoredFile kept = s.store("task/" + a.id + "/" + f.name, f.name, f.bytes);
				urls.add(StandinServer.object().put("name", f.name).put("url", kept.url));
			}
			a.inputs = withUrls(inputs.deepCopy(), urls);
			a.submitted = true;
			a.completeTime = req.l("complete_time", System.currentTimeMillis());
			ObjectNode record = StandinServer.object().put("uid", user.uid).put("task_id", a.id).put("task_info_id", a.infoId)
					.put("category", t.path("category").asText());
			record.set("inputs", inputs);
			record.set("files", urls);
			s.submittedTasks.add(record);
			int score = score(t);
			s.award(user, score, "任务“" + t.path("title").asText() + "”完成", t.path("scene_id").asLong());
			// A status_control 2 task waits for its audit: task_status 4 (TaskEditHostActivity.submitData).
			ObjectNode out = StandinServer.object().put("task_status", t.path("status_control").asInt() == 2 ? 4 : 1).put("error_code", 0);
			out.putObject("score_result").put("add_score_now", true).put("score_num", score);
			return out;
		}));

		lists.put("HistoryTask", req -> {
			User user = s.ctUser(req);
			ArrayNode all = StandinServer.array();
			for (Applied a : applied(s, user).values()) {
				JsonNode t = info(s, a.infoId);
				if (a.submitted && matches(t, req) && (req.l("task_info_id", -1) < 0 || req.l("task_info_id", -1) == a.infoId)) {
					all.add(history(s, user, a));
				}
			}
			return page(all, req);
		});

		details.put("HistoryTask", req -> {
			User user = s.ctUser(req);
			Applied a = applied(s, user).get(req.l("task_id", -1));
			if (a == null || !a.submitted) {
				throw new Refused(404, "no finished task " + req.p("task_id"));
			}
			return history(s, user, a);
		});

		// The points of the user's finished tasks that have a place; the count is of all of them.
		lists.put("HistoryTaskPoint", req -> {
			User user = s.ctUser(req);
			ArrayNode all = StandinServer.array();
			int finished = 0;
			for (Applied a : applied(s, user).values()) {
				JsonNode t = info(s, a.infoId);
				finished += a.submitted ? 1 : 0;
				if (a.submitted && t.has("y")) {
					all.add(StandinServer.object().put("task_id", a.id).put("y", t.path("y").asDouble()).put("x", t.path("x").asDouble()));
				}
			}
			return page(all, req).put("total_count", finished);
		});

		s.route("/app/appTaskV2/querylist", s.ctRoute(req -> dispatch(lists, req)));
		s.route("/app/appTaskV2/querydetail", s.ctRoute(req -> dispatch(details, req)));

		// Template (LBS POI) tasks: ?action=apply|abandon|submit with bid (the category for apply
		// and abandon), name, submit_num; they answer {errno, errmsg} (TemplateTaskResultParser).
		s.route("/app/appTaskV2/template", s.ctRoute(req -> {
			String action = req.query.getOrDefault("action", "");
			if (!"submit".equals(action)) {
				return template(s, req, action);
			}
			User user = s.ctUser(req);
			JsonNode poi = null;
			for (JsonNode p : s.data.path("pois")) {
				poi = p.path("bid").asText().equals(req.p("bid")) ? p : poi;
			}
			if (poi == null) {
				return StandinServer.object().put("errno", 1).put("errmsg", "no poi " + req.p("bid"));
			}
			ObjectNode record = StandinServer.object().put("uid", user.uid).put("category", "LBSPoiTemplate").put("bid", req.p("bid"))
					.put("name", req.p("name")).put("submit_num", req.p("submit_num"));
			s.submittedTasks.add(record);
			s.award(user, 1, "地点核实 " + poi.path("name").asText(), 0);
			return StandinServer.object().put("errno", 0).put("errmsg", "");
		}));

		// Nut plug-in results: task_id, type, package_name, name, file_name, content.
		s.route("/app/appTaskV2/submitNut", s.ctRoute(req -> {
			User user = s.ctUser(req);
			if (req.p("content", "").isEmpty() || req.p("package_name", "").isEmpty()) {
				return StandinServer.object().put("errno", 1).put("errmsg", "no result");
			}
			ObjectNode record = StandinServer.object().put("uid", user.uid).put("category", "NUT");
			for (String k : new String[] {"task_id", "type", "package_name", "name", "file_name", "content"}) {
				record.put(k, req.p(k));
			}
			s.submittedTasks.add(record);
			return StandinServer.object().put("errno", 0).put("errmsg", "");
		}));

		// POIs near x (lng), y (lat) within radius metres; errno and list sit both inside the
		// envelope and at its top, for a caller reading either.
		s.route("/lbs/poi/list", req -> {
			double y = Double.parseDouble(req.p("y", "0"));
			double x = Double.parseDouble(req.p("x", "0"));
			double radius = Double.parseDouble(req.p("radius", "1000"));
			ArrayNode all = StandinServer.array();
			for (JsonNode poi : s.data.path("pois")) {
				double d = metres(poi.path("loc").path(0).asDouble(), poi.path("loc").path(1).asDouble(), y, x);
				if (d <= radius) {
					all.add(poi);
				}
			}
			ObjectNode listed = page(all, req).put("errno", 0);
			ObjectNode out = StandinServer.ct(listed);
			out.put("errno", 0);
			out.set("list", listed.path("list"));
			return out;
		});

		// Files for tasks and mark pages: multipart file, file2...; MarkTaskService's token = md5(salt + time).
		s.route("/app/appFile/upload", s.ctRoute(req -> {
			s.ctUser(req);
			// MarkTaskService signs its uploads; TaskServiceAgent sends none, so only a signature sent is checked.
			if (req.p("token") != null || req.p("time") != null) {
				if (!UPLOAD_APP_ID.equals(req.p("app_id"))) {
					throw new Refused(403, "unknown app_id");
				}
				StandinServer.checkMd5(req.p("token"), UPLOAD_SALT + req.p("time", ""));
			}
			ArrayNode data = StandinServer.array();
			for (StoredFile f : req.files) {
				StoredFile kept = s.store("upload/" + s.nextId() + "/" + f.name, f.name, f.bytes);
				data.add(StandinServer.object().put("name", f.name).put("url", kept.url));
			}
			ObjectNode out = StandinServer.object().put("result", data.size() > 0 ? "Success" : "Failed");
			out.set("data", data);
			return out;
		}));

		// Hang-up tasks: token = md5("microtask$%&" + time).
		s.route("/app/appMonitor/updateState", s.ctRoute(req -> {
			User user = s.ctUser(req);
			StandinServer.checkMd5(req.p("token"), "microtask$%&" + req.p("time", ""));
			long infoId = req.l("task_info_id", -1);
			ObjectNode t = info(s, infoId);
			String key = user.uid + "/" + infoId;
			int code;
			if ("on".equals(req.p("action"))) {
				code = s.hangUps.containsKey(key) ? 2 : 1;
				s.hangUps.put(key, req.p("cuid", ""));
			} else {
				code = s.hangUps.remove(key) != null ? 1 : 3;
			}
			s.event("hangUp:" + req.p("action") + ":" + t.path("id").asText(), user, req);
			return StandinServer.object().put("result", "Success").put("code", code);
		}));

		s.route("/app/appMonitor/submitHeartPacket", s.ctRoute(req -> {
			User user = s.ctUser(req);
			StandinServer.checkMd5(req.p("token"), "microtask$%&" + req.p("time", ""));
			ObjectNode out = StandinServer.object().put("result", "Success");
			ArrayNode detail = out.putArray("detail");
			// code 0: running, so the app dispatches the plug-in; 3: not switched on, so the app drops the task.
			for (JsonNode p : StandinServer.readJson(req.p("plugins", "[]"))) {
				boolean on = s.hangUps.containsKey(user.uid + "/" + p.path("task_info_id").asLong());
				ObjectNode d = ((ObjectNode) p).deepCopy().put("code", on ? 0 : 3);
				detail.add(d);
				if (on) {
					s.award(user, 1, "挂机任务在线", info(s, p.path("task_info_id").asLong()).path("scene_id").asLong());
				}
			}
			s.event("heartbeat", user, req);
			return out;
		}));

		// Crowd spread: the user's invitees and their scores; today's and yesterday's counts by the day each joined.
		s.route("/app/appCrowdSpread/detail", s.ctRoute(req -> {
			User user = s.ctUser(req);
			ObjectNode t = info(s, req.l("task_info_id", -1));
			int invited = 0;
			int score = 0;
			int active = 0;
			for (User u : s.users.values()) {
				if (user.uid.equals(u.parentToken)) {
					invited++;
					score += u.mtScore;
					active += today(s, u) > 0 ? 1 : 0;
				}
			}
			String today = StandinServer.now().substring(0, 10);
			String yesterdayDay = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 86400000L));
			int per = t.path("extra").path("award_per_person").asInt(1);
			ObjectNode out = StandinServer.object().put("invited_sum", invited).put("today_person", active)
					.put("today_invited_personal", joined(s, user, today, false)).put("today_invited_team", joined(s, user, today, true))
					.put("share_link", s.getBaseUrl() + "/share/" + user.uid);
			out.set("score_sum", award(score));
			out.set("expected_award", award(joined(s, user, today, false) * per));
			out.set("level_and_award", t.path("extra").path("level_and_award"));
			ObjectNode yesterday = out.putObject("yesterday_info");
			int personal = joined(s, user, yesterdayDay, false);
			yesterday.putObject("personal_info").put("num", personal).set("award", award(personal * per));
			int teamNum = joined(s, user, yesterdayDay, true);
			ObjectNode team = yesterday.putObject("team_info").put("num", teamNum);
			JsonNode level = StandinServer.object().put("num", 0).set("award", award(0));
			for (JsonNode l : t.path("extra").path("level_and_award")) {
				level = l.path("num").asInt() <= teamNum ? l : level;
			}
			team.set("achieved_level", level);
			return out;
		}));

		s.route("/app/appCrowdSpread/getShareLink", s.ctRoute(req -> {
			User user = s.ctUser(req);
			return StandinServer.object().put("share_link", s.getBaseUrl() + "/share/" + user.uid).put("share_status", 1);
		}));

		s.route("/app/appPackage/crowdSpread", s.ctRoute(req -> {
			s.event("crowdSpreadPackage", s.ctUser(req), req);
			return StandinServer.object();
		}));

		// Relation: with a parent token, binds (token = md5(cuid + "$%&" + time + "microtask")); else the page.
		s.route("/app/appUserLevel/add", s.ctRoute(req -> {
			User user = s.ctUser(req);
			if (req.p("parent_user_token") != null) {
				StandinServer.checkMd5(req.p("token"), req.p("cuid", "") + "$%&" + req.p("time", "") + "microtask");
				User parent = s.users.get(req.p("parent_user_token"));
				if (parent == null || parent == user) {
					throw new Refused(404, "unknown parent user");
				}
				user.parentToken = parent.uid;
				user.joinedDay = StandinServer.now().substring(0, 10);
				return StandinServer.object();
			}
			List<User> children = new ArrayList<User>();
			for (User u : s.users.values()) {
				if (user.uid.equals(u.parentToken)) {
					children.add(u);
				}
			}
			JsonNode levels = s.data.path("levels");
			int level = 0;
			for (int i = 0; i < levels.size(); i++) {
				level = children.size() >= levels.get(i).path("children").asInt() ? i : level;
			}
			JsonNode current = levels.path(level);
			JsonNode next = levels.path(Math.min(level + 1, levels.size() - 1));
			ObjectNode out = StandinServer.object();
			out.putObject("level_detail").put("name", current.path("name").asText())
					.put("condition", StandinServer.object().put("upgrade_name", next.path("name").asText()).toString());
			out.put("progress", StandinServer.array().add(StandinServer.object().put("current", children.size()).put("level", level)
					.put("level_name", current.path("name").asText()).put("total", next.path("children").asInt())).toString());
			ArrayNode list = out.putArray("children");
			for (User c : children) {
				int grandChildren = 0;
				for (User u : s.users.values()) {
					grandChildren += c.uid.equals(u.parentToken) ? 1 : 0;
				}
				list.add(StandinServer.object().put("gift_score", c.giftScore).put("avatar", s.getBaseUrl() + "/files/portrait/" + c.uid)
						.put("user_name", c.name).put("level_name", levels.path(0).path("name").asText()).put("children_count", grandChildren));
			}
			return out;
		}));

		// Votes: the raw detail (no envelope), and a vote that spends the user's quota.
		s.prefix("/app/appVote/", s.rawRoute(req -> {
			User user = s.ctUser(req);
			ObjectNode t = info(s, Long.parseLong(req.path.substring("/app/appVote/".length())));
			ObjectNode out = StandinServer.object();
			out.putObject("user_vote_quota").put("count", quota(s, user, t));
			ArrayNode choices = out.putArray("choices");
			for (JsonNode c : t.path("choices")) {
				choices.add(((ObjectNode) c).deepCopy().put("vote_count", s.votes.getOrDefault(c.path("id").asLong(), 0)));
			}
			return out;
		}));

		s.route("/app/appVoteUserChoice/", s.ctRoute(req -> {
			User user = s.ctUser(req);
			long choice = req.l("choice_id", -1);
			for (JsonNode t : s.data.path("tasks")) {
				for (JsonNode c : t.path("choices")) {
					if (c.path("id").asLong() == choice) {
						if (quota(s, user, t) <= 0) {
							throw new Refused(409, "no votes left");
						}
						s.votes.merge(choice, 1, Integer::sum);
						s.event("vote:" + t.path("id").asText(), user, req);
						return StandinServer.object().put("choice_id", choice);
					}
				}
			}
			throw new Refused(404, "no choice " + choice);
		}));

		registerActivities(s);
	}

	/** The user's invitees, and for the team also theirs, who joined on the day (yyyy-MM-dd). */
	private static int joined(StandinServer s, User user, String day, boolean team) {
		int n = 0;
		for (User u : s.users.values()) {
			User parent = u.parentToken == null ? null : s.users.get(u.parentToken);
			boolean member = user.uid.equals(u.parentToken) || team && parent != null && user.uid.equals(parent.parentToken);
			n += member && day.equals(u.joinedDay) ? 1 : 0;
		}
		return n;
	}

	private static ObjectNode award(int score) {
		return StandinServer.object().put("type", "CTScore").put("value", score);
	}

	private static int quota(StandinServer s, User user, JsonNode t) {
		int used = 0;
		for (ObjectNode e : s.getEvents()) {
			used += ("vote:" + t.path("id").asText()).equals(e.path("event").asText()) && user.uid.equals(e.path("uid").asText()) ? 1 : 0;
		}
		return Math.max(0, t.path("vote_quota").asInt(3) - used);
	}

	private static Applied own(StandinServer s, Req req) {
		User user = s.ctUser(req);
		Applied a = applied(s, user).get(req.l("task_id", -1));
		if (a == null) {
			throw new Refused(403, "task not applied");
		}
		return a;
	}

	private static ObjectNode template(StandinServer s, Req req, String op) {
		User user = s.ctUser(req);
		String key = user.uid + "/" + req.p("category", req.p("bid", ""));
		boolean holding = s.templates.contains(key);
		if ("apply".equals(op) == holding) {
			return StandinServer.object().put("errno", 1).put("errmsg", holding ? "already applied" : "not applied");
		}
		if (holding) {
			s.templates.remove(key);
		} else {
			s.templates.add(key);
		}
		return StandinServer.object().put("errno", 0).put("errmsg", "");
	}

	private static double distance(JsonNode t, double y, double x) {
		return t.has("y") ? metres(t.path("y").asDouble(), t.path("x").asDouble(), y, x) : Double.MAX_VALUE;
	}

	static double metres(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1) * Math.cos(Math.toRadians((lat1 + lat2) / 2));
		return 6371000 * Math.sqrt(dLat * dLat + dLng * dLng);
	}

	/** Campaigns (MicroTaskActivityAgent): awards follow the user's check-in days and submissions. */
	private static void registerActivities(final StandinServer s) {
		s.route("/app/appActivity/currentList", s.ctRoute(req -> {
			s.ctUser(req);
			ObjectNode out = StandinServer.object();
			ArrayNode list = out.putArray("list");
			for (JsonNode a : s.data.path("activities").path("list")) {
				ObjectNode item = ((ObjectNode) a).deepCopy();
				item.put("award_json", a.path("award_json").toString());
				list.add(item);
			}
			return out;
		}));

		// A claimed login award reads 5 (claimed), a drawn lottery pool 2 (drawn).
		s.route("/app/appActivityContinuousLogin/query", s.ctRoute(req -> awards(s, s.ctUser(req), "continuous_login", s.ctUser(req).checkIns.size(), 5)));
		s.route("/app/appActivityDailyLottery/query", s.ctRoute(req -> awards(s, s.ctUser(req), "daily_lottery", today(s, s.ctUser(req)), 2)));

		s.route("/app/appActivityContinuousLogin/apply", s.ctRoute(req -> {
			User user = s.ctUser(req);
			StandinServer.checkMd5(req.p("token"), req.p("time", "") + "_" + req.p("award_id", "") + ACTIVITY_SALT);
			user.giftScore += claim(s, user, "continuous_login", req.l("award_id", -1), user.checkIns.size()).path("gift_score").asInt();
			return StandinServer.object();
		}));

		s.route("/app/appActivityDailyLottery/apply", s.ctRoute(req -> {
			User user = s.ctUser(req);
			StandinServer.checkMd5(req.p("token"), req.p("time", "") + "_" + req.p("award_id", "") + ACTIVITY_SALT);
			// A pool's first "prizes" draws win; later ones lose.
			int drawn = 0;
			for (String c : s.claims) {
				drawn += c.endsWith("/daily_lottery/" + req.l("award_id", -1)) ? 1 : 0;
			}
			JsonNode award = claim(s, user, "daily_lottery", req.l("award_id", -1), today(s, user));
			boolean win = drawn < award.path("prizes").asInt();
			user.giftScore += win ? award.path("gift_score").asInt() : 0;
			return StandinServer.object().put("result", win ? "WIN" : "LOSE").put("msg", win ? "获得 " + award.path("award").asText() + " 礼券" : "未中奖，再接再厉~");
		}));

		s.route("/app/appActivityRecruitTask/query", s.ctRoute(req -> {
			User user = s.ctUser(req);
			ObjectNode out = StandinServer.object();
			ArrayNode list = out.putArray("list");
			for (JsonNode a : s.data.path("activities").path("recruit")) {
				String counts = a.path("counts").asText();
				int done = Math.min(a.path("total_steps").asInt(), "checkin".equals(counts) ? user.checkIns.size()
						: "steps".equals(counts) ? Collections.frequency(user.recruitSteps, a.path("id").asText()) : s.submittedFor(user));
				String key = user.uid + "/recruit/" + a.path("id").asText();
				// 1: started, 2: ready to draw, 3: completed (drawn).
				list.add(((ObjectNode) a).deepCopy().put("completed_steps", done).put("status", s.claims.contains(key) ? 3 : done >= a.path("total_steps").asInt() ? 2 : 1));
			}
			return out;
		}));

		// token = md5(time + "_" + id + "_" + op + salt).
		s.route("/app/appActivityRecruitTask/apply", s.ctRoute(req -> {
			User user = s.ctUser(req);
			StandinServer.checkMd5(req.p("token"), req.p("time", "") + "_" + req.p("id", "") + "_" + req.p("op", "") + ACTIVITY_SALT);
			for (JsonNode a : s.data.path("activities").path("recruit")) {
				if (a.path("id").asLong() == req.l("id", -1)) {
					String key = user.uid + "/recruit/" + a.path("id").asText();
					// submitTask reports one step of the row done; only drawAward claims and pays.
					if (!"drawAward".equals(req.p("op"))) {
						user.recruitSteps.add(a.path("id").asText());
					} else if (s.claims.contains(key)) {
						throw new Refused(409, "already claimed");
					} else {
						s.claims.add(key);
						user.giftScore += a.path("score").asInt();
					}
					s.event("recruit:" + req.p("op"), user, req);
					return StandinServer.object();
				}
			}
			throw new Refused(404, "no recruit task " + req.p("id"));
		}));

		s.route("/app/appActivitySuperLotto/query", s.ctRoute(req -> {
			User user = s.ctUser(req);
			StandinServer.checkMd5(req.p("token"), req.p("time", "") + ACTIVITY_SALT);
			JsonNode lotto = s.data.path("activities").path("super_lotto");
			// The user's number is drawn from their id; it wins when it matches the period's winning number, the one shown.
			String number = String.format("%03d", Math.abs(user.uid.hashCode()) % 1000);
			ObjectNode out = StandinServer.object().put("last_lotto_id", lotto.path("period").asInt())
					.put("current_award_type", lotto.path("award_type").asText()).put("current_award_value", lotto.path("award_value").asInt())
					.put("last_lotto_number", lotto.path("winning_number").asText()).put("is_win", number.equals(lotto.path("winning_number").asText()))
					.put("last_date", lotto.path("date").asText());
			out.putObject("award").put("value", lotto.path("award_value").asInt()).put("status", s.submittedFor(user) > 0 ? 1 : 0);
			return out;
		}));
	}

	private static int today(StandinServer s, User user) {
		int n = 0;
		String day = StandinServer.now().substring(0, 10);
		for (ObjectNode r : user.scoreRecords) {
			n += r.path("updated").asText().startsWith(day) ? 1 : 0;
		}
		return n;
	}

	private static ObjectNode awards(StandinServer s, User user, String kind, int reached, int claimed) {
		ObjectNode out = StandinServer.object().put("today_task_count", today(s, user));
		ArrayNode list = out.putArray("list");
		for (JsonNode a : s.data.path("activities").path(kind)) {
			String key = user.uid + "/" + kind + "/" + a.path("award_id").asText();
			list.add(((ObjectNode) a).deepCopy().put("status", s.claims.contains(key) ? claimed : reached >= a.path("condition").asInt() ? 1 : 0));
		}
		return out;
	}

	private static JsonNode claim(StandinServer s, User user, String kind, long awardId, int reached) {
		for (JsonNode a : s.data.path("activities").path(kind)) {
			if (a.path("award_id").asLong() == awardId) {
				String key = user.uid + "/" + kind + "/" + awardId;
				if (s.claims.contains(key)) {
					throw new Refused(409, "award already claimed");
				}
				if (reached < a.path("condition").asInt()) {
					throw new Refused(409, "condition not reached");
				}
				s.claims.add(key);
				return a;
			}
		}
		throw new Refused(404, "no award " + awardId);
	}
}
