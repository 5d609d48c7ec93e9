/*
 * Base for simulated printer responses. A subclass fills errorCode and one of answerBody,
 * paramsBody or paramDataMap. A build method then frames them as a cp866 packet: STX, the id
 * character, the command number, two error characters, the body, ETX and a two-hex-digit XOR
 * checksum. getResponse writes the command number as two uppercase hex digits, getResponseJson
 * writes it as given, and getResponceData takes its body from paramsBody through
 * generateCommandBody. All three return an empty array when packet print is set and
 * supportPacketPrint is true. getParams(ComPacket) splits the body of an incoming packet into
 * FS-separated fields.
 */
package ru.vallera.pos.commands;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.vallera.pos.VirtualPrinterModel;
import ru.vallera.pos.dataTransfer.ComPacket;

/**
 * Класс-команда для работы с ККТ
 * 
 *
 */
public abstract class ResponseCommand {

	/**
	 * The logger is named after the runtime subclass, not after ResponseCommand.
	 */
	protected final Logger LOG = LoggerFactory.getLogger(this.getClass().getName());
	/**
	 * Octal escapes for the ASCII framing characters STX, FS and ETX.
	 */
	protected final String STX = "\02"; 
	protected final String FS = "\034"; 
	protected final String ETX = "\03"; 

	protected static final String encoding = "cp866";
	public static String getEncoding() {
		return encoding;
	}

	protected final VirtualPrinterModel printerMemory = VirtualPrinterModel.getInstance();

	/**
	 * Written into the packet as the single character with this code.
	 */
	private byte id;
	public void setId(byte id) {
		this.id = id;
	}

	protected String commandNumber;
	public ResponseCommand() {	}
	protected byte[] responceData;

	protected ArrayList<String> paramsBody = new ArrayList<>();
	protected String answerBody;

	/**
	 * Two ASCII digits sent as they are right after the command number.
	 */
	protected byte[] errorCode = new byte[] { (byte) '0', (byte) '0' };
	
	////////////PACKET PRINT SECTION///////////////////
	private boolean packetPrint = false;
	protected boolean supportPacketPrint = false;//нужно гарантировать, что данный признак выставлен только в команде, поддерживающей заполнение паакетной печати данными
	//////////PACKET PRINT SECTION END/////////////////
	
	public byte getId() {
		return id;
	}

	@Deprecated
	public void addParameter(String parametr) {
		paramsBody.add(parametr);
	}

	public String getCommandNumber() {
		return commandNumber;
	}

	/**
	 * Rebuilds responceData on every call from paramsBody and ignores answerBody. It then blanks
	 * the result if packet print applies.
	 */
	public byte[] getResponceData() {
		generateCommandBody();
		if (isPacketPrint() && supportPacketPrint) {
			this.responceData = new byte[0];
		}
		return responceData;
	}

	/**
	 * Генерация ответного пакета с телом answerBody и номером команды в hex-виде
	 * 
	 * @return byte[]
	 * @throws UnsupportedEncodingException
	 */
	public byte[] getResponse() throws UnsupportedEncodingException {
		StringBuilder packet = new StringBuilder();
		packet.append(STX);
		packet.append((char) this.id);
		// The command number is parsed as hex and printed back with at least two uppercase digits,
		// so "a" becomes 10 and then "0A". A non-hex commandNumber throws NumberFormatException.
		packet.append(String.format("%02X", getHexCmd()));
		packet.append(new String(errorCode));
		// A null answerBody is appended as the text "null".
		packet.append(answerBody);
		packet.append(ETX);
		// The checksum covers everything built so far, ETX included. calculateCrc skips index 0,
		// so STX is left out.
		packet.append(String.format("%02X", calculateCrc(packet.toString())));

		try {
			// If cp866 is not available, the exception is swallowed and responceData keeps its
			// previous value.
			this.responceData = packet.toString().getBytes(encoding);
		} catch (UnsupportedEncodingException e) {
		}

		if (isPacketPrint() && supportPacketPrint) {
			this.responceData = new byte[0];
		}

		return responceData;
	}
	
	/**
	 * Генерация ответного пакета с телом answerBody и номером команды в исходном виде
	 * 
	 * @return byte[]
	 * @throws UnsupportedEncodingException
	 */
	public byte[] getResponseJson() throws UnsupportedEncodingException {
		StringBuilder packet = new StringBuilder();
		packet.append(STX);
		packet.append((char) this.id);
		// Appended as it stands, so the length of commandNumber sets the width of this field.
		packet.append(commandNumber);
		packet.append(new String(errorCode));
		packet.append(answerBody);
		packet.append(ETX);
		packet.append(String.format("%02X", calculateCrc(packet.toString())));

		try {
			this.responceData = packet.toString().getBytes(encoding);
		} catch (UnsupportedEncodingException e) {
		}

		if (isPacketPrint() && supportPacketPrint) {
			this.responceData = new byte[0];
		}
		return responceData;
	}

	protected Map<String, String> paramsAnswerMap = new HashMap<>();
	protected Map<String, String> paramDataMap = new HashMap<>();

	public ResponseCommand(String name) {
		this.commandNumber = name;
	}

	/**
	 * Parses decimal text, so "12" gives 12. Null, "" or "0x" give null instead of an exception.
	 */
	public Integer getNumber(String value) {
		try {
			return Integer.valueOf(value);
		} catch (Exception e) {
			return null;
		}
	}

	@Deprecated
	public void prepareResponseCommand(String param) {

		// Null or empty maps to "0". A matching answer replaces all of paramsBody with that single
		// entry, and with no match paramsBody stays as it is.
		if (param == null || param.equals("")) {
			param = "0";
		}
		String paramAnswer = paramsAnswerMap.get(param);
		if (paramAnswer != null) {
			System.out.println("put : " + paramAnswer + " " + this);
			resetParamsBody();
			addParameter(paramAnswer);
		}
	}

	protected String getParamsDataField(String key) {
		// Pads a one-character key so "5" and "05" find the same entry that setParamsData stored.
		// A null key throws NullPointerException.
		if (key.length() < 2) {
			key = "0" + key;
		}
		return paramDataMap.get(key);
	}

	protected String put(String key, String value) {
		return paramDataMap.put(key, value);
	}

	/**
	 * Формирует строку данных параметра (номер параметра, если он не "00", и значения,
	 * каждое с разделителем FS) и сохраняет её в paramDataMap под двузначным ключом.
	 * 
	 * @param param
	 * @param data
	 */
	public void setParamsData(String param, String... data) {	
		if (param == null || param.equals("")) {
			param = "0";
		}
		// Pads to two digits, so "" becomes "0" and then "00", and "3" becomes "03".
		if(param.length() < 2) {
			param = "0" + param;
		}
		// param has at least two characters by now, so only a null data array returns here.
		if(param.length() == 0 | data == null){
			return;
		}
			StringBuilder resultData = new StringBuilder();
		// setParamsData("3","a","b") stores "03",FS,"a",FS,"b",FS under "03".
		// setParamsData("0","x") stores just "x",FS under "00".
		if(!param.equals("00")) {
				resultData.append(param);
				resultData.append(FS);
			}
		for (String p : data) {
				resultData.append(p);
				resultData.append(FS);
			}
			paramDataMap.put(param, resultData.toString());
	}
	
	@Deprecated
	public void addParamAnswer(String key, String value) {
		paramsAnswerMap.put(key, value);
	}

	public void resetParamsBody() {
		paramsBody.clear();
	}

	/**
	 * Reads commandNumber as hexadecimal, so "2A" gives 42.
	 */
	protected int getHexCmd() {
		return Integer.parseInt(commandNumber, 16);
	}

	protected boolean isPacketPrint() {
		return packetPrint;
	}
	
	public void setPacketPrint(boolean packetPrint) {
		this.packetPrint = packetPrint;
	}

	protected void generateCommandBody() {
		StringBuilder packet = new StringBuilder();
		packet.append(STX);
		packet.append((char) this.id);
		packet.append(String.format("%02X", getHexCmd()));
		packet.append(new String(errorCode));
		// Body from getParams(): each paramsBody entry followed by FS, or a single FS when the
		// list is empty.
		packet.append(getParams());
		packet.append(ETX);
		packet.append(String.format("%02X", calculateCrc(packet.toString())));

		try {
			this.responceData = packet.toString().getBytes(encoding);
		} catch (UnsupportedEncodingException e) {
		}
	}

	/**
	 * Does nothing by default. A subclass overrides it to act on the incoming packet.
	 */
	public void execute(ComPacket comPacket) {
	}

	private String getParams() {
		String result = "";
		if (!paramsBody.isEmpty()) {
			for (String p : paramsBody) {
				// Entries "a" and "b" produce "a",FS,"b",FS.
				result += p + FS;
			}
		} else {
			return FS;
		}
		return result;
	}

	/**
	 * XORs every encoded byte after the first and keeps the low 8 bits. For STX followed by "AB"
	 * the result is 0x41^0x42 = 3, printed as "03". If encoding fails, data stays empty and the
	 * result is 0.
	 */
	protected int calculateCrc(String string) {
		int crc = 0;
		byte[] data = new byte[0];

		try {
			data = string.getBytes(encoding);
		} catch (UnsupportedEncodingException e) {
		}

		for (int i = 1; i < data.length; i++) {
			crc = (crc ^ data[i]) & 0xFF;
		}
		return crc;
	}

	protected String[] getParams(ComPacket comPacket) {
		String subString = null;
		try {
			subString = new String(comPacket.getPacketBody(), encoding);
		} catch (Exception e) {
		}
	
		// Counts fields from index 6 as one more than the number of FS characters. It subtracts
		// one when ETX comes right after an FS, so a trailing separator adds no empty field.
		int paramsCount = 1;
		int lastIndexCh = 0;
		int currentIndex = 0;
		for (char ch : subString.substring(6).toCharArray()) {
			currentIndex++;
			if (ch == '\034') {
				paramsCount++;
				lastIndexCh = currentIndex;
			}
			if (ch == '\03') {
				if (lastIndexCh == currentIndex - 1)
					paramsCount--;
			}
		}

		String[] params = new String[paramsCount];

		// Fields are cut from index 8 up to the last three characters, which the split treats as
		// ETX and two checksum digits.
		int startIndex = 8;
		int endIndex = 0;
		int paramIndex = 0;
		int stxBlockLenght = 8;
		int etxBlockLenght = 3;
		if (subString.substring(stxBlockLenght - 2).contains(FS)) {
			// Worked case: eight header characters, then "12",FS,"ab",ETX,"CC" with no FS in the
			// header. The count is 2, and the split gives params[0]="12" at the first FS. When no
			// further FS is found it gives params[1]="ab", taken from 11 up to length-3.
			while (endIndex + etxBlockLenght + 1 < subString.length()) {
				endIndex = subString.indexOf(FS, startIndex);
				if (endIndex > 0) {
					params[paramIndex] = subString.substring(startIndex, endIndex);
					paramIndex++;
					startIndex = endIndex + 1;
				} else {
					// With no further FS, the remainder before the last three characters becomes
					// the final field.
					if (endIndex < 0 && startIndex < subString.length() - etxBlockLenght) {
						params[paramIndex] = subString.substring(startIndex, subString.length() - etxBlockLenght);
					}
					if (endIndex > startIndex || paramIndex != 0) {
						return params;
					} else {
						params[paramIndex] = subString.substring(stxBlockLenght, subString.length() - etxBlockLenght);
					}
					return params;
				}
			}
		} else {
			// With no FS after index 6, the whole span from 8 to length-3 is the only field.
			params[paramIndex] = subString.substring(stxBlockLenght, subString.length() - etxBlockLenght);
		}
		return params;
	}
}
