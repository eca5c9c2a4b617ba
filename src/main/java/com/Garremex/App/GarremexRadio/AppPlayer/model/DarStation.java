/*
 * Represents a radio station and what it is playing, and derives display strings from it. A
 * station is filled from a station element, from a DarSongRecoTwo, or directly by other parsers.
 * Parser copies each known direct child into the same-named field by reflection, and
 * DarStationsList.Parser runs it per station before filtering on status.
 */
package com.Garremex.App.GarremexRadio.AppPlayer.model;

import org.xmlpull.v1.XmlPullParser;

public class DarStation implements DarModel {

	private static final long serialVersionUID = -1491676431495360318L;

	public String station_id;
	public String callsign;
	public String dial;
	public String band;
	public String city;
	public String state;
	public String country;
	public String zipcode;
	public String slogan;
	public String ubergenre;
	public String genre;
	public String language;
	public String websiteurl;
	/**
	 * imageurl, artist and title start as "" rather than null, so a parsed station without those
	 * children reports empty strings.
	 */
	public String imageurl = "";
	public String description;
	public String encoding;
	public String status;

	public String artist = "";
	public String title = "";
	/**
	 * There is no RequiredTag constant for this field, so the XML parser never fills it.
	 */
	public String songImage;

	/**
	 * Copies only four fields. Null values from the recommendation replace the "" defaults of
	 * artist and title.
	 */
	public static DarStation getFrom(DarSongRecoTwo other) {
		DarStation o = new DarStation();
		o.artist = other.songartist;
		o.title = other.songtitle;
		o.callsign = other.callsign;
		o.station_id = other.station_id;
		return o;
	}

	/**
	 * For example, callsign "ABC" and dial "101.1" give "ABC 101.1"; with no dial, only the
	 * callsign is returned.
	 */
	public String getComposedTitle() {
		if (dial!=null)
			return String.format("%s %s", callsign, dial);
		else
			return callsign;
	}

	/**
	 * Prefers "artist - title" with each part trimmed. With no artist it falls back to a non-empty
	 * title, then to the trimmed ubergenre or "". For example, " A " and "B " give "A - B".
	 */
	public String getComposedSubtitle() {
		if (artist == null || artist.equals("")) {
			if (title != null && !title.equals(""))
				return title;
			return ubergenre != null ? ubergenre.trim() : "";
		}
		if (title == null)
			return artist.trim();
		return artist.trim() + " - " + title.trim();

	}

	/**
	 * Puts the title first, unlike getComposedSubtitle, and tests only for null, so artist "" with
	 * title "X" gives "X - ".
	 */
	public String getPlayingInfo() {
		if (artist == null && title == null) {
			return "";
		}
		if (artist == null) {
			return title.trim();
		}
		if (title == null) {
			return artist.trim();
		}
		return title.trim() + " - " + artist.trim();
	}

	/**
	 * ubergenre is returned whenever it is non-null, even if empty; genre is used only when
	 * ubergenre is null.
	 */
	public String getGenresTitle() {
		if (ubergenre == null && genre == null) {
			return "";
		}
		if (ubergenre!=null) {
			return ubergenre;
		} else {
			return genre;
		}
	}

	public static class Parser extends DarParser {

		private static final String TAG_STATION = "station";

		@Override
		public DarModel parse(XmlPullParser parser) throws Exception {
			DarStation o = new DarStation();
			parser.require(XmlPullParser.START_TAG, null, TAG_STATION);
			while (parser.next() != XmlPullParser.END_TAG) {
				if (parser.getEventType() != XmlPullParser.START_TAG)
					continue;
				try {
					RequiredTag tag = RequiredTag.valueOf(parser.getName());
					String val = getTextFromTag(parser, tag.name());
					setFieldValue(o, tag.name(), val);
				} catch (Exception e) {
					skip(parser);
				}
			}
			return o;
		}

		private enum RequiredTag {
			/**
			 * The names must match the field names exactly. status is read here so that
			 * DarStationsList can filter on it.
			 */
			station_id, callsign, dial, band, city, state, country, zipcode, slogan, ubergenre, genre, language, websiteurl, imageurl, description, encoding, status, artist, title
		}

		@Override
		public DarModel parse(String data) throws Exception {
			return parse(getParserFor(data));
		}

	}

	@Override
	public String toString() {
		return "DarStation [station_id=" + station_id + ", callsign="
				+ callsign + ", dial=" + dial + ", band=" + band + ", city="
				+ city + ", state=" + state + ", country=" + country
				+ ", zipcode=" + zipcode + ", slogan=" + slogan
				+ ", ubergenre=" + ubergenre + ", genre=" + genre
				+ ", language=" + language + ", websiteurl=" + websiteurl
				+ ", imageurl=" + imageurl + ", description=" + description
				+ ", encoding=" + encoding + ", status=" + status + ", artist="
				+ artist + ", title=" + title + ", songImage=" + songImage
				+ "]";
	}
}
