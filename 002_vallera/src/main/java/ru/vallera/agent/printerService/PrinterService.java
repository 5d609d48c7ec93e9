/*
 * Runs one request/response exchange with the device through the AgentModel: the command and data
 * are sent first, and the int that send returns is then used to fetch the answer for that command.
 */
package ru.vallera.agent.printerService;

import ru.vallera.agent.agentDataTransfer.utils.AgentModel;
import ru.vallera.agent.api.apiData.CommandAnswerPacket;

/**
 * Сервис для работы с принтером
 * 
 */
public class PrinterService {

	private final AgentModel model;
	
	public PrinterService(AgentModel model) {
		this.model = model;
	}
	
	public PrinterService getInstance(){
		return this;
	}
	
	private synchronized int sendDataToFR(String cmd, String data){
		return model.sendCommandToComProxy(cmd, data);
	}
	
	private synchronized CommandAnswerPacket requestAnswerFromFR(int id, String cmd) throws Exception{
		return model.getDataFromComProxy(id, cmd);
	}
	
	/**
	 * Метод для синхронной работы с ФР: отправляет команду и ждёт ответ
	 */
	public synchronized CommandAnswerPacket executeCommand(String cmd, String data) throws Exception{
		// The send runs first because its returned id picks which answer is fetched.
		return requestAnswerFromFR(sendDataToFR(cmd, data), cmd);
	}
	
}
