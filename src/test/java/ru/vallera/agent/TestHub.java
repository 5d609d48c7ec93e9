package ru.vallera.agent;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

/**
 * Loopback HTTPS hub for tests: records every posted body as "method body" and answers
 * {"result":"OK"}, a poll with the tasks queued for it, or what a test set for one method. As the
 * update server it answers patch queries from the patches it holds as "product-version" and serves
 * them under /files/.
 */
public class TestHub {
	public final List<String> received = new CopyOnWriteArrayList<>();
	/** The next answer to a method, taken once: a JSON body, or a bare HTTP code such as "503". */
	public final Map<String, String> nextAnswer = new ConcurrentHashMap<>();
	public volatile String pollTasks = "[]";
	/** The next body holding this text is answered 503, once. */
	public volatile String refuse;
	public final Map<String, byte[]> patches = new ConcurrentHashMap<>();
	private final HttpsServer server;

	public TestHub(File folder) throws Exception {
		File store = new File(folder, "hub.p12");
		Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(), "-genkeypair",
				"-keystore", store.getPath(), "-storetype", "PKCS12", "-storepass", "changeit", "-alias", "hub", "-keyalg", "RSA",
				"-dname", "CN=localhost", "-ext", "SAN=ip:127.0.0.1").start();
		keytool.waitFor();
		// the agent checks the hub's certificate against the JVM's trust store
		System.setProperty("javax.net.ssl.trustStore", store.getPath());
		System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(store)) {
			keyStore.load(in, "changeit".toCharArray());
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(keyStore, "changeit".toCharArray());
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(keys.getKeyManagers(), null, null);
		server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(context));
		server.createContext("/", exchange -> {
			String[] path = exchange.getRequestURI().getPath().split("/");
			String method = path.length > 3 ? path[3] : exchange.getRequestURI().getPath();
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			received.add(method + " " + body + (exchange.getRequestHeaders().getFirst("Authorization") == null ? " NO AUTH" : ""));
			String answer = nextAnswer.remove(method);
			String refused = refuse;
			if (refused != null && body.contains(refused)) {
				refuse = null;
				answer = "503";
			}
			String patch = path.length > 7 ? path[5] + "-" + path[7] : "";
			if (path.length > 6 && path[6].equals("patches")) {
				answer = "{\"data\":{\"version\":\"" + (patches.containsKey(patch) ? path[7] + "\",\"url\":\"https://127.0.0.1:"
						+ getPort() + "/files/" + patch : "") + "\"}}";
			} else if (path.length > 2 && path[1].equals("files")) {
				answer = new String(patches.get(path[2]), StandardCharsets.UTF_8);
			}
			if (answer == null) {
				answer = method.equals("poll") ? "{\"result\":\"OK\",\"data\":{\"tasks\":" + pollTasks + "}}" : "{\"result\":\"OK\"}";
				if (method.equals("poll")) {
					pollTasks = "[]";
				}
			}
			byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
			boolean code = answer.matches("\\d+");
			exchange.sendResponseHeaders(code ? Integer.parseInt(answer) : 200, code ? -1 : bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(code ? new byte[0] : bytes);
			}
		});
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** Waits up to 20 s for a body after index from that starts with the method and holds the text. */
	public int await(int from, String method, String text) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(50)) {
			for (int i = from; i < received.size(); i++) {
				if (received.get(i).startsWith(method + " ") && received.get(i).contains(text)) {
					return i;
				}
			}
		}
		throw new AssertionError("no " + method + " with " + text + " in " + received.subList(from, received.size()));
	}

	public void stop() {
		server.stop(0);
	}

	/** Waits up to the given time for done; what (read at failure) says what was awaited. */
	public static void waitFor(Object what, long millis, java.util.function.BooleanSupplier done) throws InterruptedException {
		for (long end = System.currentTimeMillis() + millis; !done.getAsBoolean(); Thread.sleep(50)) {
			if (System.currentTimeMillis() >= end) {
				throw new AssertionError("not done: " + what);
			}
		}
	}
}
