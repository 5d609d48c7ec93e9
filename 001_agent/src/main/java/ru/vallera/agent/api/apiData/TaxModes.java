/*
 * Keeps tax modes as single-bit masks and lists the names of those whose bit ByteUtils.hasBit
 * reports as set.
 */
package ru.vallera.agent.api.apiData;

import java.util.ArrayList;
import java.util.List;

import ru.vallera.agent.api.apiUtils.ByteUtils;

public enum TaxModes {
	DEFAULT(1), SIMPLE(2), SIMPLE_WO(4), ENVD(8), AGRICULT(16), PATENT(32);

	private final int numVal;

	TaxModes(int numVal) {
		this.numVal = numVal;
	}

	public int getNumVal() {
		return numVal;
	}

	public static List<String> asModes(int taxMode) {
		List<String> result = new ArrayList<>();
		for (TaxModes value : TaxModes.values()) {
			// numberOfTrailingZeros turns a mask into its bit index, e.g. ENVD 8 gives 3, the same
			// index AllTaxModes.ENVD stores.
			if (ByteUtils.hasBit(taxMode, Integer.numberOfTrailingZeros(value.getNumVal()))) {
				result.add(value.name());
			}
		}
		return result;
	}

}
