package ru.vallera.agent.agentDataTransfer.utils;

/**
 * Command codes compared with ComPacket commands. AgentModel handles R1 and R2 directly.
 */
public class AgentServiceCommands {

	//сообщение R1 от ФР информирует, что ComProxy потерял связь с ФР.
	//сообщение R2 от ComProxy информирует, что связь с ФР восстановлена.
	public static final String STOP_AGENT_TECH_PROCESS = "R1";
	public static final String START_AGENT_TECH_PROCESS = "R2";
	
	//запросить у ФР данные счетчиков 
	//запросить у ФР суммы наличных и в чеке 
	public static final String REQUEST_COUNTER_REPORT_DATA = "C1";
	public static final String REQUEST_CASH_INFO_REPORT_DATA = "C2";

}
