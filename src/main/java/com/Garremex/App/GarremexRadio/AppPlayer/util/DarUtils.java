/*
 * Groups static helpers: an in-place station sort, a stream-to-text reader and a camel-case
 * splitter. sortStationList orders stations by band through compareBand, then by dial.
 */
package com.Garremex.App.GarremexRadio.AppPlayer.util;

import android.content.Context;

import com.Garremex.App.GarremexRadio.AppPlayer.model.DarModel;
import com.Garremex.App.GarremexRadio.AppPlayer.model.DarStation;
import com.Garremex.App.GarremexRadio.AppPlayer.model.DarStationsList;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;

public class DarUtils {

	/**
	 * Sorts the given list in place and returns the same object; every compared element must be a
	 * DarStation, or the cast throws ClassCastException.
	 */
	public static DarStationsList sortStationList(DarStationsList stationsList) {
		Collections.sort(stationsList, new Comparator<DarModel>() {
			@Override
			public int compare(DarModel first, DarModel second) {
				DarStation firstStation = (DarStation) first;
				DarStation secondStation = (DarStation) second;
				int result = compareBand(firstStation.band,secondStation.band);

				if(result == 0) {
					// Dials compare as numbers when both parse, so "88.1" sorts before "101.5". If
					// either fails to parse, a string comparison is used, which would put "101.5"
					// first.
					try {
						double firstDial = Double.parseDouble(firstStation.dial);
						double secondDial = Double.parseDouble(secondStation.dial);
						result = Double.compare(firstDial,secondDial);
					}
					catch(Exception e){
						result = firstStation.dial.compareTo(secondStation.dial);
					}
				}
				return result;
			}
		});
		return stationsList;
	}

	/**
	 * Ranks fm, then am, then net, ignoring case. A band outside these three gets null from the
	 * table, and unboxing that null throws NullPointerException, as does a null band.
	 */
	private static int compareBand(String first, String second) {
		Hashtable<String, Integer> orderedBands = new Hashtable<String, Integer>();
		orderedBands.put("fm", 0);
		orderedBands.put("am", 1);
		orderedBands.put("net", 2);
		int firstValue = orderedBands.get(first.toLowerCase());
		int secondValue= orderedBands.get(second.toLowerCase());
		return firstValue == secondValue ? 0 : firstValue < secondValue ? -1 : 1;
	}

	/**
	 * The stream is decoded as UTF-8 and the reader is closed afterwards. readLine drops
	 * terminators, so "a\nb" becomes "ab". An IOException is rethrown as a RuntimeException.
	 */
	public static String streamToString(InputStream is) {
		BufferedReader reader = null;
		StringBuilder sb = new StringBuilder();

		try {
			reader = new BufferedReader(new InputStreamReader(is,"utf-8"));

			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
		} 
		catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		finally {
			if (reader != null) {
				try {
					reader.close();
				} 
				catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return sb.toString();
	}

	/**
	 * Inserts a space at three kinds of boundary: before the last capital of a run that is
	 * followed by lowercase ("HTMLParser" to "HTML Parser"), before a capital that follows any
	 * other non-space ("camelCase" to "camel Case"), and between a letter and a following
	 * non-letter ("abc123" to "abc 123").
	 */
	public static String humanize(String words ){
		String regex = String.format("%s|%s|%s",
				"(?<=[A-Z])(?=[A-Z][a-z])",
				"(?<=[^A-Z\\s])(?=[A-Z])",
				"(?<=[A-Za-z])(?=[^A-Za-z\\s])" ); 
		return words.replaceAll(regex, " ");
	}
	
	public static void sendGoogleAnalyticsEvent(String category, String action, String label, Long value, Context context){
	}

}
