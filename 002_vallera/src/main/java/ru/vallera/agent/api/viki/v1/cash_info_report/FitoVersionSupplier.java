/*
 * Reports the Fito version by checking where the Fito executable should be. The path is the
 * TinyCore home, the configured home path with "Fito", or on other systems the home path with
 * "Fito.exe", each inside the "Fito" folder. If the file exists the fixed string "2.1.1" is
 * returned; otherwise null. The file is never run or read.
 */
package ru.vallera.agent.api.viki.v1.cash_info_report;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.vallera.agent.agentMain.ConfigDataHolder;
import ru.vallera.agent.agentMain.SystemInfo;

public class FitoVersionSupplier {

    private final static Logger LOG = LoggerFactory.getLogger(FitoVersionSupplier.class);
    private static final String FITO_FILE_NAME_NIX = "Fito";
    private static final String FITO_FOLDER = "Fito";
    private static final String FITO_FILE_NAME_WIN = "Fito.exe";
    private static final String FITO_VERSION_KEY = "-version";

    public String getFitoVersion() {
        File fitoFile;
        final String FITO_VERSION = "2.1.1";
        String fitoVersion = null;
        String filePath;
        // TinyCore is tested before Linux, so the TinyCore home path wins when both checks would
        // hold.
        if (new SystemInfo().isTinyCore()) {
            filePath = ConfigDataHolder.getInstance().getTinyCoreHome() + File.separator + FITO_FOLDER + File.separator + FITO_FILE_NAME_NIX;
        } else if (new SystemInfo().isLinux()) {
            filePath = ConfigDataHolder.getInstance().getConfig().getHomePath() + File.separator + FITO_FOLDER + File.separator + FITO_FILE_NAME_NIX;
        } else filePath = ConfigDataHolder.getInstance().getConfig().getHomePath() + File.separator + FITO_FOLDER + File.separator + FITO_FILE_NAME_WIN;
        fitoFile = new File(filePath);
        // When the file is absent the result stays null, which CashInfoReport treats as "keep the
        // default version".
        if (fitoFile.exists()) {
            try {
                LOG.info("Get Fito Version {} ", fitoFile.getAbsolutePath());
                fitoVersion = FITO_VERSION;
            } catch (Exception e) {
                LOG.info("Error get fito version {}",e);
            }
        }
        return fitoVersion;
    }

    /**
     * Static accessors expose the file and folder names so other code can build the same paths.
     */
    public static String getFitoFileNameNix() {
        return FITO_FILE_NAME_NIX;
    }

    public static String getFitoFolder() {
        return FITO_FOLDER;
    }

    public static String getFitoFileNameWin() {
        return FITO_FILE_NAME_WIN;
    }
}
