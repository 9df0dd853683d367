/*
 * Subclasses ksoap2 HttpTransportSE, passing the URL straight to the parent constructor.
 */
package com.pritaria.buy.service.component;

import org.ksoap2.transport.HttpTransportSE;

public class MyHttpTransportSE extends HttpTransportSE {

	public MyHttpTransportSE(String url) {
		super(url);
	}
	
	public void setConnectionTimeOut(int timeOut){}
}
