/*
 * Stand-in for the old Facebook Android SDK (sign-in and sharing service), which no registry
 * serves: just the members the app calls, answered on this machine without any network.
 */
package com.facebook.android;

public class FacebookError extends RuntimeException {
	public FacebookError(String message) {
		super(message);
	}
}
