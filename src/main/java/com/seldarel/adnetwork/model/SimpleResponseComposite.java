/*
 * Response holding only the status code and error that the base class reads.
 */
package com.seldarel.adnetwork.model;

import org.ksoap2.serialization.SoapObject;

public class SimpleResponseComposite extends BaseResponseComposite {

	public SimpleResponseComposite(SoapObject soapObject) {
		super(soapObject);
	}
}
