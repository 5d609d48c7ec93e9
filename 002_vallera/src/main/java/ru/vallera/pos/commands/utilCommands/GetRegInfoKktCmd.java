package ru.vallera.pos.commands.utilCommands;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.vallera.pos.MemoryField;
import ru.vallera.pos.commands.ResponseCommand;
import ru.vallera.pos.dataTransfer.ComPacket;

public class GetRegInfoKktCmd extends ResponseCommand {

    protected final Logger LOG = LoggerFactory.getLogger(this.getClass().getName());
    private Map<Integer, String[]> kttSettingsTable = printerMemory.getKttSettingsTable();

    private String[] getParams() {
        String[] parameters = {(String) printerMemory.get(MemoryField.USER_NAME_1) + printerMemory.get(MemoryField.USER_NAME_2),
            (String) printerMemory.get(MemoryField.USER_ADDRESS_1) + printerMemory.get(MemoryField.USER_ADDRESS_2),
            (String) printerMemory.get(MemoryField.HOLDERS_INN),
            (String) printerMemory.get(MemoryField.FN_NUMBER),
            (String) printerMemory.get(MemoryField.FFD_VERSION),
            (String) printerMemory.get(MemoryField.REGISTRY_NUMBER),
            (String) printerMemory.get(MemoryField.TAX_MODE),
            (String) printerMemory.get(MemoryField.FN_REGISTRY_NAME),
            kttSettingsTable.get(81)[0],
            kttSettingsTable.get(71)[0],
            kttSettingsTable.get(77)[0],
            kttSettingsTable.get(78)[0],
            kttSettingsTable.get(83)[0],
            (String) printerMemory.get(MemoryField.WORK_MODE),
            (String) printerMemory.get(MemoryField.FN_EXPIRE_DATE),
            (String) printerMemory.get(MemoryField.CURRENT_DATE),
            (String) printerMemory.get(MemoryField.CURRENT_TIME),
            kttSettingsTable.get(85)[0]};
        return parameters;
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
