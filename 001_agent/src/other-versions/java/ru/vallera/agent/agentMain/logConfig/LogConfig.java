package ru.vallera.agent.agentMain.logConfig;

import java.io.File;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

import ru.vallera.agent.agentMain.logConfig.CustomLogAppender.CustomDailyRollingFileAppender;

public  class LogConfig {

	private static final String LOG_FILE_NAME = "agentService.log";
	
	private static String logsPath;
	
	private final static String LOG_DIR = "logs";	
	private final static String loggerName = "AgentService";

    /**
     * Attaches a console appender and a daily rolling file appender to the "ru.vallera.agent"
     * logger. Existing appenders are not removed, so each call adds another pair and every message
     * is then written once per pair.
     */
    public static void configureLogger(Level logLevel, int maxLogDays, boolean createZip, String homePath) {
		
    	logsPath = resolve(homePath, LOG_DIR);
		
		File logDir = new File(logsPath);
		
		// homePath must already exist: mkdir creates only the final "logs" directory, and its
		// result is not checked.
		logDir.mkdir();
    	
        final String LOGGER_PATTERN = "%d{dd.MM HH:mm:ss.SSS} %-5p [%-25c{1}] %m | %t%n";
 
        ConsoleAppender console = new ConsoleAppender();
        // Настраиваем шаблон для формирования сообщения в логе
        console.setLayout(new PatternLayout(LOGGER_PATTERN));
        // Устанавливаем требуемый уровень логирования
        console.setThreshold(logLevel);
        // The layout and threshold set above take effect only through activateOptions, so any
        // later setter needs another call to it.
        console.activateOptions();
 
        // Create an appender that will log messages to a file.
        
        CustomDailyRollingFileAppender fa = new CustomDailyRollingFileAppender();    
        
        fa.setName("FileLogger");
        
        fa.setFile(resolve(logsPath, LOG_FILE_NAME));
        
        PatternLayout layout = new PatternLayout(LOGGER_PATTERN);
        
        fa.setLayout(layout);
        
        // Логированием в интервале в 1 день
        fa.setDatePattern("'.'yyyy-MM-dd");
        
        // Настраиваем максимальное количество файлов, соответствующих ротации
        fa.setMaxBackupIndex(maxLogDays);
        
        fa.setCreateZipArchive(createZip);
        
        // Устанавливаем требуемый уровень логирования
        fa.setThreshold(logLevel);
        
        fa.setAppend(true);
        // Выставлаяем нужную кодировку
        fa.setEncoding("UTF-8");
        
        fa.activateOptions();
        // Устанавливаем требуемый уровень логирования указанному логгеру
		Logger logger = Logger.getLogger("ru.vallera.agent");
		
        // добавляем созданный аппендер к конфигурируемому логгеру
		logger.addAppender(console);
		// The logger level and both appender thresholds use the same logLevel, so nothing below it
		// reaches either output.
		logger.setLevel(logLevel);
        logger.addAppender(fa);
    }

	/**
	 * Joins with exactly one separator: "/opt/agent" and "/opt/agent/" both give
	 * "/opt/agent/logs".
	 */
	private static String resolve(String path, String pathToResolve) {
		if (path.endsWith(File.separator)) {
			return path + pathToResolve;
		} else {
			return path + File.separator + pathToResolve;			
		}
	}
	
	public static String getLogFileName() {
		return LOG_FILE_NAME;
	}	
}
