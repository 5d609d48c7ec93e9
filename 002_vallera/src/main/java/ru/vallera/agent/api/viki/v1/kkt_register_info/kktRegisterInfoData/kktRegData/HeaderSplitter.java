/*
 * Splits a header string into at most two lines, cuts each to maxLength and pads it to exactly
 * that width using the alignment text, which HeaderAlignmentType resolves with LEFT as fallback.
 * adjustShopInfo does the splitting and trimming, then hands each line to alignString, which uses
 * repeatSpace to pad centred lines.
 */
package ru.vallera.agent.api.viki.v1.kkt_register_info.kktRegisterInfoData.kktRegData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HeaderSplitter {


	public static String[] adjustShopInfo(String dataString, String alignment, int maxLength) {
		if (dataString == null) {
			return new String[0];
		}

		var lines = new ArrayList<String>();

		int lineBreakId = dataString.indexOf('\n');

		// The first newline only counts if it lies before maxLength; later newlines stay inside
		// the second line.
		if (lineBreakId != -1 && lineBreakId < maxLength) {
			// Разделитель строк найден и находится в пределах предела
			lines.add(dataString.substring(0, lineBreakId).trim());
			lines.add(dataString.substring(lineBreakId + 1).trim());
		} else if (dataString.length() <= maxLength) {
			// Строка умещается в одну строку
			lines.add(dataString);
		} else {
			// Строка не умещается в одну строку и нужно разбить по пробелу
			int splitId = dataString.lastIndexOf(' ', maxLength);
			// lastIndexOf searches backward from index maxLength, so "ab cd" with maxLength 3
			// splits at index 2 into "ab" and "cd".
			if (splitId == -1) {
				splitId = maxLength; // Если нет пробела, разрезаем строку по maxLength
			}
			lines.add(dataString.substring(0, splitId).trim());
			lines.add(dataString.substring(splitId).trim());
		}

		List<String> adjustedLines = new ArrayList<>();
		for (String line : lines) {
			// Only one split is made, so the second line can still be too long, and its tail is
			// dropped here.
			if (line.length() > maxLength) {
				line = line.substring(0, maxLength); // Обрезаем строки, если они длиннее maxLength
			}
			adjustedLines.add( alignString(line, HeaderAlignmentType.getAlignmentValue(alignment), maxLength));
		}

		return adjustedLines.toArray(new String[0]);
	}

	private static String alignString(String dataString, HeaderAlignmentType alignment, int maxLineLength) {

		if (dataString.length() >= maxLineLength) {
			return dataString;
		}

		switch (alignment) {
			case LEFT:
				return String.format("%-" + maxLineLength + "s", dataString);
			case RIGHT:
				return String.format("%" + maxLineLength + "s", dataString);
			case CENTER:
				// With maxLineLength 7 and "abc", padding 4 gives two spaces on each side; an odd
				// padding puts the extra space on the right.
				int padding = maxLineLength - dataString.length();
				int leftPadding = padding / 2;
				int rightPadding = padding - leftPadding;
				return repeatSpace(leftPadding) + dataString + repeatSpace(rightPadding);
			default:
				return dataString;
		}
	}

	private static String repeatSpace(int count) {
			if (count <= 0) {
					return "";
				}
			char[] spaces = new char[count];
			Arrays.fill(spaces, ' ');
			return new String(spaces);
		}
}
