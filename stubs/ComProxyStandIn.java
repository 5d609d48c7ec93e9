// Stand-in for ComProxy, the COM-port proxy the agent talks to, and for the KKT device behind it
// (another program and a device, not part of this project). It accepts the agent on
// 127.0.0.1:<agent port> and connects to the project's virtual printer on 127.0.0.1:<printer port>,
// and to a second virtual printer (its own process) for printer 2. A packet from the agent whose
// command the answers file lists gets the device's answer from that file, as a Pirit answer frame;
// every other packet goes to the virtual printer of its recipient, and that printer's answer back
// to the agent with the recipient's number. It also sends ComProxy's own service packets to the
// agent (packet id 20): R2 (printer connected) to each recipient when the agent connects, and R1,
// R2, C1 or C2 when that word is typed on standard input ("R2 2" for printer 2).
//
// The answers file holds a device's answers, one line a command: CMD=field|field|... or
// CMD/FIRST_PARAMETER=field|... (the more specific line wins; an empty right side answers with no
// fields; lines starting with # are comments). stubs/kkt-answers.txt is one registered printer.
//
//   java stubs/ComProxyStandIn.java <agent port> <printer port>[,<printer 2 port>] [answers file]

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ComProxyStandIn {
    private static final Charset CP866 = Charset.forName("cp866");
    private static final String FS = "\034";
    private static final Map<String, String> answers = new HashMap<>();
    private static volatile OutputStream toAgent;

    public static void main(String[] args) throws Exception {
        int agentPort = Integer.parseInt(args[0]);
        String[] printerPorts = args[1].split(",");
        if (args.length > 2) {
            for (String line : Files.readAllLines(Path.of(args[2]), StandardCharsets.UTF_8)) {
                int split = line.indexOf('=');
                if (!line.startsWith("#") && split > 0) {
                    answers.put(line.substring(0, split).trim(), line.substring(split + 1).replace("|", FS));
                }
            }
        }
        Thread console = new Thread(ComProxyStandIn::readConsole);
        console.setDaemon(true);
        console.start();
        try (ServerSocket server = new ServerSocket(agentPort, 1, InetAddress.getLoopbackAddress())) {
            System.out.println("ComProxy stand-in on port " + agentPort + ", printer ports " + args[1] + ", "
                    + answers.size() + " listed answers");
            while (true) {
                Socket[] printers = new Socket[printerPorts.length];
                try (Socket agent = server.accept()) {
                    System.out.println("agent connected");
                    for (int i = 0; i < printers.length; i++) {
                        printers[i] = new Socket(InetAddress.getLoopbackAddress(), Integer.parseInt(printerPorts[i].trim()));
                        fromPrinter(printers[i], i + 1);
                    }
                    toAgent = agent.getOutputStream();
                    for (int recipient = 1; recipient <= printers.length; recipient++) {
                        service("R2", recipient);
                    }
                    fromAgent(agent.getInputStream(), printers);
                } catch (IOException e) {
                    System.out.println("connection ended: " + e.getMessage());
                }
                toAgent = null;
                for (Socket printer : printers) {
                    if (printer != null) {
                        printer.close();
                    }
                }
            }
        }
    }

    /** Answers the listed commands and passes the others to the recipient's printer. */
    private static void fromAgent(InputStream in, Socket[] printers) throws IOException {
        StringBuilder text = new StringBuilder();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) > 0) {
            text.append(new String(buffer, 0, count, CP866));
            for (String json : packets(text)) {
                int recipient = Integer.parseInt(field(json, "recipientNumber", "1"));
                String command = field(json, "packetCommand", "");
                String frame = new String(bytes(field(json, "packetBody", "")), CP866);
                String params = frame.length() > 8 ? frame.substring(8, Math.max(8, frame.lastIndexOf('\003'))) : "";
                String answer = answers.get(command + "/" + params.split(FS, -1)[0]);
                answer = answer != null ? answer : answers.get(command);
                System.out.println("agent <" + recipient + ">: " + command + " " + params.replace(FS, "|"));
                if (answer != null) {
                    send(answerPacket(Integer.parseInt(field(json, "packetId", "0")), command, answer, recipient));
                } else if (recipient <= printers.length) {
                    OutputStream out = printers[recipient - 1].getOutputStream();
                    out.write(json.getBytes(CP866));
                    out.flush();
                } else {
                    System.out.println("no printer " + recipient);
                }
            }
        }
    }

    /** Hands the printer's answers to the agent with this printer's recipient number. */
    private static void fromPrinter(Socket printer, int recipient) {
        Thread thread = new Thread(() -> {
            StringBuilder text = new StringBuilder();
            byte[] buffer = new byte[4096];
            try {
                InputStream in = printer.getInputStream();
                int count;
                while ((count = in.read(buffer)) > 0) {
                    text.append(new String(buffer, 0, count, CP866));
                    for (String json : packets(text)) {
                        send(json.replaceAll("\"recipientNumber\"\\s*:\\s*\\d+", "\"recipientNumber\":" + recipient));
                    }
                }
            } catch (IOException e) {
                System.out.println("printer " + recipient + " closed: " + e.getMessage());
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    /** Takes each whole JSON object off the front of the text read so far. */
    private static List<String> packets(StringBuilder text) {
        List<String> result = new ArrayList<>();
        int depth = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '{') {
                depth++;
            } else if (text.charAt(i) == '}' && --depth == 0) {
                result.add(text.substring(0, i + 1).trim());
                text.delete(0, i + 1);
                i = -1;
            }
        }
        return result;
    }

    private static String field(String json, String name, String missing) {
        Matcher matcher = Pattern.compile("\"" + name + "\"\\s*:\\s*(\\[[^\\]]*\\]|\"[^\"]*\"|-?\\d+)").matcher(json);
        return matcher.find() ? matcher.group(1).replace("\"", "") : missing;
    }

    private static byte[] bytes(String array) {
        String[] numbers = array.replaceAll("[\\[\\]\\s]", "").split(",");
        byte[] result = new byte[numbers[0].isEmpty() ? 0 : numbers.length];
        for (int i = 0; i < result.length; i++) {
            result[i] = Byte.parseByte(numbers[i]);
        }
        return result;
    }

    /** STX, id, command, error code 00, each field followed by FS, ETX, then the CRC in two hex digits. */
    private static String answerPacket(int id, String command, String fields, int recipient) {
        String frame = "\002" + (char) (id & 0xFF) + command + "00" + fields + FS + "\003";
        byte[] data = frame.getBytes(CP866);
        int crc = 0;
        for (int i = 1; i < data.length; i++) {
            crc = (crc ^ data[i]) & 0xFF;
        }
        StringBuilder body = new StringBuilder();
        for (byte b : (frame + String.format("%02X", crc)).getBytes(CP866)) {
            body.append(body.length() == 0 ? "" : ",").append(b);
        }
        return "{\"packetBody\":[" + body + "],\"status\":\"END\",\"packetId\":" + id + ",\"packetCommand\":\"" + command
                + "\",\"recipientNumber\":" + recipient + "}";
    }

    /** Sends one service packet as the JSON ComPacket the agent reads. */
    private static void service(String command, int recipient) throws IOException {
        send("{\"packetBody\":[],\"status\":\"END\",\"packetId\":20,\"packetCommand\":\"" + command
                + "\",\"recipientNumber\":" + recipient + "}");
    }

    private static synchronized void send(String json) throws IOException {
        OutputStream out = toAgent;
        if (out == null) {
            System.out.println("no agent connected");
            return;
        }
        out.write(json.getBytes(CP866));
        out.flush();
        String frame = new String(bytes(field(json, "packetBody", "")), CP866);
        System.out.println("-> agent <" + field(json, "recipientNumber", "1") + ">: " + field(json, "packetCommand", "")
                + " " + frame.replaceAll("[\\x00-\\x1f]", "|"));
    }

    private static void readConsole() {
        try (BufferedReader console = new BufferedReader(new InputStreamReader(System.in))) {
            String line;
            while ((line = console.readLine()) != null) {
                line = line.trim().toUpperCase();
                if (line.matches("(R1|R2|C1|C2)( +2)?")) {
                    service(line.substring(0, 2), line.endsWith(" 2") ? 2 : 1);
                } else if (!line.isEmpty()) {
                    System.out.println("type R1, R2, C1 or C2, and 2 after it for printer 2");
                }
            }
        } catch (IOException e) {
            System.out.println("console: " + e.getMessage());
        }
    }
}
