package ru.vallera.agent.agentDataTransfer.utils;

/**
 * Хранилище таймеров для последующей выдачи в Hello Message
 * Если присутствует таймер для какого либо состояния, то задача перевести агента из этого состояния не
 * направлена на настройки агента.
 */
public class OfdTimers {
	/**
	 * Both timers stay null until set.
	 */
	private String timerFN;
	private String timerS;
	
	public String getTimerFN() {
		return timerFN;
	}
	public void setTimerFN(String timerFN) {
		this.timerFN = timerFN;
	}
	public String getTimerS() {
		return timerS;
	}
	public void setTimerS(String timerS) {
		this.timerS = timerS;
	}

}
