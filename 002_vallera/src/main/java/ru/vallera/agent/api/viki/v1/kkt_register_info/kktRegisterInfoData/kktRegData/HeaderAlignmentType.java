/*
 * Maps a text alignment setting to one of three header alignments, falling back to LEFT.
 */
package ru.vallera.agent.api.viki.v1.kkt_register_info.kktRegisterInfoData.kktRegData;

public enum HeaderAlignmentType {
	LEFT,
	CENTER,
	RIGHT;
	public static HeaderAlignmentType getAlignmentValue(String value) {
		if (value != null) {
			for (HeaderAlignmentType alignment : HeaderAlignmentType.values()) {
				// Compares against the constant names ignoring case, so "center" or "Center" both
				// give CENTER.
				if (value.equalsIgnoreCase(alignment.toString())) {
					return alignment;
				}
			}
		}
		// по умолчанию влево
		return HeaderAlignmentType.LEFT;
	}
}
