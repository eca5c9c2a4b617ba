package stubserver;

import static stubserver.StubServer.ART;
import static stubserver.StubServer.GENRES;
import static stubserver.StubServer.STATIONS;
import static stubserver.StubServer.TRACKS;
import static stubserver.StubServer.first;
import static stubserver.StubServer.has;
import static stubserver.StubServer.json;
import static stubserver.StubServer.place;
import static stubserver.StubServer.text;
import static stubserver.StubServer.where;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the radio directory ({@code http://api.dar.fm/<method>.php}), its featured groups
 * ({@code http://tapradio.example/api/<method>}) and the IP location service: stations, now-playing
 * songs, art, artists and recommendations are all computed from stations.tsv, tracks.tsv, genres.tsv
 * and places.tsv.
 */
final class RadioDirectory {

	/** One term of a playlist query: @field+*value* or @field+!(*value*), e.g. "@country+*MX*+@city+*Monterrey*". */
	private static final Pattern TERM = Pattern.compile("@(\\w+)\\+(!\\()?\\*([^*]*)\\*\\)?");
	private static final String[] COLUMNS = { "station_id", "callsign", "dial", "band", "genre", "city", "state", "country",
			"artist", "title" };

	private RadioDirectory() {
	}

	/** The answer to one directory method, or null for a method it does not serve. */
	static String dar(String method, Map<String, String> p, String caller) {
		int size = Integer.parseInt(p.containsKey("pagesize") ? p.get("pagesize") : p.containsKey("page_size") ? p.get("page_size") : "50");
		switch (method) {
		case "uberstationurlxml": {
			Map<String, String> s = p.containsKey("station_id") ? first(STATIONS, "station_id", p.get("station_id"))
					: first(STATIONS, "callsign", p.get("callsign"));
			return "<stations>" + (s == null ? "" : text("url", s.get("url")) + text("encoding", "MP3")
					+ text("callsign", s.get("callsign")) + text("websiteurl", "http://www.radio.example/" + s.get("callsign")))
					+ "</stations>";
		}
		case "playlist":
			return stations("playlist", limit(p.containsKey("station_id") ? where(STATIONS, "station_id", p.get("station_id"))
					: query(String.valueOf(p.get("q"))), size));
		case "darstations":
			return stations("stations", limit(located(p, caller), size));
		case "related_stations_api": {
			Map<String, String> s = first(STATIONS, "callsign", p.get("callsign"));
			List<Map<String, String>> related = new ArrayList<Map<String, String>>();
			for (Map<String, String> other : STATIONS)
				if (other != s && (s == null ? has(other.get("artist"), p.get("songartist")) : other.get("genre").equals(s.get("genre"))))
					related.add(other);
			return stations("stations", limit(related, size));
		}
		case "songart": {
			String artist = String.valueOf(p.get("artist")), title = p.get("title");
			Map<String, String> t = first(where(TRACKS, "artist", artist), "title", title);
			if (t == null)
				t = first(TRACKS, "artist", artist);
			return "<songs><song>" + text("arturl", ART + slug(artist) + ".png") + text("artist", artist) + text("title", title)
					+ text("album", t == null ? "" : t.get("album")) + text("size", p.get("res")) + "</song></songs>";
		}
		case "songartist": {
			Set<String> artists = new LinkedHashSet<String>();
			String part = String.valueOf(p.get("q")).replace("*", "");
			for (List<Map<String, String>> table : java.util.Arrays.asList(STATIONS, TRACKS))
				for (Map<String, String> row : table)
					if (has(row.get("artist"), part))
						artists.add(row.get("artist"));
			StringBuilder b = new StringBuilder("<artists>");
			for (String artist : limit(new ArrayList<String>(artists), size))
				b.append(text("artist", artist));
			return b.append("</artists>").toString();
		}
		case "reco2":
			return songs(limit(recommended(String.valueOf(p.get("artist"))), size), true);
		case "topsongs": {
			List<Map<String, String>> playing = new ArrayList<Map<String, String>>();
			for (Map<String, String> s : STATIONS)
				if (has(s.get("genre"), String.valueOf(p.get("q")).trim()))
					playing.add(s);
			playing = limit(playing, size);
			if (!p.containsKey("callback"))
				return songs(playing, false);
			StringBuilder b = new StringBuilder("{\"success\":true,\"result\":[");
			for (Map<String, String> s : playing)
				b.append(b.charAt(b.length() - 1) == '[' ? "" : ",").append(json(song(s, false)));
			return b.append("]}").toString();
		}
		default:
			return null;
		}
	}

	/**
	 * FeaturedStationsGroups: one group for each genre. FeaturedStations?id=: the stations of that
	 * country (a places.tsv id) or of that genre group.
	 */
	static String featured(String method, Map<String, String> p) {
		StringBuilder b = new StringBuilder("<stations>");
		if (method.equals("FeaturedStationsGroups"))
			for (Map<String, String> g : GENRES) {
				Map<String, String> f = new LinkedHashMap<String, String>();
				f.put("id", g.get("id"));
				f.put("title", g.get("name"));
				f.put("description", where(STATIONS, "genre", g.get("name")).size() + " stations");
				f.put("imageurl", ART + "genre-" + g.get("id") + ".png");
				b.append(element("station", f));
			}
		else if (method.equals("FeaturedStations")) {
			String id = p.get("id");
			Map<String, String> country = place("country", id), genre = first(GENRES, "id", id);
			List<Map<String, String>> list = country != null ? where(STATIONS, "country", country.get("code"))
					: genre != null ? where(STATIONS, "genre", genre.get("name")) : new ArrayList<Map<String, String>>();
			for (Map<String, String> s : list) {
				Map<String, String> f = fields(s);
				f.put("id", id);
				f.put("title", s.get("callsign") + " " + s.get("dial") + " " + s.get("band"));
				f.put("description", s.get("genre") + " - " + s.get("city"));
				b.append(element("station", f));
			}
		}
		return b.append("</stations>").toString();
	}

	/** ipinfodb's ip-city (and ip-country) answer for the caller's address. */
	static String ipLocation(String ip) {
		Map<String, String> at = place("ip", ip), city = at == null ? null : place("city", at.get("parent"));
		Map<String, String> o = new LinkedHashMap<String, String>();
		o.put("statusCode", city == null ? "ERROR" : "OK");
		o.put("statusMessage", city == null ? "Unknown address" : "");
		o.put("ipAddress", ip);
		if (city != null) {
			Map<String, String> region = place("region", city.get("parent")), country = place("country", region.get("parent"));
			String[] geo = city.get("geo").split(",");
			o.put("countryCode", country.get("code"));
			o.put("countryName", country.get("name"));
			o.put("regionName", region.get("name"));
			o.put("cityName", city.get("name"));
			o.put("latitude", geo[0]);
			o.put("longitude", geo[1]);
		}
		return json(o);
	}

	/** A station list under the given root, in the elements DarStationsList reads. */
	static String stations(String root, List<Map<String, String>> list) {
		StringBuilder b = new StringBuilder("<" + root + ">");
		for (Map<String, String> s : list)
			b.append(element("station", fields(s)));
		return b.append("</" + root + ">").toString();
	}

	private static Map<String, String> fields(Map<String, String> s) {
		Map<String, String> f = new LinkedHashMap<String, String>();
		for (String column : COLUMNS)
			f.put(column, s.get(column));
		f.put("ubergenre", s.get("genre"));
		f.put("imageurl", ART + "station-" + s.get("callsign") + ".png");
		f.put("websiteurl", "http://www.radio.example/" + s.get("callsign"));
		f.put("encoding", "MP3");
		f.put("status", "good");
		return f;
	}

	private static String element(String name, Map<String, String> fields) {
		StringBuilder b = new StringBuilder("<" + name + ">");
		for (Map.Entry<String, String> f : fields.entrySet())
			b.append(text(f.getKey(), f.getValue()));
		return b.append("</" + name + ">").toString();
	}

	/** The stations matching every term of a playlist query; an empty query, or a term with an empty value, matches all. */
	private static List<Map<String, String>> query(String q) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Map<String, String> s : STATIONS) {
			boolean match = true;
			for (Matcher m = TERM.matcher(q); m.find();)
				match &= m.group(3).isEmpty() || has(String.valueOf(s.get(m.group(1))), m.group(3)) == (m.group(2) == null);
			if (match)
				list.add(s);
		}
		return list;
	}

	/**
	 * darstations: the stations whose columns equal the parameters of the same names (contain them
	 * with exact=0); ip= stands for the country and city that places.tsv gives that address.
	 */
	private static List<Map<String, String>> located(Map<String, String> p, String caller) {
		Map<String, String> filter = new LinkedHashMap<String, String>();
		for (String column : COLUMNS)
			if (p.get(column) != null && !p.get(column).isEmpty())
				filter.put(column, p.get(column));
		if (p.containsKey("ip")) {
			Map<String, String> at = place("ip", p.get("ip")), city = at == null ? null : place("city", at.get("parent"));
			filter.put("city", city == null ? "-" : city.get("name"));
		}
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Map<String, String> s : STATIONS) {
			boolean match = true;
			for (Map.Entry<String, String> f : filter.entrySet())
				match &= "0".equals(p.get("exact")) ? has(s.get(f.getKey()), f.getValue()) : f.getValue().equalsIgnoreCase(s.get(f.getKey()));
			if (match)
				list.add(s);
		}
		return list;
	}

	/** Stations playing other artists of the genres that the artist's stations and tracks play (else any other artist). */
	private static List<Map<String, String>> recommended(String artist) {
		Set<String> genres = new LinkedHashSet<String>();
		for (Map<String, String> s : where(STATIONS, "artist", artist))
			genres.add(s.get("genre"));
		for (Map<String, String> t : where(TRACKS, "artist", artist))
			genres.add(first(GENRES, "id", t.get("genre")).get("name"));
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Map<String, String> s : STATIONS)
			if (!s.get("artist").equalsIgnoreCase(artist) && (genres.isEmpty() || genres.contains(s.get("genre"))))
				list.add(s);
		return list;
	}

	private static String songs(List<Map<String, String>> playing, boolean reco) {
		StringBuilder b = new StringBuilder("<songs>");
		for (Map<String, String> s : playing)
			b.append(element("song", song(s, reco)));
		return b.append("</songs>").toString();
	}

	/** What a station plays now, as topsongs (with its best station) and reco2 give it. */
	private static Map<String, String> song(Map<String, String> s, boolean reco) {
		Map<String, String> f = new LinkedHashMap<String, String>();
		f.put("songartist", s.get("artist"));
		f.put("songtitle", s.get("title"));
		if (reco)
			f.put("currently_playing", "true");
		else
			f.put("songImage", ART + slug(s.get("artist")) + ".png");
		f.put("station_id", s.get("station_id"));
		f.put("callsign", s.get("callsign"));
		return f;
	}

	private static <T> List<T> limit(List<T> list, int size) {
		return list.size() > size ? list.subList(0, Math.max(size, 0)) : list;
	}

	private static String slug(String s) {
		return s.toLowerCase().replaceAll("[^a-z0-9]+", "-");
	}
}
