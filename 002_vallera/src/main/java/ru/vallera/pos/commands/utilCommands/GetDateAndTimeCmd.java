/*
 * Reports a date and time to the client. The value is formatted once in the constructor, so every
 * execute on the same instance returns that captured moment rather than the current one.
 */
package ru.vallera.pos.commands.utilCommands;

import java.text.SimpleDateFormat;
import java.util.Date;

import ru.vallera.pos.commands.ResponseCommand;
import ru.vallera.pos.dataTransfer.ComPacket;

public class GetDateAndTimeCmd extends ResponseCommand {

    public GetDateAndTimeCmd() {
        commandNumber = "13";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("");
        // The formatted text is split at spaces: the first piece is taken as the date and the
        // second as the time.
        String date = simpleDateFormat.format(new Date()).split(" ")[0];
        String time = simpleDateFormat.format(new Date()).split(" ")[1];
        paramsBody.add(date + "" + time);
        setParamsData("0", date + "" + time);
    }

    @Override
    public void execute(ComPacket comPacket) {
        answerBody = getParamsDataField("0");
    }
}
