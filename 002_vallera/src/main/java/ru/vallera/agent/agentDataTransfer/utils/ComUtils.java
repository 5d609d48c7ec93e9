package ru.vallera.agent.agentDataTransfer.utils;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import javax.xml.bind.DatatypeConverter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ComUtils
{
	private static final Logger LOG = LoggerFactory.getLogger(ComUtils.class);
	
	private static final String STX = "\u0002";
	private static final String ETX = "\u0003";
	private static final String PASSWORD = "PIR1";
	private static final String encoding = "CP866";

	public static boolean getBit(long number, int bitNum)
	{
		return (number & (1 << bitNum)) > 0;
	}


	public static String bytesToHex(byte[] bytes)
	{
		return bytesToHex(bytes, bytes.length);
	}

	public static String bytesToHex(byte[] bytes, int read)
	{
		String result = null;

		if (bytes != null)
		{
			result = "";
			for ( int j = 0; j < read; j++ )
			{
				int v = bytes[j] & 0xFF;
				String hex = Integer.toHexString(v);
				if (hex.length() == 1)
				{
					hex = "0" + hex;
				}
				result += "," + hex;
			}
			if (result.length() > 0)
			{
				result = result.substring(1, result.length());
			}
		}

		return result;
	}

	public static String bytesToHexForOfd(byte[] bytes)
	{
		return DatatypeConverter.printHexBinary(bytes);
	}


	/**
	 * Create CRC of a command as two hex digits
	 */
	public static String createCrc(byte[] dataArray)
	{
		return String.format("%02X", calcCrc(dataArray));
	}

	public static int calcCrc(byte[] dataArray)
	{
		int newCrc = 0;

		// skip the first byte
		for (int i = 1; i < dataArray.length; i++)
		{
			newCrc = (newCrc ^ dataArray[i]) & 0xFF;
		}

		return newCrc;
	}

	public static byte byteCrc(byte[] dataArray)
	{
		byte newCrc = 0;

		// every byte is included
		for (int i = 0; i < dataArray.length; i++)
		{
			newCrc = (byte) ((newCrc ^ dataArray[i]) & 0xFF);
		}

		return newCrc;
	}

	private static int calculateCrc(String string) throws UnsupportedEncodingException {
		int crc = 0;

		final byte[] arr = string.getBytes(encoding);
		for (int i = 1; i < arr.length; i++) {
			crc = (crc ^ arr[i]) & 0xFF;
		}
		return crc;
	}

	public static Byte[] convertToObjects(final byte[] bytesPrim) {
		Byte[] bytes = new Byte[bytesPrim.length];
		int i = 0;
		for (byte b : bytesPrim) {
			bytes[i++] = b;
		}
		return bytes;
	}

	public static byte[] convertToPrimitives(final Byte[] oBytes) {
		byte[] bytes = new byte[oBytes.length];
		for (int i = 0; i < oBytes.length; i++) {
			bytes[i] = oBytes[i];
		}
		return bytes;
	}

	public static byte[] makePiritCommand(int id, String command, String errorCode, String dataStrParam) {
		byte STX = ComPacket.STX;
		byte ETX = ComPacket.ETX;
		int FS = ComPacket.FS;
		byte[] data = {0x05};
		int CRC = 0;
		char chId = (char) (id & 0x0FF);
		String dataStr = "" + (char) STX + chId + command + errorCode + dataStrParam + (char) FS + (char) ETX;

		try {
			data = dataStr.getBytes("cp866");
			data[1] = (byte) id;
		} catch (Exception e) {
			System.out.println("Encoding error");
		}

		for (int i = 1; i < data.length; i++) {
			CRC = (CRC ^ data[i]) & 0xFF;
		}
		dataStr += String.format("%02X", CRC);

		try {
			data = dataStr.getBytes("cp866");
			data[1] = (byte) id;
		} catch (Exception e) {
			System.out.println("Encoding error");
		}

		return data;
	}

	public static byte[] makePiritRequestCommand(final int id, final String cmd, final String data) throws UnsupportedEncodingException {
		final StringBuilder packet = new StringBuilder();
		final char chId = (char) (id & 0x0FF);
		packet.append(STX)
				.append(PASSWORD)
				.append(chId)
				.append(cmd)
				.append(data)
				.append(ETX)
				.append(String.format("%02X", calculateCrc(packet.toString())));

		return packet.toString().getBytes(encoding);
	}


	public static byte[] makePiritAnswerCommand(int id, String command, String errorCode, String dataStrParam) {
		byte STX = ComPacket.STX;
		byte ETX = ComPacket.ETX;
		int FS = ComPacket.FS;
		byte[] data = {0x05};
		int CRC = 0;
		char chId = (char) (id & 0x0FF);
		String dataStr = "" + (char) STX + chId + command + errorCode + dataStrParam + (char) FS + (char) ETX;

		try {
			data = dataStr.getBytes("cp866");
		} catch (Exception e) {
			System.out.println("Encoding error");
		}

		for (int i = 1; i < data.length; i++) {
			CRC = (CRC ^ data[i]) & 0xFF;
		}
		dataStr += String.format("%02X", CRC);

		data = dataStr.getBytes(Charset.forName(encoding));

		return data;
	}
	
	public static byte[] makePiritCommandForOFD(int id, String command, String errorCode, String ... dataStrParam) {		
		byte STX = ComPacket.STX;
		byte ETX = ComPacket.ETX;
		int FS = ComPacket.FS;
		byte[] data = {0x05};
		int CRC = 0;
		char chId = (char) (id & 0x0FF);	
		String fullDataParams = "";
		for (String s : dataStrParam) {
			fullDataParams += s + (char) FS;
		}
		String dataStr = "" + (char) STX + chId + command + errorCode + fullDataParams + (char) ETX;	

		try {
			data = dataStr.getBytes("cp866");
		} catch (Exception e) {
			System.out.println("Encoding error");
		}

		for (int i = 1; i < data.length; i++) {
			CRC = (CRC ^ data[i]) & 0xFF;
		}
		dataStr += String.format("%02X", CRC);

		data = dataStr.getBytes(Charset.forName(encoding));

		return data;
	}


}
