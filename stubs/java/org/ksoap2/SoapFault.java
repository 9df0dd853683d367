/* Stand-in for ksoap2's SoapFault: a <soap:Fault> answer, thrown by
 * SoapSerializationEnvelope.getResponse(). Extends IOException like the original. */
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {

	private static final long serialVersionUID = 1L;

	public SoapFault(String faultcode, String faultstring) {
		// ksoap2's getMessage() gives only the faultstring.
		super(faultcode + ": " + faultstring);
	}
}
