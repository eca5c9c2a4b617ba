/*
 * Builds talk stations from an HTML page with Jsoup. Every td element becomes one station whose
 * id, callsign, image, genre and title come from the cell's attributes and text. No error escapes
 * parse(String): a failing cell is dropped, and a failing page yields an empty list.
 */
package com.Garremex.App.GarremexRadio.AppPlayer.model;

import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.xmlpull.v1.XmlPullParser;

public class DarTalkStationsList extends ArrayList<DarModel> implements DarModel {

	private static final long serialVersionUID = 6886695048287741463L;

	public static class Parser extends DarParser {

		@Override
		public DarModel parse(String data) throws Exception {
			try {
				Document doc = Jsoup.parse(data);
				Elements divs = doc.select("td");
				DarTalkStation.Parser parser = new DarTalkStation.Parser();
				DarTalkStationsList o = new DarTalkStationsList();
				for (Element div : divs) {
					try {
						// DarTalkStation's constructor is private, so its Parser acts as the
						// factory. The fields are assigned directly because setFieldValue could
						// not see fields inherited from DarStation.
						DarTalkStation station = (DarTalkStation) parser.parse("");
						// Jsoup's attr returns "" for a missing attribute, so absent data
						// attributes become empty strings, not null.
						station.station_id=div.attr("id");
						station.callsign=div.attr("data-callsign");
						station.imageurl=div.attr("data-backgroundimage");						
						station.genre=div.attr("data-genre");
						station.title=div.text();
						o.add(station);
					} catch (Exception e1) {
						//swallow	
					}
				}				
				return o;
			} catch (Exception e) {
				e.toString();
				DarTalkStationsList o = new DarTalkStationsList();
				return o;
			}
		}

		@Override
		public DarModel parse(XmlPullParser parser) throws Exception {
			return null;
		}
	}
}
