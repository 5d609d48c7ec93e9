/*
 * Sends info request "AA" with sub-code "4" and parses the device's extra-service list into
 * ExtraService objects. Parameter 0 must match the supported protocol version, parameter 1 gives a
 * service count, and parameter 2 carries all services as one semicolon-separated string with four
 * fields per service.
 */
package ru.vallera.agent.agentDataTransfer.utils;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang.StringUtils;

import ru.vallera.agent.api.viki.v1.cash_info_report.ExtraService;
import ru.vallera.kkt.CommandResponse;
import ru.vallera.kkt.InfoCommandRequest;

public class CommandAA_4 extends InfoCommandRequest {
	
	private static final int SUPPORTED_PROTOCOL_VERSION = 1;
	
	public CommandAA_4() {
		super("AA", "4");
	}
	
	public List<ExtraService> getServices(CommandResponse data) {
		// Any error code makes the result null, not an empty list.
		if (data.getErrorCode() != null) {
			return null;
		}
		// Objects.equals also copes with a null from getIntSafe, so a missing or different version
		// gives null.
		if (!Objects.equals(SUPPORTED_PROTOCOL_VERSION, data.getIntSafe(0))) {
			return null;
		}
		int servicesCount = data.getInt(1);
		if (servicesCount <= 0) {
			return Collections.emptyList();
		}
		// A blank or missing string is treated like no services.
		String info = StringUtils.trimToNull(data.getStringSafe(2));
		if (info == null) {
			return Collections.emptyList();
		}
		// Keeps empty fields, so a blank name or date does not shift the later fields out of their
		// groups of four.
		String[] infoData = StringUtils.splitPreserveAllTokens(info, ";");
		if (infoData.length == 0) {
			return Collections.emptyList();
		}
		// Fewer than four fields cannot hold even one service.
		if (infoData.length < 4) {
			return Collections.emptyList();
		}
		
		// each service takes four fields: number, name, status, expiration date
		int maxIterations = (int) (infoData.length / 4);
		
		// The loop runs by field count, not by the count in parameter 1. Integer division drops a
		// partial group, so 10 fields give 2 services and the last 2 fields are ignored.
		List<ExtraService> result = new ArrayList<>();
		
		for (int i = 0; i < maxIterations; i++) {
			int ixData = i * 4;
			String servNum = infoData[ixData];
			String servName = infoData[ixData + 1];
			String servStatus = infoData[ixData + 2];
			String servExpirationDate = StringUtils.trimToNull(infoData[ixData + 3]);
			LocalDate expirationLocalDate = CommandResponse.parseDateSafe(servExpirationDate);
			
			// A number or status that is not an integer makes parseInt throw
			// NumberFormatException. A date that is blank, or that the parser returns as null, is
			// stored as null, and any other date is stored through LocalDate.toString in ISO form.
			result.add(new ExtraService(
				Integer.valueOf(Integer.parseInt(servNum)),
				servName,
				Integer.valueOf(Integer.parseInt(servStatus)),
				expirationLocalDate == null ? null : expirationLocalDate.toString()
			));
		}
		return result;
	}
}
