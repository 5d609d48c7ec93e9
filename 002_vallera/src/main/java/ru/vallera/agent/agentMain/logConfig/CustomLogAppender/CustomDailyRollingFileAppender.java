package ru.vallera.agent.agentMain.logConfig.CustomLogAppender;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.log4j.DailyRollingFileAppender;
import org.apache.log4j.helpers.LogLog;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Суточный файл лога, который хранит не больше maxBackupIndex прошлых файлов и, если задано,
 * сжимает каждый прошлый файл в zip.
 */
public class CustomDailyRollingFileAppender extends DailyRollingFileAppender {

	private int maxBackupIndex = 1;
	private boolean createZipArchive;
	private String period;

	public void setMaxBackupIndex(int maxBackupIndex) {
		this.maxBackupIndex = maxBackupIndex;
	}

	public void setCreateZipArchive(boolean createZipArchive) {
		this.createZipArchive = createZipArchive;
	}

	@Override
	public void activateOptions() {
		super.activateOptions();
		period = currentPeriod();
		cleanUp();
	}

	/**
	 * The parent rolls the file over inside subAppend; a new period seen afterwards means it did.
	 */
	@Override
	protected void subAppend(LoggingEvent event) {
		super.subAppend(event);
		String now = currentPeriod();
		if (!now.equals(period)) {
			period = now;
			cleanUp();
		}
	}

	private String currentPeriod() {
		return new SimpleDateFormat(getDatePattern()).format(new Date());
	}

	/**
	 * Rolled files are named after the log file plus the date pattern, so their names sort by date.
	 */
	private void cleanUp() {
		File logFile = new File(getFile());
		String prefix = logFile.getName() + ".";
		File[] rolled = logFile.getAbsoluteFile().getParentFile().listFiles((dir, name) -> name.startsWith(prefix));
		if (rolled == null) {
			return;
		}
		Arrays.sort(rolled);
		for (int i = 0; i < rolled.length; i++) {
			if (i < rolled.length - maxBackupIndex) {
				rolled[i].delete();
			} else if (createZipArchive && !rolled[i].getName().endsWith(".zip")) {
				zip(rolled[i]);
			}
		}
	}

	private void zip(File file) {
		File archive = new File(file.getPath() + ".zip");
		try (FileInputStream in = new FileInputStream(file);
				ZipOutputStream out = new ZipOutputStream(new FileOutputStream(archive))) {
			out.putNextEntry(new ZipEntry(file.getName()));
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) > 0) {
				out.write(buffer, 0, count);
			}
			out.closeEntry();
		} catch (IOException e) {
			LogLog.error("Error zip " + file, e);
			return;
		}
		file.delete();
	}
}
