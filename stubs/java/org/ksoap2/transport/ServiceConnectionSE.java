/* Stand-in for ksoap2's ServiceConnectionSE: one HTTP POST connection (HttpURLConnection) with
 * connect and read timeouts, used by HttpTransportSE. */
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ServiceConnectionSE {

	private final HttpURLConnection connection;

	public ServiceConnectionSE(String url, int timeout) throws IOException {
		connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(timeout);
		connection.setReadTimeout(timeout);
		connection.setUseCaches(false);
		connection.setDoOutput(true);
		connection.setDoInput(true);
		connection.setRequestMethod("POST");
	}

	void setRequestProperty(String key, String value) {
		connection.setRequestProperty(key, value);
	}

	OutputStream openOutputStream(int length) throws IOException {
		connection.setFixedLengthStreamingMode(length);
		return connection.getOutputStream();
	}

	int getResponseCode() throws IOException {
		return connection.getResponseCode();
	}

	/** the reply body; for an error status the error body (may be null) */
	InputStream openInputStream() throws IOException {
		// ksoap2 leaves the error body to a separate getErrorStream(); there openInputStream fails
		// on an error status as HttpURLConnection does.
		return connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream();
	}

	void disconnect() {
		connection.disconnect();
	}
}
