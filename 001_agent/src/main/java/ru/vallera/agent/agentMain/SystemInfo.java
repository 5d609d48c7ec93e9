package ru.vallera.agent.agentMain;

import java.nio.file.Files;
import java.nio.file.Paths;

public class SystemInfo {

    /**
     * True only when that path exists as a symbolic link. A plain directory there gives false.
     */
    public static boolean isTinyCoreOrUbuntu() {
        return Files.isSymbolicLink(Paths.get("/etc/sysconfig/tcedir"));
    }

}
