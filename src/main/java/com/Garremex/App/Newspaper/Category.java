package com.Garremex.App.Newspaper;

/**
 * A category of a post.
 */
public class Category {

	private int id;
	private String title;

	public void setId(int id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
