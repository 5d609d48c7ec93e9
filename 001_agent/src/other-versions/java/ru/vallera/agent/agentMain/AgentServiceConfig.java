/*
 * Loads the agent's key-value settings, either from AgentService.ini under a home directory or
 * from a string, and serves them through typed getters. Each getter falls back to a built-in
 * default when its key is missing or cannot be parsed. The file constructor writes a default file
 * when none exists, then reads ComProxy.ini in the same directory to decide two-printer mode. The
 * physical port getters reread ComProxy.ini on each call, and storeProp changes a key in memory
 * and rewrites AgentService.ini at homePathFile.
 */
package ru.vallera.agent.agentMain;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.time.Duration;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Level;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AgentServiceConfig {
    private static final Logger LOG = LoggerFactory.getLogger(AgentServiceConfig.class);

    public static final String LOG_LEVEL_PROP = "log_level";
    private static final String MAX_LOG_INDEX_PROP = "max_log_index";
    private static final String MAX_DAY_INDEX_PROP = "max_day_index";
    private static final String CREATE_ZIP_FLAG = "create_zip";

    private static final String POLL_INTERVAL = "poll_interval";
    private static final String COUNTER_REPORT_INTERVAL = "counter_report_interval";
    private static final String COUNTER_REPORT_MAX_SKIP_INTERVAL = "counter_report_max_skip_interval";
    private static final String CASH_INFO_INTERVAL = "cash_info_interval";
    private static final String START_AGENT = "start_agent";
    private static final String HUB_URL = "hub_url";
    private static final String SERVER_URL = "server_url";
    private static final String AGENT_COMPROXY_PORT = "agent_comproxy_port";
    private static final String CP_CONFIG_FILE_NAME = "ComProxy.ini";


    private static final String CONFIG_FILE_NAME = "AgentService.ini";

    private static final boolean DEFAULT_START_AGENT=true;
    private static final long DEFAULT_POLL_INTERVAL = 60L;
    private static final long DEFAULT_COUNTER_REPORT_INTERVAL = 60L;
    private static final long DEFAULT_COUNTER_REPORT_MAX_SKIP_INTERVAL = TimeUnit.HOURS.toSeconds(1);
    private static final long DEFAULT_CASH_INFO_INTERVAL = 300L;
    private static final Level DEFAULT_LOG_LEVEL = Level.TRACE;
    public static final int DEFAULT_MAX_LOG_INDEX = 4;
    public static final int DEFAULT_MAX_DAY_INDEX = 4;
    public static final boolean DEFAULT_CREATE_ZIP = true;
    private static final int DEFAULT_AGENT_COMPROXY_PORT = 9998;

    /**
     * Set only by the file constructor, from physical_port2 in ComProxy.ini; the string
     * constructor leaves it false.
     */
    private boolean TWO_FR_MODE = false;
    private Properties prop;
    /**
     * Full path of AgentService.ini that storeProp writes; the file constructor sets it, and so
     * does each ComProxy.ini reader.
     */
    private String homePathFile;



    private String homePath;



    public AgentServiceConfig(String homePath) {

        this.homePath = homePath;

        this.homePathFile = this.homePath + File.separator + CONFIG_FILE_NAME;
        prop = new Properties();
        File file = new File(homePathFile);

        if (file.exists()) {


            // A failed read is only logged; prop keeps whatever was loaded, and each getter then
            // falls back to its default for missing keys.
            try (FileReader reader = new FileReader(file)) {
                prop.load(reader);
            } catch (IOException e) {
                LOG.error("Load config failed", e);
            }
        } else {
            // Only six keys are written to the new file; keys such as max_log_index or the
            // intervals still resolve through the getter defaults.
            addDefaultProperties();
            LOG.error("Load config failed, load default config ");
            try (FileWriter writer = new FileWriter(file)) {
                prop.store(writer, "AgentService configuration file");
            } catch (IOException e) {
                LOG.error("Save default config failed", e);
            }
        }

        // Needs homePath already set, because the ComProxy.ini path is built from it.
        this.TWO_FR_MODE = getStatusTwoFrMode();    //анализируем тип мод для касс какой конфиг файл для одного или двух фр загрузить в  homePathFile
    }





    /**
     * Builds the settings from properties text instead of a file, with homePath set to the working
     * directory. homePathFile stays unset until a ComProxy.ini reader runs, so storeProp depends
     * on that happening first.
     */
    public AgentServiceConfig(String configDataForAgent, String dummy) {
        prop = new Properties();
        homePath=System.getProperty("user.dir");

        if (configDataForAgent != null) {


            try {
                prop.load(new ByteArrayInputStream(configDataForAgent.getBytes()));
            } catch (IOException e) {
                LOG.error("Load config failed", e);
            }
        } else {
            // A null text gives the same six defaults as a new file, but nothing is written.
            addDefaultProperties();
        }
    }


    /**
     * True only when ComProxy.ini exists, loads, and has a non-empty physical_port2; a read
     * failure gives false.
     */
    private boolean getStatusTwoFrMode()
    {
        String physicalPort2="physical_port2";
        Properties cpProp = new Properties();

        String cpConfigPathFile = this.homePath + File.separator + CP_CONFIG_FILE_NAME;
        this.homePathFile = this.homePath + File.separator + CONFIG_FILE_NAME;


        File file = new File(cpConfigPathFile);

        if (file.exists())
        {
            try (FileReader reader = new FileReader(file)) {
                cpProp.load(reader);
                String value=cpProp.getProperty(physicalPort2, "");

                if(!value.equals(""))
                {
                    return  true;
                }
                else
                {
                    return false;
                }

            } catch (IOException e) {
                LOG.error("Load config failed", e);
                return false;
            }
        }
        else
            return false;
    }




    /**
     * Rereads ComProxy.ini on every call. With no file it returns the literal "EMPTY-TEST1". With
     * the file present but physical_port empty or absent it throws, and an IOException while
     * reading reaches the caller.
     */
    public String getPhysicalPortNamePrinterOne()throws Exception
    {

        String physicalPort = "physical_port";
        Properties cpProp = new Properties();

        String cpConfigPathFile = this.homePath + File.separator + CP_CONFIG_FILE_NAME;
        this.homePathFile = this.homePath + File.separator + CONFIG_FILE_NAME;


        File file = new File(cpConfigPathFile);

        if (file.exists())
        {
            try (FileReader reader = new FileReader(file)) {
                cpProp.load(reader);
            }
            String value=cpProp.getProperty(physicalPort, "");

            if(value.equals(""))
            {
                throw new Exception("Wrong parameter: " + physicalPort);
            }
            else {
                return value;
            }

        }
        else
            return "EMPTY-TEST1";
    }



    /**
     * Works like the first-printer getter but reads physical_port2, and returns "EMPTY-TEST2" when
     * ComProxy.ini is missing.
     */
    public String getPhysicalPortNamePrinterTwo()throws Exception
    {

        String physicalPort2="physical_port2";
        Properties cpProp = new Properties();

        String cpConfigPathFile = this.homePath + File.separator + CP_CONFIG_FILE_NAME;
        this.homePathFile = this.homePath + File.separator + CONFIG_FILE_NAME;


        File file = new File(cpConfigPathFile);

        if (file.exists())
        {
            try (FileReader reader = new FileReader(file)) {
                cpProp.load(reader);
            }
            String value=cpProp.getProperty(physicalPort2, "");

            if(value.equals(""))
            {
                throw new Exception("Wrong parameter: " + physicalPort2);
            }
            else {
                return  value;
            }

        }
        else
            return "EMPTY-TEST2";
    }



    /**
     * Puts the value under itemName (when a name is given) and writes the whole property set to
     * homePathFile. A write failure is only logged.
     */
    public void storeProp(String itemName, String value)
    {
        // A null value with a non-empty name makes Properties throw NullPointerException.
        if (itemName != null && !itemName.equals("") && prop != null) {
            prop.setProperty(itemName, value);
        }

        if(itemName == null && prop != null){
            File file = new File(homePathFile);
            try {
                prop.store(new FileWriter(file), "AgentService configuration file");
            } catch (IOException e) {
                LOG.error("Save default config failed", e);
            }

        }
        if(itemName != null && itemName.equals("") && prop != null){
            File file = new File(homePathFile);
            try {
                prop.store(new FileWriter(file), "AgentService configuration file");
            } catch (IOException e) {
                LOG.error("Save default config failed", e);
            }

        }


        // Runs whenever prop exists, so a named change is written here; for a null or empty name
        // the set was already stored above and is stored again.
        if( prop != null)
        {
            File file = new File(homePathFile);
            try {
                prop.store(new FileWriter(file), "AgentService configuration file");
            } catch (IOException e) {
                LOG.error("Save default config failed", e);
            }

        }

    }


    /**
     * Values are kept as strings, e.g. "TRACE" for the log level and "9998" for the ComProxy port,
     * and the typed getters parse them back.
     */
    private void addDefaultProperties() {
        prop.setProperty(LOG_LEVEL_PROP, DEFAULT_LOG_LEVEL.toString());
        prop.setProperty(MAX_DAY_INDEX_PROP, String.valueOf(DEFAULT_MAX_DAY_INDEX));
        prop.setProperty(CREATE_ZIP_FLAG, String.valueOf(DEFAULT_CREATE_ZIP));
        prop.setProperty(POLL_INTERVAL, String.valueOf(DEFAULT_POLL_INTERVAL));
        prop.setProperty(START_AGENT, String.valueOf(DEFAULT_START_AGENT));
        prop.setProperty(AGENT_COMPROXY_PORT, String.valueOf(DEFAULT_AGENT_COMPROXY_PORT));
    }


    public boolean isTwoFrMode() {
        return TWO_FR_MODE;
    }


    public String getHomePath() {
        return homePath;
    }




    public String getHubUrl()
    {
        // trimToNull turns a blank value into null, which ConfigDataHolder.normalizeUrl then
        // replaces with the default URL.
        return StringUtils.trimToNull(prop.getProperty(HUB_URL));
    }

    public String getUpdateServerUrl() {
        return StringUtils.trimToNull(prop.getProperty(SERVER_URL));
    }



    public String getFakeUuid() {
        return StringUtils.trimToNull(prop.getProperty("fakeUuid", null));
    }

    /**
     * A missing key parses the default's own string form. A value that fails to parse, such as
     * "60s" or "5 " with a trailing space, also returns the default.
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
     * Boolean.parseBoolean does not throw, so a present value other than "true" in any letter
     * case, such as "yes" or "1", gives false rather than the default.
     */
    private boolean getBoolProperty(String key, boolean defaultValue) {
        String value = prop.getProperty(key, String.valueOf(defaultValue));
        try {
            return Boolean.parseBoolean(value);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * A missing key gives TRACE, and a name log4j does not recognise, such as "verbose", gives
     * ERROR.
     */
    public Level getLogLevel() {
        String logLevel = prop.getProperty(LOG_LEVEL_PROP, DEFAULT_LOG_LEVEL.toString());
        Level level = Level.toLevel(logLevel, Level.ERROR);
        return level;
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

    public boolean getCreateZip() {
        return getBoolProperty(CREATE_ZIP_FLAG, DEFAULT_CREATE_ZIP);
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

    /**
     * The default is 3600 seconds, one hour.
     */
    public Duration getCounterReportMaxSkipInterval() {
        return Duration.ofSeconds(getLongProperty(COUNTER_REPORT_MAX_SKIP_INTERVAL, DEFAULT_COUNTER_REPORT_MAX_SKIP_INTERVAL));
    }

    public long getCashInfoInterval() {
        return getLongProperty(CASH_INFO_INTERVAL, DEFAULT_CASH_INFO_INTERVAL);
    }



    /**
     * Properties prints as {a=1, b=2}; replacing ", " puts each pair on its own indented line and
     * leaves the braces in place.
     */
    @Override
    public String toString() {
        return "AgentServiceConfig: \n " + prop.toString().replace(", ", "\n  ");
    }
}
