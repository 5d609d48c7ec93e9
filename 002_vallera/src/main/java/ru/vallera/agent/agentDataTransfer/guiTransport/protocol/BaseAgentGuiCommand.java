package ru.vallera.agent.agentDataTransfer.guiTransport.protocol;

/**
 * Команда обмена с GUI. На линии это разделитель DataDelimeter, затем id, имя и данные, каждое
 * поле с разделителем после него; CommandParser читает этот же текст обратно.
 */
public abstract class BaseAgentGuiCommand {

	protected int id;
	protected String name;
	protected String data;

	public String getCommand() {
		String fs = DataDelimeter.getDelimeter();
		return fs + id + fs + name + fs + data + fs;
	}

	@Override
	public String toString() {
		return name + "(" + id + ") " + data;
	}
}
