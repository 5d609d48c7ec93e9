/*
 * Stores registration data from the request packet into the shared printer memory and settings
 * table. It then echoes fields 6 and 7 back. A packet with fewer than 19 fields changes no memory
 * and no settings. Fields 0 to 18 are copied into their slots by fixed position.
 */
package ru.vallera.pos.commands.serviceCommands;

import ru.vallera.pos.KKTSettings;
import ru.vallera.pos.MemoryField;
import ru.vallera.pos.commands.ResponseCommand;
import ru.vallera.pos.dataTransfer.ComPacket;

public class GetRegistrationCmd extends ResponseCommand {
	
	public GetRegistrationCmd () {
		this.commandNumber = "";
	}
	
	@Override
	public void execute (ComPacket comPacket) {
		
		String[] params = this.getParams(comPacket);

		// the packet carries 19 fields, indices 0..18
		if (params.length >= 19) {
			
        	// The registry number and holder INN are written only when field 0 and both stored
        	// values equal the same literal. SetTechResetCmd writes that literal to both fields,
        	// so once they are set they can change only after a reset.
        	if (params[0].equals("") && printerMemory.get(MemoryField.REGISTRY_NUMBER).equals("") 
        			&& printerMemory.get(MemoryField.HOLDERS_INN).equals("")) {
        		printerMemory.put(MemoryField.REGISTRY_NUMBER, params[1]);
        		printerMemory.put(MemoryField.HOLDERS_INN, params[2]);
        	}
        	printerMemory.put(MemoryField.TAX_MODE, params[3]);
        	printerMemory.put(MemoryField.WORK_MODE, params[4]);
        	printerMemory.put(MemoryField.CASHIER_NAME, params[5]);
        	printerMemory.put(MemoryField.CURRENT_DATE, params[6]);
        	printerMemory.put(MemoryField.CURRENT_TIME, params[7]);
        	printerMemory.put(MemoryField.USER_NAME_1, params[8]);
        	printerMemory.put(MemoryField.USER_NAME_2, params[9]);
        	printerMemory.put(MemoryField.USER_ADDRESS_1, params[10]);
        	printerMemory.put(MemoryField.USER_ADDRESS_2, params[11]);
        	// Fields 12 and 14 to 17 go to the settings table as one-element arrays; the rest go
        	// to memory fields.
        	printerMemory.getKktSettingsTable().put(KKTSettings.PAY_ADDRESS, new String[] {params[12]});
        	printerMemory.put(MemoryField.AUTOMATE_DEV_NUMBER, params[13]);
        	printerMemory.getKktSettingsTable().put(KKTSettings.OFD_NAME, new String[] {params[14]});
        	printerMemory.getKktSettingsTable().put(KKTSettings.OFD_INN, new String[] {params[15]});
        	printerMemory.getKktSettingsTable().put(KKTSettings.SENDER_EMAIL, new String[] {params[16]});
        	printerMemory.getKktSettingsTable().put(KKTSettings.FNS_URL, new String[] {params[17]});
        	printerMemory.put(MemoryField.AUTOMATE_SIGN, params[18]);
		}
       	// Fields 6 and 7, stored as date and time, are joined into the answer only when at least
       	// eight fields arrived. This keeps short packets from indexing past the array.
       	answerBody = params.length > 7 ? "" + params[6]+ ""+ params[7]+ "" : "";
	}
}
