/*
 * Incremental parser that takes device bytes in chunks and tracks one frame with a state machine:
 * ERROR or END waits for a frame start, and PACKET passes each further byte to a field parser.
 * write expects a four-character prefix before the id, and writeAnswer expects the id directly
 * after STX. makePiritCommand builds an outgoing frame with its XOR checksum.
 */
package ru.vallera.pos.dataTransfer;

import java.io.ByteArrayOutputStream;

public class PacketParser {
	public static final byte STX = 0x02;
	public static final byte ETX = 0x03;
	public static final byte ACK = 0x06;
	public static final byte NAK = 0x15;
	public static final byte CANCEL_DC3 = 0x013;
	public static final byte FS = 0x1C;
	public static final byte EOT = 0x04;
	public static final byte ENQ = 0x05;
	public static final byte TCP = 0x45;

	private Status status = Status.ERROR;

	private Byte	 crc;
	private Byte	 packetId;
	private String packetCommand				= "";
	private boolean				isEtx					= false;
	
	private byte[] tcpHeaderSource = new byte[40];
	private int tcpHeaderIndex;
	
	private ByteArrayOutputStream body = new ByteArrayOutputStream();
	
	private long lastPacketTime = 0;
	private int tcpLen;

	private String prefix;

	public ComPacket write(byte[] stream, int length) {
		for (int i = 0; i < length; i++) {
			byte b = stream[i];
			// Every byte is kept in body, and each call returns a ComPacket of all bytes gathered
			// so far, not just this chunk.
			body.write(b);
			if (status == Status.ERROR || status == Status.END) {
				// STX starts a frame; a lone ENQ or ACK counts as a complete packet; anything else
				// sets ERROR until the next STX.
				if (b == STX) {
					tcpHeaderIndex = 0;
					// Only isEtx and tcpHeaderIndex are reset here; prefix, packetId and
					// packetCommand are filled only while still unset.
					isEtx = false;
					status = Status.PACKET;
				} else if (b == ENQ || b == ACK) {
					status = Status.END;
				} else {
					status = Status.ERROR;
				}
			} else if (status == Status.PACKET) {
				parsePacket(b);
			}
		}
		return new ComPacket(body.toByteArray(), status, packetId, packetCommand);
	}
	
	public ComPacket writeAnswer(byte[] stream, int length) {
		for (int i = 0; i < length; i++) {
			byte b = stream[i];
			body.write(b);
			if (status == Status.ERROR || status == Status.END) {
				if (b == STX) {
					tcpHeaderIndex = 0;
					isEtx = false;
					status = Status.PACKET;
				} else if (b == ENQ || b == ACK) {
					status = Status.END;
				} else {
					status = Status.ERROR;
				}
			} else if (status == Status.PACKET) {
				parseAnswerPacket(b);
			}
		}
		return new ComPacket(body.toByteArray(), status, packetId, packetCommand);
	}

	private void parseAnswerPacket(byte b) {
		// ETX ends the data; the first byte after it is kept as crc and the second sets END, which
		// fits the two hex checksum characters that makePiritCommand appends.
		if (b == ETX) {
			isEtx = true;
			crc = null;
		} else if (isEtx){
			if(crc == null){
				crc = b;
			}else{
				status = Status.END;
			}
		} else if (packetId == null) {
			packetId = b;
		} else if(packetCommand == null || packetCommand.isEmpty()){
			packetCommand = "" + (char)b;
		} else if(packetCommand.length() == 1){
			packetCommand += "" + (char)b;
		}
	}

	private void parsePacket(byte b) {
		if (b == ETX) {
			isEtx = true;
			crc = null;
		} else if (isEtx){
			if(crc == null){
				crc = b;
			}else{
				status = Status.END;
			}
		} else if(prefix == null){
			prefix = "" + (char) b;
		} else if(prefix.length() < 4){
			prefix += "" + (char) b;
		} else if(packetId == null){
			packetId = b;
		} else if(packetCommand == null || packetCommand.isEmpty()){
			packetCommand = "" + (char)b;
		} else if(packetCommand.length() == 1){
			packetCommand += "" + (char)b;
		}
	}

	public static byte[] makePiritCommand(int id, String command, String errorCode, String dataStrParam) {
		byte[] data = new byte[] {(byte) 0x05};
		int CRC = 0;
		char chId = (char) (id&0xFF);
		String dataStr = "" + (char) STX + chId + command + errorCode + dataStrParam + (char)FS + (char)ETX;
		try {
			data = dataStr.getBytes("cp866");
			// Byte 1 is overwritten with the raw id, so an id of 0x80 or more goes out as that
			// byte whatever cp866 makes of the char.
			data[1] = (byte) id;
		} catch (Exception e) {
			System.out.println("Encoding error");
		}
		// XOR runs from the byte after STX through ETX, and & 255 drops the sign bits of negative
		// bytes. For id 0x21, command "00" and empty strings: 21^30^30^1C^03 = 3E, so "3E" is
		// appended.
		for (int i=1; i<data.length; i++) {
			CRC ^= data[i];
			CRC &= 255;
		}
		dataStr = dataStr + String.format("%02X", CRC);
		try {
			data = dataStr.getBytes("cp866");
			data[1] = (byte) id;
		} catch (Exception e) {
			System.out.println("Encoding error");
		}
		return data;
	}
}
