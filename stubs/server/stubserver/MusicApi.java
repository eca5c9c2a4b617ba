/*
 * Answers one music-API call at a time: answer picks the method from parameter a, maps the session
 * id to an in-memory User, and turns away the NEEDS_LOGIN methods with status 570 when there is
 * none. It then builds the payload from the StubServer tables and wraps it with reply. All state
 * (users, sessions, registrations and serial) is static and is touched only through the
 * synchronized entry points reset and answer, so calls are serialized on the class. reset must run
 * before the first login, because it copies the users.tsv rows into fresh User objects and sets
 * serial to 1000. That one serial counter numbers new uids, custom playlist ids and play-history
 * ids alike.
 */
package stubserver;

import static stubserver.StubServer.CARRIERS;
import static stubserver.StubServer.CHANNELS;
import static stubserver.StubServer.GENRES;
import static stubserver.StubServer.STATIONS;
import static stubserver.StubServer.TRACKS;
import static stubserver.StubServer.USERS;
import static stubserver.StubServer.el;
import static stubserver.StubServer.first;
import static stubserver.StubServer.has;
import static stubserver.StubServer.open;
import static stubserver.StubServer.place;
import static stubserver.StubServer.text;
import static stubserver.StubServer.where;
import static stubserver.StubServer.x;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the music/account API: {@code <base>/(<session>)/index.aspx?a=<method>&name=value...},
 * answered as {@code <garreMex><status code=".." message=".."/>payload</garreMex>}. Accounts come from
 * users.tsv (plus the demo accounts that garremexLogin makes); each login opens a session, and a
 * session's ratings, custom playlists and active playlist are kept in memory with its account; an e-mail
 * loginPromo that does not ask validateUserExists adds the account (registration).
 * Billing stays closed: subscribe answers unpaid and applyPromo refuses.
 */
final class MusicApi {

	/**
	 * One account. row holds its columns and is edited in place by updateProfile. ratings maps
	 * track id to rating in insertion order. playlists holds custom playlists as maps of playid,
	 * lname, etype and eid. active is the channel or playlist being played, and -1 means none,
	 * which getplaylist reads as the default mix. cursor is the next index into that list's
	 * tracks.
	 */
	private static final class User {
		final Map<String, String> row;
		final Map<String, Integer> ratings = new LinkedHashMap<String, Integer>();
		final List<Map<String, String>> playlists = new ArrayList<Map<String, String>>();
		int active = -1, cursor;
		/**
		 * Running sum of the timeplayed values sent by GarremexSetAirRadioPlaybackData, kept per
		 * account across its sessions.
		 */
		long listened;

		User(Map<String, String> row) {
			this.row = row;
		}
	}

	/**
	 * These methods read the session's User without a null check, so answer refuses them before
	 * the switch when the session is missing or unknown; every other method runs with u possibly
	 * null.
	 */
	private static final Set<String> NEEDS_LOGIN = new LinkedHashSet<String>(Arrays.asList("getStoreData", "mergeUsers",
			"updateProfile", "setActivePlaylist", "getplaylist", "setTrackInformation", "getCustomPlaylists", "createPlaylist",
			"deletePlaylist", "getRatedContent", "setTrackRating", "GarremexSetAirRadioPlaybackData"));
	/**
	 * 5 marks a liked track, the only rating getRatedContent lists. 3 is what an unrated track
	 * reports, and what setTrackRating stores when rating is missing or not a number.
	 */
	private static final int LIKE = 5, UNRATED = 3;
	private static final SecureRandom RANDOM = new SecureRandom();
	private static final List<User> users = new ArrayList<User>();
	/**
	 * Session id to account. Several sessions can map to one User, and nothing but reset removes a
	 * session.
	 */
	private static final Map<String, User> sessions = new HashMap<String, User>();
	/** Push registrations by device id; the app registers at start, before any login. */
	private static final Map<String, Map<String, String>> registrations = new HashMap<String, Map<String, String>>();
	private static int serial;

	private MusicApi() {
	}

	/**
	 * Each row is copied, so updateProfile's edits stay out of the shared USERS table; the rebuilt
	 * accounts start with no ratings, playlists or listening total.
	 */
	static synchronized void reset() {
		users.clear();
		sessions.clear();
		registrations.clear();
		for (Map<String, String> row : USERS)
			users.add(new User(new HashMap<String, String>(row)));
		serial = 1000;
	}

	static synchronized String answer(String session, Map<String, String> p) {
		// A missing a becomes the string "null", which falls to the default 404 branch.
		String method = String.valueOf(p.get("a"));
		User u = session == null ? null : sessions.get(session);
		if (u == null && NEEDS_LOGIN.contains(method))
			return reply(570, "Not logged in", "");
		switch (method) {
		// Makes a throwaway account on the carrier chosen by carid, or else cid. The msisdn is 9
		// followed by serial zero-padded to the carrier's length minus one: length 10 and serial
		// 1001 give format 9%09d and 9000001001, ten digits, which validateMSISDNFormat accepts.
		case "garremexLogin": {
			Map<String, String> c = carrier(p.get("carid"), p.get("cid"));
			Map<String, String> row = new HashMap<String, String>();
			row.put("uid", String.valueOf(++serial));
			row.put("carid", c.get("id"));
			row.put("msisdn", String.format("9%0" + (Integer.parseInt(c.get("length")) - 1) + "d", serial));
			User demo = new User(row);
			users.add(demo);
			return reply(200, "OK", login(demo));
		}
		case "loginPromo": {
			String uname = p.get("uname");
			// With pass, the login is by e-mail and password. Without it, uname is matched against
			// email when socialNetworkAlias is sent and against msisdn otherwise, and no password
			// is checked.
			if (p.containsKey("pass")) {
				User who = user("email", uname);
				// Registration needs validateUserExists to be exactly "false" and a non-empty
				// uname; otherwise an unknown name ends in 425.
				if (who == null && "false".equals(p.get("validateUserExists")) && uname != null && !uname.isEmpty()) {
					// a new e-mail account is added when the app does not ask for an existing one
					Map<String, String> row = new HashMap<String, String>();
					row.put("uid", String.valueOf(++serial));
					row.put("email", uname);
					row.put("password", String.valueOf(p.get("pass")));
					row.put("carid", carrier(p.get("carid"), p.get("cid")).get("id"));
					row.put("logintype", "1");
					users.add(who = new User(row));
				}
				if (who == null)
					return reply(425, "Unknown user name", "");
				// The password comparison is exact and case-sensitive, unlike the case-insensitive
				// name lookup in user.
				if (!who.row.get("password").equals(p.get("pass")))
					return reply(522, "Wrong password", "");
				return reply(200, "OK", login(who));
			}
			User who = user(p.containsKey("socialNetworkAlias") ? "email" : "msisdn", uname);
			return who == null ? reply(520, "Invalid login", "") : reply(200, "OK", login(who));
		}
		// The list header names the first carrier. Each country carries the carrier given as its
		// parent, and carrier falls back to the first carrier when that parent is not a carrier
		// id.
		case "getCountries": {
			Map<String, String> c = CARRIERS.get(0);
			StringBuilder b = new StringBuilder(open("countrylist", "carid", c.get("id"), "name", c.get("name")));
			for (Map<String, String> country : where(StubServer.PLACES, "kind", "country")) {
				c = carrier(country.get("parent"), null);
				b.append(el("country", "id", country.get("id"), "name", country.get("name"), "code", country.get("code"), "carid",
						c.get("id"), "carrier_name", c.get("name"), "service_name", c.get("service")));
			}
			return reply(200, "OK", b.append("</countrylist>").toString());
		}
		case "getRegions": {
			StringBuilder b = new StringBuilder("<regionList>");
			for (Map<String, String> r : children("region", p.get("cid")))
				b.append(el("region", "id", r.get("id"), "name", r.get("name"), "code", r.get("code"), "country_id", r.get("parent")));
			return reply(200, "OK", b.append("</regionList>").toString());
		}
		case "getCities": {
			StringBuilder b = new StringBuilder("<cityList>");
			// country_id comes from the parent of the city's region.
			for (Map<String, String> c : children("city", p.get("rid")))
				b.append(el("city", "id", c.get("id"), "name", c.get("name"), "code", c.get("code"), "region_id", c.get("parent"),
						"country_id", place("region", c.get("parent")).get("parent")));
			return reply(200, "OK", b.append("</cityList>").toString());
		}
		case "validateMSISDNFormat": {
			// The account is the session's, else the one whose uid is given. Its carrier is used
			// only when neither carid nor cid is sent. The number must be exactly the carrier's
			// length in digits: with length 10, 9000001001 passes and 900000100 gets 445.
			User who = u != null ? u : user("uid", p.get("uid"));
			Map<String, String> c = who != null && p.get("carid") == null && p.get("cid") == null
					? carrier(who.row.get("carid"), null) : carrier(p.get("carid"), p.get("cid"));
			String msisdn = p.containsKey("msisdn") ? p.get("msisdn") : who != null ? who.row.get("msisdn") : null;
			if (msisdn == null || !msisdn.matches("\\d{" + c.get("length") + "}"))
				return reply(445, "Invalid phone number for the carrier", "");
			return reply(200, "OK", el("msisdn", "msisdn", msisdn) + carrier(c));
		}
		case "getStoreData": {
			Map<String, String> c = carrier(u.row.get("carid"), null);
			return reply(200, "OK", "<CarrierStores>" + el("Store", "store_name", c.get("service"), "encoding", "mp3", "url",
					"http://media.example/store/" + c.get("id")) + "</CarrierStores>");
		}
		// Folds the session account into the e-mail account named by uname. Only ratings the
		// target lacks are copied, so the target's own ratings win. Playlists are appended as the
		// same map objects, so both accounts then share them. Merging into itself changes nothing.
		// The session stays on the old account; the reply gives the target's credentials so the
		// app can log in to it.
		case "mergeUsers": {
			User account = user("email", p.get("uname"));
			if (account == null)
				return reply(425, "Unknown user name", "");
			if (account != u) {
				for (Map.Entry<String, Integer> r : u.ratings.entrySet())
					if (!account.ratings.containsKey(r.getKey()))
						account.ratings.put(r.getKey(), r.getValue());
				account.playlists.addAll(u.playlists);
			}
			return reply(200, "OK", profile(account, true));
		}
		case "updateProfile": {
			// A missing email matches nobody, so only another account already holding the new
			// e-mail (compared case-insensitively) blocks the update; fields that are not sent
			// keep their values.
			User other = user("email", p.get("email"));
			if (other != null && other != u)
				return reply(241, "User name not available", "");
			put(u, "email", p.get("email"));
			put(u, "gender", p.get("sex"));
			put(u, "age", p.get("age"));
			put(u, "zip", p.get("zip"));
			return reply(200, "OK", profile(u, false));
		}
		case "sendPassword":
			return user("email", p.get("email")) == null ? reply(425, "Unknown user name", "") : reply(200, "Password sent", "");
		case "getTop": {
			// etype 1 gives the first max distinct artists in tracks order, 5 the first max
			// channels, and any other value the first max tracks with the caller's ratings. max
			// defaults to 50 when missing or not a number.
			int max = number(p.get("max"), 50);
			StringBuilder b = new StringBuilder(open("elementlist", "daystokeep", 1));
			if ("1".equals(p.get("etype")))
				for (Map<String, String> a : distinct(TRACKS, "artistid", max))
					b.append(artist(a));
			else if ("5".equals(p.get("etype")))
				for (Map<String, String> c : CHANNELS.subList(0, Math.min(max, CHANNELS.size())))
					b.append(channel(c));
			else
				for (Map<String, String> t : TRACKS.subList(0, Math.min(max, TRACKS.size())))
					b.append(track(t, u, 0));
			return reply(200, "OK", b.append("</elementlist>").toString());
		}
		case "getGenreList": {
			StringBuilder b = new StringBuilder("<genrelist>");
			for (Map<String, String> g : GENRES)
				b.append(el("genre", "id", g.get("id"), "name", g.get("name")));
			return reply(200, "OK", b.append("</genrelist>").toString());
		}
		case "getChannelList": {
			StringBuilder b = new StringBuilder("<channellist>");
			// Channels are grouped by group_id in order of first appearance, and each group is
			// named from its first channel.
			for (Map<String, String> g : distinct(CHANNELS, "group_id", CHANNELS.size())) {
				b.append(open("group", "id", g.get("group_id"), "name", g.get("group")));
				for (Map<String, String> c : where(CHANNELS, "group_id", g.get("group_id")))
					b.append(channel(c));
				b.append("</group>");
			}
			return reply(200, "OK", b.append("</channellist>").toString());
		}
		case "setActivePlaylist": {
			// A missing or non-numeric nplayid becomes -1 and is checked like any other id. The id
			// must be a channel or one of this account's playlists, and switching restarts the
			// cursor at 0.
			int id = number(p.get("nplayid"), -1);
			if (first(CHANNELS, "id", id) == null && playlist(u, id) == null)
				return reply(530, "Invalid channel", "");
			u.active = id;
			u.cursor = 0;
			return reply(200, "OK", "");
		}
		case "getplaylist": {
			// Past the 580 check, channel or own is non-null, because tracks returns an empty list
			// when the id is neither. Each call returns max tracks (2 by default) from the cursor,
			// wrapping round, so successive calls continue the rotation. For example, with 3
			// tracks and cursor 2, max 2 gives indexes 2 and 0 and leaves cursor at 4. Every
			// returned track gets a fresh play-history id from serial.
			int id = u.active < 0 ? Integer.parseInt(defaultMix()) : u.active;
			List<Map<String, String>> tracks = tracks(u, id);
			if (tracks.isEmpty())
				return reply(580, "Not enough music", "");
			Map<String, String> channel = first(CHANNELS, "id", id), own = playlist(u, id);
			StringBuilder b = new StringBuilder(open("playlist", "playid", id, "playname",
					channel != null ? channel.get("name") : own.get("lname"), "img", "album-" + tracks.get(0).get("albumid") + ".png"));
			// the login's low encoding (lowenc 1) has its own files
			String files = "1".equals(p.get("encid")) ? "/o2/tracks/low/" : "/o2/tracks/";
			for (int i = number(p.get("max"), 2); i > 0; i--)
				b.append(track(tracks.get(u.cursor++ % tracks.size()), u, ++serial).replace("/o2/tracks/", files));
			return reply(200, "OK", b.append("</playlist>").toString());
		}
		case "setTrackInformation":
			// Only checks that the track exists; nothing is stored.
			return first(TRACKS, "id", p.get("tid")) == null ? reply(560, "Invalid track", "") : reply(200, "OK", "");
		case "getCustomPlaylists": {
			StringBuilder b = new StringBuilder("<playlists>");
			// A playlist's image comes from the first track it plays, and is empty when it plays
			// none.
			for (Map<String, String> pl : u.playlists) {
				List<Map<String, String>> tracks = tracks(u, Integer.parseInt(pl.get("playid")));
				b.append(el("playlist", "playid", pl.get("playid"), "lname", pl.get("lname"), "img",
						tracks.isEmpty() ? "" : "album-" + tracks.get(0).get("albumid") + ".png"));
			}
			return reply(200, "OK", b.append("</playlists>").toString());
		}
		case "createPlaylist": {
			// The limit is the carrier's playlists column, so 0 allows no custom playlist. serial,
			// read right after its increment, is the new playid and, when setactive is "true", the
			// active id too.
			if (u.playlists.size() >= Integer.parseInt(carrier(u.row.get("carid"), null).get("playlists")))
				return reply(503, "Custom playlists limit reached", "");
			Map<String, String> pl = new HashMap<String, String>();
			pl.put("playid", String.valueOf(++serial));
			pl.put("lname", p.get("lname"));
			pl.put("etype", p.get("etype"));
			pl.put("eid", p.get("eid"));
			u.playlists.add(pl);
			if ("true".equals(p.get("setactive"))) {
				u.active = serial;
				u.cursor = 0;
			}
			return reply(200, "OK", el("playlist", "playid", serial, "lname", pl.get("lname")));
		}
		case "deletePlaylist": {
			Map<String, String> pl = playlist(u, number(p.get("playid"), -1));
			if (pl == null)
				return reply(530, "Invalid channel", "");
			u.playlists.remove(pl);
			// Deleting the active playlist makes the next getplaylist play the default mix.
			if (u.active == Integer.parseInt(pl.get("playid")))
				u.active = -1;
			return reply(200, "OK", "");
		}
		case "musicSearch":
			// max defaults to 30 and is shared by all the catalogue sections of the search.
			return reply(200, "OK", search(String.valueOf(p.get("query")), number(p.get("max"), 30), p.get("etype"), u));
		case "getRatedContent": {
			StringBuilder b = new StringBuilder("<Tracks>");
			// Liked tracks come in tracks.tsv order, not in the order they were rated.
			for (Map<String, String> t : TRACKS)
				if (Integer.valueOf(LIKE).equals(u.ratings.get(t.get("id"))))
					b.append(track(t, u, 0));
			return reply(200, "OK", b.append("</Tracks>").toString());
		}
		case "setTrackRating":
			if (first(TRACKS, "id", p.get("tid")) == null)
				return reply(560, "Invalid track", "");
			// Any integer is stored as given. A missing or bad rating stores 3, which reports as
			// unrated and drops the track from getRatedContent.
			u.ratings.put(p.get("tid"), number(p.get("rating"), UNRATED));
			return reply(200, "OK", "");
		case "getSocialNetworkMessage": {
			String etype = p.get("etype"), eid = p.get("eid");
			// etype 1 looks up a genre, 2 the first track of the artist, 3 the first track of the
			// album, and any other value a track by id; the message text follows the same choice.
			Map<String, String> about = "1".equals(etype) ? first(GENRES, "id", eid)
					: first(TRACKS, "2".equals(etype) ? "artistid" : "3".equals(etype) ? "albumid" : "id", eid);
			if (about == null)
				return reply(560, "Invalid element", "");
			String what = "1".equals(etype) ? about.get("name") + " music" : "2".equals(etype) ? about.get("artist")
					: "3".equals(etype) ? about.get("album") + " by " + about.get("artist") : about.get("title") + " by " + about.get("artist");
			return reply(200, "OK", el("SocialNetworkMessage", "message", "I'm listening to " + what + " on Radio"));
		}
		case "getSubsOptions": {
			Map<String, String> c = carrier(p.get("carid"), null);
			return reply(200, "OK", "<suboptions>" + open("suboption", "pid", c.get("pid"), "price", c.get("price"))
					+ x(c.get("service") + " Premium, " + c.get("price")) + "</suboption></suboptions>");
		}
		case "getEULA":
			return reply(200, "OK", text("eula", carrier(p.get("carid"), null).get("terms")));
		case "subscribe":
			return reply(501, "The payment was not made", "");
		case "applyPromo":
			return reply(440, "Promotion not available for this user", "");
		case "GarremexAddCloudRegister":
			// The whole parameter map is kept. A later registration with the same device id
			// replaces it, and a missing id is kept under the null key.
			registrations.put(p.get("deviceUniqueIdentifier"), p);
			return reply(200, "OK", "");
		case "GarremexSetAirRadioPlaybackData":
			// A missing timeplayed adds 0.
			u.listened += number(p.get("timeplayed"), 0);
			return reply(200, "OK", el("listened", "callsign", p.get("callsign"), "total", u.listened));
		default:
			return reply(404, "Invalid action", "");
		}
	}

	/**
	 * The status element always comes first, with the payload after it inside the garreMex root.
	 */
	private static String reply(int code, String message, String payload) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><garreMex>" + el("status", "code", code, "message", message) + payload
				+ "</garreMex>";
	}

	/**
	 * The session id is 64 random bits written as 16 hex digits, zero-padded. Earlier sessions of
	 * the same account stay valid. The reply bundles the carrier's free-service limits, fixed
	 * login settings, the profile and the carrier.
	 */
	private static String login(User u) {
		byte[] bytes = new byte[8];
		RANDOM.nextBytes(bytes);
		String sid = String.format("%016x", new java.math.BigInteger(1, bytes));
		sessions.put(sid, u);
		Map<String, String> c = carrier(u.row.get("carid"), null);
		return el("free_service", "value", c.get("free"), "skips", c.get("skips"))
				+ el("login", "sid", sid, "uid", u.row.get("uid"), "defaultmixid", defaultMix(), "idletime", 30, "offtime", 60,
						"hienc", 2, "lowenc", 1, "showPromotePremiumScreen", false, "showUpdateProfileScreen", false)
				+ profile(u, false) + carrier(c);
	}

	/** The account's profile; mergeUsers hands on its credentials too, so that the app can log in to it. */
	private static String profile(User u, boolean credentials) {
		// loginName is the e-mail, or the msisdn when there is no e-mail. A missing age reports 0
		// and other missing fields report an empty string.
		Map<String, String> r = u.row;
		String email = value(r, "email"), age = value(r, "age");
		List<Object> a = new ArrayList<Object>(Arrays.<Object>asList("loginName", email.isEmpty() ? r.get("msisdn") : email,
				"email", email, "age", age.isEmpty() ? "0" : age, "gender", value(r, "gender"), "postalCode", value(r, "zip"),
				"defaultMobileNumber", value(r, "msisdn"), "carid", r.get("carid")));
		if (credentials)
			a.addAll(Arrays.<Object>asList("password", value(r, "password"), "loginType", value(r, "logintype")));
		return el("UserProfile", a.toArray());
	}

	private static String carrier(Map<String, String> c) {
		return open("Carrier", "id", c.get("id"), "name", c.get("name"), "countryId", c.get("country"), "defaultLanguageId",
				c.get("language"), "msisdnHeaderName", c.get("header"), "phoneNumberLength", c.get("length"), "freeService",
				c.get("free"), "freeCustomPlay", c.get("playlists"), "skips", c.get("skips"), "serviceName", c.get("service"),
				"hasPremium", c.get("premium")) + "<SocialNetworks>"
				+ el("Facebook", "forceConnect", "false", "pageUrl", "https://www.facebook.com/", "description", c.get("service"))
				+ el("Twitter", "forceConnect", "false", "pageUrl", "https://twitter.com/", "description", c.get("service"))
				+ "</SocialNetworks></Carrier>";
	}

	/** The carrier with that id, else the carrier of that country (its places.tsv parent), else the first. */
	private static Map<String, String> carrier(String id, String countryId) {
		// A known carrier id wins even when cid names a country of another carrier.
		Map<String, String> c = first(CARRIERS, "id", id);
		Map<String, String> country = place("country", countryId);
		if (c == null && country != null)
			c = first(CARRIERS, "id", country.get("parent"));
		return c != null ? c : CARRIERS.get(0);
	}

	private static String channel(Map<String, String> c) {
		return el("channel", "id", c.get("id"), "name", c.get("name"), "info", c.get("info"), "url", "channel-" + c.get("id") + ".png",
				"album_url", "channel-" + c.get("id") + ".png");
	}

	/**
	 * rating always reports 3 and userrating the account's own rating, else 3. userPlayHistoryId
	 * appears only for positive ids, and only getplaylist passes those.
	 */
	private static String track(Map<String, String> t, User u, int playHistoryId) {
		Integer rating = u == null ? null : u.ratings.get(t.get("id"));
		List<Object> a = new ArrayList<Object>(Arrays.<Object>asList("trackid", t.get("id"), "title", t.get("title"), "albumid",
				t.get("albumid"), "album", t.get("album"), "artistid", t.get("artistid"), "artist", t.get("artist"), "rating", UNRATED,
				"userrating", rating == null ? UNRATED : rating, "duration", t.get("duration"), "album_url",
				"album-" + t.get("albumid") + ".png", "fileurl", "http://media.example/o2/tracks/" + t.get("id")));
		if (playHistoryId > 0)
			a.addAll(Arrays.<Object>asList("userPlayHistoryId", playHistoryId));
		return el("track", a.toArray());
	}

	/** An artist (any tracks.tsv row of it) with the other artists of its genres as related artists. */
	private static String artist(Map<String, String> t) {
		StringBuilder b = new StringBuilder(open("artist", "artistid", t.get("artistid"), "name", t.get("artist"), "album_url",
				"artist-" + t.get("artistid") + ".png")).append("<relatedArtist>");
		// genres collects every genre among the artist's tracks. related then keeps each other
		// artist once, in tracks order, named from the last of its matching rows.
		Set<String> genres = new LinkedHashSet<String>();
		for (Map<String, String> own : where(TRACKS, "artistid", t.get("artistid")))
			genres.add(own.get("genre"));
		Map<String, String> related = new LinkedHashMap<String, String>();
		for (Map<String, String> other : TRACKS)
			if (genres.contains(other.get("genre")) && !other.get("artistid").equals(t.get("artistid")))
				related.put(other.get("artistid"), other.get("artist"));
		for (Map.Entry<String, String> other : related.entrySet())
			b.append(el("ArtistRelated", "artistid", other.getKey(), "name", other.getValue(), "album_url",
					"artist-" + other.getKey() + ".png"));
		return b.append("</relatedArtist></artist>").toString();
	}

	/** Artists, albums and tracks of the catalogue, and the radio stations playing or named like the query. */
	private static String search(String query, int max, String etype, User u) {
		// max counts hits across artists, albums and tracks in that order, so early sections can
		// use it up. Because of &&, max-- runs only after a match. A null etype searches all three
		// sections. The radio results ignore both etype and max.
		StringBuilder b = new StringBuilder("<results>");
		if (etype == null || etype.equals("2")) {
			b.append("<artists>");
			for (Map<String, String> t : distinct(TRACKS, "artistid", TRACKS.size()))
				if (has(t.get("artist"), query) && max-- > 0)
					b.append(artist(t));
			b.append("</artists>");
		}
		if (etype == null || etype.equals("3")) {
			b.append("<albums>");
			for (Map<String, String> t : distinct(TRACKS, "albumid", TRACKS.size()))
				if ((has(t.get("album"), query) || has(t.get("artist"), query)) && max-- > 0)
					b.append(el("album", "albumid", t.get("albumid"), "album", t.get("album"), "artistid", t.get("artistid"),
							"artist", t.get("artist")));
			b.append("</albums>");
		}
		if (etype == null || etype.equals("4")) {
			b.append("<tracks>");
			for (Map<String, String> t : TRACKS)
				if ((has(t.get("title"), query) || has(t.get("artist"), query)) && max-- > 0) {
					// a track hit is named "title - artist" (the older search screen shows the part before " - ")
					Map<String, String> hit = new HashMap<String, String>(t);
					hit.put("title", t.get("title") + " - " + t.get("artist"));
					b.append(track(hit, u, 0));
				}
			b.append("</tracks>");
		}
		List<Map<String, String>> songs = new ArrayList<Map<String, String>>(), artists = new ArrayList<Map<String, String>>(),
				stations = new ArrayList<Map<String, String>>();
		// A station can land in several of the three lists.
		for (Map<String, String> s : STATIONS) {
			if (has(s.get("title"), query))
				songs.add(s);
			if (has(s.get("artist"), query))
				artists.add(s);
			if (has(s.get("callsign"), query) || has(s.get("city"), query) || has(s.get("genre"), query))
				stations.add(s);
		}
		return b.append("</results><radioResults>").append(text("tracks", RadioDirectory.stations("playlist", songs)))
				.append(text("stations", RadioDirectory.stations("playlist", stations)))
				.append(text("artists", RadioDirectory.stations("playlist", artists))).append("</radioResults>").toString();
	}

	/** The tracks a channel (its genre) or a custom playlist (its genre, artist, album, or the artist of its track) plays. */
	private static List<Map<String, String>> tracks(User u, int id) {
		// A channel id takes precedence over a custom playlist with the same id. Playlist etype 1
		// matches genre, 3 the album, 4 the artist of track eid, and any other value the artist
		// eid.
		Map<String, String> channel = first(CHANNELS, "id", id), own = playlist(u, id);
		if (channel != null)
			return where(TRACKS, "genre", channel.get("genre"));
		if (own == null)
			return new ArrayList<Map<String, String>>();
		String etype = String.valueOf(own.get("etype")), eid = own.get("eid");
		if (etype.equals("4")) {
			Map<String, String> t = first(TRACKS, "id", eid);
			return t == null ? new ArrayList<Map<String, String>>() : where(TRACKS, "artistid", t.get("artistid"));
		}
		return where(TRACKS, etype.equals("1") ? "genre" : etype.equals("3") ? "albumid" : "artistid", eid);
	}

	private static Map<String, String> playlist(User u, int id) {
		// Anonymous callers have no playlists.
		return u == null ? null : first(u.playlists, "playid", id);
	}

	/** Every user's default mix: the first channel. */
	private static String defaultMix() {
		return CHANNELS.get(0).get("id");
	}

	/**
	 * The first account in users order whose column equals the value, ignoring case; a null or
	 * empty value never matches.
	 */
	private static User user(String column, String value) {
		for (User u : users)
			if (value != null && !value.isEmpty() && value.equalsIgnoreCase(u.row.get(column)))
				return u;
		return null;
	}

	private static List<Map<String, String>> children(String kind, String parent) {
		return where(where(StubServer.PLACES, "kind", kind), "parent", parent);
	}

	/** The first row for each value of the column, at most max of them. */
	private static List<Map<String, String>> distinct(List<Map<String, String>> table, String column, int max) {
		// Once max keys are taken nothing more is added: with max 2 over artist ids a, a, b, c,
		// the result is the first a row and the b row.
		Map<String, Map<String, String>> rows = new LinkedHashMap<String, Map<String, String>>();
		for (Map<String, String> row : table)
			if (!rows.containsKey(row.get(column)) && rows.size() < max)
				rows.put(row.get(column), row);
		return new ArrayList<Map<String, String>>(rows.values());
	}

	/**
	 * Only null leaves the column as it was; an empty string overwrites it.
	 */
	private static void put(User u, String column, String value) {
		if (value != null)
			u.row.put(column, value);
	}

	private static String value(Map<String, String> row, String column) {
		return row.get(column) == null ? "" : row.get(column);
	}

	/**
	 * Any parse failure, including a null value, gives the default.
	 */
	private static int number(String value, int otherwise) {
		try {
			return Integer.parseInt(value);
		} catch (Exception e) {
			return otherwise;
		}
	}
}
