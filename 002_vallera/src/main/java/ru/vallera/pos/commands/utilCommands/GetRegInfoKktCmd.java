/*
 * Builds the registration report from printer memory and the KKT settings table. getParams
 * collects eighteen values in reply order. The constructor fills parameter data with them once,
 * and execute rebuilds it so the reply reflects memory at the time of the request.
 */
package ru.vallera.pos.commands.utilCommands;

import java.util.Map;

import ru.vallera.pos.KKTSettings;
import ru.vallera.pos.MemoryField;
import ru.vallera.pos.commands.ResponseCommand;
import ru.vallera.pos.dataTransfer.ComPacket;

public class GetRegInfoKktCmd extends ResponseCommand {

    /**
     * This initializer runs after the superclass constructor but before this constructor's body,
     * so printerMemory must already be set, and the map is ready when the constructor calls
     * getParams. Only the map reference is kept; getParams reads its entries on each call.
     */
    private Map<Integer, String[]> kktSettingsTable = printerMemory.getKktSettingsTable();

    private String[] getParams() {
        // Name and address are each joined from two stored halves. Settings entries contribute
        // only their first element, so every listed settings key must be present, or the [0]
        // access throws NullPointerException.
        return new String[] {(String) printerMemory.get(MemoryField.USER_NAME_1) + printerMemory.get(MemoryField.USER_NAME_2),
            (String) printerMemory.get(MemoryField.USER_ADDRESS_1) + printerMemory.get(MemoryField.USER_ADDRESS_2),
            (String) printerMemory.get(MemoryField.HOLDERS_INN),
            (String) printerMemory.get(MemoryField.FN_NUMBER),
            (String) printerMemory.get(MemoryField.FFD_VERSION),
            (String) printerMemory.get(MemoryField.REGISTRY_NUMBER),
            (String) printerMemory.get(MemoryField.TAX_MODE),
            (String) printerMemory.get(MemoryField.FN_REGISTRY_NAME),
            kktSettingsTable.get(KKTSettings.OFD_NAME)[0],
            kktSettingsTable.get(KKTSettings.OFD_INN)[0],
            kktSettingsTable.get(KKTSettings.OFD_URL)[0],
            kktSettingsTable.get(KKTSettings.OFD_PORT)[0],
            kktSettingsTable.get(KKTSettings.FNS_URL)[0],
            (String) printerMemory.get(MemoryField.WORK_MODE),
            (String) printerMemory.get(MemoryField.FN_EXPIRE_DATE),
            (String) printerMemory.get(MemoryField.CURRENT_DATE),
            (String) printerMemory.get(MemoryField.CURRENT_TIME),
            kktSettingsTable.get(KKTSettings.PAY_ADDRESS)[0]};
    }

    public GetRegInfoKktCmd() {
        commandNumber = "";
        setParamsData("0", getParams());
    }

    @Override
    public void execute(ComPacket comPacket) {
        setParamsData("0", getParams());
        answerBody = getParamsDataField("0");
    }
}
