/*
 * Answers platform checks for the agent: whether /etc/sysconfig/tcedir is a symbolic link, whether
 * the os.name property contains "linux", and which class-path separator the JVM uses.
 */
package ru.vallera.agent.agentMain;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

public class SystemInfo {

    public static boolean isTinyCoreOrUbuntu() {
        // False both when the path is missing and when it is not a link.
        return Files.isSymbolicLink(Paths.get("/etc/sysconfig/tcedir"));
    }

    public boolean isTinyCore() {
        return isTinyCoreOrUbuntu();
    }

    public boolean isLinux() {
        return System.getProperty("os.name").toLowerCase().contains("linux");
    }

    /**
     * Разделитель путей в class-path: ":" в Linux, ";" в Windows.
     */
    public String getZap() {
        return File.pathSeparator;
    }
}
