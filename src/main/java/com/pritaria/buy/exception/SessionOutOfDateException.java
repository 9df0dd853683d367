/*
 * Checked exception with a message, thrown to signal an expired session so callers must declare or
 * handle it.
 */
package com.pritaria.buy.exception;

/**
 * 会话过期（服务器返回 1010）。
 */
public class SessionOutOfDateException extends Exception {

	private static final long serialVersionUID = 1L;

	public SessionOutOfDateException(String message) {
		super(message);
	}
}
