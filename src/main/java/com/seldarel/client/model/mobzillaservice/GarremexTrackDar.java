/*
 * A track model that adds a global rating, a user rating, a list of events, a play-history id and
 * ad fields to the inherited track data; its nested Builder fills one from an XML string. The
 * builder parses the text into a DOM, copies the attributes of the first track element into the
 * private setters, and then handles events. If an events element exists, it rebuilds each event as
 * its own document, turns it back into text and hands that text to the event builder. The
 * constructor and most setters are private, so instances come from the Builder.
 */
package com.seldarel.client.model.mobzillaservice;

import com.seldarel.client.model.BuilderSupport;
import com.seldarel.client.model.ModelSupport;
import com.seldarel.client.model.TrackSupport;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GarremexTrackDar extends TrackSupport {
	
	private static final long serialVersionUID = 2290303183309691286L;
	/**
	 * Each choice maps to the int kept in userRating: UNRATED 3, LIKE 5, DISLIKE 1, so
	 * setUserRating(UserRating.LIKE) stores 5.
	 */
	public enum UserRating { 
			UNRATED(3), LIKE(5), DISLIKE(1);
			public int value;
			UserRating(int i) {value = i;}
		}
	
	private int rating;
	private int userRating;
	
	/**
	 * Starts empty, so when the XML has no events element, hasEvents is false and getEvents still
	 * returns a list; the builder swaps in a new list when events are present.
	 */
	private List<GarremexEvent> events = new ArrayList<GarremexEvent>();
	private int playHistoryId;
	
	private String adUrl;
	private boolean isAudioAd;
	private String fileUrl;
	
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
	
	private GarremexTrackDar() {
		super();
	}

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
	
	public void setUserRating(UserRating rating) {
		this.userRating = rating.value;
	}

	public boolean hasEvents() {
		return !events.isEmpty();
	}

	/**
	 * Returns the held list itself, so changes made by a caller show up in this track.
	 */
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
	
	/**
	 * Produces two lines: the id and title, then the global and user ratings in GR()/UR() form,
	 * followed by the album and artist names with their ids, separated by tabs.
	 */
	@Override
	public String toString() {
		
		String output = "[ID: " + getId() + "] " + "Title: " + getTitle() + "\n";
		output += "  GR(" + getRating() + ") UR("+ getUserRating() + ")";
		output += "\tAlbum: " + getAlbumName() + " [ID: " + getAlbumId() + "]";
		output += "\tArtist: " + getArtistName() + " [ID: " + getArtistId() + "]";
		return output;
	}

	// Builder
	public static class Builder extends TrackSupport.Builder {

		private static String TAG_TRACK = "track";
		private static String TAG_EVENTS = "events";
		private static String TAG_EVENT = "event";
		
		private static String ATTR_ID = "trackid";
		private static String ATTR_TITLE = "title";
		
		private static String ATTR_ALBUM_ID = "albumid";
		private static String ATTR_ALBUM_NAME = "album";
		private static String ATTR_ALBUM_ART_URL = "album_url";
		
		private static String ATTR_ARTIST_ID = "artistid";
		private static String ATTR_ARTIST_NAME = "artist";
		
		private static String ATTR_DURATION = "duration";
		
		private static String ATTR_RATING = "rating";
		private static String ATTR_USER_RATING = "userrating";
		private static String ATTR_PLAY_HISTORY_ID = "userPlayHistoryId";
		
		// Ads
		private static String ATTR_ADD_URL = "adUrl";
		private static String ATTR_IS_ADD = "isAd";
		private static String ATTR_FILE_URL = "fileurl";
		
		@Override
		public ModelSupport buildFromXml(String xmlString) throws Exception {
			
			Document doc = getXmlDocumentFromString(xmlString);
			
			Element documentRoot = doc.getDocumentElement();

    		NodeList nodes = documentRoot.getElementsByTagName(TAG_TRACK);
    		// getElementsByTagName on the root searches only its descendants, so track must be
    		// nested under the root element; with no match node is null and the next attribute
    		// read throws NullPointerException.
    		Element node = (Element) nodes.item(0);
			
			GarremexTrackDar track = new GarremexTrackDar();
						
			// The id goes through Integer.parseInt, so a missing trackid (DOM returns "" for it)
			// or a non-numeric one throws NumberFormatException and the whole build fails.
			track.setId(Integer.parseInt(node.getAttribute(ATTR_ID)));
			track.setTitle(node.getAttribute(ATTR_TITLE));
			
			track.setAlbumId(getIntAttribute(node, ATTR_ALBUM_ID));
			track.setAlbumName(node.getAttribute(ATTR_ALBUM_NAME));
			track.setAlbumArtUrl(node.getAttribute(ATTR_ALBUM_ART_URL));

			track.setArtistId(getIntAttribute(node, ATTR_ARTIST_ID));
			track.setArtistName(node.getAttribute(ATTR_ARTIST_NAME));

			track.setRating(getIntAttribute(node, ATTR_RATING));
			track.setUserRating(getIntAttribute(node, ATTR_USER_RATING));
			
			// Ads
	    	track.setFileUrl(node.getAttribute(ATTR_FILE_URL));
	    	track.setAdUrl(node.getAttribute(ATTR_ADD_URL));
	    	track.setIsAudioAd(getBooleanAttribute(node, ATTR_IS_ADD));
			
			// The play-history id is set only when the attribute is present; otherwise it keeps
			// its default of 0.
			if (node.hasAttribute(ATTR_PLAY_HISTORY_ID)) {
				track.setPlayHistoryId(getIntAttribute(node, ATTR_PLAY_HISTORY_ID));
			}
			
			track.setDuration(getIntAttribute(node, ATTR_DURATION));

			// Events are looked up across the whole document, not under the track element, and
			// only the first events element is used; without one the track is returned with its
			// empty event list.
			Element xmlEvents = (Element) (doc.getDocumentElement().getElementsByTagName(TAG_EVENTS).item(0));
			if (xmlEvents == null) {
				return track;
			}
			
			NodeList xmlEventsNodes = xmlEvents.getElementsByTagName(TAG_EVENT);

			List<GarremexEvent> events = new ArrayList<GarremexEvent>();
			
			// Build playlist events
			BuilderSupport builder = new GarremexEvent.Builder();
			
			// j holds the node count once, and i is advanced inside the item call, so each index
			// from 0 to j-1 is read exactly once.
			for (int i = 0, j = xmlEventsNodes.getLength(); i < j;) {
				node = (Element) xmlEventsNodes.item(i++);
				// Each event is copied into its own document and serialized back to text, because
				// GarremexEvent.Builder only accepts a standalone XML string.
				Document xmlEventDoc = createNewDocument(node);
				events.add((GarremexEvent) builder.buildFromXml(nodeToString(xmlEventDoc, xmlEventDoc.getDocumentElement())));
			}
			
			track.setEvents(events);
			
			return track;
		}
		
	}
	

}
