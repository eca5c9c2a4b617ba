/*
 * Tag model holding no data of its own; its Builder answers any XML string with a new blank
 * instance without reading it and rejects JSON with UnsupportedSourceException.
 */
package com.seldarel.client.model;

import com.seldarel.client.model.exception.UnsupportedSourceException;

/*
 * Formatter to parse tag infomation
 */
public class TagSupport implements ModelSupport {

	private static final long serialVersionUID = 4941418300889383661L;
	
	
	protected TagSupport() {}
	
	public static class Builder extends BuilderSupport {

		@Override
		public ModelSupport buildFromJson(String jsonString) throws Exception {
			throw new UnsupportedSourceException();
		}

		@Override
		public ModelSupport buildFromXml(String xmlString) throws Exception {
			return new TagSupport();
		}
	}
}
