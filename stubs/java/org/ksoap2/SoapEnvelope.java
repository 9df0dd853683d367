/* Stand-in for ksoap2's SoapEnvelope: holds the outgoing request (bodyOut) and the parsed reply
 * (bodyIn) of one SOAP call, always written SOAP 1.1-style. */
package org.ksoap2;

public class SoapEnvelope {

	public static final int VER10 = 100;

	/** SOAP 1.1 envelope namespace (also used for VER10, the only version the app asks for) */
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	/** the request: an org.ksoap2.serialization.SoapObject */
	public Object bodyOut;
	/** the reply: the body's response element as a SoapObject, or a SoapFault */
	public Object bodyIn;

	/** The envelope is always written SOAP 1.1-style, whatever the version. */
	public SoapEnvelope(int version) {
	}
}
