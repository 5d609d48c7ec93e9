/*
 * Reads the reply to printer command "00" as two integer flag words: index 0 holds the fatal flags
 * and index 1 the current flags. isShiftOpen tests bit 2 of the current flags, and getShiftStatus
 * maps the result to OPEN or CLOSE.
 */
package ru.vallera.agent.agentDataTransfer.utils;

import ru.vallera.agent.api.apiUtils.ByteUtils;
import ru.vallera.agent.api.viki.v1.counters_report.KktFlags;

/**
 * Результат выполнения:
 * <ol>
 *   <li>fatal flags
 *   <li>current flags
*/
public class Command00 extends InfoCommandRequest {

	private static final int FATAL_FLAGS = 0;
	private static final int CURRENT_FLAGS = 1;

	public Command00() {
		super("00");
	}
	
	public boolean isShiftOpen(CommandResponse response) {
		return response.hasBit(CURRENT_FLAGS, 2);
	}

	public String getShiftStatus(CommandResponse response) {
		return isShiftOpen(response) ? "OPEN" : "CLOSE";
	}

	public KktFlags getFlags(CommandResponse response) {
		return KktFlags.of(getFatalFlags(response), getCurrentFlags(response));
	}

	/**
	 * The FN counts as unavailable if current-flags bit 1 is set or fatal bit 2 or 6 is set;
	 * otherwise it counts as available.
	 */
	public boolean isFnAvailable(CommandResponse response) {
		if (response.hasBit(CURRENT_FLAGS, 1)) {
			return false; /*Статусно-командный период ККМ*/
		}
		int fatalFlags = getFatalFlags(response);
		if (ByteUtils.hasBit(fatalFlags, 2) || ByteUtils.hasBit(fatalFlags, 6)) {
			return false; /*Документ открыт и не распечатан | Неисправен принтер, печатающее устройство */
		}
		return true;
	}

	public int getFatalFlags(CommandResponse response) {
		return response.getInt(FATAL_FLAGS);
	}

	public int getCurrentFlags(CommandResponse response) {
		return response.getInt(CURRENT_FLAGS);
	}

}
