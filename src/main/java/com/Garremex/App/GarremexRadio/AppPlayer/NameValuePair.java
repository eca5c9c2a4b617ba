package com.Garremex.App.GarremexRadio.AppPlayer;

import org.apache.http.message.BasicNameValuePair;

/**
 * One query parameter of a radio directory request; getName() and getValue() come from
 * httpclient's BasicNameValuePair.
 */
public class NameValuePair extends BasicNameValuePair {

	private static final long serialVersionUID = 2811843473045367447L;

	public NameValuePair(String name, String value) {
		super(name, value);
	}
}
