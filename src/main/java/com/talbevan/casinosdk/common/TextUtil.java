package com.talbevan.casinosdk.common;

public class TextUtil {

	/**
	 * The suffix depends on the last digit, and 11 to 14 take "ов": 21 gives "", 23 "а", 25 and
	 * 12 "ов". Negative counts give "".
	 */
	public static String countedTextEnd(int count) {
		String end = "";
		switch (count % 100 / 10 == 1 ? 0 : count % 10) {
		case 2:
		case 3:
		case 4:
			end = "а";
			break;
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 0:
			end = "ов";
			break;
		}
		return end;
	}

}
