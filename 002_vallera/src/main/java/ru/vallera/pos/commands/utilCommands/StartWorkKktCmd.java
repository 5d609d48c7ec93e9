/*
 * Acknowledges the start-of-work command by placing one parameter under key "0" and sending it as
 * the answer body.
 */
package ru.vallera.pos.commands.utilCommands;

import ru.vallera.pos.commands.ResponseCommand;
import ru.vallera.pos.dataTransfer.ComPacket;

public class StartWorkKktCmd extends ResponseCommand {

    public StartWorkKktCmd() {
        commandNumber = "10";
    }

    @Override
    public void execute(ComPacket comPacket) {
        setParamsData("0", "");
        this.answerBody = this.getParamsDataField("0");
    }
}
