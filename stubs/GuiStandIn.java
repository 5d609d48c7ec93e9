// Stand-in for the agent GUI (another program, not part of this project). It connects to the
// agent's GUI port on 127.0.0.1, prints each command the agent sends (fields shown between |) and
// sends the commands typed on standard input, one a line: "<name> [data]", e.g. "cmd_register kkt".
// Each goes out as the FS (0x1C) separator, then id, name and data, each followed by FS.
//
//   java stubs/GuiStandIn.java <agent_gui_port>

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class GuiStandIn {
    private static final String FS = "\u001c";

    public static void main(String[] args) throws Exception {
        try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0]))) {
            System.out.println("connected to the agent on port " + args[0]);
            Thread reader = new Thread(() -> {
                try {
                    InputStream in = socket.getInputStream();
                    byte[] buffer = new byte[4096];
                    int count;
                    while ((count = in.read(buffer)) > 0) {
                        System.out.println("agent -> gui: " + new String(buffer, 0, count, StandardCharsets.UTF_8).replace(FS, "|"));
                    }
                } catch (Exception e) {
                    System.out.println("connection closed: " + e.getMessage());
                }
            });
            reader.setDaemon(true);
            reader.start();
            OutputStream out = socket.getOutputStream();
            BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
            int id = 0;
            String line;
            while ((line = console.readLine()) != null) {
                String[] command = line.trim().split("\\s+", 2);
                if (command[0].isEmpty()) {
                    continue;
                }
                String wire = FS + ++id + FS + command[0] + FS + (command.length > 1 ? command[1] : "") + FS;
                out.write(wire.getBytes(StandardCharsets.UTF_8));
                out.flush();
                System.out.println("gui -> agent: " + wire.replace(FS, "|"));
            }
        }
    }
}
