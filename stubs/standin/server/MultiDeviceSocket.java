// Stand-in for the collection server's WebSocket that coordinates a multi-device audio page (CollectionWSClient's peer).
package standin.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

/**
 * Devices open ws://host/collection?sn=&uuid=&token=md5(sn + "ct_collection" + uuid) and send
 * {action, user_id, page_id, uuid, show_id, min_device_num, sn, model}. Devices on one page claim
 * one question each ("ready"); once min_device_num have claimed, every device gets pageReady;
 * "start" runs the recording on all of them, "finish" stops it, and "submit" asks all to submit
 * once each has sent readyToSubmit; when the server has the page from every device that claimed
 * one (submitPage), all get getPage, open the next page and answer pageDone.
 */
class MultiDeviceSocket extends WebSocketServer {

	/** One page being answered by several devices. */
	static class Group {
		final List<WebSocket> devices = new ArrayList<WebSocket>();
		/** show_id to the device that claimed it. */
		final Map<Integer, WebSocket> claims = new LinkedHashMap<Integer, WebSocket>();
		final List<WebSocket> readyToSubmit = new ArrayList<WebSocket>();
		/** Answers to the page the server has had from its devices (submitPage). */
		int submitted;
		int minDevices;
	}

	private final StandinServer _server;
	private final CountDownLatch _started = new CountDownLatch(1);
	private final Map<String, Group> _groups = new HashMap<String, Group>();

	MultiDeviceSocket(InetSocketAddress address, StandinServer server) {
		super(address);
		_server = server;
		setReuseAddr(true);
	}

	private volatile boolean _running;

	/** Starts the server; false when it could not bind. */
	boolean startAndWait() {
		start();
		try {
			_started.await(10, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return _running;
	}

	void close() {
		try {
			stop(1000);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	@Override
	public void onStart() {
		_running = true;
		_started.countDown();
	}

	@Override
	public void onOpen(WebSocket conn, ClientHandshake handshake) {
		String resource = handshake.getResourceDescriptor();
		Map<String, String> query = new HashMap<String, String>();
		int q = resource.indexOf('?');
		StandinServer.parseUrlEncoded(q < 0 ? "" : resource.substring(q + 1), query);
		String sn = query.get("sn");
		String uuid = query.get("uuid");
		if (sn == null || uuid == null || !StandinServer.md5(sn + "ct_collection" + uuid).equals(query.get("token"))) {
			conn.close(1008, "invalid token");
			return;
		}
		conn.setAttachment(uuid);
	}

	@Override
	public synchronized void onMessage(WebSocket conn, String message) {
		JsonNode msg = StandinServer.readJson(message);
		String action = msg.path("action").asText();
		String page = msg.path("user_id").asText() + "/" + msg.path("page_id").asText();
		// Devices of one user on one page make a group; other users' devices on the page join it too.
		Group group = _groups.computeIfAbsent(msg.path("page_id").asText(), k -> new Group());
		group.minDevices = Math.max(group.minDevices, msg.path("min_device_num").asInt(1));
		int showId = msg.path("show_id").asInt(-1);
		ObjectNode event = StandinServer.object().put("event", "ws:" + action).put("page", page);
		event.set("message", msg);
		_server.events.add(event);
		switch (action) {
			case "register":
				if (!group.devices.contains(conn)) {
					group.devices.add(conn);
				}
				broadcastReady(group);
				break;
			case "deregister":
				group.devices.remove(conn);
				group.claims.values().remove(conn);
				group.readyToSubmit.remove(conn);
				broadcastReady(group);
				break;
			case "ready":
				WebSocket owner = group.claims.get(showId);
				if (showId < 0 || (owner != null && owner != conn)) {
					send(conn, "readyFailed", showId < 0 ? "no question chosen" : "question taken by another device");
					break;
				}
				group.claims.values().remove(conn);
				group.claims.put(showId, conn);
				send(conn, "readySuccess", "");
				broadcastReady(group);
				if (group.claims.size() >= group.minDevices) {
					sendAll(group.devices, "pageReady");
				}
				break;
			case "start":
				if (group.claims.size() < group.minDevices) {
					send(conn, "startFailed", "waiting for " + (group.minDevices - group.claims.size()) + " more devices");
				} else {
					sendAll(group.claims.values(), "run");
				}
				break;
			case "finish":
				sendAll(group.claims.values(), "finish");
				break;
			case "readyToSubmit":
				if (!group.readyToSubmit.contains(conn)) {
					group.readyToSubmit.add(conn);
				}
				break;
			case "submit":
				if (!group.readyToSubmit.containsAll(group.claims.values()) || group.claims.isEmpty()) {
					send(conn, "submitFailed", "not every device has its recording");
				} else {
					sendAll(group.claims.values(), "submit");
				}
				break;
			case "pageDone":
				// The device has moved on to the next page (after getPage); it deregisters from this one.
				break;
			default:
				send(conn, "readyFailed", "unknown action " + action);
		}
	}

	/** A page reached the server (submitPage): once every claimed device's has, the page is over and all get getPage. */
	synchronized void pageSubmitted(long pageId) {
		Group group = _groups.get(String.valueOf(pageId));
		if (group != null && !group.claims.isEmpty() && ++group.submitted >= group.claims.size()) {
			group.claims.clear();
			group.readyToSubmit.clear();
			group.submitted = 0;
			sendAll(group.devices, "getPage");
		}
	}

	private void broadcastReady(Group group) {
		ObjectNode out = StandinServer.object().put("type", "broadcastMsg").put("error_msg", "");
		for (Integer id : group.claims.keySet()) {
			out.withArray("ready_show_id_list").add(id);
		}
		if (!out.has("ready_show_id_list")) {
			out.putArray("ready_show_id_list");
		}
		for (WebSocket d : group.devices) {
			d.send(out.toString());
		}
	}

	private static void send(WebSocket conn, String type, String error) {
		conn.send(StandinServer.object().put("type", type).put("error_msg", error).toString());
	}

	private static void sendAll(Iterable<WebSocket> devices, String type) {
		for (WebSocket d : new ArrayList<WebSocket>((java.util.Collection<WebSocket>) devices)) {
			if (d.isOpen()) {
				send(d, type, "");
			}
		}
	}

	@Override
	public synchronized void onClose(WebSocket conn, int code, String reason, boolean remote) {
		for (Group g : _groups.values()) {
			g.devices.remove(conn);
			g.claims.values().remove(conn);
		}
	}

	@Override
	public void onError(WebSocket conn, Exception ex) {
		if (conn == null) {
			_started.countDown();
		}
	}
}
