package org.ksoap2.transport;

import org.ksoap2.SoapEnvelope;

import java.io.IOException;

/**
 * Stand-in for ksoap2's HTTP transport. The ad network's SOAP server is not rebuilt, so a call
 * fails as an unreachable server would.
 */
public class HttpTransportSE {

	private final String url;
	private final int timeout;
	public boolean debug;
	public String requestDump;
	public String responseDump;

	public HttpTransportSE(String url, int timeout) {
		this.url = url;
		this.timeout = timeout;
	}

	public void call(String soapAction, SoapEnvelope envelope) throws IOException {
		throw new IOException("No ad server at " + url + " (" + soapAction + ")");
	}
}
