/*
 * Starts the StandInServer lazily under the class lock and publishes its base URL in
 * ServerAddress.PROPERTY. login then registers and signs in a new user through the app's
 * UserServiceImpl, using the code the server recorded for that number.
 */
package com.pritaria.buy;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.pritaria.buy.bean.User;
import com.pritaria.buy.service.impl.UserServiceImpl;
import com.pritaria.buy.utils.ServerAddress;
import com.pritaria.buy.utils.ShareHelper;

import java.util.concurrent.atomic.AtomicInteger;

import stub.server.StandInServer;

/**
 * 测试用：整个 JVM 只启动一个替身服务器（空闲端口），并把 buy.server 指向它。
 * 须在 App 的类读地址之前调用（各测试类的 @Before 里先调它）。
 */
public class TestServer {

	private static StandInServer server;
	/**
	 * Seeded from the clock modulo 10^7, so each JVM run starts at a different point; %08d pads,
	 * so 1234568 becomes 01234568.
	 */
	private static final AtomicInteger SEQ = new AtomicInteger((int) (System.currentTimeMillis() % 10000000));

	public static synchronized StandInServer get() {
		if (server == null) {
			try {
				// Port 0 lets the system choose a free port.
				server = StandInServer.start(0);
			} catch (Exception e) {
				// Wrapped so callers such as @Before methods need no throws clause.
				throw new IllegalStateException(e);
			}
			System.setProperty(ServerAddress.PROPERTY, server.getBaseUrl());
		}
		return server;
	}

	/** 在替身服务器上注册、登录一个新用户（手机号 prefix+8 位），像 LoginActivity 那样记下会话 */
	public static String login(Context ctx, String prefix) throws Exception {
		UserServiceImpl users = new UserServiceImpl(ctx);
		String mobile = prefix + String.format("%08d", SEQ.incrementAndGet());
		users.sendCapt(mobile);
		User u = new User();
		u.setMobile(mobile);
		u.setPassword("abc123");
		u.setMcapt(get().lastCode(mobile));
		assertEquals("1007", users.register(u));
		String sid = users.login(u).getSessionId();
		ShareHelper.setSessionId(ctx, sid);
		ShareHelper.setLoginStatu(ctx, true);
		return sid;
	}
}
