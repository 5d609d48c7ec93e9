// Stand-in for the hub and the update server (other programs, not part of this project). HTTPS on
// 127.0.0.1 with a self-signed key for 127.0.0.1 that keytool makes at the first start in
// <folder>/hub.p12 (password changeit); the agent trusts it when started with
// -Djavax.net.ssl.trustStore=<folder>/hub.p12 -Djavax.net.ssl.trustStorePassword=changeit. It
// wants basic auth on every request but the file downloads, and records each body it gets in
// <folder>/received/<n>-<method>.json.
//   POST /printers/v1/<method>/<version>: {"result":"OK"}; "poll" answers with the tasks of the
//     JSON array in the tasks file given at start the first time, then with no tasks.
//   GET  /<api>/projects/<project>/products/<product>/patches/<version>: the patch found as
//     <folder>/patches/<product>-<version> (url, md5, size), or an empty version when there is none.
//   GET  /files/<name>: serves <folder>/patches/<name> (the agent's download sends no auth).
// Typing "down" on standard input makes it answer 503 to everything, "up" brings it back.
//
//   java stubs/HubStandIn.java <port> <folder> [tasks.json]

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class HubStandIn {
    private static final char[] PASS = "changeit".toCharArray();
    private static final AtomicInteger received = new AtomicInteger();
    private static volatile boolean down;
    private static volatile String tasks = "[]";
    private static Path folder;
    private static int port;

    public static void main(String[] args) throws Exception {
        port = Integer.parseInt(args[0]);
        folder = Path.of(args[1]);
        Files.createDirectories(folder.resolve("received"));
        Files.createDirectories(folder.resolve("patches"));
        if (args.length > 2) {
            tasks = Files.readString(Path.of(args[2]));
        }
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        server.createContext("/", HubStandIn::handle);
        server.start();
        System.out.println("hub stand-in on https://127.0.0.1:" + port + "/, folder " + folder.toAbsolutePath());
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = console.readLine()) != null) {
            down = line.trim().equalsIgnoreCase("down") || (down && !line.trim().equalsIgnoreCase("up"));
            System.out.println(down ? "answering 503" : "answering");
        }
    }

    private static SSLContext sslContext() throws Exception {
        File store = folder.resolve("hub.p12").toFile();
        if (!store.exists()) {
            String keytool = Path.of(System.getProperty("java.home"), "bin", "keytool").toString();
            Process process = new ProcessBuilder(keytool, "-genkeypair", "-keystore", store.getPath(), "-storetype", "PKCS12",
                    "-storepass", new String(PASS), "-alias", "hub", "-keyalg", "RSA", "-dname", "CN=localhost", "-ext", "SAN=ip:127.0.0.1", "-validity", "3650")
                    .inheritIO().start();
            if (process.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(store)) {
            keyStore.load(in, PASS);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, PASS);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            if (down || (!path.startsWith("/files/") && (auth == null || !auth.startsWith("Basic ")))) {
                reply(exchange, down ? 503 : 401, "".getBytes());
                return;
            }
            String[] parts = path.split("/");
            if (path.startsWith("/printers/v1/") && parts.length > 3) {
                String method = parts[3];
                byte[] body = exchange.getRequestBody().readAllBytes();
                Files.write(folder.resolve("received").resolve(received.incrementAndGet() + "-" + method + ".json"), body);
                System.out.println("got " + method + ": " + new String(body, StandardCharsets.UTF_8).replaceAll("\\s+", " "));
                String answer = "{\"result\":\"OK\"}";
                if (method.equals("poll")) {
                    answer = "{\"result\":\"OK\",\"data\":{\"tasks\":" + tasks + "}}";
                    tasks = "[]";
                }
                reply(exchange, 200, answer.getBytes(StandardCharsets.UTF_8));
            } else if (path.contains("/patches/") && parts.length > 7) {
                String name = parts[5] + "-" + parts[7];
                File patch = folder.resolve("patches").resolve(name).toFile();
                String data = "\"version\":\"\"";
                if (patch.isFile()) {
                    byte[] content = Files.readAllBytes(patch.toPath());
                    StringBuilder md5 = new StringBuilder();
                    for (byte b : MessageDigest.getInstance("MD5").digest(content)) {
                        md5.append(String.format("%02x", b));
                    }
                    data = "\"version\":\"" + parts[7] + "\",\"url\":\"https://127.0.0.1:" + port + "/files/" + name
                            + "\",\"md5\":\"" + md5 + "\",\"size\":\"" + content.length + "\"";
                }
                System.out.println("patch query " + name + (patch.isFile() ? ": found" : ": none"));
                reply(exchange, 200, ("{\"result\":\"OK\",\"data\":{" + data + "}}").getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/files/") && folder.resolve("patches").resolve(parts[2]).toFile().isFile()) {
                System.out.println("serving " + parts[2]);
                reply(exchange, 200, Files.readAllBytes(folder.resolve("patches").resolve(parts[2])));
            } else {
                reply(exchange, 404, "".getBytes());
            }
        } catch (Exception e) {
            System.out.println("error: " + e);
            reply(exchange, 500, "".getBytes());
        }
    }

    private static void reply(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
