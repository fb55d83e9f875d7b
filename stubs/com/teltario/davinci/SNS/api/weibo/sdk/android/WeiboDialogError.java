/*
 * Stands in for the Weibo Android SDK's WeiboDialogError (not served by any registry): a page of the sign-in web view
 * failed to load.
 */
package com.teltario.davinci.SNS.api.weibo.sdk.android;

public class WeiboDialogError extends Exception {

	public WeiboDialogError(String description, int errorCode, String failingUrl) {
		super(description + " (" + errorCode + ") " + failingUrl);
	}
}
