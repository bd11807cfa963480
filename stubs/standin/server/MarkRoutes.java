// Stand-in for the crowd-test server's labelling-task services (/mark/app/*).
package standin.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import standin.server.StandinServer.Refused;
import standin.server.StandinServer.Req;
import standin.server.StandinServer.Route;
import standin.server.StandinServer.User;

/**
 * Mark tasks and their pages come from data.json ("mark_tasks"). Lists use the crowd-test envelope
 * (SampleListParser); the rest answer {result: ...} (MarkBase), a refusal being a MarkResult with
 * valid false, the error code and its log.
 */
final class MarkRoutes {

	/** A user's state in one mark task: entered, basic info given, pages received and done. */
	static class Entry {
		boolean basicInfo;
		JsonNode basicAnswers;
		/** page id to status as the app reads it: 1 received, 2 submitted. */
		final Map<String, Integer> pages = new LinkedHashMap<String, Integer>();
	}

	private MarkRoutes() {
	}

	static Entry entry(StandinServer s, User user, long markId, boolean create) {
		Map<Long, Entry> mine = s.markEntries.computeIfAbsent(user.uid, k -> new LinkedHashMap<Long, Entry>());
		Entry e = mine.get(markId);
		if (e == null && create) {
			e = new Entry();
			mine.put(markId, e);
		}
		if (e == null) {
			throw new Refused(1, "task not entered");
		}
		return e;
	}

	static ObjectNode task(StandinServer s, long id) {
		for (JsonNode t : s.data.path("mark_tasks")) {
			if (t.path("id").asLong() == id) {
				return (ObjectNode) t;
			}
		}
		throw new Refused(404, "no mark task " + id);
	}

	private static int done(StandinServer s, User user, long markId) {
		Map<Long, Entry> mine = s.markEntries.get(user.uid);
		Entry e = mine == null ? null : mine.get(markId);
		int n = 0;
		if (e != null) {
			for (int status : e.pages.values()) {
				n += status == 2 ? 1 : 0;
			}
		}
		return n;
	}

	/** A task as MarkTaskJSONParser and MarkTask read it. */
	private static ObjectNode view(StandinServer s, User user, JsonNode t) {
		int done = done(s, user, t.path("id").asLong());
		int taken = 0;
		for (Map<Long, Entry> m : s.markEntries.values()) {
			Entry e = m.get(t.path("id").asLong());
			taken += e == null ? 0 : e.pages.size();
		}
		Map<Long, Entry> mine = s.markEntries.get(user.uid);
		boolean entered = mine != null && mine.containsKey(t.path("id").asLong());
		return StandinServer.object().put("id", t.path("id").asLong()).put("type", t.path("type").asInt()).put("name", t.path("name").asText())
				.put("page_reward", t.path("page_reward").asDouble()).put("description", t.path("description").asText())
				.put("tester_status", entered ? 1 : 0).put("unit_page_count", t.path("unit_page_count").asInt())
				.put("done_page_count", done).put("page_available_count", Math.max(0, t.path("pages").size() - taken))
				.put("client_disable_back_page", t.path("client_disable_back_page").asBoolean()).put("gps", t.path("gps").asBoolean())
				.put("page_list", t.path("page_list").asBoolean()).put("publish_time", t.path("publish_time").asText());
	}

	private static ObjectNode result(boolean valid, int code, String log) {
		return StandinServer.object().put("valid", valid).put("error_code", code).put("log", log);
	}

	/** A MarkBase reply; a refusal becomes a MarkResult with valid false. */
	private static Route markRoute(StandinServer s, Route inner) {
		return req -> {
			ObjectNode out = StandinServer.object();
			try {
				out.set("result", (JsonNode) inner.handle(req));
			} catch (Refused r) {
				out.set("result", result(false, r.code, r.getMessage()));
			}
			return out;
		};
	}

	private static JsonNode pageOf(JsonNode t, String pageId) {
		for (JsonNode p : t.path("pages")) {
			if (p.path("page_id").asText().equals(pageId)) {
				return p;
			}
		}
		throw new Refused(404, "no page " + pageId);
	}

	private static ObjectNode pageDetail(StandinServer s, User user, JsonNode t, JsonNode p, Entry e) {
		ObjectNode out = StandinServer.object().put("page_id", p.path("page_id").asText()).put("project_id", t.path("project_id").asText())
				.put("barcode_project_flag", t.path("barcode_project_flag").asInt()).put("status", e.pages.getOrDefault(p.path("page_id").asText(), 0))
				.put("valid", true).put("brief", p.path("brief").asText()).put("log", "").put("done_page_count", done(s, user, t.path("id").asLong()));
		out.set("steps", p.path("steps"));
		out.set("questions", p.path("questions"));
		return out;
	}

	static void register(final StandinServer s) {
		s.route("/mark/app/getList", s.ctRoute(req -> {
			User user = s.ctUser(req);
			String address = req.p("address", "");
			ArrayNode all = StandinServer.array();
			for (JsonNode t : s.data.path("mark_tasks")) {
				String city = t.path("city").asText("");
				if (city.isEmpty() || address.endsWith("|" + city)) {
					all.add(view(s, user, t));
				}
			}
			return list(all, req);
		}));

		s.route("/mark/app/view", markRoute(s, req -> view(s, s.ctUser(req), task(s, req.l("mark_id", -1)))));

		s.route("/mark/app/getUserPortal", req -> s.data.path("mark_agreement").asText());

		s.route("/mark/app/rankList", s.ctRoute(req -> {
			s.ctUser(req);
			long markId = req.l("mark_id", -1);
			java.util.List<User> ranked = new java.util.ArrayList<User>();
			for (Map.Entry<String, Map<Long, Entry>> m : s.markEntries.entrySet()) {
				if (m.getValue().containsKey(markId)) {
					ranked.add(s.users.get(m.getKey()));
				}
			}
			ranked.sort((a, b) -> done(s, b, markId) - done(s, a, markId));
			ArrayNode all = StandinServer.array();
			for (int i = 0; i < ranked.size(); i++) {
				all.add(StandinServer.object().put("rank", i + 1).put("user_name", ranked.get(i).name).put("done_page_count", done(s, ranked.get(i), markId)));
			}
			return list(all, req);
		}));

		s.route("/mark/app/responsePageList", s.ctRoute(req -> {
			User user = s.ctUser(req);
			ArrayNode all = StandinServer.array();
			Map<Long, Entry> mine = s.markEntries.get(user.uid);
			Entry e = mine == null ? null : mine.get(req.l("mark_id", -1));
			if (e != null) {
				for (Map.Entry<String, Integer> p : e.pages.entrySet()) {
					all.add(StandinServer.object().put("page_id", p.getKey()).put("status", p.getValue()).put("valid", 1));
				}
			}
			return list(all, req);
		}));

		s.route("/mark/app/enter", markRoute(s, req -> {
			User user = s.ctUser(req);
			task(s, req.l("mark_id", -1));
			entry(s, user, req.l("mark_id", -1), true);
			return result(true, 0, "");
		}));

		// The basic-info questions of the task, answered once before its pages.
		s.route("/mark/app/getBasicInfo", markRoute(s, req -> {
			User user = s.ctUser(req);
			JsonNode t = task(s, req.l("mark_id", -1));
			Entry e = entry(s, user, t.path("id").asLong(), false);
			ObjectNode out = StandinServer.object().put("valid", true).put("log", "");
			ArrayNode questions = out.putArray("questions");
			int order = 0;
			for (JsonNode q : t.path("basic_info")) {
				ObjectNode item = StandinServer.object().put("id", q.path("id").asLong()).put("mark_id", t.path("id").asLong())
						.put("origin_question_id", q.path("id").asLong()).put("template_id", 0).put("type", q.path("type").asText())
						.put("question_detail", q.toString()).put("question_order", ++order);
				JsonNode given = e.basicAnswers == null ? null : find(e.basicAnswers, q.path("id").asText());
				item.put("answer", given == null ? "" : given.path("answer").toString());
				questions.add(item);
			}
			return out;
		}));

		// answers = JSON list of {id (question), answer...}; every required basic question answered.
		s.route("/mark/app/submitBasicInfo", markRoute(s, req -> {
			User user = s.ctUser(req);
			JsonNode answers = StandinServer.readJson(req.p("answers"));
			if (answers == null || !answers.isArray() || answers.size() == 0) {
				throw new Refused(2, "no answers");
			}
			long markId = answers.get(0).path("mark_id").asLong(req.l("mark_id", -1));
			for (Map.Entry<Long, Entry> m : s.markEntries.getOrDefault(user.uid, new LinkedHashMap<Long, Entry>()).entrySet()) {
				JsonNode t = task(s, m.getKey());
				if (markId >= 0 && m.getKey() != markId) {
					continue;
				}
				for (JsonNode q : t.path("basic_info")) {
					JsonNode given = find(answers, q.path("id").asText());
					if (q.path("required").asBoolean(true) && (given == null || !answered(given.path("answer")))) {
						throw new Refused(2, "basic question " + q.path("id").asText() + " not answered");
					}
				}
				m.getValue().basicInfo = true;
				m.getValue().basicAnswers = answers;
				return result(true, 0, "");
			}
			throw new Refused(1, "task not entered");
		}));

		// The next page not yet taken by anyone (or one this user holds).
		s.route("/mark/app/getPage", markRoute(s, req -> {
			User user = s.ctUser(req);
			JsonNode t = task(s, req.l("mark_id", -1));
			Entry e = entry(s, user, t.path("id").asLong(), false);
			if (t.path("basic_info").size() > 0 && !e.basicInfo) {
				throw new Refused(3, "basic info first");
			}
			for (JsonNode p : t.path("pages")) {
				String id = p.path("page_id").asText();
				Integer mine = e.pages.get(id);
				if ((mine != null && mine == 1) || (mine == null && !takenByOther(s, user, t.path("id").asLong(), id))) {
					e.pages.put(id, 1);
					return pageDetail(s, user, t, p, e);
				}
			}
			throw new Refused(4, "no page left");
		}));

		s.route("/mark/app/getPageById", markRoute(s, req -> {
			User user = s.ctUser(req);
			JsonNode t = task(s, req.l("mark_id", -1));
			Entry e = entry(s, user, t.path("id").asLong(), false);
			return pageDetail(s, user, t, pageOf(t, req.p("page_id", "")), e);
		}));

		// Pages by distance from y (lat), x (lng), with their state for this user.
		s.route("/mark/app/pageList", s.ctRoute(req -> {
			User user = s.ctUser(req);
			JsonNode t = task(s, req.l("mark_id", -1));
			Entry e = entry(s, user, t.path("id").asLong(), true);
			double y = Double.parseDouble(req.p("y", "0"));
			double x = Double.parseDouble(req.p("x", "0"));
			ArrayNode all = StandinServer.array();
			for (JsonNode p : t.path("pages")) {
				String id = p.path("page_id").asText();
				if (takenByOther(s, user, t.path("id").asLong(), id) || e.pages.getOrDefault(id, 0) == 2) {
					continue;
				}
				int distance = p.has("y") && req.p("y") != null ? (int) TaskRoutes.metres(p.path("y").asDouble(), p.path("x").asDouble(), y, x) : 0;
				all.add(StandinServer.object().put("page_id", id).put("status", e.pages.getOrDefault(id, 0)).put("title", p.path("brief").asText())
						.put("distance", distance));
			}
			return list(all, req);
		}));

		s.route("/mark/app/receivePage", markRoute(s, req -> {
			User user = s.ctUser(req);
			JsonNode t = task(s, req.l("mark_id", -1));
			Entry e = entry(s, user, t.path("id").asLong(), false);
			String id = pageOf(t, req.p("page_id", "")).path("page_id").asText();
			if (takenByOther(s, user, t.path("id").asLong(), id) || e.pages.containsKey(id)) {
				throw new Refused(5, "page already taken");
			}
			e.pages.put(id, 1);
			return result(true, 0, "");
		}));

		s.route("/mark/app/return", markRoute(s, req -> {
			User user = s.ctUser(req);
			Entry e = entry(s, user, req.l("mark_id", -1), false);
			Integer status = e.pages.get(req.p("page_id", ""));
			if (status == null || status != 1) {
				throw new Refused(6, "page not held");
			}
			e.pages.remove(req.p("page_id", ""));
			return result(true, 0, "");
		}));

		// answer = {qid: {tip, type, answer: {cid: {type, select_id, select_text, select_value, plus_text}}}}.
		s.route("/mark/app/submit", markRoute(s, req -> {
			User user = s.ctUser(req);
			JsonNode t = task(s, req.l("mark_id", -1));
			Entry e = entry(s, user, t.path("id").asLong(), false);
			String pageId = req.p("page_id", "");
			Integer status = e.pages.get(pageId);
			if (status == null) {
				throw new Refused(6, "page not held");
			}
			if (status == 2) {
				throw new Refused(7, "page already submitted");
			}
			JsonNode answer = StandinServer.readJson(req.p("answer"));
			JsonNode questions = pageOf(t, pageId).path("questions");
			for (Iterator<Map.Entry<String, JsonNode>> it = questions.fields(); it.hasNext();) {
				Map.Entry<String, JsonNode> q = it.next();
				JsonNode given = answer == null ? null : answer.path(q.getKey()).path("answer");
				if (q.getValue().path("required").asBoolean(true) && (given == null || !chosen(given))) {
					throw new Refused(2, "question " + q.getKey() + " not answered");
				}
				if (given != null) {
					for (JsonNode c : given) {
						String sel = c.path("select_id").asText("");
						if (!sel.isEmpty() && q.getValue().path("choices").size() > 0 && !q.getValue().path("choices").has(sel)) {
							throw new Refused(2, "question " + q.getKey() + " has no choice " + sel);
						}
					}
				}
			}
			e.pages.put(pageId, 2);
			ObjectNode record = StandinServer.object().put("kind", "mark").put("uid", user.uid).put("mark_id", t.path("id").asLong()).put("page_id", pageId);
			record.set("answer", answer);
			s.submittedPages.add(record);
			s.award(user, (int) Math.round(t.path("page_reward").asDouble()), "标注任务“" + t.path("name").asText() + "”提交一页", t.path("scene_id").asLong());
			return result(true, 0, "");
		}));
	}

	private static boolean takenByOther(StandinServer s, User user, long markId, String pageId) {
		for (Map.Entry<String, Map<Long, Entry>> m : s.markEntries.entrySet()) {
			Entry e = m.getValue().get(markId);
			if (!m.getKey().equals(user.uid) && e != null && e.pages.containsKey(pageId)) {
				return true;
			}
		}
		return false;
	}

	/** A question's answer {cid: {type, select_value, select_text...}} with a choice taken (a text one not empty). */
	private static boolean chosen(JsonNode choices) {
		for (JsonNode c : choices) {
			if (c.path("select_value").asInt() == 1 && !("text".equals(c.path("type").asText()) && c.path("select_text").asText("").isEmpty())) {
				return true;
			}
		}
		return false;
	}

	/** A basic-info answer {order: {tip, type, answer: {cid: ...}}} with a choice taken. */
	private static boolean answered(JsonNode questions) {
		for (JsonNode q : questions) {
			if (chosen(q.path("answer"))) {
				return true;
			}
		}
		return false;
	}

	private static JsonNode find(JsonNode answers, String questionId) {
		for (JsonNode a : answers) {
			if (a.path("id").asText().equals(questionId) || a.path("question_id").asText().equals(questionId)) {
				return a;
			}
		}
		return null;
	}

	private static ObjectNode list(ArrayNode all, Req req) {
		int offset = (int) req.l("offset", 0);
		int limit = (int) req.l("limit", 20);
		ObjectNode out = StandinServer.object().put("total_count", all.size());
		ArrayNode list = out.putArray("list");
		for (int i = offset; i < all.size() && i < offset + limit; i++) {
			list.add(all.get(i));
		}
		return out;
	}
}
