/*
 * Subclasses ksoap2 ServiceConnectionSE, passing the URL and timeout to the parent constructor,
 * which may throw IOException.
 */
package com.pritaria.buy.service.component;

import java.io.IOException;

import org.ksoap2.transport.ServiceConnectionSE;

public class MyServiceConnectionSE extends ServiceConnectionSE{

	public MyServiceConnectionSE(String url, int timeOut) throws IOException {
		super(url, timeOut);
	}
}
