/*
 * Stands in for com.facebook.android.FacebookError of Facebook's Android SDK (not served by any registry): an error
 * that Facebook reported, carried to a listener.
 */
package com.facebook.android;

public class FacebookError extends RuntimeException {
	public FacebookError(String message) {
		super(message);
	}
}
