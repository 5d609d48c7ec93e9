package ru.vallera.agent.api.apiUtils;

/**
 * Битовые операции над режимами ККТ; бит 0 - младший.
 */
public class ByteUtils {

	public static boolean hasBit(int value, int bitNum) {
		return (value & (1 << bitNum)) != 0;
	}

	public static int setBit(int value, int bitNum, boolean set) {
		return set ? value | (1 << bitNum) : value & ~(1 << bitNum);
	}
}
