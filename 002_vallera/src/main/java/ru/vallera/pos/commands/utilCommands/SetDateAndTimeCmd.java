/*
 * Only sets command number "14"; all handling comes from ResponseCommand.
 */
package ru.vallera.pos.commands.utilCommands;

import ru.vallera.pos.commands.ResponseCommand;

public class SetDateAndTimeCmd extends ResponseCommand {

    public SetDateAndTimeCmd() {
        commandNumber = "14";
    }
}
