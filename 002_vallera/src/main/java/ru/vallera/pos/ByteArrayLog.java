/*
 * Wraps a byte array and a count of valid bytes for log output. toString decodes the first read
 * bytes as CP866 text followed by their comma-separated hex, and getSimpleString gives only the
 * hex. A null array passed to the two-argument constructor prints as null.
 */
package ru.vallera.pos;

import java.io.UnsupportedEncodingException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ByteArrayLog {
	protected final Logger LOG = LoggerFactory.getLogger(this.getClass().getName());
	
	private byte[] byteArray;
	private int read;

	public ByteArrayLog(byte[] byteArray) {
		// The single-argument constructor reads byteArray.length, so it needs a non-null array.
		this(byteArray, byteArray.length);
	}

	public ByteArrayLog(byte[] byteArray, int read) {
		this.byteArray = byteArray;
		this.read = read;
	}

	@Override
	public String toString() {
		String s;
		try {
			s = byteArray == null ? "null" : "|" + new String(byteArray, 0, read, "cp866") + " | " + ComUtils.bytesToHex(byteArray, read);
		} catch (UnsupportedEncodingException e) {
			s = "Error logging of command " + e + " " + ComUtils.bytesToHex(byteArray, read);
		}
		return s;
	}
	
	public String getSimpleString() {
		return byteArray == null ? "null" : ComUtils.bytesToHex(byteArray, read);
	}
}
