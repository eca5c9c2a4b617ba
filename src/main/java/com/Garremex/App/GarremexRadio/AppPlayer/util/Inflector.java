package com.Garremex.App.GarremexRadio.AppPlayer.util;

import java.util.Locale;

/**
 * Word casing for names shown in titles.
 */
public class Inflector {

	/**
	 * Upper-cases the first letter of each word and lower-cases the rest: "MEXICO city" gives
	 * "Mexico City".
	 */
	public String titleCase(String words) {
		StringBuilder sb = new StringBuilder(words.toLowerCase(Locale.getDefault()));
		for (int i = 0; i < sb.length(); i++) {
			if (i == 0 || Character.isWhitespace(sb.charAt(i - 1)))
				sb.setCharAt(i, Character.toTitleCase(sb.charAt(i)));
		}
		return sb.toString();
	}
}
