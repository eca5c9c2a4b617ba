/*
 * Artist model with an id, a name and an image link. Its fields are public, so they can be read or
 * written directly as well as through the getters and protected setters. The Builder creates a
 * blank artist for XML input without parsing it and refuses JSON.
 */
package com.seldarel.client.model;

import com.seldarel.client.model.exception.UnsupportedSourceException;

public class ArtistSupport implements ModelSupport {

	private static final long serialVersionUID = -8177341064262679462L;
	
	public int id;
	public String name;
	public String albumArtUrl;
	public String songaux="";

	protected ArtistSupport() {}
	
	/**
	 * 
	 * @return Id of the artist.
	 */
	public int getId() {
		return id;
	}
	
	protected void setId(int id) {
		this.id = id;
	}
	
	/**
	 * 
	 * @return Link to artist image.
	 */
	public String getAlbumArtUrl() {
		return albumArtUrl;
	}
	
	protected void setAlbumArtUrl(String albumArtUrl) {
		this.albumArtUrl = albumArtUrl;
	}
	
	/**
	 * 
	 * @return Name of the artist.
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
			return new ArtistSupport();
		}
	}
}
