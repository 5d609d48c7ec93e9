/*
 * Restores the registration fields in printer memory to their defaults and rewrites every existing
 * settings-table entry, then answers "0". It writes the literal that GetRegistrationCmd checks
 * into the registry number and INN, so a later registration can store new values. Date and time
 * become "000000". The name and address lines get Russian placeholder text.
 */
package ru.vallera.pos.commands.serviceCommands;

import java.util.Map;

import ru.vallera.pos.KKTSettings;
import ru.vallera.pos.MemoryField;
import ru.vallera.pos.commands.ResponseCommand;
import ru.vallera.pos.dataTransfer.ComPacket;

public class SetTechResetCmd extends ResponseCommand {
	
	public SetTechResetCmd () {
		this.commandNumber = "63";
	}
	
	@Override
	public void execute(ComPacket comPacket) {
     	printerMemory.put(MemoryField.REGISTRY_NUMBER, "");
    	printerMemory.put(MemoryField.HOLDERS_INN, "");
    	printerMemory.put(MemoryField.TAX_MODE, "0");
    	printerMemory.put(MemoryField.WORK_MODE, "0");
    	printerMemory.put(MemoryField.CASHIER_NAME, "");
    	printerMemory.put(MemoryField.CURRENT_DATE, "000000");
    	printerMemory.put(MemoryField.CURRENT_TIME, "000000");
    	printerMemory.put(MemoryField.USER_NAME_1, "НАЗВАНИЕ ОРГАНИЗАЦИИ");
    	printerMemory.put(MemoryField.USER_NAME_2, "");
    	printerMemory.put(MemoryField.USER_ADDRESS_1, "АДРЕС ОРГАНИЗАЦИИ");
    	printerMemory.put(MemoryField.USER_ADDRESS_2, "");
    	printerMemory.put(MemoryField.AUTOMATE_DEV_NUMBER, "");
    	printerMemory.put(MemoryField.AUTOMATE_SIGN, "");
    	
    	// reset the settings table to factory defaults
        for (Map.Entry<Integer, String[]> entry : printerMemory.getKktSettingsTable().entrySet()) {
        	// Each entry is replaced through Map.Entry.setValue, which changes values without
        	// structural modification during iteration. Keys missing from the table are not added.
        	// TIMER_FN gets "30", TIMER_C "60" and OFD_PORT "0"; every other key is blanked.
        	if (entry.getKey().equals(KKTSettings.FNS_URL)) {
            	entry.setValue(new String[]{""});
        	} else if (entry.getKey().equals(KKTSettings.TIMER_FN)) {
            	entry.setValue(new String[]{"30"});
        	} else if (entry.getKey().equals(KKTSettings.TIMER_C)) {
            	entry.setValue(new String[]{"60"});
        	} else if (entry.getKey().equals(KKTSettings.OFD_PORT)) {
            	entry.setValue(new String[]{"0"});
        	} else {
            	entry.setValue(new String[]{""});
        	}
        }
		
		answerBody = "0";
	}

}
