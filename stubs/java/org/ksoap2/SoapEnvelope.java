/* Stand-in for ksoap2's SoapEnvelope: holds the outgoing request (bodyOut) and the parsed reply
 * (bodyIn) of one SOAP call. Only SOAP 1.0/1.1-style envelopes are supported. */
package org.ksoap2;

public class SoapEnvelope {

	public static final int VER10 = 100;
	public static final int VER11 = 110;

	/** SOAP 1.1 envelope namespace (also used for VER10) */
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public final int version;
	/** the request: an org.ksoap2.serialization.SoapObject */
	public Object bodyOut;
	/** the reply: the body's response element as a SoapObject, or a SoapFault */
	public Object bodyIn;

	public SoapEnvelope(int version) {
		if (version != VER10 && version != VER11) {
			throw new IllegalArgumentException("unsupported SOAP version " + version);
		}
		this.version = version;
	}
}
