/*
 * Holds one frame exchanged with the device: raw bytes plus the status, id and two-character
 * command set by PacketParser. Text fields follow STX, are separated by FS and end at ETX; the
 * getters find these markers by scanning the body and decode the bytes between them as cp866.
 * checkTcpCrc compares a checksum byte stored at offset 10 against ComUtils.byteCrc.
 * pauseAfterSend and recipientNumber are only stored here.
 */
package ru.vallera.pos.dataTransfer;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.vallera.pos.ByteArrayLog;
import ru.vallera.pos.ComUtils;

public class ComPacket {
	/**
	 * Instance logger named after the runtime class; transient keeps it out of Java serialization.
	 */
	protected final transient Logger LOG = LoggerFactory.getLogger(this.getClass().getName());
	
	public static final byte STX = 0x02;
	public static final byte ETX = 0x03;
	public static final byte FS = PacketParser.FS;
	private byte[] packetBody;
	private Status status;
	private Byte packetId;
	private String packetCommand;
	private Long pauseAfterSend;
	private int recipientNumber = 1;
	
	public ComPacket(byte[] packetBody) {
		// A packet built from bytes alone counts as complete, with no id or command.
		this(packetBody, Status.END, null, null);
	}
	
	public ComPacket(byte[] packetBody, Status status, Byte packetId, String packetCommand) {
		this.packetBody = packetBody;
		this.status = status;
		this.packetId = packetId;
		this.packetCommand = packetCommand;
	}
	
	public boolean testCommand(byte shortCommand) {
		// True only for a one-byte body equal to the given byte, such as a lone ACK.
		return packetBody.length == 1 && packetBody[0] == shortCommand;
	}

	public void setPacketBody(byte[] packetBody) {
		this.packetBody = packetBody;
	}

	public byte[] getPacketBody() {
		return packetBody;
	}
	
	public int getRecipientNumber() {
		return recipientNumber;
	}
	
	public void setRecipientNumber(int recipientNumber) {
		this.recipientNumber = recipientNumber;
	}

	/**
	 * Выдело значение поля данных.
	 */
	public String getPacketValue(){
		String result = ""; int stxIndex = -1, etxIndex = -1;
		// Stops at the first ETX or FS, so stxIndex ends as the last STX seen before it.
		for(int i=0; i<packetBody.length; i++){
			byte b = packetBody[i];
			if(b == STX){
				stxIndex = i;
			}else if(b == ETX || b == FS){
				etxIndex = i; break;
			}
		}
		final int skipFirst = 5;// префикс 4 байта и ид 1 байт
		if(etxIndex - skipFirst > stxIndex && stxIndex >= 0){
			// With STX at 0 and the first ETX or FS at 10, the value has 10-0-5-1 = 4 bytes,
			// copied from offsets 6 to 9.
			byte[] value = new byte[etxIndex - stxIndex - skipFirst - 1];
			System.arraycopy(packetBody, stxIndex+skipFirst+1, value, 0, value.length);
			try {
				result = new String(value, "cp866");
			} catch (UnsupportedEncodingException e) {
				LOG.error("", e);
			}
		}
		return result;
	}
	/**
	 * Выдело значение кода ошибки
	 */
	public String getErrorCodeValue(){
		String result = ""; int stxIndex = -1;
		// Unlike getPacketValue this scan never stops early, so stxIndex is the last STX anywhere
		// in the body, or -1 if there is none.
		for(int i=0; i<packetBody.length; i++){
			byte b = packetBody[i];
			if(b == STX){
				stxIndex = i;
			}
		}
		final int skipFirst = 3;
		// With STX at 0 the two bytes at offsets 4 and 5 are taken; the check keeps both inside
		// the body, otherwise "" is returned.
		if(stxIndex + skipFirst + 2 < packetBody.length){
			byte[] value = new byte[2];
			System.arraycopy(packetBody, stxIndex+skipFirst+1, value, 0, value.length);
			try {
				result = new String(value, "cp866");
			} catch (UnsupportedEncodingException e) {
				LOG.error("", e);
			}
		}
		return result;
	}
	/**
	 * Выделяет значение серийного номера (между первым и вторым разделителем FS).
	 */
	public String getSerialNumberValue(){
		String result = ""; int stxIndex = -1, etxIndex = -1, startFsIndex = -1, endFsIndex = -1;
		// stxIndex is not used; the value lies between the first and second FS, and fewer than two
		// FS bytes give "".
		for(int i=0; i<packetBody.length; i++){
			byte b = packetBody[i];
			if(b == STX){
				stxIndex = i;
			}else if(b == FS){
				startFsIndex = i; break;
			}
		}
		for(int i=startFsIndex+1; i<packetBody.length; i++){
			byte b = packetBody[i];
			if(b == FS){
				endFsIndex = i; break;
			}
		}
		final int skipFirst = 5;// префикс 4 байта и ид 1 байт
		if(endFsIndex > startFsIndex){
			byte[] value = new byte[endFsIndex - startFsIndex - 1];
			System.arraycopy(packetBody, startFsIndex + 1, value, 0, value.length);
			try {
				result = new String(value, "cp866");
			} catch (UnsupportedEncodingException e) {
				LOG.error("", e);
			}
		}
		return result;
	}
	/**
	 * Выделяет значение поля данных с указанным номером.
	 */
	public String getPacketValueByIndex(int number){
		if(number == 0){
			return getPacketValue();
		}else{
			// fsIndexPrevios and fsIndexNext shift on each FS, so after the (number+1)-th FS they
			// bracket field number: for number 1, the bytes between the first and second FS.
			String result = ""; int stxIndex = -1, etxIndex = -1, fsIndexPrevios = 0, fsIndexNext = 6, indexNumber = 0;
			for(int i=0; i<packetBody.length; i++){
				byte b = packetBody[i];
				if(b == STX){
					stxIndex = i;
				}else if(b == ETX){
					etxIndex = i; break;
				}
			}
			
			for(int i=stxIndex+1; i<etxIndex; i++){
				byte b = packetBody[i];
				if(b == FS){
					fsIndexPrevios = fsIndexNext; fsIndexNext = i; indexNumber++;
				}
				
				// The match repeats on each byte until the next FS raises indexNumber, rewriting
				// the same result; with no ETX the loop does not run and "" is returned.
				if(indexNumber - 1 == number){
					byte[] value = new byte[fsIndexNext - fsIndexPrevios - 1];
					System.arraycopy(packetBody, fsIndexPrevios+1, value, 0, value.length);
					try {
						result = new String(value, "cp866");
					} catch (UnsupportedEncodingException e) {
						LOG.error("Error get value {} from packet: {}", number, this);
					}
				}else if(b == ETX){
					etxIndex = i; 
					return result;
				}
			}
			return result;
		}
	}
	
	public Status getStatus() {
		return status;
	}

	public Byte getPacketId() {
		return packetId;
	}

	public String getPacketCommand() {
		return packetCommand;
	}
	
	public boolean checkTcpCrc() {
		boolean result = true;
		// A null body, or one of 11 bytes or fewer, counts as valid.
		if(packetBody != null && packetBody.length > 11){
			byte expectedCrc = packetBody[10];
			// Bytes 10 and 11 of the body itself are zeroed before the checksum is computed, so
			// the packet's bytes change and a second call reads 0 as the expected value.
			packetBody[11] = 0x00; packetBody[10] = 0x00;
			byte actualCrc = ComUtils.byteCrc(packetBody);
			result = expectedCrc == actualCrc;
		}
		return result;
	}

	public Long getPauseAfterSend() {
		return pauseAfterSend;
	}

	public void setPauseAfterSend(Long pauseAfterSend) {
		this.pauseAfterSend = pauseAfterSend;
	}

	@Override
	public String toString() {
		int id = 0;
		if(packetId != null){
			// Masked so the id prints unsigned: byte 0xC8 shows as 200 rather than -56.
			id = packetId & 0xFF; 
		}
		return "ComPacket{" +
				"Id=" + id +
				", command=" + packetCommand +
				", status=" + status +
				" | " + new ByteArrayLog(packetBody) +
				'}';
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof ComPacket)) return false;

		ComPacket comPacket = (ComPacket) o;

		// recipientNumber is left out of both equals and hashCode.
		if (!Arrays.equals(packetBody, comPacket.packetBody)) return false;
		if (status != comPacket.status) return false;
		if (packetId != null ? !packetId.equals(comPacket.packetId) : comPacket.packetId != null) return false;
        if (packetCommand != null ? !packetCommand.equals(comPacket.packetCommand) : comPacket.packetCommand != null)
            return false;
        return pauseAfterSend != null ? pauseAfterSend.equals(comPacket.pauseAfterSend) : comPacket.pauseAfterSend == null;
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
