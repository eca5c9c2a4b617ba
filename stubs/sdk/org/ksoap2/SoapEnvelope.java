package org.ksoap2;

/**
 * Stand-in for ksoap2's SOAP envelope (no registry serves ksoap2): the SOAP version and the
 * bodies going out and coming in.
 */
public class SoapEnvelope {

	public static final int VER11 = 110;

	public final int version;
	public Object bodyOut;
	public Object bodyIn;

	public SoapEnvelope(int version) {
		this.version = version;
	}
}
