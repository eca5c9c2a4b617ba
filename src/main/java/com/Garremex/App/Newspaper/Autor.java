package com.Garremex.App.Newspaper;

/**
 * The author of a post.
 */
public class Autor {

	private int id;
	private String name;

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}
}
