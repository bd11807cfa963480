// Stand-in for the collection server (/collection/app/* with its /collection/fakeUser/* twins, the channel invite, BOS STS and the BOS object store).
package standin.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.TextNode;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import standin.server.StandinServer.Refused;
import standin.server.StandinServer.Req;
import standin.server.StandinServer.Route;
import standin.server.StandinServer.StoredFile;
import standin.server.StandinServer.User;

/**
 * Collection tasks, pages and answers. Replies use the {error_code, error_msg, result} envelope;
 * every call but the channel invite is checked against the app's token.
 */
final class CollectionRoutes {

	static final int ERR_TOKEN = 1001;
	static final int ERR_FAKE_USER = 1002;
	static final int ERR_NOT_RECEIVED = 1103;
	static final int ERR_NO_PAGE = 1104;
	static final int ERR_NOT_QUALIFIED = 1105;
	static final int ERR_ANSWER = 1106;
	static final int ERR_ALREADY_SUBMITTED = 1110;

	/** A task a user received, with the pages handed out and submitted. */
	static class Receipt {
		final long taskId;
		final String receiveTime = StandinServer.now();
		JsonNode baseInfo;
		JsonNode authorization;
		String signUrl;
		JsonNode faceInfo;
		/** page_receive_id to page id, for pages handed out and not yet submitted or returned. */
		final Map<Long, Long> open = new LinkedHashMap<Long, Long>();
		final Map<Long, Long> submitted = new LinkedHashMap<Long, Long>();
		/** page_receive_ids of pages submitted offline (submit_way 1) whose files have not come yet. */
		final Set<Long> waiting = new LinkedHashSet<Long>();
		int asyncSubmitted;

		Receipt(long taskId) {
			this.taskId = taskId;
		}
	}

	private CollectionRoutes() {
	}

	static Map<Long, Receipt> receipts(StandinServer s, User user) {
		return s.collectionReceipts.computeIfAbsent(user.uid, k -> new LinkedHashMap<Long, Receipt>());
	}

	/** Serves a path under both /collection/app/ and /collection/fakeUser/. */
	private static void both(StandinServer s, String name, Route route) {
		Route checked = collectionRoute(s, route);
		s.route("/collection/app/" + name, checked);
		s.route("/collection/fakeUser/" + name, checked);
	}

	private static Route collectionRoute(StandinServer s, Route inner) {
		return req -> {
			try {
				StandinServer.checkCollectionToken(req);
				Object out = inner.handle(req);
				return out instanceof ObjectNode && ((ObjectNode) out).has("error_code") ? out : StandinServer.collection((JsonNode) out);
			} catch (Refused r) {
				return StandinServer.collectionError(r.code, r.getMessage());
			}
		};
	}

	/** The user of a collection call: the crowd-test auth, which in fake mode must be the fake user named. */
	static User user(StandinServer s, Req req) {
		User user;
		try {
			user = s.ctUser(req);
		} catch (Refused r) {
			throw new Refused(401, r.getMessage());
		}
		if (req.path.startsWith("/collection/fakeUser/") && (!user.fake || !user.uid.equals(req.p("fake_user_id")))) {
			throw new Refused(ERR_FAKE_USER, "not a fake user session");
		}
		return user;
	}

	static ObjectNode task(StandinServer s, long id) {
		for (JsonNode t : s.data.path("collection_tasks")) {
			if (t.path("id").asLong() == id) {
				return (ObjectNode) t;
			}
		}
		throw new Refused(ERR_NO_PAGE, "no task " + id);
	}

	static void register(final StandinServer s) {
		both(s, "appProtocol", req -> StandinServer.object().put("protocol_content", s.data.path("protocol").asText()));

		// Quick-experience login: a fake user known to the server, by name and password.
		s.route("/collection/fakeUser/verifyFakeUserName", collectionRoute(s, req -> {
			for (User u : s.users.values()) {
				if (u.fake && u.name.equals(req.p("username")) && u.password.equals(req.p("password"))) {
					return StandinServer.object().put("username", u.name).put("uid", u.uid);
				}
			}
			throw new Refused(ERR_FAKE_USER, "unknown fake user");
		}));

		s.route("/collection/fakeUser/getFakeUserAuth", collectionRoute(s, req -> {
			User u = s.users.get(req.p("uid", ""));
			if (u == null || !u.fake) {
				throw new Refused(ERR_FAKE_USER, "unknown fake user");
			}
			return StandinServer.object().put("uid", u.uid).put("username", u.name).put("bduss", u.bduss);
		}));

		both(s, "getTaskList", req -> {
			User user = user(s, req);
			ArrayNode list = StandinServer.array();
			for (JsonNode t : s.data.path("collection_tasks")) {
				list.add(item(t).put("receive_flag", receipts(s, user).containsKey(t.path("id").asLong()) ? 1 : 0)
						.put("submit_way", t.path("submit_way").asInt()));
			}
			ObjectNode out = StandinServer.object();
			out.set("task_list", list);
			return out;
		});

		both(s, "getMyTaskList", req -> {
			User user = user(s, req);
			JsonNode limit = StandinServer.readJson(req.p("limit", "{}"));
			int offset = limit.path("offset").asInt(0);
			int count = limit.path("limit").asInt(20);
			ArrayNode list = StandinServer.array();
			int index = 0;
			for (Receipt r : receipts(s, user).values()) {
				if (index++ < offset || list.size() >= count) {
					continue;
				}
				JsonNode t = task(s, r.taskId);
				int done = r.submitted.size() + r.asyncSubmitted;
				int score = t.path("score").asInt();
				list.add(StandinServer.object().put("task_id", r.taskId).put("task_name", t.path("name").asText())
						.put("task_type", t.path("type").asInt()).put("page_answer_count", done).put("page_push_audit_count", done)
						.put("unit_qualify_count", r.submitted.size()).put("score_should_send_pay", done * score)
						.put("score_real_send_pay", r.submitted.size() * score).put("score_unit", "积分")
						.put("channel_user_name", user.name).put("receive_time", r.receiveTime));
			}
			ObjectNode out = StandinServer.object().put("task_count", list.size()).put("task_total_count", receipts(s, user).size());
			out.set("task_list", list);
			return out;
		});

		// Received tasks whose pages are answered offline and sent later (submit_way 1): to submit are the
		// pages submitted whose files have not come yet.
		both(s, "getToSubmitTaskList", req -> {
			User user = user(s, req);
			ArrayNode list = StandinServer.array();
			for (Receipt r : receipts(s, user).values()) {
				JsonNode t = task(s, r.taskId);
				if (t.path("submit_way").asInt() == 1) {
					list.add(StandinServer.object().put("task_id", r.taskId).put("task_name", t.path("name").asText())
							.put("receive_time", r.receiveTime).put("to_submit_page", r.waiting.size()).put("submitted_page", r.asyncSubmitted));
				}
			}
			ObjectNode out = StandinServer.object().put("channel_type", 0);
			out.set("task_list", list);
			return out;
		});

		// A task the user may not take (data "excludes"/"requires" other tasks) answers 1115/1116
		// with the other tasks' names joined by "||", the detail still in the result.
		both(s, "getTaskDetail", req -> {
			User user = user(s, req);
			ObjectNode t = task(s, req.l("task_id", -1));
			ObjectNode detail = detail(s, user, t);
			String[] barred = barred(s, user, t);
			if (barred == null) {
				return detail;
			}
			detail.put("user_qualification", 0).put("user_qualification_reason", barred[1]);
			ObjectNode out = StandinServer.collection(detail);
			return out.put("error_code", Integer.parseInt(barred[0])).put("error_msg", barred[1]);
		});

		// Receiving a task: the base info answers, the authorization and the signature go with it.
		both(s, "getTask", req -> {
			User user = user(s, req);
			ObjectNode t = task(s, req.l("task_id", -1));
			Receipt r = receipts(s, user).get(t.path("id").asLong());
			if (r == null && barred(s, user, t) != null) {
				throw new Refused(Integer.parseInt(barred(s, user, t)[0]), barred(s, user, t)[1]);
			}
			if (r == null) {
				int people = 0;
				for (Map<Long, Receipt> m : s.collectionReceipts.values()) {
					people += m.containsKey(t.path("id").asLong()) ? 1 : 0;
				}
				if (t.path("total_people").asInt(0) > 0 && people >= t.path("total_people").asInt()) {
					throw new Refused(ERR_NOT_QUALIFIED, "task is full");
				}
				if (t.path("need_user_sign_flag").asInt() != 0 && req.p("sign_bos_url", "").isEmpty()) {
					throw new Refused(ERR_NOT_QUALIFIED, "signature missing");
				}
				r = new Receipt(t.path("id").asLong());
				r.baseInfo = StandinServer.readJson(req.p("base_info"));
				r.authorization = StandinServer.readJson(req.p("authorization_info"));
				r.signUrl = req.p("sign_bos_url");
				receipts(s, user).put(r.taskId, r);
			}
			return detail(s, user, t);
		});

		// A channel invite from a scanned code: GET, no token.
		s.prefix("/crowdtest/channel/invite", req -> {
			for (JsonNode c : s.data.path("channels")) {
				if (req.path.equals(c.path("path").asText())) {
					if (!"collection_app_scan".equals(req.p("type"))) {
						return StandinServer.collectionError(400, "wrong scan type");
					}
					return StandinServer.collection(StandinServer.object().put("name", c.path("name").asText()).put("task_id", c.path("task_id").asLong()));
				}
			}
			return StandinServer.collectionError(404, "no such channel");
		});

		both(s, "getOptionalData", req -> {
			user(s, req);
			ObjectNode t = task(s, req.l("task_id", -1));
			ObjectNode out = StandinServer.object().put("task_name", t.path("name").asText());
			out.set("optional_data", t.path("optional_data").isMissingNode() ? StandinServer.array() : t.path("optional_data"));
			return out;
		});

		both(s, "getPage", req -> {
			User user = user(s, req);
			ObjectNode t = task(s, req.l("task_id", -1));
			Receipt r = receipts(s, user).get(t.path("id").asLong());
			if (r == null) {
				throw new Refused(ERR_NOT_RECEIVED, "task not received");
			}
			int max = t.path("max_submit_page_num").asInt(Integer.MAX_VALUE);
			if (r.submitted.size() + r.asyncSubmitted >= max) {
				throw new Refused(ERR_NO_PAGE, "page limit reached");
			}
			for (JsonNode p : t.path("pages")) {
				long pageId = p.path("page_id").asLong();
				if (r.submitted.containsValue(pageId) && t.path("repeat_pages").asInt() == 0) {
					continue;
				}
				long receiveId = s.nextId();
				r.open.put(receiveId, pageId);
				ObjectNode page = StandinServer.object().put("page_id", pageId).put("page_receive_id", receiveId)
						.put("task_id", r.taskId).put("project_id", t.path("pro_id").asLong()).put("submit_way", t.path("submit_way").asInt())
						.put("barcode_flag", t.path("barcode_flag").asInt()).put("return_page_flag", t.path("return_page_flag").asInt())
						.put("user_submit_page_num", r.submitted.size() + r.asyncSubmitted).put("max_submit_page_num", max)
						.put("min_submit_page_num", t.path("min_submit_page_num").asInt()).put("min_device_num", t.path("min_device_num").asInt())
						.put("task_name", t.path("name").asText()).put("demand", t.path("page_demand").asText())
						.put("reference", t.path("reference").asText());
				page.set("page", p.path("page"));
				return page;
			}
			throw new Refused(ERR_NO_PAGE, "no page left");
		});

		both(s, "submitPage", req -> {
			User user = user(s, req);
			ObjectNode t = task(s, req.l("task_id", -1));
			Receipt r = receipts(s, user).get(t.path("id").asLong());
			if (r == null) {
				throw new Refused(ERR_NOT_RECEIVED, "task not received");
			}
			long pageId = req.l("page_id", -1);
			Long receiveId = null;
			for (Map.Entry<Long, Long> e : r.open.entrySet()) {
				if (e.getValue() == pageId) {
					receiveId = e.getKey();
				}
			}
			if (receiveId == null) {
				throw new Refused(r.submitted.containsValue(pageId) ? ERR_ALREADY_SUBMITTED : ERR_NO_PAGE, "page not open");
			}
			JsonNode answer = StandinServer.readJson(req.p("answer"));
			checkAnswer(s, pageOf(t, pageId), answer);
			r.open.remove(receiveId);
			r.submitted.put(receiveId, pageId);
			for (String url : answer.findValuesAsText("url")) {
				if (url.startsWith("collection_mock_")) {
					r.waiting.add(receiveId);
				}
			}
			ObjectNode record = StandinServer.object().put("kind", "collection").put("uid", user.uid).put("task_id", r.taskId)
					.put("page_id", pageId).put("page_receive_id", receiveId);
			record.set("answer", answer);
			s.submittedPages.add(record);
			s.award(user, t.path("score").asInt(), "采集任务“" + t.path("name").asText() + "”提交一页", t.path("scene_id").asLong());
			s._socket.pageSubmitted(pageId);
			// submitPage, returnPage and submitFaceInfo are read with a String result.
			return new TextNode(String.valueOf(receiveId));
		});

		both(s, "returnPage", req -> {
			User user = user(s, req);
			Receipt r = receipts(s, user).get(req.l("task_id", -1));
			if (r == null || !r.open.containsValue(req.l("page_id", -1))) {
				throw new Refused(ERR_NO_PAGE, "page not open");
			}
			r.open.values().remove(req.l("page_id", -1));
			return new TextNode("returned");
		});

		both(s, "submitFaceInfo", req -> {
			User user = user(s, req);
			Receipt r = receipts(s, user).get(req.l("task_id", -1));
			if (r == null) {
				throw new Refused(ERR_NOT_RECEIVED, "task not received");
			}
			JsonNode face = StandinServer.readJson(req.p("face_info"));
			StoredFile f = s.files.get(face.path("face_url").asText());
			if (f == null || !f.md5.equals(face.path("face_file_md5").asText())) {
				throw new Refused(ERR_ANSWER, "face image not uploaded");
			}
			r.faceInfo = face;
			return new TextNode("ok");
		});

		// Offline pages sent afterwards: data_list = {"task-receive": [{url, md5}]}.
		both(s, "submitTaskDataList", req -> {
			User user = user(s, req);
			Receipt r = receipts(s, user).get(req.l("task_id", -1));
			if (r == null) {
				throw new Refused(ERR_NOT_RECEIVED, "task not received");
			}
			JsonNode dataList = StandinServer.readJson(req.p("data_list"));
			ObjectNode results = StandinServer.object();
			for (Iterator<Map.Entry<String, JsonNode>> it = dataList.fields(); it.hasNext();) {
				Map.Entry<String, JsonNode> e = it.next();
				boolean received = true;
				for (JsonNode file : e.getValue()) {
					StoredFile f = s.files.get(file.path("url").asText());
					boolean ok = f != null && f.md5.equals(file.path("md5").asText());
					results.set(file.path("url").asText(), StandinServer.object().put("error_code", ok ? "0" : "4")
							.put("error_msg", ok ? "" : "file not uploaded"));
					if (ok) {
						ObjectNode record = StandinServer.object().put("kind", "collection-async").put("uid", user.uid).put("task_id", r.taskId)
								.put("receive", e.getKey()).put("serial_number", req.p("serial_number")).put("url", f.url);
						s.submittedPages.add(record);
					}
					received &= ok;
				}
				if (received) {
					r.waiting.remove(Long.valueOf(e.getKey().substring(e.getKey().indexOf('-') + 1)));
				}
				r.asyncSubmitted++;
			}
			ObjectNode out = StandinServer.object();
			out.set("result", results);
			return out;
		});

		both(s, "getPageReceiveStatus", req -> {
			User user = user(s, req);
			Receipt r = receipts(s, user).get(req.l("task_id", -1));
			ArrayNode list = StandinServer.array();
			for (JsonNode id : StandinServer.readJson(req.p("page_receive_ids", "[]"))) {
				long receiveId = id.asLong();
				String status = r == null ? "-1" : r.submitted.containsKey(receiveId) ? "1" : r.open.containsKey(receiveId) ? "0" : "-1";
				list.add(StandinServer.object().put("page_receive_id", String.valueOf(receiveId)).put("status", status));
			}
			ObjectNode out = StandinServer.object();
			out.set("result", list);
			return out;
		});

		both(s, "addPreCheckLog", req -> {
			s.event("preCheckLog", user(s, req), req);
			return StandinServer.object().put("error_code", "0").put("error_msg", "");
		});

		both(s, "addBarcode", req -> barcode(s, req, true));
		both(s, "checkBarcode", req -> barcode(s, req, false));

		// Temporary BOS credentials; the endpoint is this server's /bos/, where the BOS stand-in PUTs
		// <endpoint>/<bucket>/<key>.
		Route sts = req -> {
			User user = user(s, req);
			if (!user.uid.equals(req.p("ct_user_id"))) {
				throw new Refused(401, "ct_user_id is not the logged-in user");
			}
			long seconds = req.l("duration_seconds", 3600);
			String token = StandinServer.md5(user.uid + ":" + s.nextId());
			s.bosTokens.add(token);
			String expires = new java.text.SimpleDateFormat(StandinServer.TIME_FORMAT).format(new java.util.Date(System.currentTimeMillis() + seconds * 1000));
			return StandinServer.object().put("access_key_id", "ak-" + user.uid).put("secret_access_key", StandinServer.md5("sk" + token))
					.put("session_token", token).put("endpoint", endpoint(s)).put("expiration_time", expires)
					.put("bucket", req.p("bucket"));
		};
		both(s, "getBosSts", sts);
		s.route("/collection/api/getBosStsCredential", collectionRoute(s, sts));

		// BOS objects: PUT stores, GET reads. The session token, when sent, must be one the STS gave out.
		s.prefix("/bos/", req -> {
			String url = s.getBaseUrl() + req.path;
			if ("PUT".equals(req.method) || "POST".equals(req.method)) {
				// Only the session token is compared, and a PUT that carries no token is stored
				// too; BOS itself verifies each request's signature.
				String token = req.headers.get("x-bce-security-token");
				if (token != null && !s.bosTokens.contains(token)) {
					return new StandinServer.Reply(403, "text/plain", "unknown security token".getBytes());
				}
				String key = req.path.substring("/bos/".length());
				StoredFile f = new StoredFile(key.substring(key.lastIndexOf('/') + 1), url, req.body);
				s.files.put(url, f);
				// Also under the address the app's Bos builds: https://<bucket>.<endpoint>/<key>.
				int slash = key.indexOf('/');
				if (slash > 0) {
					s.files.put("https://" + key.substring(0, slash) + "." + endpoint(s) + key.substring(slash), f);
				}
				// The md5 comes back in a JSON body and no ETag response header is set, whereas
				// BOS returns the object's ETag as a response header with an empty body.
				return new StandinServer.Reply(200, "application/json", ("{\"eTag\":\"" + f.md5 + "\"}").getBytes());
			}
			StoredFile f = s.files.get(url);
			// A missing object gives 404 with an empty body, where BOS answers with a JSON error
			// body carrying the code NoSuchKey.
			return f == null ? new StandinServer.Reply(404, "text/plain", new byte[0]) : new StandinServer.Reply(200, "application/octet-stream", f.bytes);
		});
	}

	/** {code, "name||name"} when the user's other tasks bar this one, else null. */
	private static String[] barred(StandinServer s, User user, JsonNode t) {
		StringBuilder names = new StringBuilder();
		for (JsonNode id : t.path("excludes")) {
			if (receipts(s, user).containsKey(id.asLong())) {
				names.append(names.length() > 0 ? "||" : "").append(task(s, id.asLong()).path("name").asText());
			}
		}
		if (names.length() > 0) {
			return new String[] {"1115", names.toString()};
		}
		boolean missing = false;
		for (JsonNode id : t.path("requires")) {
			names.append(names.length() > 0 ? "||" : "").append(task(s, id.asLong()).path("name").asText());
			missing |= !receipts(s, user).containsKey(id.asLong());
		}
		return missing ? new String[] {"1116", names.toString()} : null;
	}

	static String endpoint(StandinServer s) {
		return "127.0.0.1:" + s.getPort() + "/bos";
	}

	private static ObjectNode item(JsonNode t) {
		return StandinServer.object().put("id", t.path("id").asLong()).put("name", t.path("name").asText()).put("score", t.path("score").asInt())
				.put("type", t.path("type").asInt()).put("content_type", t.path("content_type").asInt());
	}

	private static ObjectNode detail(StandinServer s, User user, ObjectNode t) {
		Receipt r = receipts(s, user).get(t.path("id").asLong());
		int people = 0;
		for (Map<Long, Receipt> m : s.collectionReceipts.values()) {
			people += m.containsKey(t.path("id").asLong()) ? 1 : 0;
		}
		int total = t.path("total_people").asInt(0);
		boolean qualified = r != null || total <= 0 || people < total;
		int done = r == null ? 0 : r.submitted.size() + r.asyncSubmitted;
		int max = t.path("max_submit_page_num").asInt(t.path("pages").size());
		ObjectNode info = item(t).put("pro_id", t.path("pro_id").asInt()).put("remain_page_num", Math.max(0, max - done))
				.put("user_answer_page_num", done).put("mult_device_control_flag", t.path("mult_device_control_flag").asInt())
				.put("answer_guide", t.path("answer_guide").asText());
		info.putObject("user_restrict").put("receive_people", people).put("total_people", total);
		info.set("demand", t.path("demand"));
		ObjectNode out = StandinServer.object().put("user_receive_flag", r != null ? 1 : 0).put("user_qualification", qualified ? 1 : 0)
				.put("user_qualification_reason", qualified ? "" : "名额已满");
		out.set("authorization_info", t.path("authorization_info"));
		out.set("device_permission", t.path("device_permission"));
		out.set("task_info", info);
		out.put("optional_flag", t.path("optional_flag").asInt()).put("need_user_sign_flag", t.path("need_user_sign_flag").asInt())
				.put("need_face_auth", t.path("need_face_auth").asInt());
		out.set("base_info", t.path("base_info"));
		return out;
	}

	private static JsonNode pageOf(JsonNode t, long pageId) {
		for (JsonNode p : t.path("pages")) {
			if (p.path("page_id").asLong() == pageId) {
				return p.path("page");
			}
		}
		throw new Refused(ERR_NO_PAGE, "no page " + pageId);
	}

	/** Every required question answered; choices among the question's; files uploaded here (or kept offline). */
	private static void checkAnswer(StandinServer s, JsonNode questions, JsonNode answer) {
		if (answer == null || !answer.isObject()) {
			throw new Refused(ERR_ANSWER, "answer missing");
		}
		for (Iterator<Map.Entry<String, JsonNode>> it = questions.fields(); it.hasNext();) {
			Map.Entry<String, JsonNode> e = it.next();
			JsonNode q = e.getValue();
			JsonNode given = answer.path(e.getKey()).path("answer");
			if (q.path("required").asInt(1) == 1 && given.size() == 0) {
				throw new Refused(ERR_ANSWER, "question " + e.getKey() + " not answered");
			}
			for (JsonNode a : given) {
				if (a.has("choice_id") && !q.path("choices").has(a.path("choice_id").asText())) {
					throw new Refused(ERR_ANSWER, "question " + e.getKey() + " has no choice " + a.path("choice_id").asText());
				}
				String url = a.path("url").asText("");
				if (!url.isEmpty() && !url.startsWith("collection_mock_") && !s.files.containsKey(url)) {
					throw new Refused(ERR_ANSWER, "file " + url + " not uploaded");
				}
			}
		}
	}

	/**
	 * A barcode photo check. The stand-in reads no images: the photo must be an object stored here
	 * with the md5 given, and its barcode is the data file's "barcodes" entry for that md5, else
	 * the file's text when it is all digits; a barcode already added to the project is code 4.
	 */
	private static ObjectNode barcode(StandinServer s, Req req, boolean add) {
		user(s, req);
		ObjectNode out = StandinServer.object();
		StoredFile f = s.files.get(req.p("bos_url", ""));
		if (f == null || (req.p("md5") != null && !f.md5.equals(req.p("md5")))) {
			return out.put("error_code", "1").put("error_msg", "image not uploaded");
		}
		String text = s.data.path("barcodes").path(f.md5).asText(new String(f.bytes, java.nio.charset.StandardCharsets.ISO_8859_1).trim());
		if (!text.matches("\\d{8,14}")) {
			return out.put("error_code", "3").put("error_msg", "barcode unreadable");
		}
		String key = req.p("project_id", "") + ":" + text;
		out.putObject("result").put("barcode_text", text);
		if (s.barcodes.contains(key)) {
			return out.put("error_code", "4").put("error_msg", "barcode already submitted");
		}
		if (add) {
			s.barcodes.add(key);
		}
		return out.put("error_code", "0").put("error_msg", "");
	}
}
