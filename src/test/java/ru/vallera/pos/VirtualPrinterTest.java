/*
 * Tests the virtual printer end to end: each test starts a fresh printer on a local port, connects
 * a socket to it and exchanges Pirit command frames, either wrapped in a JSON ComPacket or sent as
 * raw bytes. Setup and teardown reset the printer's static state around every test, because the
 * model behind it is shared. The json helper builds a request, reassembles the answer until it
 * parses, and checks the answer's id and CRC before the test inspects its fields.
 */
package ru.vallera.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.google.gson.Gson;

import ru.vallera.pos.commands.ResponseCommand;
import ru.vallera.pos.commands.serviceCommands.GetStateKktCmd;
import ru.vallera.pos.dataTransfer.ComPacket;
import ru.vallera.pos.dataTransfer.Status;

public class VirtualPrinterTest {
	/**
	 * Octal 034 is 0x1C, the separator that follows every field in the frames the tests build and
	 * expect.
	 */
	private static final String FS = "\034";
	private final Gson gson = new Gson();
	private VirtualPrinter printer;
	private Socket socket;
	/**
	 * json pre-increments this, so the first packet goes out with id 0x21, and each later call
	 * uses the next value.
	 */
	private int id = 0x20;

	@Before
	public void start() throws Exception {
		VirtualPrinter.configureLogger(org.apache.log4j.Level.WARN);
		// Resetting before construction keeps settings or queued answers left by an earlier test
		// out of this one.
		VirtualPrinter.resetPrinter();
		printer = new VirtualPrinter();
		socket = new Socket("127.0.0.1", printer.startAllocatedPort());
		// A missing answer then fails the read after 5 s instead of blocking the test forever.
		socket.setSoTimeout(5000);
	}

	@After
	public void stop() throws Exception {
		socket.close();
		printer.stop();
		VirtualPrinter.resetPrinter();
	}

	/** Посылает команду в JSON-пакете, как агент, и возвращает тело ответа. */
	private String json(String cmd, String data) throws Exception {
		// Incrementing first makes the frame, the packet id and the later check all use the same
		// value.
		byte[] frame = ComUtils.makePiritRequestCommand(++id, cmd, data);
		socket.getOutputStream().write(gson.toJson(new ComPacket(frame, Status.PACKET, (byte) id, cmd)).getBytes("cp866"));
		StringBuilder answer = new StringBuilder();
		InputStream in = socket.getInputStream();
		byte[] buf = new byte[4096];
		while (true) {
			// The answer may arrive in several chunks, so each chunk is appended and the whole
			// text is parsed again.
			answer.append(new String(buf, 0, in.read(buf), "cp866"));
			try {
				ComPacket packet = gson.fromJson(answer.toString(), ComPacket.class);
				String body = new String(packet.getPacketBody(), "cp866");
				// Index 1 is the byte right after STX, where the answer echoes the request id.
				assertEquals("id ответа", (char) id, body.charAt(1));
				// CRC: XOR байтов после STX по ETX включительно
				int crc = 0;
				// String indexes stand for byte indexes here because cp866 maps each char to
				// exactly one byte.
				for (int i = 1; i <= body.lastIndexOf('\003'); i++) {
					crc ^= packet.getPacketBody()[i] & 0xFF;
				}
				assertEquals("CRC " + body, String.format("%02X", crc), body.substring(body.lastIndexOf('\003') + 1));
				return body;
			} catch (com.google.gson.JsonSyntaxException e) {
				// пакет пришёл не целиком
			}
		}
	}

	@Test
	public void stateCommandAnswersModelState() throws Exception {
		String body = json("00", "");
		// Expected layout: STX, id, command 00, error 00, then the fields 0, 4 and 0, each
		// followed by FS, then ETX.
		assertTrue(body, body.startsWith("\002" + (char) id + "0000" + "0" + FS + "4" + FS + "0" + FS + "\003"));
	}

	@Test
	public void receiptSequenceIsAnsweredWithoutError() throws Exception {
		for (String cmd : new String[] { "23", "30", "42", "44", "47" }) {
			String body = json(cmd, "");
			// Characters 2 to 5 are the echoed command followed by error code 00.
			assertEquals(cmd + "00", body.substring(2, 6));
		}
	}

	@Test
	public void settingWrittenIsReadBack() throws Exception {
		json("12", "77" + FS + "0" + FS + "ofd.local" + FS);
		String body = json("11", "77" + FS + "0" + FS);
		assertTrue(body, body.contains("ofd.local" + FS));
		// поле с кириллицей и первое поле записи из нескольких полей
		body = json("11", "81" + FS + "0" + FS);
		assertTrue(body, body.contains("Наименование ОФД" + FS));
		// Record 90 is put straight into the model with two fields, and only the first, a, should
		// follow 1100 (command 11, error 00).
		VirtualPrinterModel.getInstance().getKktSettingsTable().put(90, new String[] { "a", "b" });
		body = json("11", "90" + FS + "0" + FS);
		assertTrue(body, body.substring(2).startsWith("1100a" + FS));
	}

	@Test
	public void replacedCommandAnswersInsteadOfBuiltIn() throws Exception {
		ResponseCommand replacement = new GetStateKktCmd() {
			@Override
			public void execute(ComPacket comPacket) {
				answerBody = "2" + FS;
			}
		};
		printer.replaceCmd(replacement);
		// The replacement must be found under 00, the code its GetStateKktCmd base answers to.
		assertTrue(printer.getCmd("00") == replacement);
		assertTrue(json("00", "").startsWith("\002" + (char) id + "00002" + FS + "\003"));
	}

	@Test
	public void binaryModeAnswersFramedPacket() throws Exception {
		printer.setJsonMode(false);
		socket.getOutputStream().write(ComUtils.makePiritRequestCommand(0x31, "00", ""));
		String body = readFrame();
		assertTrue(body, body.startsWith("\002" + (char) 0x31 + "0000" + "0" + FS + "4" + FS + "0" + FS + "\003"));
	}

	@Test
	public void balancerEnqIsAckedAndCommandsStillAnswered() throws Exception {
		// Очереди модели общие: первый принтер останавливаем, только когда его транспорт запущен,
		// иначе его писатель успевает забрать ответы второго.
		json("00", "");
		socket.close();
		printer.stop();
		int port;
		// Port 0 lets the system pick a free port, and closing the socket frees it for the printer
		// to bind.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		printer = new VirtualPrinter();
		printer.start(port);
		// The socket closed above stays closed until a connection succeeds, so this retries about
		// 50 times, 100 ms apart, while the new printer starts listening.
		for (int i = 0; socket.isClosed(); i++) {
			try {
				socket = new Socket("127.0.0.1", port);
			} catch (ConnectException e) {
				if (i > 50)
					throw e;
				Thread.sleep(100);
			}
		}
		socket.setSoTimeout(5000);
		// Byte 5 is ENQ, and the printer must reply with ACK, byte 6, before normal frames.
		socket.getOutputStream().write(5);
		assertEquals("ACK", 6, socket.getInputStream().read());
		socket.getOutputStream().write(ComUtils.makePiritRequestCommand(0x32, "00", ""));
		String body = readFrame();
		assertTrue(body, body.startsWith("\002" + (char) 0x32 + "0000"));
	}

	/** Читает один кадр ответа: до ETX и двух знаков CRC. */
	private String readFrame() throws Exception {
		ByteArrayOutputStream answer = new ByteArrayOutputStream();
		InputStream in = socket.getInputStream();
		// Reading stops once ETX is third from the end, that is, once both CRC digits after it
		// have arrived.
		while (answer.size() < 3 || answer.toByteArray()[answer.size() - 3] != 3) {
			answer.write(in.read());
		}
		return answer.toString("cp866");
	}
}
