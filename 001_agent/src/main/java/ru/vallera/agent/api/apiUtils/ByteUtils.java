/*
 * Reads and changes single bits of an int; reading delegates to ComUtils.
 */
package ru.vallera.agent.api.apiUtils;

import ru.vallera.agent.agentDataTransfer.utils.ComUtils;

/**
 * Битовые операции над режимами ККТ; бит 0 - младший.
 */
public class ByteUtils {

	public static boolean hasBit(int value, int bitNum) {
		return ComUtils.getBit(value, bitNum);
	}

	public static int setBit(int value, int bitNum, boolean set) {
		// For example, setBit(4, 0, true) gives 5 and setBit(5, 2, false) gives 1.
		return set ? value | (1 << bitNum) : value & ~(1 << bitNum);
	}
}
