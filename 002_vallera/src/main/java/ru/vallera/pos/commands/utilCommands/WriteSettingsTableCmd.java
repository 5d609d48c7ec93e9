/*
 * Writes into the shared KKT settings table. The first parameter selects an entry, the second a
 * field index, and any later parameters are stored at that index before the entry is put back into
 * the table. The answer body is always set empty.
 */
package ru.vallera.pos.commands.utilCommands;

import java.util.HashMap;

import ru.vallera.pos.MemoryField;
import ru.vallera.pos.VirtualPrinterModel;
import ru.vallera.pos.commands.ResponseCommand;
import ru.vallera.pos.dataTransfer.ComPacket;

public class WriteSettingsTableCmd extends ResponseCommand {

    public WriteSettingsTableCmd() {
        commandNumber = "12";
    }

    @Override
    public void execute(ComPacket comPacket) {
        String[] params = getParams(comPacket);
        String[] dataArray = null;
        String tableIndex = null;
        int paramIndex;
        int arrayIndex = 0;
        HashMap<Integer, String[]> settingsTable = (HashMap<Integer, String[]>) VirtualPrinterModel.getInstance().get(MemoryField.KKT_SETTINGS_TABLE);
        if (params.length > 0) {
            paramIndex = 0;
            for (String p : params) {
                if (paramIndex == 0) {
                    if (getNumber(p) != null) {
                        // An unknown table number gets a new one-element array, which is stored
                        // under that number after the loop even if nothing was written into it.
                        dataArray = settingsTable.getOrDefault(getNumber(p), new String[] {""});
                        tableIndex = p;
                    }
                }
                if (paramIndex == 1) {
                    if (dataArray != null) {
                        if (dataArray.length > paramIndex - 1) {
                            // Integer.valueOf parses the second parameter, so a non-numeric value
                            // throws NumberFormatException.
                            arrayIndex = Integer.valueOf(p);
                        }
                    }
                }
                // Every later parameter writes to the same slot, so the last non-null one remains.
                // For example, ["5", "2", "x"] sets element 2 of entry 5 to "x" when the entry has
                // at least three elements, while a new one-element entry stays unchanged.
                if (paramIndex > 1) {
                    if (p != null) {
                        if (dataArray != null) {
                            if (dataArray.length >= arrayIndex + 1) {
                                dataArray[arrayIndex] = p;
                            }
                        }
                    }
                }
                paramIndex++;
            }
            settingsTable.put(Integer.valueOf(tableIndex), dataArray);
        }
        answerBody = "";
    }
}
