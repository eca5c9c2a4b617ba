package com.seldarel.client.model;

import com.seldarel.client.model.exception.UnsupportedSourceException;

import java.util.ArrayList;

/**
 * A group of channels: a list of child models with an id and a name of its own.
 */
public class ChannelsGroupSupport extends ArrayList<ModelSupport> implements ModelSupport {

	private static final long serialVersionUID = 1L;

	protected int id;
	protected String name;

	protected ChannelsGroupSupport() {}

	public int getId() {
		return id;
	}

	protected void setId(int id) {
		this.id = id;
	}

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
			return new ChannelsGroupSupport();
		}
	}
}
