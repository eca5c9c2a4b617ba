/*
 * Base user model with no fields of its own. Its Builder throws UnsupportedSourceException for
 * JSON and, for XML, ignores the input and returns a new empty user.
 */
package com.seldarel.client.model;

import com.seldarel.client.model.exception.UnsupportedSourceException;

/**
 * Base model of a user.
 */
public class UserSupport implements ModelSupport {

	private static final long serialVersionUID = 1L;

	protected UserSupport() {}

	public static class Builder extends BuilderSupport {

		@Override
		public ModelSupport buildFromJson(String jsonString) throws Exception {
			throw new UnsupportedSourceException();
		}

		@Override
		public ModelSupport buildFromXml(String xmlString) throws Exception {
			return new UserSupport();
		}
	}
}
