/*
 * Holds one attachment of a post as the parser fills it through setters; images collects the
 * image's size variants in the order they are added.
 */
package com.Garremex.App.Newspaper;

import java.util.ArrayList;

/**
 * A file attached to a post: an image with its sizes, or a video.
 */
public class Attachment {

	public enum MimeType {
		IMAGE, VIDEO
	}

	public MimeType mimeType;
	public final ArrayList<NoteImage> images = new ArrayList<NoteImage>();
	/**
	 * Starts as "", so a reader gets an empty string rather than null when no URL was set.
	 */
	public String url = "";
	private int id;
	private String title;
	private String description;
	private String caption;

	public void setMimeType(MimeType mimeType) {
		this.mimeType = mimeType;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public void addImage(NoteImage image) {
		images.add(image);
	}

	/**
	 * Returns the live list, so changes made by the caller show in the attachment.
	 */
	public ArrayList<NoteImage> getImages() {
		return images;
	}
}
