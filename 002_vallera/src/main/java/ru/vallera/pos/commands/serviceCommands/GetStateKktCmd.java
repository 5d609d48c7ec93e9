/*
 * Reports the device's fatal, flag and document state, read from the VirtualPrinterModel singleton
 * on every request.
 */
package ru.vallera.pos.commands.serviceCommands;

import ru.vallera.pos.MemoryField;
import ru.vallera.pos.VirtualPrinterModel;
import ru.vallera.pos.commands.ResponseCommand;
import ru.vallera.pos.dataTransfer.ComPacket;

public class GetStateKktCmd extends ResponseCommand {
	
	public GetStateKktCmd () {
		this.commandNumber = "00";
	}
	

	
	@Override
	public void execute(ComPacket comPacket) {
		String fatalState = (String)VirtualPrinterModel.getInstance().get(MemoryField.KKT_FATAL_STATE);
		String flagState = (String)VirtualPrinterModel.getInstance().get(MemoryField.KKT_FLAG_STATE);
		String docState = (String)VirtualPrinterModel.getInstance().get(MemoryField.KKT_DOC_STATE);

		// The entry under key "0" is rebuilt before each read, so the answer reflects the state at
		// request time rather than at construction.
		setParamsData("0", fatalState, flagState, docState);
		
        answerBody = getParamsDataField("0");
	}

}
