/*
 * Stands in for com.facebook.android.DialogError of Facebook's Android SDK (not served by any registry): the sign-in
 * page could not be loaded. The callers read only its message.
 */
package com.facebook.android;

public class DialogError extends Throwable {
	public DialogError(String message, int errorCode, String failingUrl) {
		super(message);
	}
}
