// Stands in for Renren's mobile SDK, which no registry serves: an error answer of Renren's API, or a failed call.
package com.meltavex.mobile.rmsdk.core.exception;

public class RRException extends Exception {
	private final int errorCode;

	public RRException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
