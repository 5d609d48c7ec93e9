/*
 * Holds work modes as single-bit masks from 1 to 32768; each mask is 1 shifted left by the bit
 * index that the same-named MainWorkMode constant stores.
 */
package ru.vallera.agent.api.apiData;

public enum WorkModes {
	CIPHER(1), AUTONOMIC(2), AUTOMATIC(4), SERVICES(8), BSO(16), INTERNET(32), EXCISE(64), GAMBLING(128),
	BANK_PAY_AGENT(256), BANK_PAY_SUB_AGENT(512), PAY_AGENTS(1024), PAY_SUB_AGENT(2048),
	ATTORNEY(4096), COMMISSIONAIRE(8192), AGENT(16384), LOTTERY(32768);

	private final int numVal;

	WorkModes(int numVal) {
		this.numVal = numVal;
	}

	public int getNumVal() {
		return numVal;
	}

}
