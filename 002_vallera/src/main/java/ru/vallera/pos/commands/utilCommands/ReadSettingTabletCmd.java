/*
 * Reads one field of the shared KKT settings table. The first numeric parameter selects a table
 * entry, a later numeric parameter selects a field within it, and that string becomes the single
 * answer parameter under key "0". A request without parameters sets an error code and an empty
 * answer.
 */
package ru.vallera.pos.commands.utilCommands;

import java.util.HashMap;

import ru.vallera.pos.MemoryField;
import ru.vallera.pos.VirtualPrinterModel;
import ru.vallera.pos.commands.ResponseCommand;
import ru.vallera.pos.dataTransfer.ComPacket;

public class ReadSettingTabletCmd extends ResponseCommand {

    public ReadSettingTabletCmd() {
        commandNumber = "11";
    }

    @Override
    public void execute(ComPacket comPacket) {
        String[] params = getParams(comPacket);
        HashMap settingsTable = (HashMap) VirtualPrinterModel.getInstance().get(MemoryField.KKT_SETTINGS_TABLE);
        int index;
        int field = 0;
        String[] dataArray = null;
        // For example, parameters ["2", "5"] fetch entry 2 and set field 5, then answer entry[5]
        // if the entry has more than five elements. A missing entry or an out-of-range field
        // leaves answerBody as it was.
        if (params.length > 0) {
            index = 0;
            for (String p : params) {
                if (getNumber(p) != null) {
                    if (index == 0) {
                        dataArray = (String[]) settingsTable.get(getNumber(p));
                    }
                    if (index >= 1) {
                        // the second parameter is the field number within the entry
                        field = getNumber(p);
                        if (dataArray != null && dataArray.length > field) {
                            setParamsData("0", dataArray[field]);
                            this.answerBody = this.getParamsDataField("0");
                        }
                    }
                }
                if (p != null) {
                    // index counts every non-null parameter, numeric or not, so a non-numeric
                    // first parameter still makes the next one a field number with no entry
                    // selected.
                    index++;
                }
            }
            // The answer is repeated after the loop, so with only a table number given, the field
            // defaults to 0 and the entry's first element is returned.
            if (index >= 1) {
                if (dataArray != null && dataArray.length > field) {
                    setParamsData("0", dataArray[field]);
                    this.answerBody = this.getParamsDataField("0");
                }
            }
        } else {
            errorCode = new byte[]{0x30, (byte) 0x33};
            this.answerBody = "";
        }
    }
}
