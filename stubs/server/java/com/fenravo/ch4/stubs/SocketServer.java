/*
 * Stand-in for the member-link socket.io server (tests and local runs only, not the real service), on netty-socketio.
 * A box emits "connection" with {"array":["<MAC>"]} and an ack; the ack answers the phone's registration URL on the
 * API stand-in (/register?mac=<MAC>). When that page creates a member, the box with that MAC gets "todisconnect" with
 * the JSON array string [{"card_num":"<new card>"}].
 */
package com.fenravo.ch4.stubs;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.ServerSocket;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SocketServer {
	private final SocketIOServer io;
	private final int port;
	private final Map<String, SocketIOClient> boxes = new ConcurrentHashMap<>();

	private SocketServer(int port, ApiServer api) {
		this.port = port;
		Configuration config = new Configuration();
		config.setHostname("127.0.0.1");
		config.setPort(port);
		io = new SocketIOServer(config);
		io.addEventListener("connection", String.class, (client, data, ack) -> {
			String mac = new ObjectMapper().readTree(data).get("array").get(0).asText();
			boxes.put(mac, client);
			ack.sendAckData(api.base() + "/register?mac=" + URLEncoder.encode(mac, StandardCharsets.UTF_8));
		});
		api.registrar = this::emitRegistered;
		io.start();
	}

	/** port 0 = a free port. */
	public static SocketServer start(int port, ApiServer api) {
		if (port == 0) {
			try (ServerSocket free = new ServerSocket(0)) {
				port = free.getLocalPort();
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return new SocketServer(port, api);
	}

	public int port() { return port; }
	public String url() { return "http://127.0.0.1:" + port; }
	public void stop() { io.stop(); }

	/** Sends "todisconnect" with the card number to the box that last emitted "connection" with this MAC. */
	public void emitRegistered(String mac, String cardNum) {
		SocketIOClient box = boxes.get(mac);
		if (box != null) box.sendEvent("todisconnect", "[{\"card_num\":\"" + cardNum + "\"}]");
	}
}
