/*
 * Collects the fields of a post through setters, and every text field starts as "" so unset text
 * reads as empty rather than null. Categories, tags and attachments are appended in the order
 * given. hasVideo is set either directly or by checkForYoutube from the content.
 */
package com.Garremex.App.Newspaper;

import java.util.ArrayList;

/**
 * One WordPress post as WordpressParser reads it.
 */
public class NoteItem {

	public enum TypeNote {
		POST, GALLERY
	}

	private int id;
	private TypeNote type;
	private String title = "";
	private String title_plain = "";
	private String content = "";
	private String excerpt = "";
	private String date = "";
	private Autor autor;
	private boolean hasVideo;
	private final ArrayList<Category> categories = new ArrayList<Category>();
	private final ArrayList<Tag> tags = new ArrayList<Tag>();
	private final ArrayList<Attachment> attachments = new ArrayList<Attachment>();

	public void setId(int id) {
		this.id = id;
	}

	public void setType(TypeNote type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitle_plain(String title_plain) {
		this.title_plain = title_plain;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getExcerpt() {
		return excerpt;
	}

	public void setExcerpt(String excerpt) {
		this.excerpt = excerpt;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setAutor(Autor autor) {
		this.autor = autor;
	}

	public void setHasVideo(boolean hasVideo) {
		this.hasVideo = hasVideo;
	}

	public void addCategory(Category category) {
		categories.add(category);
	}

	public void addTag(Tag tag) {
		tags.add(tag);
	}

	public void addAttachment(Attachment attachment) {
		attachments.add(attachment);
	}

	/**
	 * The live list is returned, not a copy.
	 */
	public ArrayList<Attachment> getAttachments() {
		return attachments;
	}

	/**
	 * A post whose content embeds a YouTube video has a video.
	 */
	public void checkForYoutube() {
		if (content.contains("youtube.com/") || content.contains("youtu.be/")) {
			hasVideo = true;
		}
	}
}
