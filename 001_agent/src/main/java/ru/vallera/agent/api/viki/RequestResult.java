package ru.vallera.agent.api.viki;

/**
 * Ответ хаба на handshake и отчёты: только поле "result". Пустой результат означает неудачу.
 */
public class RequestResult extends BaseApiResponse {

	public RequestResult() {
	}

	public RequestResult(String result) {
		this.result = result;
	}

	@Override
	public String getResult() {
		return result;
	}
}
