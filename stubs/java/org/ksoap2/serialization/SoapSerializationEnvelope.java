/* Stand-in for ksoap2's SoapSerializationEnvelope: getResponse() gives the first child of the
 * reply's response element (a SoapPrimitive when it holds only text), or throws the SoapFault. */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;

public class SoapSerializationEnvelope extends SoapEnvelope {

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	/** @return the first child of the response element, or null when there is none */
	public Object getResponse() throws SoapFault {
		if (bodyIn instanceof SoapFault) {
			throw (SoapFault) bodyIn;
		}
		if (bodyIn instanceof SoapObject && ((SoapObject) bodyIn).getPropertyCount() > 0) {
			// With several children only the first; ksoap2 returns all in a Vector.
			return ((SoapObject) bodyIn).getProperty(0);
		}
		return null;
	}
}
