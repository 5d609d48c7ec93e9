package ru.vallera.agent.api.apiUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Разбирает ответ ККТ: STX, id, команда (2), код ошибки (2), поля данных через FS, ETX, CRC.
 * A FS right before ETX closes the last field and adds no empty one; no data gives no fields.
 */
public class PacketParser {
	private static final int DATA_START = 6;
	private static final char ETX = 0x03;
	private static final String FS = "\u001c";

	private final String dataBuffer;
	private final List<String> values = new ArrayList<>();

	public PacketParser(String packet) {
		int etx = packet.lastIndexOf(ETX);
		dataBuffer = packet.length() > DATA_START && etx >= DATA_START ? packet.substring(DATA_START, etx) : "";
		if (!dataBuffer.isEmpty()) {
			String data = dataBuffer.endsWith(FS) ? dataBuffer.substring(0, dataBuffer.length() - 1) : dataBuffer;
			values.addAll(Arrays.asList(data.split(FS, -1)));
		}
	}

	public int getCountValue() {
		return values.size();
	}

	public String getStringValue(int index) {
		return values.get(index);
	}

	public String getDataBuffer() {
		return dataBuffer;
	}
}
