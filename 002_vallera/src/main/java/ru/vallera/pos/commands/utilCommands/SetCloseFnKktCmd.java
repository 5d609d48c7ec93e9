/*
 * Emulates closing the fiscal storage. It sets the closed bit in the KKT status flags kept in the
 * VirtualPrinterModel, then answers with four values ending in the current date and time.
 */
package ru.vallera.pos.commands.utilCommands;

import java.text.SimpleDateFormat;
import java.util.Date;

import ru.vallera.pos.MemoryField;
import ru.vallera.pos.VirtualPrinterModel;
import ru.vallera.pos.commands.ResponseCommand;
import ru.vallera.pos.dataTransfer.ComPacket;

public class SetCloseFnKktCmd extends ResponseCommand {

    private String[] getParams() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("");
        String date = simpleDateFormat.format(new Date()).split(" ")[0];
        String time = simpleDateFormat.format(new Date()).split(" ")[1];
        return new String[] {"1", "123456", date, time};
    }

    public SetCloseFnKktCmd() {
        commandNumber = "71";
    }

    @Override
    public void execute(ComPacket comPacket) {
        int KKT_STATUS_FN_CLOSED = 0x10;
        // The flags are stored as a decimal string, so they are parsed, ORed and written back as
        // text: "3" becomes 3 | 0x10 = 19 and is stored as "19". A non-numeric stored value makes
        // parseInt throw NumberFormatException.
        int status = Integer.parseInt((String) VirtualPrinterModel.getInstance().get(MemoryField.KKT_FLAG_STATE));
        status = status | KKT_STATUS_FN_CLOSED;
        VirtualPrinterModel.getInstance().put(MemoryField.KKT_FLAG_STATE, "" + status);
        setParamsData("0", getParams());
        answerBody = getParamsDataField("0");
    }
}
