/*
 * Stand-in for the old Facebook Android SDK (sign-in and sharing service), which no registry
 * serves: just the members the app calls, answered on this machine without any network.
 */
package com.facebook.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

public class Facebook {
	/** How long a token handed out by authorize stays valid: one hour. */
	private static final long VALIDADE = 60 * 60 * 1000L;

	private final String appId;
	private String accessToken;
	private long accessExpires;

	public Facebook(String appId) {
		this.appId = appId;
	}

	/**
	 * Shows a plain sign-in dialog on the activity and returns, as the SDK does: "Entrar" hands
	 * out a local token and calls onComplete with it, "Cancelar" calls onCancel.
	 */
	public void authorize(Activity activity, String[] permissions, final DialogListener listener) {
		new AlertDialog.Builder(activity).setTitle("Facebook")
				.setPositiveButton("Entrar", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						accessToken = appId + "-" + System.currentTimeMillis();
						accessExpires = System.currentTimeMillis() + VALIDADE;
						Bundle values = new Bundle();
						values.putString("access_token", accessToken);
						values.putLong("expires_in", VALIDADE / 1000);
						listener.onComplete(values);
					}
				}).setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						listener.onCancel();
					}
				}).show();
	}

	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}

	public boolean isSessionValid() {
		return accessToken != null
				&& (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String token) {
		accessToken = token;
	}

	public long getAccessExpires() {
		return accessExpires;
	}

	public void setAccessExpires(long time) {
		accessExpires = time;
	}

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}
}
