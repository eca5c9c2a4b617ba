package com.seldarel.client.model;

import com.seldarel.client.model.exception.UnsupportedSourceException;

/**
 * Holds one channel's id and name. The setters are public: the app fills channels of its own.
 */
public class ChannelSupport implements ModelSupport {

	private static final long serialVersionUID = 1L;

	protected int id;
	protected String name;

	protected ChannelSupport() {}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public static class Builder extends BuilderSupport {

		@Override
		public ModelSupport buildFromJson(String jsonString) throws Exception {
			throw new UnsupportedSourceException();
		}

		@Override
		public ModelSupport buildFromXml(String xmlString) throws Exception {
			return new ChannelSupport();
		}
	}
}
