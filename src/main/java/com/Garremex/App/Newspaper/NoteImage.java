package com.Garremex.App.Newspaper;

/**
 * The URLs of one image in its sizes; a size the post does not give is "".
 */
public class NoteImage {

	private String full = "";
	private String thumbnail = "";
	private String medium = "";
	private String large = "";

	public String getFull() {
		return full;
	}

	public void setFull(String full) {
		this.full = full;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public String getMedium() {
		return medium;
	}

	public void setMedium(String medium) {
		this.medium = medium;
	}

	public String getLarge() {
		return large;
	}

	public void setLarge(String large) {
		this.large = large;
	}
}
