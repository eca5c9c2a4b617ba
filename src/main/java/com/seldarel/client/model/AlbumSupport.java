/*
 * Album model that is also a list of child models, since it extends ArrayList of ModelSupport. It
 * holds an id, an artist id, an artist name and an album name, readable by anyone but settable
 * only from this package or subclasses. Its Builder returns a new album for XML input without
 * reading the string, so ids stay 0 and names null, and rejects JSON with
 * UnsupportedSourceException.
 */
package com.seldarel.client.model;

import com.seldarel.client.model.exception.UnsupportedSourceException;

import java.util.ArrayList;

public class AlbumSupport extends ArrayList<ModelSupport> implements ModelSupport {

	private static final long serialVersionUID = 8960767778555360914L;
	
	protected int id;
	protected int artistId;
	protected String artistName;
	protected String name;

	protected AlbumSupport() {}
	
	/**
	 * 
	 * @return Id of the album.
	 */
	public int getId() {
		return id;
	}
	
	protected void setId(int id) {
		this.id = id;
	}
	
	/**
	 * 
	 * @return Id of the album's artist.
	 */
	public int getArtistId() {
		return artistId;
	}
	
	protected void setArtistId(int artistId) {
		this.artistId = artistId;
	}
	
	/**
	 * 
	 * @return Name of the album's artist.
	 */
	public String getArtistName() {
		return artistName;
	}
	
	protected void setArtistName(String artistName) {
		this.artistName = artistName;
	}
	
	/**
	 * 
	 * @return Name of the album.
	 */
	public String getName() {
		return name;
	}
	
	protected void setName(String name) {
		this.name = name;
	}
	
	public static class Builder extends BuilderSupport {

		@Override
		public ModelSupport buildFromJson(String jsonString) throws Exception {
			throw new UnsupportedSourceException();
		}

		@Override
		public ModelSupport buildFromXml(String xmlString) throws Exception {
			return new AlbumSupport();
		}
	}
}
