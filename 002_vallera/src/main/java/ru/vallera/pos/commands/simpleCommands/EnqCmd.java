/*
 * Answers an ENQ with a single ACK byte: setId ignores the id it is given and replaces the
 * response with that byte, which getResponceData then returns unchanged.
 */
package ru.vallera.pos.commands.simpleCommands;

import ru.vallera.pos.commands.ResponseCommand;
import ru.vallera.pos.dataTransfer.PacketParser;

public class EnqCmd extends ResponseCommand {

    public EnqCmd() {
        commandNumber = "";
    }

    @Override
    public void setId(byte id) {
        responceData = new byte[]{PacketParser.ACK};
    }

    /** Ответ ENQ — один байт ACK, без номера команды. */
    @Override
    public byte[] getResponceData() {
        return responceData;
    }
}
