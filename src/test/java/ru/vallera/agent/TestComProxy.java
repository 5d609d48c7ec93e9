/*
 * Plays the ComProxy side of the agent's socket in a daemon thread that its constructor starts.
 * After announcing the printer, the thread reads JSON packets, logs each command, and answers it
 * either from the answers map or by relaying it to a virtual printer socket. Tests fill answers
 * before the agent sends and read commands afterwards; both are concurrent collections because the
 * peer thread and a test thread touch them at the same time.
 */
package ru.vallera.agent;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import ru.vallera.agent.agentDataTransfer.utils.ComPacket;
import ru.vallera.agent.agentDataTransfer.utils.ComUtils;

/**
 * Loopback ComProxy peer for tests: accepts the agent, says the printer is connected (R2) and
 * answers each KKT command with the data set for "cmd/first parameter" or for "cmd"; other
 * commands go to the virtual printer when one is given.
 */
public class TestComProxy extends Thread {
	/**
	 * Answer data keyed "command/first parameter" or just "command", with fields joined by the
	 * \034 separator.
	 */
	public final Map<String, String> answers = new ConcurrentHashMap<>();
	/**
	 * Every command received, as "command/parameters", in arrival order.
	 */
	public final List<String> commands = new CopyOnWriteArrayList<>();
	private final ServerSocket server;
	private final Gson gson = new Gson();
	/**
	 * Set by the peer thread once the agent connects; volatile so that service calls from test
	 * threads see it.
	 */
	private volatile OutputStream out;
	/**
	 * Socket to the virtual printer; null when no printer port is given, in which case unknown
	 * commands get an empty answer.
	 */
	private Socket printer;

	public TestComProxy(int printerPort) throws Exception {
		this();
		printer = new Socket(InetAddress.getLoopbackAddress(), printerPort);
	}

	public TestComProxy() throws Exception {
		// Loopback only, with a backlog of 1, for a single agent connection; the thread starts at
		// once, so it is accepting by the time getPort hands out the port.
		server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		setDaemon(true);
		start();
	}

	public int getPort() {
		return server.getLocalPort();
	}

	@Override
	public void run() {
		try (Socket agent = server.accept()) {
			out = agent.getOutputStream();
			service("R2");
			InputStream in = agent.getInputStream();
			byte[] buffer = new byte[4096];
			StringBuilder json = new StringBuilder();
			int count;
			// Bytes accumulate until they parse as one complete ComPacket; a JsonSyntaxException
			// means the packet is still partial, so another read follows.
			while ((count = in.read(buffer)) > 0) {
				json.append(new String(buffer, 0, count, "cp866"));
				ComPacket packet;
				try {
					packet = gson.fromJson(json.toString(), ComPacket.class);
				} catch (JsonSyntaxException e) {
					continue;
				}
				String raw = json.toString();
				json.setLength(0);
				String frame = new String(packet.getPacketBody(), "cp866");
				// Parameters follow the first 8 characters of the frame and end before its last
				// \003. Worked case: command 78 with parameters "1\034x" is looked up first as
				// "78/1" and then as "78".
				String params = frame.substring(8, frame.lastIndexOf('\003'));
				commands.add(packet.getPacketCommand() + "/" + params);
				String data = answers.get(packet.getPacketCommand() + "/" + params.split("\034")[0]);
				data = data != null ? data : answers.get(packet.getPacketCommand());
				// With no answer set, the raw packet JSON goes unchanged to the printer, and its
				// whole reply is sent back to the agent.
				if (data == null && printer != null) {
					printer.getOutputStream().write(raw.getBytes("cp866"));
					send(gson.fromJson(readPrinter(), ComPacket.class));
					continue;
				}
				// A set or empty answer is built with result code "00" and sent as a finished
				// packet that carries the request's id and command.
				byte[] answer = ComUtils.makePiritAnswerCommand(packet.getPacketId(), packet.getPacketCommand(), "00", data == null ? "" : data);
				send(new ComPacket(answer, ComPacket.STATUS.END, packet.getPacketId(), packet.getPacketCommand()));
			}
		} catch (Exception e) {
			// соединение закрыто
		}
	}

	/**
	 * Keeps reading from the printer until the text parses as a ComPacket, the same completeness
	 * test that run uses.
	 */
	private String readPrinter() throws Exception {
		StringBuilder json = new StringBuilder();
		byte[] buffer = new byte[4096];
		while (true) {
			json.append(new String(buffer, 0, printer.getInputStream().read(buffer), "cp866"));
			try {
				gson.fromJson(json.toString(), ComPacket.class);
				return json.toString();
			} catch (JsonSyntaxException e) {
				// ответ пришёл не целиком
			}
		}
	}

	/** Sends ComProxy's own packets (id 20) such as R1, R2, C1 or C2 to printer 1, in one write. */
	public void service(String... commands) throws Exception {
		service(1, commands);
	}

	/**
	 * Serialises each command as its own packet for the given recipient and concatenates them, so
	 * the agent may receive several JSON objects in one read.
	 */
	public void service(int recipient, String... commands) throws Exception {
		StringBuilder json = new StringBuilder();
		for (String command : commands) {
			ComPacket packet = new ComPacket(new byte[0], ComPacket.STATUS.END, (byte) 20, command);
			packet.setRecipientNumber(recipient);
			json.append(gson.toJson(packet));
		}
		send(json.toString());
	}

	private void send(ComPacket packet) throws Exception {
		send(gson.toJson(packet));
	}

	/**
	 * Synchronized because the peer thread answers while a test thread may send service packets on
	 * the same stream.
	 */
	private synchronized void send(String json) throws Exception {
		out.write(json.getBytes("cp866"));
		out.flush();
	}
}
