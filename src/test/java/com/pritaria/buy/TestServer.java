package com.pritaria.buy;

import com.pritaria.buy.utils.ServerAddress;

import stub.server.StandInServer;

/**
 * 测试用：整个 JVM 只启动一个替身服务器（空闲端口），并把 buy.server 指向它。
 * 须在 App 的类读地址之前调用（各测试类的 @Before 里先调它）。
 */
public class TestServer {

	private static StandInServer server;

	public static synchronized StandInServer get() {
		if (server == null) {
			try {
				server = StandInServer.start(0);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			System.setProperty(ServerAddress.PROPERTY, server.getBaseUrl());
		}
		return server;
	}
}
