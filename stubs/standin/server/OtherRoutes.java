// Stand-in for the community dialect pages and tape upload, the MIS user and version services, and the badge pages.
package standin.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import standin.server.StandinServer.Refused;
import standin.server.StandinServer.Req;
import standin.server.StandinServer.StoredFile;
import standin.server.StandinServer.User;

/**
 * The community page calls the app's JS bridge Android.callTape(type, info, key, csrfToken); the
 * tape then comes back multipart to /crowdtest/dialect/submitTape with that token.
 */
final class OtherRoutes {

	private OtherRoutes() {
	}

	static void register(final StandinServer s) {
		// The community index (AppConstants.COMMUNITY_INDEX): one entry per dialect prompt, each starting a recording through the bridge.
		s.route("/crowdtest/community/index", req -> {
			User user = optionalUser(s, req);
			String csrf = StandinServer.md5("csrf" + s.nextId());
			s.csrfTokens.add(csrf);
			StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>方言社区</title></head><body>");
			html.append("<h3>方言社区</h3><p>").append(user == null ? "未登录" : escape(user.name)).append("</p><ul>");
			for (JsonNode p : s.data.path("dialect_prompts")) {
				html.append("<li><a href=\"javascript:void(0)\" onclick=\"Android.callTape('").append(js(p.path("type").asText())).append("','")
						.append(js(p.path("info").asText())).append("','").append(js(p.path("key").asText())).append("','").append(csrf)
						.append("')\">").append(escape(p.path("title").asText())).append("</a></li>");
			}
			html.append("</ul><h4>已上传</h4><ul>");
			for (ObjectNode t : s.tapes) {
				if (user != null && user.uid.equals(t.path("uid").asText())) {
					html.append("<li><a href=\"").append(s.getBaseUrl()).append("/crowdtest/community/edit?id=").append(t.path("id").asText()).append("\">")
							.append(escape(t.path("info").asText())).append("</a></li>");
				}
			}
			return html.append("</ul></body></html>").toString();
		});

		// AppConstants.COMMUNITY_EDIT + the tape id.
		s.route("/crowdtest/community/edit", req -> {
			String id = req.p("id", "");
			for (ObjectNode t : s.tapes) {
				if (t.path("id").asText().equals(id)) {
					return "<html><head><meta charset=\"utf-8\"></head><body><h3>" + escape(t.path("info").asText()) + "</h3><p>时长 "
							+ escape(t.path("duration").asText()) + " 秒</p><audio controls src=\"" + t.path("url").asText() + "\"></audio></body></html>";
				}
			}
			return new StandinServer.Reply(404, "text/plain", new byte[0]);
		});

		// Raw {id, error} (CommunityDialectUploadResultParser).
		s.route("/crowdtest/dialect/submitTape", req -> {
			ObjectNode out = StandinServer.object();
			try {
				User user = s.ctUser(req);
				if (!s.csrfTokens.contains(req.p("YII_CSRF_TOKEN", ""))) {
					throw new Refused(403, "invalid csrf token");
				}
				if (req.files.isEmpty() || req.p("type", "").isEmpty()) {
					throw new Refused(400, "no tape");
				}
				StoredFile f = req.files.get(0);
				long id = s.nextId();
				StoredFile kept = s.store("tape/" + id + "/" + f.name, f.name, f.bytes);
				ObjectNode tape = StandinServer.object().put("id", id).put("uid", user.uid).put("type", req.p("type")).put("info", req.p("info"))
						.put("duration", req.p("duration")).put("from", req.p("from")).put("url", kept.url);
				s.tapes.add(tape);
				s.submittedPages.add(tape.deepCopy().put("kind", "dialect"));
				return out.put("id", String.valueOf(id)).put("error", "");
			} catch (Refused r) {
				return out.put("id", "").put("error", r.getMessage());
			}
		});

		// MIS: {errno, errmsg, data}.
		s.route("/mis/user/info", req -> {
			try {
				User user = s.ctUser(req);
				int pages = 0;
				int tasks = 0;
				for (ObjectNode p : StandinServer.copy(s.submittedPages)) {
					pages += user.uid.equals(p.path("uid").asText()) ? 1 : 0;
				}
				for (ObjectNode t : StandinServer.copy(s.submittedTasks)) {
					tasks += user.uid.equals(t.path("uid").asText()) ? 1 : 0;
				}
				return mis(StandinServer.object().put("hisAllCount", pages + tasks).put("hisTaskCount", tasks));
			} catch (Refused r) {
				return StandinServer.object().put("errno", r.code).put("errmsg", r.getMessage()).putNull("data");
			}
		});

		s.route("/mis/version/info", req -> {
			ObjectNode v = ((ObjectNode) s.data.path("versions").path(0)).deepCopy();
			v.remove("app_id");
			String url = v.path("ver_url").asText();
			v.put("ver_url", url.startsWith("/") ? s.getBaseUrl() + url : url);
			return mis(v);
		});

		// Badge pages: which badges the user's score has earned.
		s.prefix("/crowdtest/n/badge/", req -> {
			User user = optionalUser(s, req);
			StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>勋章馆</title></head><body><h3>勋章馆</h3><ul>");
			for (JsonNode b : s.data.path("badges")) {
				boolean earned = user != null && user.mtScore >= b.path("score").asInt();
				html.append("<li>").append(escape(b.path("name").asText())).append(earned ? " ✔" : " (" + b.path("score").asInt() + " 积分)").append("</li>");
			}
			return html.append("</ul></body></html>").toString();
		});
	}

	private static ObjectNode mis(JsonNode data) {
		ObjectNode out = StandinServer.object().put("errno", 0).put("errmsg", "");
		out.set("data", data);
		return out;
	}

	private static User optionalUser(StandinServer s, Req req) {
		try {
			return s.ctUser(req);
		} catch (Refused r) {
			return null;
		}
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static String js(String text) {
		return escape(text.replace("\\", "\\\\").replace("'", "\\'"));
	}
}
