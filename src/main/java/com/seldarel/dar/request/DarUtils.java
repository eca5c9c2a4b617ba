package com.seldarel.dar.request;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Utility class for grouping functions that are reused
 */
public class DarUtils {

	/**
	 * converts an inputstream to a string using UTF-8 encoding
	 * @param is inputstream to convert
	 * @return resulting string from the inputstream
	 */
	public static String streamToString(InputStream is) {
		String line = "";
		StringBuilder total = new StringBuilder();

		BufferedReader rd = null;
		try {
			rd = new BufferedReader(new InputStreamReader(is, "utf-8"));
			while ((line = rd.readLine()) != null) {
				total.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		} finally {
			if(rd != null)
				try {
					rd.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
		}
		return total.toString();
	}
}
