package ru.vallera.agent.agentDataTransfer.utils;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.vallera.pos.ByteArrayLog;

/**
 * Класс, описывающий пакет, передаваемый по com-порту
 *
 */
public class ComPacket {
	/**
	 * Логгер
	 */
	protected final transient Logger LOG = LoggerFactory.getLogger(getClass().getName());

	/**
	 * Начало пакета
	 */
	public static final byte STX = 0x02;
	/**
	 * Конец пакета
	 */
	public static final byte ETX = 0x03;

	/**
	 * Разделитель полей
	 */
	public static final byte FS = 0x1c;


	/**
	 * Статусы пакета
	 * PACKET - обычный пакет
	 * END - конечный пакет итерации
	 * TCP - начальный пакет tcp-локации
	 * ENDTCP - конечный пакет итерации tcp-локации
	 * ERROR - ошибочный пакет
	 */
	public static enum STATUS {
		PACKET, END, TCP, ENDTCP, ERROR
	}

	/**
	 * тело пакета
	 */
	private byte[] packetBody;
	/**
	 * статус пакета
	 */
	private STATUS status;

	/**
	 * идентификатор пакета(для PIRIT RSP);byte decimal
	 */
	private Byte packetId;

	/**
	 * команда пакета(для PIRIT RSP)
	 */
	private String packetCommand;


	/**
	 * Задержка для отправителя после получения пакета до отправки следующей команды
	 */
	private Long pauseAfterSend;

	/**
	 * Номер получателя пакета
	 */
	private int recipientNumber = 1;


	/**
	 * Создание пакета с пустыми параметрами заголовка, статус END, без задержки отправки
	 * @param packetBody тело пакета
	 */
	public ComPacket(byte[] packetBody) {
		// A body-only packet gets status END, and its id, command and pause stay null.
		this(packetBody, STATUS.END, null, null);
	}


	/**
	 * Создание пакета
	 * @param packetBody тело пакета
	 * @param status статус
	 * @param packetId идентификатор пакета(для PIRIT RSP)
	 * @param packetCommand команда пакета(для PIRIT RSP)
	 */
	public ComPacket(byte[] packetBody, STATUS status, Byte packetId, String packetCommand) {
		super();
		this.packetBody = packetBody;
		this.status = status;
		this.packetId = packetId;
		this.packetCommand = packetCommand;
	}


	/**
	 * Проверка на то, что пакет состоит только из односимвольной команды
	 * @param shortCommand - короткая команда
	 * @return проверка прошла (true)
	 * не прошла (false)
	 */
	public boolean testCommand(byte shortCommand) {
		// True only for a body of exactly one byte; a null body throws NullPointerException.
		return (packetBody.length == 1 && packetBody[0] == shortCommand);
	}


	/**
	 * Установка тела пакета
	 * @param packetBody тело пакета
	 */
	public void setPacketBody(byte[] packetBody) {
		this.packetBody = packetBody;
	}


	/**
	 * Получение тела пакета
	 * @return тело пакета
	 */
	public byte[] getPacketBody() {
		return packetBody;
	}


	/**
	 * Получение номера получателя пакета
	 * @return номер получателя
	 */
	public int getRecipientNumber() {
		return recipientNumber;
	}


	/**
	 * Установка номера получателя пакета
	 * @param recipientNumber - номер получателя
	 */
	public void setRecipientNumber(int recipientNumber) {
		this.recipientNumber = recipientNumber;
	}


	/**
	 * Получение полезного значения пакета: данные после STX и пяти байт заголовка
	 * до первого ETX или 0x1c
	 * @return полезное значение
	 */
	public String getPacketValue() {
		String result = "";
		int stxIndex = -1;
		int etxIndex = -1;
		// The last STX before the first ETX or FS marks the start, and that first ETX or FS marks
		// the end. With no terminator the result stays empty.
		for (int i = 0; i < packetBody.length; i++) {
			byte b = packetBody[i];
			if (b == STX) {
				stxIndex = i;
			} else if (b == ETX || b == FS) {
				etxIndex = i;
				break;
			}
		}
		int skipFirst = 5;
		// Requires at least six bytes from STX to the terminator, so the value length is never
		// negative. Example: STX at 0 and ETX at 10 copy 4 bytes, indexes 6 to 9.
		if (etxIndex - skipFirst > stxIndex && stxIndex >= 0) {
			byte[] value = new byte[etxIndex - stxIndex - skipFirst - 1];
			System.arraycopy(packetBody, stxIndex + skipFirst + 1, value, 0, value.length);
			try {
				result = new String(value, "cp866");
			} catch (UnsupportedEncodingException ex) {
				LOG.error("", ex);
			}
		}
		return result;
	}

	/**
	 * Получение значения кода ошибки (два байта после STX и трёх байт заголовка)
	 * @return значение кода ошибки
	 */
	public String getErrorCodeValue() {
		String result = "";
		int stxIndex = -1;

		// There is no break here, so the last STX anywhere in the body counts, even one after ETX.
		for (int i = 0; i < packetBody.length; i++) {
			byte b = packetBody[i];
			if (b == STX) {
				stxIndex = i;
			}
		}
		int skipFirst = 3;
		if (stxIndex + skipFirst + 2 < packetBody.length) {
			byte[] value = new byte[2];
			System.arraycopy(packetBody, stxIndex + skipFirst + 1, value, 0, value.length);
			try {
				result = new String(value, "cp866");
			} catch (UnsupportedEncodingException ex) {
				LOG.error("", ex);
			}
		}
		return result;
	}

	/**
	 * Получение значения серийного номера, разделяемого 0x1c
	 * @return значение серийного номера
	 */
	public String getSerialNumberValue() {
		String result = "";
		int stxIndex = -1;
		int startFsIndex = -1;
		int endFsIndex = -1;
		for (int i = 0; i < packetBody.length; i++) {
			byte b = packetBody[i];
			if (b == STX) {
				stxIndex = i;
			} else if (b == FS) {
				startFsIndex = i;
				break;
			}
		}

		for (int i = startFsIndex + 1; i < packetBody.length; i++) {
			byte b = packetBody[i];
			if (b == FS) {
				endFsIndex = i;
				break;
			}
		}
		// Without a second separator there is no serial number and the result stays empty.
		if (endFsIndex > startFsIndex) {
			byte[] value = new byte[endFsIndex - startFsIndex - 1];
			System.arraycopy(packetBody, startFsIndex + 1, value, 0, value.length);
			try {
				result = new String(value, "cp866");
			} catch (UnsupportedEncodingException ex) {
				LOG.error("", ex);
			}
		}

		return result;
	}

	/**
	 * Получение полезного значения пакета по указанному разделителю 0x1c,
	 * в зависимости от индекса (0 - первый, 1 - второй ...)
	 * @return полезное значение
	 * @param number - индекс значения, разделенное 0x1с
	 */
	public String getPacketValueByIndex(int number) {
		if (number == 0) {
			// Index 0 reuses getPacketValue, which stops at the first FS or ETX.
			return getPacketValue();
		} else {
			String result = "";
			int stxIndex = -1;
			int etxIndex = -1;
			int fsIndexPrevios = 0;
			int fsIndexNext = 6;
			int indexNumber = 0;
			// Unlike getPacketValue, only ETX ends this scan; FS is counted as a field separator
			// in the loop below.
			for (int i = 0; i < packetBody.length; i++) {
				byte b = packetBody[i];
				if (b == STX) {
					stxIndex = i;
				} else if (b == ETX) {
					etxIndex = i;
					break;
				}
			}
			for (int i = stxIndex + 1; i < etxIndex; i++) {
				byte b = packetBody[i];
				if (b == FS) {
					fsIndexPrevios = fsIndexNext;
					fsIndexNext = i;
					indexNumber++;
				}
				if ((indexNumber - 1) ==  number) {
					byte[] value = new byte[fsIndexNext - fsIndexPrevios - 1];
					System.arraycopy(packetBody, fsIndexPrevios + 1, value, 0, value.length);
					try {
						result = new String(value, "cp866");
					} catch (UnsupportedEncodingException e) {
						LOG.error("Error get value {} from packet: {}", number, this);
					}
				} else if (b == ETX) {
					etxIndex = i;
					return result;
				}
			}
			return result;
		}
	}

	/**
	 * Получение статуса пакета
	 * @return значение статуса
	 */
	public STATUS getStatus() {
		return status;
	}


	/**
	 * Получение id пакета
	 * @return значение id пакета
	 */
	public Byte getPacketId() {
		return packetId;
	}


	/**
	 * Получение команды пакета
	 * @return значение команды пакета
	 */
	public String getPacketCommand() {
		return packetCommand;
	}

	/**
	 * Проверка контрольной суммы CRC в пакете формата ТСР: ожидаемое значение в байте 10,
	 * байты 10 и 11 обнуляются перед расчётом
	 * @return true если прошло, иначе false
	 */
	public boolean checkTcpCrc(){
		boolean result = true;
		// Bodies of null or of 11 bytes or fewer are not checked and pass as true.
		if (packetBody != null && packetBody.length > 11) {
			byte expectedCrc = packetBody[10];
			// Bytes 10 and 11 of the stored body are zeroed in place before the XOR over all
			// bytes. After this call the body no longer holds the received CRC, and a second call
			// compares against 0.
			packetBody[11] = 0;
			packetBody[10] = 0;
			final byte actualCrc = ComUtils.byteCrc(packetBody);
			result = expectedCrc == actualCrc;
		}
		return result;
	}

	/**
	 * Получение задержки отправителю после получения пакета до отправки следующей команды
	 * @return значение задержки
	 */
	public Long getPauseAfterSend() {
		return pauseAfterSend;
	}

	/**
	 * Установка задержки отправителю после получения пакета до отправки следующей команды
	 * @param pauseAfterSend - значение задержки
	 */
	public void setPauseAfterSend(Long pauseAfterSend) {
		this.pauseAfterSend = pauseAfterSend;
	}


	@Override
	public String toString() {
		int id = 0;
		if(packetId != null) {
			// Masking shows the id as 0 to 255 instead of a negative byte; a null id prints as 0.
			id = packetId.byteValue() & 0xFF;
		}
		return "ComPacket{"
			+ "Id=" + id
			+ ", command=" + packetCommand
			+ ", status=" + status
			+ " | " + new ByteArrayLog(packetBody)
			+ '}';
	}

	/**
	 * Compares the body by content. recipientNumber is left out here and in hashCode, so the two
	 * stay consistent.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof ComPacket)) return false;
		final ComPacket packet = (ComPacket) o;
		if (!Arrays.equals(packetBody, packet.packetBody)) return false;
		if (status != packet.status) return false;
		if (packetId != null ? !packetId.equals(packet.packetId) : packet.packetId != null) return false;
		if (packetCommand != null ? !packetCommand.equals(packet.packetCommand) : packet.packetCommand != null)
			return false;
		return pauseAfterSend != null ? pauseAfterSend.equals(packet.pauseAfterSend) : packet.pauseAfterSend == null;

	}

	@Override
	public int hashCode() {
		int result = Arrays.hashCode(packetBody);
		result = 31 * result + (status != null ? status.hashCode() : 0);
		result = 31 * result + (packetId != null ? packetId.hashCode() : 0);
		result = 31 * result + (packetCommand != null ? packetCommand.hashCode() : 0);
		result = 31 * result + (pauseAfterSend != null ? pauseAfterSend.hashCode() : 0);
		return result;
	}
}
