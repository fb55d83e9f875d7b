/*
 * Stands in for the Weibo Android SDK's WeiboException (not served by any registry): the error a Weibo call or the
 * sign-in answers with. Unchecked, as WbApi lets it pass where it catches only JSON and parse errors.
 */
package com.teltario.davinci.SNS.api.weibo.sdk.android;

public class WeiboException extends RuntimeException {

	public WeiboException(String message) {
		super(message);
	}

	public WeiboException(String message, int errorCode) {
		super(message + " (error_code " + errorCode + ")");
	}
}
