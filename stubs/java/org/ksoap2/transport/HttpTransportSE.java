/* Stand-in for ksoap2's HttpTransportSE: posts a SOAP 1.1-style envelope over HTTP and parses the
 * reply into the envelope. */
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class HttpTransportSE {

	private static final int DEFAULT_TIMEOUT = 20000;

	protected final String url;
	protected final int timeout;

	public HttpTransportSE(String url) {
		this(url, DEFAULT_TIMEOUT);
	}

	public HttpTransportSE(String url, int timeout) {
		this.url = url;
		this.timeout = timeout;
	}

	/**
	 * Sends envelope.bodyOut (a SoapObject) and sets envelope.bodyIn to the reply's response element
	 * (a SoapObject) or to a SoapFault. HTTP status other than 200 (or 500 carrying a fault) is an
	 * IOException.
	 */
	public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
		byte[] request = createRequestData((SoapObject) envelope.bodyOut).getBytes("UTF-8");
		envelope.bodyIn = null;
		ServiceConnectionSE connection = new ServiceConnectionSE(url, timeout);
		try {
			connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
			connection.setRequestProperty("SOAPAction", "\"" + (soapAction == null ? "" : soapAction) + "\"");
			OutputStream os = connection.openOutputStream(request.length);
			os.write(request);
			os.close();
			int code = connection.getResponseCode();
			if (code != 200 && code != 500) {
				throw new IOException("HTTP " + code + " from " + url);
			}
			InputStream in = connection.openInputStream();
			if (in == null) {
				throw new IOException("HTTP " + code + " without a body from " + url);
			}
			try {
				parseResponse(envelope, in);
			} finally {
				in.close();
			}
			if (code != 200 && !(envelope.bodyIn instanceof SoapFault)) {
				throw new IOException("HTTP " + code + " from " + url);
			}
		} finally {
			connection.disconnect();
		}
	}

	private static String createRequestData(SoapObject request) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sb.append("<soap:Envelope xmlns:soap=\"").append(SoapEnvelope.ENV)
				.append("\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"><soap:Body>");
		sb.append("<n0:").append(request.getName()).append(" xmlns:n0=\"")
				.append(escape(request.getNamespace())).append("\">");
		for (int i = 0; i < request.getPropertyCount(); i++) {
			String name = request.getPropertyName(i);
			Object value = request.getProperty(i);
			if (value == null) {
				sb.append('<').append(name).append(" xsi:nil=\"true\"/>");
			} else {
				sb.append('<').append(name).append('>').append(escape(value.toString()))
						.append("</").append(name).append('>');
			}
		}
		sb.append("</n0:").append(request.getName()).append("></soap:Body></soap:Envelope>");
		return sb.toString();
	}

	private static String escape(String s) {
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\r': sb.append("&#13;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	private static void parseResponse(SoapEnvelope envelope, InputStream in) throws IOException, XmlPullParserException {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XmlPullParser p = factory.newPullParser();
		p.setInput(in, null);
		while (p.next() != XmlPullParser.END_DOCUMENT) {
			if (p.getEventType() == XmlPullParser.START_TAG && "Body".equals(p.getName())
					&& SoapEnvelope.ENV.equals(p.getNamespace())) {
				if (p.nextTag() != XmlPullParser.START_TAG) {
					throw new XmlPullParserException("empty SOAP body");
				}
				boolean fault = "Fault".equals(p.getName()) && SoapEnvelope.ENV.equals(p.getNamespace());
				Object element = readElement(p);
				envelope.bodyIn = fault ? toFault(element) : element;
				return;
			}
		}
		throw new XmlPullParserException("no SOAP body in the reply");
	}

	/** Reads the element the parser is on: text only gives a SoapPrimitive, child elements a SoapObject. */
	private static Object readElement(XmlPullParser p) throws IOException, XmlPullParserException {
		String namespace = p.getNamespace();
		String name = p.getName();
		SoapObject object = null;
		StringBuilder text = new StringBuilder();
		int event;
		while ((event = p.next()) != XmlPullParser.END_TAG) {
			if (event == XmlPullParser.START_TAG) {
				if (object == null) {
					object = new SoapObject(namespace, name);
				}
				object.addProperty(p.getName(), readElement(p));
			} else if (event == XmlPullParser.TEXT) {
				text.append(p.getText());
			} else if (event == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("unexpected end of the reply");
			}
		}
		// Attributes are not read, so an element with xsi:nil="true" gives an empty SoapPrimitive
		// here, where ksoap2 gives null.
		return object != null ? object : new SoapPrimitive(text.toString());
	}

	private static SoapFault toFault(Object element) {
		String code = null;
		String string = null;
		if (element instanceof SoapObject) {
			SoapObject fault = (SoapObject) element;
			for (int i = 0; i < fault.getPropertyCount(); i++) {
				if ("faultcode".equals(fault.getPropertyName(i))) {
					code = fault.getProperty(i).toString();
				} else if ("faultstring".equals(fault.getPropertyName(i))) {
					string = fault.getProperty(i).toString();
				}
			}
		}
		return new SoapFault(code, string);
	}
}
