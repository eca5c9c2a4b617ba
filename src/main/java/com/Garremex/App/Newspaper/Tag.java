package com.Garremex.App.Newspaper;

/**
 * A tag of a post.
 */
public class Tag {

	private int id;
	private String title;

	public void setId(int id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
