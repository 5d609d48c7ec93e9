/*
 * Abstracts the byte link to a device so the reader and writer threads work over TCP or a serial
 * line; open takes implementation-specific strings, and closePort and openPort reconnect.
 */
package ru.vallera.pos.dataPort;

public interface DataPort {
	
	void open(String... dataSourceName) throws Exception;
	
	void close() throws Exception;
	
	void writeByte(byte value) throws Exception;
	
	void writeBytes(byte[] buffer) throws Exception;
	
	void setFlowControlMode(int mask) throws Exception;
	
	void setParams(int value, int value1, int value2, int value3) throws Exception;

	String readHexString(int i) throws Exception;

	int getInputBufferBytesCount() throws Exception;
	
	void closePort() throws Exception;
	
	void openPort() throws Exception;
	
}
