/*
 * Sends the agent's log output both to the console and to a daily rolling file in a logs folder
 * under the given home path. configureLogger builds both appenders with one pattern and one
 * threshold and attaches them to the ru.vallera.agent logger, so they cover that whole package
 * tree. A second call attaches a second pair, and every line would then be written twice.
 */
package ru.vallera.agent.agentMain.logConfig;

import java.io.File;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

import ru.vallera.agent.agentMain.logConfig.CustomLogAppender.CustomDailyRollingFileAppender;

public class LogConfig {
	private static final String LOG_FILE_NAME= "agentService.log";
	private static String logsPath;
	private static final String LOG_DIR = "logs";
	private static final String loggerName = "AgentService";

	public static void configureLogger(Level logLevel, int maxLogDays, boolean createZip, String homePath) {
		// resolve adds a separator only when one is missing, so "/opt/agent" and "/opt/agent/"
		// both give "/opt/agent/logs".
		logsPath = resolve(homePath, LOG_DIR );
		File logDir = new File(logsPath);
		logDir.mkdir();

		String LOGGER_PATTERN = "%d{dd.MM HH:mm:ss.SSS} %-5p [%-25c{1}] %m%n";
		ConsoleAppender console = new ConsoleAppender();
		console.setLayout(new PatternLayout(LOGGER_PATTERN));
		console.setThreshold(logLevel);
		console.activateOptions();
		CustomDailyRollingFileAppender fa = new CustomDailyRollingFileAppender();
		fa.setName("FileLogger");
		fa.setFile(resolve(logsPath, LOG_FILE_NAME));
		fa.setLayout(new PatternLayout(LOGGER_PATTERN));
		// Each rolled-over file gets a dot and the day's year-month-day appended to
		// agentService.log.
		fa.setDatePattern("'.'yyyy-MM-dd");
		fa.setMaxBackupIndex(maxLogDays);
		fa.setCreateZipArchive(createZip);
		fa.setThreshold(logLevel);
		fa.setAppend(true);
		fa.activateOptions();

		Logger.getLogger("ru.vallera.agent").addAppender(console);
		Logger.getLogger("ru.vallera.agent").addAppender(fa);
	}

	private static String resolve (String path, String pathToResolve) {
		if (path.endsWith(File.separator))
			return path + pathToResolve;

		return path + File.separator + pathToResolve;
	}

	public static String getLogFileName()  {
		return LOG_FILE_NAME;
	}
}
