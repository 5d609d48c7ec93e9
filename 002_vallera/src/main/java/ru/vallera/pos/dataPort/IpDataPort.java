/*
 * Connects to a device over TCP and exposes the socket as a DataPort, reading through a buffered
 * input stream and writing through a buffered output stream. open parses "host:port" and connects,
 * while closePort and openPort drop and recreate the connection to the saved address and port.
 * Incoming bytes come back as uppercase two-digit hex text joined by spaces.
 */
package ru.vallera.pos.dataPort;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.Socket;

public class IpDataPort implements DataPort {
	
	private Socket socket = null;
	private int portNumber = 0;
	private String address = "localhost";
	private BufferedInputStream bis = null;
	private BufferedOutputStream bos = null;
	
	@Override
	public void open(String... params) throws Exception {
		// params[0] must be "host:port"; text without a colon fails on ipPortData[1], and a
		// non-numeric port throws NumberFormatException.
		String[] ipPortData = params[0].split(":");
		portNumber = Integer.valueOf(ipPortData[1]);
		address = ipPortData[0];
		// Идем на подключение сокета. Вообще ЭТО МОЖЕТ ДОЛГО ДЛИТЬСЯ!!!!
		socket = new Socket(address, portNumber);
		
		bis = new BufferedInputStream(socket.getInputStream());
		bos = new BufferedOutputStream(socket.getOutputStream());
	}
	
	@Override
	public void close() throws Exception {
		socket.close();
		bis.close();
		bos.close();
		portNumber = 0;
		socket = null;
	}

	@Override
	public void writeByte(byte b) throws Exception {
		// The byte stays in the output buffer until a later writeBytes call flushes it.
		bos.write(b);
	}

	@Override
	public void writeBytes(byte[] byteData) throws Exception {
		bos.write(byteData);
		bos.flush();
	}

	@Override
	public void setFlowControlMode(int mask) throws Exception {
		// Empty implementation
	}

	@Override
	public void setParams(int value, int value1, int value2, int value3)
			throws Exception {
		// Empty implementation
	}

	@Override
	public String readHexString(int i) throws Exception {
		// Reads at most i bytes in one call; bytes 0x0A and 0xFF give "0A FF", and the end of the
		// stream gives "".
		return  readHexString(i, " ");
	}

	@Override
	public int getInputBufferBytesCount() throws Exception {
		// Counts bytes already buffered plus what the socket reports as readable without blocking;
		// DataReader reads only when this is positive.
		return bis.available();
	}
	
	private String readHexString(int byteCount, String separator) throws Exception {
		String[] strBuffer = readHexStringArray(byteCount);
		String returnString = "";
		boolean insertSeparator = false;
		for (String s: strBuffer) {
			if (insertSeparator) {
				returnString += separator;
			}
			returnString += s;
			insertSeparator = true;
		}
		return returnString;
	}
	
	private String[] readHexStringArray(int byteCount) throws Exception {
		int[] intBuffer = readIntArray(byteCount);
		String[] strBuffer = new String[intBuffer.length];
		for (int i=0; i<intBuffer.length; i++) {
			String value = Integer.toHexString(intBuffer[i]).toUpperCase();
			if (value.length() == 1) {
				value = "0" + value;
			}
			strBuffer[i] = value;
		}
		return strBuffer;
	}
	
	private int[] readIntArray(int byteCount) throws Exception {
		byte[] buffer = new byte[byteCount];
		// A single read may return fewer than byteCount bytes; only the bytes read are returned,
		// none at the end of the stream.
		int count = bis.read(buffer, 0, byteCount);
		int[] intBuffer = new int[Math.max(count, 0)];
		for (int i=0; i<intBuffer.length; i++) {
			// Java bytes are signed, so adding 256 turns -1 into 255 before hex formatting.
			if (buffer[i] < 0) {
				intBuffer[i] = 256 + buffer[i];
			} else {
				intBuffer[i] = buffer[i];
			}
		}
		return intBuffer;
	}
	
	@Override
	public void closePort() throws Exception {
		// IOExceptions while closing are ignored, and address and portNumber stay set so openPort
		// can reconnect; the call then waits one second.
		try {
			socket.close();
			bis.close();
			bos.close();
		} catch (IOException e) {
			// Do nothing
		}
		Thread.sleep(1000);
	}
	
	@Override
	public void openPort() throws Exception {
		socket = new Socket(address, portNumber);
		bis = new BufferedInputStream(socket.getInputStream());
		bos = new BufferedOutputStream(socket.getOutputStream());
	}
	
}
