/*
 * Answers a registration data request by copying seven printer identity fields from the
 * VirtualPrinterModel singleton into parameter data under key "0" and using that as the answer
 * body. The values are read on every execute, so changes to the model appear in the next reply.
 */
package ru.vallera.pos.commands.utilCommands;

import ru.vallera.pos.MemoryField;
import ru.vallera.pos.VirtualPrinterModel;
import ru.vallera.pos.commands.ResponseCommand;
import ru.vallera.pos.dataTransfer.ComPacket;

public class GetRegDataKktCmd extends ResponseCommand {

    public GetRegDataKktCmd() {
        commandNumber = "";
    }

    @Override
    public void execute(ComPacket comPacket) {
        String frUiid = (String) VirtualPrinterModel.getInstance().get(MemoryField.FR_UUID);
        String frRegIndex = (String) VirtualPrinterModel.getInstance().get(MemoryField.FR_REG_INDEX);
        String frModelName = (String) VirtualPrinterModel.getInstance().get(MemoryField.FR_MODEL_NAME);
        String frTranslitModelName = (String) VirtualPrinterModel.getInstance().get(MemoryField.FR_TRANSLIT_MODEL_NAME);
        String frReadableModelName = (String) VirtualPrinterModel.getInstance().get(MemoryField.FR_READABLE_MODEL_NAME);
        String frSerialNumber = (String) VirtualPrinterModel.getInstance().get(MemoryField.FR_SERIAL_NUMBER);
        String frIndex = (String) VirtualPrinterModel.getInstance().get(MemoryField.FR_INDEX_1);
        // The argument order is the order of the reply fields. Each value is cast from the stored
        // object, so a non-String value in the model throws ClassCastException.
        setParamsData("0", frUiid, frRegIndex, frModelName, frTranslitModelName, frReadableModelName, frSerialNumber, frIndex);
        this.answerBody = this.getParamsDataField("0");
    }
}
