package ru.vallera.agent.api.apiData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Дата и время ККТ: дата ddMMyy и время HHmmss, как их отдаёт и принимает ККТ.
 */
public class DataTimeKKT {
	private static final String FS = "\u001c";

	private final String date;
	private final String time;

	public DataTimeKKT(String date, String time) {
		this.date = date;
		this.time = time;
	}

	/**
	 * Из даты документа ФН в виде ddMMyyHHmm или ddMMyyHHmmss.
	 */
	public DataTimeKKT(String dateOfDoc) throws ParseException {
		Date parsed = new SimpleDateFormat(dateOfDoc.length() > 10 ? "ddMMyyHHmmss" : "ddMMyyHHmm").parse(dateOfDoc);
		this.date = new SimpleDateFormat("ddMMyy").format(parsed);
		this.time = new SimpleDateFormat("HHmmss").format(parsed);
	}

	public String getDate() {
		return date;
	}

	public String getTime() {
		return time;
	}

	/**
	 * Параметры команды ККТ: дата и время через разделитель 0x1C.
	 */
	public String getDateKktFormat() {
		return date + FS + time;
	}
}
