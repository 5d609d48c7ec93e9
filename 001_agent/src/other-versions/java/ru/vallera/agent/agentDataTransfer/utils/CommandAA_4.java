package ru.vallera.agent.agentDataTransfer.utils;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang.StringUtils;

import ru.vallera.agent.api.viki.v1.cash_info_report.ExtraService;

/**
 * Результат выполнения:
 * <ol>
 *   <li>Версия протокола
 *   <li>Кол-во услуг
 *   <li>Массив услуг
 * </ol>
 */
@SuppressWarnings("DuplicateStringLiteralInspection")
public class CommandAA_4 extends InfoCommandRequest {
	/**
	 * Responses reporting any other protocol version are rejected with null.
	 */
	private static final int SUPPORTED_PROTOCOL_VERSION = 1;

	public CommandAA_4() {
		super("AA", "4");
	}

	/**
	 * Null means an error code or an unsupported protocol version; an empty list means no services
	 * or nothing to parse.
	 */
	public List<ExtraService> getServices(CommandResponse response) {
		int serviceCount = 0;
		String[] splitServices;
		//если есть ошибка - возвращаем null
		if (null != response.getErrorCode())
			return null;
		//если версия выпавшего протокола не та которую мы поддерживаем - возвращаем null
		if (!Objects.equals(SUPPORTED_PROTOCOL_VERSION, response.getIntSafe(0))) //версия протокола
			return null;
		//берем количество услуг
		serviceCount = response.getInt(1);
		//если ни каких услуг нет - возвращаем пустой список
		if (serviceCount <= 0)
			return Collections.emptyList();
		//если разбор услуг на молекулы ничего не дал - возвращаем пустой список
		String services = StringUtils.trimToNull(response.getStringSafe(2));
		if (services == null)
			return Collections.emptyList();
		// Empty tokens are kept so positions stay aligned: each service is four tokens,
		// number;name;status;date, and "1;Name;2;" gives one service without a date.
		splitServices = StringUtils.splitPreserveAllTokens(services, ";");
		if (splitServices.length == 0)
			return Collections.emptyList();
		// Fewer than four tokens cannot form a single service.
		if (splitServices.length < 4)
			return Collections.emptyList();

		//serviceCount с количеством разобранных услуг не сравнивается

		int parsedServiceCount = splitServices.length/4;
		// Leftover tokens beyond a multiple of four are ignored, so 9 tokens give 2 services. A
		// non-numeric number or status throws NumberFormatException.
		List<ExtraService> result = new ArrayList<>();
		for (int serviceIndex = 0; serviceIndex < parsedServiceCount; serviceIndex++) {
			int i = serviceIndex*4;
			String number = splitServices[i];
			String name = splitServices[i+1];
			String status = splitServices[i+2];
			String date = StringUtils.trimToNull(splitServices[i+3]);
			LocalDate localDate = CommandResponse.parseDateSafe(date);
			result.add(
				new ExtraService(
					Integer.parseInt(number),
					name,
					Integer.parseInt(status),
					localDate == null ? null : localDate.toString()
			));
		}
		return result;
	}
}
