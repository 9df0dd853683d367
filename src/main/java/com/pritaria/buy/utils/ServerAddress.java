/*
 * of() replaces the scheme and host of an http URL with the buy.server base, adding a trailing
 * slash if it is missing. URLs that use https, or that have no slash after the host, come back
 * unchanged.
 */
package com.pritaria.buy.utils;

/**
 * 服务器地址设置：系统属性 buy.server（如 http://127.0.0.1:8080/）给出时，
 * 代码里写死的服务器地址都改指向它；未给出时原地址不变。
 */
public class ServerAddress {

	public static final String PROPERTY = "buy.server";

	public static String of(String url) {
		String base = System.getProperty(PROPERTY);
		if (base == null || base.length() == 0 || url == null)
			return url;
		if (!base.endsWith("/"))
			base = base + "/";
		return url.replaceFirst("^http://[^/]+/", base);
	}
}
