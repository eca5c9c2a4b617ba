/*
 * Models a playable track parsed from XML, adding several things to TrackSupport: global and user
 * ratings, an optional play history id, ad data, a file URL and a list of GarremexEvent entries.
 * The Builder reads the first track element beneath the document root and fills the inherited and
 * local fields from its attributes, using the parent builder's int and boolean helpers. It then
 * parses each event element into a GarremexEvent through that class's builder. After construction,
 * callers can change only the user rating and the ad and file fields, through public setters.
 */
package com.seldarel.client.model.mobzillaservice;

import com.seldarel.client.model.BuilderSupport;
import com.seldarel.client.model.ModelSupport;
import com.seldarel.client.model.TrackSupport;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GarremexTrack extends TrackSupport {
	private static final long serialVersionUID = 2290303183309691286L;
	
	private int rating;
	private int userRating;
	private int playHistoryId;
	/**
	 * Set to an empty list in the constructor, so hasEvents and getEvents work on tracks built
	 * without events. getEvents hands out this same list rather than a copy.
	 */
	private List<GarremexEvent> events;
	private String adUrl;
	private boolean isAudioAd;
	private String fileUrl;	
	
	private GarremexTrack() {
		super();
		events = new ArrayList<GarremexEvent>();
	}
	
	/****** GETTERS & SETTERS ******/
	public int getRating() {
		return rating;
	}
	private void setRating(int rating) {
		this.rating = rating;
	}
	public int getUserRating() {
		return userRating;
	}
	private void setUserRating(int userRating) {
		this.userRating = userRating;
	}
	
	/**
	 * Public counterpart of the private int setter. It writes the enum's value into the same field
	 * the userrating attribute fills, so LIKE makes getUserRating return 5.
	 */
	public void setUserRating(UserRating status) {
		userRating = status.value;
	}
	
	public boolean hasEvents() {
		return ! events.isEmpty();
	}
	public List<GarremexEvent> getEvents() {
		return events;
	}
	private void setEvents(List<GarremexEvent> events) {
		this.events = events;
	}
	public int getPlayHistoryId() {
		return playHistoryId;
	}
	private void setPlayHistoryId(int playHistoryId) {
		this.playHistoryId = playHistoryId;
	}
	
	/****** OVERRIDEN METHODS ******/	
	@Override
	public String toString() {
		// Renders two lines. The first holds the id and title. The second is indented and holds
		// the global rating GR, the user rating UR, and the album and artist with their ids,
		// separated by tabs. For example, rating 4 and user rating 5 produce "  GR(4) UR(5)".
		StringBuilder builder = new StringBuilder();
		
		builder.append("[ID: ");
		builder.append(this.getId());
		builder.append("] Title: ");
		builder.append(this.getTitle());
		builder.append("\n");
		builder.append("  GR(");
		builder.append(this.getRating());
		builder.append(") UR(");
		builder.append(this.getUserRating());
		builder.append(")");
		builder.append("\tAlbum: ");
		builder.append(this.getAlbumName());
		builder.append(" [ID: ");
		builder.append(this.getAlbumId());
		builder.append("]");
		builder.append("\tArtist: ");
		builder.append(this.getArtistName());
		builder.append(" [ID: ");
		builder.append(this.getArtistId());
		builder.append("]");
		
		return builder.toString();
	}

	/****** BUILDERS ******/
	public static class Builder extends TrackSupport.Builder {
		private static String TAG_TRACK = "track";
		private static String TAG_EVENTS = "events";
		private static String TAG_EVENT = "event";
		
		private static String ATTR_ID = "trackid";		
		private static String ATTR_TITLE = "title";
		private static String ATTR_ALBUM_ID = "albumid";
		private static String ATTR_ALBUM_NAME = "album";
		private static String ATTR_ARTIST_ID = "artistid";
		private static String ATTR_ARTIST_NAME = "artist";
		private static String ATTR_RATING = "rating";
		private static String ATTR_USER_RATING = "userrating";
		private static String ATTR_DURATION = "duration";
		private static String ATTR_ALBUM_ART_URL = "album_url";
		private static String ATTR_FILE_URL = "fileurl";
		private static String ATTR_ADD_URL = "adUrl";
		private static String ATTR_IS_ADD = "isAd";
		
		private static String ATTR_PLAY_HISTORY_ID = "userPlayHistoryId";
		
		
		public ModelSupport buildFromXml(String source) throws Exception {
			Document xmlDoc             = getXmlDocumentFromString(source);
			Element root                = xmlDoc.getDocumentElement();
			NodeList trackNodes         = root.getElementsByTagName(TAG_TRACK);
			Element trackElement        = (Element)trackNodes.item(0);
			
			GarremexTrack builder  = new GarremexTrack();
			
			// trackid goes through Integer.parseInt, so a missing or non-numeric id throws
			// NumberFormatException. The other numeric attributes use getIntAttribute instead.
			builder.setId(Integer.parseInt(trackElement.getAttribute(ATTR_ID)));
			builder.setTitle(trackElement.getAttribute(ATTR_TITLE));
			builder.setAlbumId(getIntAttribute(trackElement, ATTR_ALBUM_ID));
			builder.setAlbumName(trackElement.getAttribute(ATTR_ALBUM_NAME));
			builder.setAlbumArtUrl(trackElement.getAttribute(ATTR_ALBUM_ART_URL));
			builder.setArtistId(getIntAttribute(trackElement, ATTR_ARTIST_ID));
			builder.setArtistName(trackElement.getAttribute(ATTR_ARTIST_NAME));
			builder.setRating(getIntAttribute(trackElement, ATTR_RATING));
			builder.setUserRating(getIntAttribute(trackElement, ATTR_USER_RATING));
			builder.setFileUrl(trackElement.getAttribute(ATTR_FILE_URL));
			builder.setAdUrl(trackElement.getAttribute(ATTR_ADD_URL));
			builder.setIsAudioAd(getBooleanAttribute(trackElement, ATTR_IS_ADD));
			
			// The play history id is read only when the attribute is present; otherwise the field
			// keeps its default of 0.
			if(trackElement.hasAttribute(ATTR_PLAY_HISTORY_ID)) {
				builder.setPlayHistoryId(getIntAttribute(trackElement, ATTR_PLAY_HISTORY_ID));
			}
			
			builder.setDuration(getIntAttribute(trackElement, ATTR_DURATION));
			
			// The lookup runs on the document root, not on trackElement, so the first events
			// element anywhere below the root is used.
			Element eventsElement = (Element)root.getElementsByTagName(TAG_EVENTS).item(0);
			
			// Keep the empty event list when no events are present
			if(eventsElement == null) {
				return builder;
			}

			NodeList eventNodes         = eventsElement.getElementsByTagName(TAG_EVENT);
			
			List<GarremexEvent> list   = new ArrayList<GarremexEvent>();
			
			BuilderSupport eventBuilder = new GarremexEvent.Builder();
			
			Document newDoc;
			for(int i = 0; i < eventNodes.getLength(); i++) {
				Node node = eventNodes.item(i);
				newDoc = createNewDocument(node);
				list.add(
					(GarremexEvent)eventBuilder.buildFromXml(nodeToString(newDoc, newDoc.getDocumentElement()))
				);
				
			}
			
			// When an events element exists, this list replaces the one from the constructor, even
			// if it has no event children and stays empty.
			builder.setEvents(list);
			
			return builder;
		}
	}
	
	/**
	 * setUserRating(UserRating) copies value into the track's userRating field; for example,
	 * DISLIKE stores 1 and UNRATED stores 3.
	 */
	public enum UserRating {
		UNRATED  (3),		
		LIKE     (5),		
		DISLIKE  (1);
		
		public int value;
		
		UserRating(int value) {
			this.value = value;
		}
	};
	public String getAdUrl() {
		return adUrl;
	}
	public void setAdUrl(String adUrl) {
		this.adUrl = adUrl;
	}
	public boolean isAudioAd() {
		return isAudioAd;
	}
	public void setIsAudioAd(boolean isAudioAd) {
		this.isAudioAd = isAudioAd;
	}
	public String getFileUrl() {
		return fileUrl;
	}
	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}
}
