/* Stand-in for the AMap SDK's location error: code 0 means the fix succeeded. */
package com.amap.api.location;

public class AMapLocException {
	public static final int ERROR_CODE_NONE = 0;
	/** No provider had a fix. */
	public static final int ERROR_CODE_NO_FIX = 1;

	private final int errorCode;

	public AMapLocException(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
