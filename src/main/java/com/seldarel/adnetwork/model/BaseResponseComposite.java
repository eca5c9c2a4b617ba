/*
 * Base for every parsed service response, holding the status code and any error the service
 * reported. When a SoapObject is given, an Exception property is kept as is if it already is an
 * Exception, and otherwise wrapped using its string form. The ResponseCode property is then read.
 * A null SoapObject leaves both fields null.
 */
package com.seldarel.adnetwork.model;

import com.seldarel.adnetwork.util.ResponseCode;

import org.ksoap2.serialization.SoapObject;

public abstract class BaseResponseComposite {

	protected ResponseCode responseCode;
	protected Exception exception;

	public BaseResponseComposite(SoapObject soapObject) {
        if (soapObject != null) {
            Object exceptionValue = soapObject.getProperty("Exception");
            if (exceptionValue instanceof Exception) {
                this.exception = (Exception) exceptionValue;
            } else if (exceptionValue != null) {
                this.exception = new Exception(exceptionValue.toString());
            }
            // ResponseCode.valueOf throws IllegalArgumentException when the text matches no
            // constant, and NullPointerException when the text is null.
            this.responseCode = ResponseCode.valueOf(soapObject
                    .getPropertyAsString("ResponseCode"));
        }
	}

	public ResponseCode getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(ResponseCode responseCode) {
		this.responseCode = responseCode;
	}

	public Exception getException() {
		return exception;
	}

	public void setException(Exception exception) {
		this.exception = exception;
	}
	
}
