/*
 * Holds the agent's settings as a Properties set loaded from AgentService.ini in the home
 * directory. When that file is absent, it is created from a set of defaults. Typed getters parse
 * values on each call and fall back to per-key defaults. The file-based constructor also reads a
 * second ini (CP_CONFIG_FILE_NAME) once to set the two-printer flag, and the printer port names
 * are read from that file again on every call. storeProp writes the set back to AgentService.ini.
 * The two-argument constructor parses a string instead and never reads or writes the ini.
 */
package ru.vallera.agent.agentMain;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Properties;

import org.apache.log4j.Level;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AgentServiceConfig {
    private static final Logger LOG = LoggerFactory.getLogger(AgentServiceConfig.class);
    public static final String LOG_LEVEL_PROP = "log_level";

    private static final String MAX_LOG_INDEX_PROP = "max_log_index";
    private static final String MAX_DAY_INDEX_PROP = "max_day_index";
    private static final String CREATE_ZIP_FLAG = "create_zip";
    private static final String START_GUI_FLAG = "start_gui";
    private static final String AUTOUPDATES_FLAG = "auto_update";
    private static final String POLL_INTERVAL = "poll_interval";
    private static final String COUNTER_REPORT_INTERVAL = "counter_report_interval";
    private static final String CASH_INFO_INTERVAL = "cash_info_interval";
    private static final String START_AGENT = "start_agent";
    private static final String HUB_URL = "hub_url";
    private static final String SERVER_URL = "server_url";
    private static final String AGENT_COMPROXY_PORT = "agent_comproxy_port";
    private static final String AGENT_GUI_PORT = "agent_gui_port";
    private static final String CHECK_UPDATES = "check_updates";

    private static final String USE_TEST_URL = "use_test_url";
    private static final String LOCK_SCREEN_TIMEOUT = "lock_screen_timeout";
    private static final String CP_CONFIG_FILE_NAME = "ComProxy.ini";
    private static final String CONFIG_FILE_NAME = "AgentService.ini";
    private static final boolean IS_LINUX = System.getProperty("os.name").toLowerCase().contains("linux");

    private static final String DEFAULT_HUB_URL = "";
    private static final String DEFAULT_SERVER_URL = "";
    private static final boolean DEFAULT_USE_TEST_URL = false;
    private static final boolean DEFAULT_START_AGENT = true;
    private static final long DEFAULT_POLL_INTERVAL = 60L;
    private static final long DEFAULT_COUNTER_REPORT_INTERVAL = 60L;
    private static final long DEFAULT_CASH_INFO_INTERVAL = 300L;


    private static final String REQUEST_FOCUS = "request_focus";

    /**
     * TRACE is written into a new config file, but getLogLevel falls back to ERROR when the stored
     * text is not a known level.
     */
    private static final Level DEFAULT_LOG_LEVEL = Level.TRACE;
    public static final int DEFAULT_MAX_LOG_INDEX = 4;
    public static final int DEFAULT_MAX_DAY_INDEX = 4;
    public static final boolean DEFAULT_CREATE_ZIP = true;
    private static final boolean DEFAULT_START_GUI = false;
    private static final boolean DEFAULT_AUTOUPDATES_FLAG = false;
    private static final boolean DEFAULT_CHECK_UPDATES = true;
    private static final int DEFAULT_AGENT_COMPROXY_PORT = 9998;
    private static final int DEFAULT_AGENT_GUI_PORT = 9999;
    private static final int DEFAULT_LOCK_SCREEN_TIMEOUT = 15000;
    private static final String baseHttps = "https://";
    private static final String DEFAULT_REQUEST_FOCUS = "true";

    /**
     * Включение режима двух фискальных регистраторов
     */
    private boolean TWO_FR_MODE = false;
    /**
     * Filled by one of the two constructors and read by every getter.
     */
    private Properties prop;
    private String homePathFile;
    private String homePath;

    /**
     * A read error is logged and leaves prop with whatever was loaded, so getters return their
     * defaults for the missing keys. Only a missing file triggers writing defaults; a failed read
     * never does.
     */
    public AgentServiceConfig(String homePath) {
        this.homePath = homePath;
        homePathFile = homePath + File.separator + CONFIG_FILE_NAME;

        prop = new Properties();
        File file = new File(homePathFile);
        if (file.exists()) {
            try (FileReader reader = new FileReader(file)) {
                prop.load(reader);
            } catch (IOException e) {
                LOG.error("Load config failed", e);
            }
        } else {
            addDefaultProperties();
            LOG.error("Load config failed, load default config ");
            try (FileWriter writer = new FileWriter(file)) {
                prop.store(writer, "AgentService configuration file");
            } catch (IOException e) {
                LOG.error("Save default config failed", e);
            }
        }
        TWO_FR_MODE = getStatusTwoFrMode();
    }

    /**
     * The first argument is config text, not a path, and the second is not used. homePath comes
     * from user.dir and homePathFile stays unset, while TWO_FR_MODE keeps its initial false.
     */
    public AgentServiceConfig(String file, String test) {
        prop = new Properties();
        homePath = System.getProperty("user.dir");

        if (file != null) {
            try {
                prop.load(new ByteArrayInputStream(file.getBytes()));
            } catch (IOException e) {
                LOG.error("Load config failed", e);
            }
        } else {
            addDefaultProperties();
        }
    }

    /**
     * True only when the second ini exists and holds a non-empty physical_port2. A missing file or
     * a read error gives false.
     */
    private boolean getStatusTwoFrMode() {
        String physicalPort2 = "physical_port2";

        Properties cpProp = new Properties();
        String cpConfigPathFile = homePath + File.separator + CP_CONFIG_FILE_NAME;
        File file = new File(cpConfigPathFile);
        if (file.exists()) {
            try (FileReader reader = new FileReader(file)) {
                cpProp.load(reader);
                String value = cpProp.getProperty(physicalPort2, "");
                return !value.equals("");
            } catch (IOException e) {
                LOG.error("Load config failed", e);
                return false;
            }
        }
        return false;
    }

    /**
     * Re-reads the second ini on every call. A missing or empty physical_port throws, read errors
     * propagate, and a fixed placeholder string is returned when the file does not exist.
     */
    public String getPhysicalPortNamePrinterOne() throws Exception {
        String physicalPort = "physical_port";

        Properties cpProp = new Properties();
        String cpConfigPathFile = homePath + File.separator + CP_CONFIG_FILE_NAME;
        File file = new File(cpConfigPathFile);
        if (file.exists()) {
            try (FileReader reader = new FileReader(file)) {
                cpProp.load(reader);
            }
            String value = cpProp.getProperty(physicalPort, "");
            if (value.equals("")) {
                throw new Exception("Wrong parameter: " + physicalPort);
            }
            return value;
        }
        return "EMPTY-TEST1";
    }

    /**
     * Same as the first-printer lookup, but for physical_port2 and with its own placeholder
     * string.
     */
    public String getPhysicalPortNamePrinterTwo() throws Exception {
        String physicalPort2 = "physical_port2";
        Properties cpProp = new Properties();
        String cpConfigPathFile = homePath + File.separator + CP_CONFIG_FILE_NAME;
        File file = new File(cpConfigPathFile);
        if (file.exists()) {
            try (FileReader reader = new FileReader(file)) {
                cpProp.load(reader);
            }
            String value = cpProp.getProperty(physicalPort2, "");
            if (value.equals("")) {
                throw new Exception("Wrong parameter: " + physicalPort2);
            }
            return value;
        }
        return "EMPTY-TEST2";
    }

    /**
     * Puts the value under itemName (when a name is given) and writes the property set to
     * AgentService.ini.
     */
    public void storeProp(String itemName, String value) {
        // The value is set only when the name is non-empty. A null or empty name changes nothing
        // but still causes the file to be written.
        if (itemName != null && !itemName.equals("") && prop != null) {
            prop.setProperty(itemName, value);
        }
        if (itemName == null) {
            if (prop != null) {
                File file = new File(homePathFile);
                try {
                    prop.store(new FileWriter(file), "AgentService configuration file");
                } catch (IOException e) {
                    LOG.error("Save default config failed", e);
                }
            }
        }

        if (itemName != null) {
            if (itemName.equals("")) {
                if (prop != null) {
                    File file = new File(homePathFile);
                    try {
                        prop.store(new FileWriter(file), "AgentService configuration file");
                    } catch (IOException e) {
                        LOG.error("Save default config failed", e);
                    }
                }
            }
        }

        // This block runs on every call whatever itemName is, so the current set is always written
        // to homePathFile.
        if (prop != null) {
            File file = new File(homePathFile);
            try {
                prop.store(new FileWriter(file), "AgentService configuration file");
            } catch (IOException e) {
                LOG.error("Save default config failed", e);
            }
        }
    }

    /**
     * Only these keys go into a newly created file. Keys such as hub_url, server_url,
     * max_log_index and agent_gui_port stay absent, so their getters return defaults.
     */
    private void addDefaultProperties() {
        prop.setProperty(LOG_LEVEL_PROP, DEFAULT_LOG_LEVEL.toString());
        prop.setProperty(MAX_DAY_INDEX_PROP, String.valueOf(DEFAULT_MAX_DAY_INDEX));
        prop.setProperty(CREATE_ZIP_FLAG, String.valueOf(DEFAULT_CREATE_ZIP));
        prop.setProperty(START_GUI_FLAG, String.valueOf(DEFAULT_START_GUI));
        prop.setProperty(AUTOUPDATES_FLAG, String.valueOf(DEFAULT_AUTOUPDATES_FLAG));
        prop.setProperty(POLL_INTERVAL, String.valueOf(DEFAULT_POLL_INTERVAL));
        prop.setProperty(START_AGENT, String.valueOf(DEFAULT_START_AGENT));
        prop.setProperty(CHECK_UPDATES, String.valueOf(DEFAULT_CHECK_UPDATES));
        prop.setProperty(AGENT_COMPROXY_PORT, String.valueOf(DEFAULT_AGENT_COMPROXY_PORT));
        prop.setProperty(REQUEST_FOCUS, DEFAULT_REQUEST_FOCUS);
    }

    public boolean isTwoFrMode() {
        return TWO_FR_MODE;
    }

    public String getHomePath() {
        return homePath;
    }
    
    public String getHubUrl() {
        return baseHttps + prop.getProperty(HUB_URL, DEFAULT_HUB_URL).trim() + "/";
    }

    public String getServerUrl() {
        return baseHttps + prop.getProperty(SERVER_URL, DEFAULT_SERVER_URL).trim() + "/";
    }

    /**
     * A missing key parses the default's own text, and a value that is not a number, such as "5x",
     * throws NumberFormatException, which returns the default.
     */
    private int getIntProperty(String key, int defaultValue) {
        String value = prop.getProperty(key, String.valueOf(defaultValue));
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    private long getLongProperty(String key, long defaultValue) {
        String value = prop.getProperty(key, String.valueOf(defaultValue));
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Boolean.parseBoolean is true only for "true" in any letter case. A value such as "yes"
     * therefore yields false rather than the default.
     */
    private boolean getBoolProperty(String key, boolean defaultValue) {
        String value = prop.getProperty(key, String.valueOf(defaultValue));
        try {
            return Boolean.parseBoolean(value);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public Level getLogLevel() {
        String logLevel = prop.getProperty(LOG_LEVEL_PROP, DEFAULT_LOG_LEVEL.toString());
        return Level.toLevel(logLevel, Level.ERROR);
    }

    public int getMaxLogIndex() {
        return getIntProperty(MAX_LOG_INDEX_PROP, DEFAULT_MAX_LOG_INDEX);
    }

    public int getAgentComProxyPort() {
        return getIntProperty(AGENT_COMPROXY_PORT, DEFAULT_AGENT_COMPROXY_PORT);
    }

    public int getMaxDayIndex() {
        return getIntProperty(MAX_DAY_INDEX_PROP, DEFAULT_MAX_DAY_INDEX);
    }

    public int getAgentGuiPort() {
        return getIntProperty(AGENT_GUI_PORT, DEFAULT_AGENT_GUI_PORT);
    }

    public boolean getCreateZip() {
        return getBoolProperty(CREATE_ZIP_FLAG, DEFAULT_CREATE_ZIP);
    }

    public boolean getStartGui() {
        return getBoolProperty(START_GUI_FLAG, DEFAULT_START_GUI);
    }

    public boolean getAutoUpdate() {
        return getBoolProperty(AUTOUPDATES_FLAG, DEFAULT_AUTOUPDATES_FLAG);
    }

    public boolean isUseTestUrl() {
        return getBoolProperty(USE_TEST_URL, DEFAULT_USE_TEST_URL);
    }

    public boolean isStartAgent() {
        return getBoolProperty(START_AGENT, DEFAULT_START_AGENT);
    }

    public long getPollInterval() {
        return getLongProperty(POLL_INTERVAL, DEFAULT_POLL_INTERVAL);
    }

    public long getCounterReportInterval() {
        return getLongProperty(COUNTER_REPORT_INTERVAL, DEFAULT_COUNTER_REPORT_INTERVAL);
    }

    public void setRequestFocus(boolean value) {

    }

    public long getCashInfoInterval() {
        return getLongProperty(CASH_INFO_INTERVAL, DEFAULT_CASH_INFO_INTERVAL);
    }

    public long getLockScreenTimeOut() {
        // The int default DEFAULT_LOCK_SCREEN_TIMEOUT is widened to long, so a missing key yields
        // 15000.
        return getLongProperty(LOCK_SCREEN_TIMEOUT, DEFAULT_LOCK_SCREEN_TIMEOUT);
    }

    public boolean isCheckUpdates() {
        return getBoolProperty(CHECK_UPDATES, DEFAULT_CHECK_UPDATES);
    }

    @Override
    public String toString() {
        // Turns the ", " separators of Properties.toString into line breaks, so "{a=1, b=2}"
        // prints a and b on separate lines.
        return "AgentServiceConfig: \n " + prop.toString().replace(", ", "\n  ");
    }

}
