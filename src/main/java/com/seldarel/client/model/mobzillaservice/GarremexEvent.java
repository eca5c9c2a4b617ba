/*
 * Event model with no fields; the private constructor leaves its nested Builder as the only way to
 * make one. The Builder throws UnsupportedSourceException for JSON and returns an empty event for
 * any XML.
 */
package com.seldarel.client.model.mobzillaservice;

import com.seldarel.client.model.BuilderSupport;
import com.seldarel.client.model.ModelSupport;
import com.seldarel.client.model.exception.UnsupportedSourceException;

/**
 * One <event> of a track's <events> list.
 */
public class GarremexEvent implements ModelSupport {

	private static final long serialVersionUID = 1L;

	private GarremexEvent() {}

	public static class Builder extends BuilderSupport {

		@Override
		public ModelSupport buildFromJson(String jsonString) throws Exception {
			throw new UnsupportedSourceException();
		}

		@Override
		public ModelSupport buildFromXml(String xmlString) throws Exception {
			return new GarremexEvent();
		}
	}
}
