/*
 * Reads the session cookie from a GetCookie response after the base class reads the status, so
 * unlike the base it needs a non-null SoapObject.
 */
package com.seldarel.adnetwork.model;

import org.ksoap2.serialization.SoapObject;

public class CookieResponseComposite extends BaseResponseComposite {

	private String cookie;
	
	public CookieResponseComposite(SoapObject soapObject) {
		super(soapObject);
		this.cookie = soapObject.getPropertyAsString("Cookie");
	}

	public String getCookie() {
		return cookie;
	}
	
}
