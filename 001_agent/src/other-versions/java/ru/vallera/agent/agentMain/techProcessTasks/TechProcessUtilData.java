/*
 * Holds the names, command fragments and argument keys used to build update files and updater
 * launches, plus the working directory CURRENT_DIR, which is chosen once when the class is
 * initialised.
 */
package ru.vallera.agent.agentMain.techProcessTasks;

import java.io.File;

import ru.vallera.agent.agentMain.ConfigDataHolder;
import ru.vallera.agent.agentMain.SystemInfo;

public final class TechProcessUtilData {

	static {
		// Runs when the class is first initialised. Reading a compile-time string constant such as
		// UPDATE_SOFTWARE does not trigger that, but reading CURRENT_DIR, JAVA_PATH or
		// BASE_UPDATER_TASKS_FILENAME does, so the configuration must be available by then.
		if (SystemInfo.isTinyCoreOrUbuntu()) {
			CURRENT_DIR = ConfigDataHolder.getInstance().getTinyCoreHome();
		} else {
			CURRENT_DIR = ConfigDataHolder.getInstance().getConfig().getHomePath();
		}
	}

	public static final String UPDATE_SOFTWARE = "sw";
	public static final String UPDATE_FIRMWARE = "fw";
	public static final String UPDATE_BY_TASK = "tsk";

	// флаг что сначала обновление прошивки а потом ПО
	public static final String UPDATE_SOFT_AND_FIRMWARE = "fw_sw";

	public static final String UPDATER_NAME = "ComProxyUpdater.jar";
	public static final String UPDATER_NEW_NAME = "ComProxyUpdater_new.jar";
	public static final String UPDATER_OLD_NAME = "ComProxyUpdater_old.jar";

	public static final String FILE_EXTENTSION_COMPROXY = ".zip";
	public static final String BASE_FILENAME_COMPROXY = "Client_updates";
	/**
	 * Evaluates to "Client_updates.zip"; TechProcessUtils stores the downloaded file under this
	 * name with the version and an underscore in front.
	 */
	public static final String FULL_FILENAME_COMPROXY = BASE_FILENAME_COMPROXY + FILE_EXTENTSION_COMPROXY;

	public static final String BASE_FILENAME_KKT = "firmware";
	public static final String FILE_EXTENTSION_KKT = ".bin";
	public static final String FULL_FILENAME_KKT = BASE_FILENAME_KKT + FILE_EXTENTSION_KKT;

	/**
	 * Starts with a separator, so it goes after a home directory; the java options and the jar
	 * path follow as separate arguments.
	 */
	public static final String JAVA_PATH = File.separator + "jre" + File.separator + "bin" + File.separator
			+ "java";
	/**
	 * A command prefix ending in -jar, so the jar path is the next argument.
	 */
	public static final String TINYCORE_JAVA = "java -Dfile.encoding=UTF-8 -jar";
	public static final String TYPE_KEY = "-Type=";
	public static final String FIRMWARE_KEY = "-Firmware=";
	public static final String PORT_KEY = "-Port=";
	public static final String PID_KEY = "-PID=";
	public static final String HOMEPATH_KEY = "-HomePath=";
	public static final String CLIENT_KEY = "-Client=";

	public static final String UPDATER_TASKS_FILENAME = "updater_tasks";
	public static final String UPDATER_RESULTS_FILENAME = "updater_results";

	/**
	 * Ends with a separator, so a task file name can be appended directly.
	 */
	public static final String BASE_UPDATER_TASKS_FILENAME = "tasks" + File.separator;
	public static final String TASK_FILE_EXTENSION = ".tsk";

	/**
	 * Has no initializer, so the value set by the static block stays. It is not final, though, so
	 * other code can still reassign it.
	 */
	public static String CURRENT_DIR;

}
