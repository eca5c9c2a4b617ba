/*
 * A named list of child models: it extends ArrayList of ModelSupport and adds a name, set only
 * from this package or subclasses. Its Builder returns an empty, unnamed group for XML without
 * reading the input and rejects JSON.
 */
package com.seldarel.client.model;

import com.seldarel.client.model.exception.UnsupportedSourceException;

import java.util.ArrayList;

public class GenresGroupSupport extends ArrayList<ModelSupport> implements ModelSupport {

	private static final long serialVersionUID = -3579294790751827944L;
	
	protected String name;
	
	protected GenresGroupSupport() {}
	
	protected void setName(String name) {
		this.name = name;
	}
	
	public String getName() {
		return name;
	}
	
	public static class Builder extends BuilderSupport {

		@Override
		public ModelSupport  buildFromJson(String jsonString) throws Exception {
			throw new UnsupportedSourceException();
		}

		@Override
		public ModelSupport  buildFromXml(String xmlString) throws Exception {
			return new GenresGroupSupport();
		}		
	}
}
