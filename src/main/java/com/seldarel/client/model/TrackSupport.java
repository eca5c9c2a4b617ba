package com.seldarel.client.model;

import com.seldarel.client.model.exception.UnsupportedSourceException;

/**
 * Holds one track's ids, names, art link and duration. Fields are protected and filled through
 * setters.
 */
public class TrackSupport implements ModelSupport {

	/**
	 * Changing this value makes previously serialized tracks fail to deserialize.
	 */
	private static final long serialVersionUID = -2443571663405347210L;
	
	protected int id;
	protected String title;
	protected int artistId;
	protected String artistName;
	protected int albumId;
	protected String albumName;
	protected String albumArtUrl;
	protected int duration;
	
	/**
	 * Protected, so instances come only from subclasses and code in this package, such as the
	 * Builder.
	 */
	protected TrackSupport() {}
	
	/**
	 * 
	 * @return Duration of the track.
	 */
	public int getDuration() {
		return duration;
	}
	
	/**
	 * Unlike the other setters this one is public, so code outside the package can change the
	 * duration.
	 */
	public void setDuration(int duration) {
		this.duration = duration;
	}
	
	/**
	 * 
	 * @return Id of the track.
	 */
	public int getId() {
		return id;
	}
	
	protected void setId(int id) {
		this.id = id;
	}
	
	/**
	 * 
	 * @return Name of the track.
	 */
	public String getTitle() {
		return title;
	}
	
	protected void setTitle(String title) {
		this.title = title;
	}
	
	/**
	 * 
	 * @return Id of the track's artist.
	 */
	public int getArtistId() {
		return artistId;
	}

	protected void setArtistId(int artistId) {
		this.artistId = artistId;
	}
	
	/**
	 * 
	 * @return Name of the track's artist.
	 */
	public String getArtistName() {
		return artistName;
	}
	
	protected void setArtistName(String artistName) {
		this.artistName = artistName;
	}
	
	/**
	 * 
	 * @return Id of the album which belongs to track.
	 */
	public int getAlbumId() {
		return albumId;
	}
	
	protected void setAlbumId(int albumId) {
		this.albumId = albumId;
	}
	
	/**
	 * 
	 * @return Name of the album which belongs to track.
	 */
	public String getAlbumName() {
		return albumName;
	}
	
	protected void setAlbumName(String albumName) {
		this.albumName = albumName;
	}
	
	/**
	 * 
	 * @return Link to track image.
	 */
	public String getAlbumArtUrl() {
		return albumArtUrl;
	}
	
	protected void setAlbumArtUrl(String albumArtUrl) {
		this.albumArtUrl = albumArtUrl;
	}
	
	public static class Builder extends BuilderSupport {

		@Override
		public ModelSupport buildFromJson(String jsonString) throws Exception {
			// JSON input always throws UnsupportedSourceException. XML is the only accepted
			// source.
			throw new UnsupportedSourceException();
		}

		@Override
		public ModelSupport buildFromXml(String xmlString) throws Exception {
			return new TrackSupport();
		}
	}
}
