// Stand-in for ComProxy, the COM-port proxy the agent talks to (another program, not part of this
// project). It accepts the agent on 127.0.0.1:<agent port>, connects to the project's virtual
// printer on 127.0.0.1:<printer port> and passes bytes both ways. It also sends ComProxy's own
// service packets to the agent (packet id 20): R2 (printer connected) when the agent connects,
// and R1, R2, C1 or C2 when that word is typed on standard input.
//
//   java stubs/ComProxyStandIn.java <agent port> <printer port>

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;

public class ComProxyStandIn {
    private static final Charset CP866 = Charset.forName("cp866");
    private static volatile OutputStream toAgent;

    public static void main(String[] args) throws Exception {
        int agentPort = Integer.parseInt(args[0]);
        int printerPort = Integer.parseInt(args[1]);
        Thread console = new Thread(ComProxyStandIn::readConsole);
        console.setDaemon(true);
        console.start();
        try (ServerSocket server = new ServerSocket(agentPort, 1, InetAddress.getLoopbackAddress())) {
            System.out.println("ComProxy stand-in on port " + agentPort + ", printer port " + printerPort);
            while (true) {
                try (Socket agent = server.accept(); Socket printer = new Socket(InetAddress.getLoopbackAddress(), printerPort)) {
                    System.out.println("agent connected");
                    toAgent = agent.getOutputStream();
                    service("R2");
                    Thread up = relay(agent.getInputStream(), printer.getOutputStream(), "agent -> printer");
                    relay(printer.getInputStream(), agent.getOutputStream(), "printer -> agent").join();
                    up.join();
                } catch (IOException e) {
                    System.out.println("connection ended: " + e.getMessage());
                }
                toAgent = null;
            }
        }
    }

    private static Thread relay(InputStream in, OutputStream out, String name) {
        Thread thread = new Thread(() -> {
            byte[] buffer = new byte[4096];
            try {
                int count;
                while ((count = in.read(buffer)) > 0) {
                    synchronized (ComProxyStandIn.class) {
                        out.write(buffer, 0, count);
                        out.flush();
                    }
                    System.out.println(name + ": " + new String(buffer, 0, count, CP866).replaceAll("\\s+", " "));
                }
            } catch (IOException e) {
                System.out.println(name + " closed: " + e.getMessage());
            }
            try {
                in.close();
                out.close();
            } catch (IOException ignored) {
            }
        });
        thread.start();
        return thread;
    }

    /** Sends one service packet as the JSON ComPacket the agent reads. */
    private static void service(String command) throws IOException {
        OutputStream out = toAgent;
        if (out == null) {
            System.out.println("no agent connected");
            return;
        }
        String json = "{\"packetBody\":[],\"status\":\"END\",\"packetId\":20,\"packetCommand\":\"" + command
                + "\",\"recipientNumber\":1}";
        synchronized (ComProxyStandIn.class) {
            out.write(json.getBytes(CP866));
            out.flush();
        }
        System.out.println("service -> agent: " + command);
    }

    private static void readConsole() {
        try (BufferedReader console = new BufferedReader(new InputStreamReader(System.in))) {
            String line;
            while ((line = console.readLine()) != null) {
                line = line.trim().toUpperCase();
                if (line.matches("R1|R2|C1|C2")) {
                    service(line);
                } else if (!line.isEmpty()) {
                    System.out.println("type R1, R2, C1 or C2");
                }
            }
        } catch (IOException e) {
            System.out.println("console: " + e.getMessage());
        }
    }
}
