package ru.vallera.pos.commands.simpleCommands;

import ru.vallera.pos.commands.ResponseCommand;

public class EnqCmd extends ResponseCommand {

    public EnqCmd() {
        commandNumber = "";
    }

    @Override
    public void setId(byte id) {
        responceData = new byte[]{(byte) 0x06};
    }

    /** Ответ ENQ — один байт ACK, без номера команды. */
    @Override
    public byte[] getResponceData() {
        return responceData;
    }
}
