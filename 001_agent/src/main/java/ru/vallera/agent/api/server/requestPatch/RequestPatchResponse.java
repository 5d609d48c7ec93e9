package ru.vallera.agent.api.server.requestPatch;

import lombok.Getter;
import lombok.Setter;
import ru.vallera.agent.api.viki.BaseApiResponse;

/**
 * Ответ сервера обновлений о патче. Все значения строками, как их читает
 * RequestPatchResponseDeserializer; пустая версия означает, что патча нет.
 */
@Getter
@Setter
public class RequestPatchResponse extends BaseApiResponse {

	private String version;
	private String versionFrom;
	private String url;
	private String md5;
	private String size;
	private String barrier;
	private String enabled;
	private String date;
	private String info;
	private String notificationText;

	@Override
	public String getResult() {
		return result;
	}
}
