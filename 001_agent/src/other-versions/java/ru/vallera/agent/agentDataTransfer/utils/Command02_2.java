package ru.vallera.agent.agentDataTransfer.utils;

/**
 * Результат выполнения:
 * <ol>
 *   <li>на пионе: версия ПО
 *   <li>на кассе: версия дизайна
 * </ol>
 */
public class Command02_2 extends InfoCommandRequest {

	public Command02_2() {
		super("02", "2");
	}

	/**
	 * Three or more fields are read as major.minor.patch; a single field gives a version with only
	 * the major part.
	 */
	public SemVersion getFwSemVersion(CommandResponse data) {
		if (data.getParams().size() >= 3) { //BMP35/36
			return new SemVersion(data.getInt(0), data.getInt(1), data.getInt(2));
		}
		return new SemVersion(data.getInt(0)); //PIONEER/BMP25
	}

	public String getFwVersion(CommandResponse data) {
		if (data.getParams().size() >= 3) { //BMP35/36
			return data.getString(0) + "." + data.getString(1) + "." + data.getString(2);
		}
		return data.getString(0); //PIONEER/BMP25
	}

	/**
	 * Always the first field, whatever the number of fields.
	 */
	public String getBaseVersion(CommandResponse data) {
		return data.getString(0);
	}

}
