/*
 * Stand-in for the old Facebook Android SDK (sign-in and sharing service), which no registry
 * serves: just the members the app calls, answered on this machine without any network.
 */
package com.facebook.android;

import android.content.Context;
import android.os.Bundle;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AsyncFacebookRunner {
	/** Every POST to me/feed, in order, so that a run can read what was shared. */
	public static final List<Bundle> publicados = Collections
			.synchronizedList(new ArrayList<Bundle>());

	private final Facebook facebook;

	public AsyncFacebookRunner(Facebook facebook) {
		this.facebook = facebook;
	}

	public void request(String graphPath, RequestListener listener) {
		request(graphPath, new Bundle(), "GET", listener, null);
	}

	public void request(String graphPath, Bundle parameters, String httpMethod,
			RequestListener listener, Object state) {
		if (!facebook.isSessionValid()) {
			listener.onFacebookError(new FacebookError("Sessão inválida"), state);
		} else if ("me/feed".equals(graphPath) && "POST".equals(httpMethod)) {
			publicados.add(parameters);
			listener.onComplete("{\"id\":\"" + publicados.size() + "\"}", state);
		} else if ("me".equals(graphPath)) {
			listener.onComplete("{\"name\":\"\",\"email\":\"\"}", state);
		} else {
			listener.onFacebookError(new FacebookError("Não disponível: " + graphPath), state);
		}
	}

	public void logout(Context context, RequestListener listener) {
		facebook.setAccessToken(null);
		facebook.setAccessExpires(0);
		listener.onComplete("true", null);
	}

	public interface RequestListener {
		void onComplete(String response, Object state);

		void onIOException(IOException e, Object state);

		void onFileNotFoundException(FileNotFoundException e, Object state);

		void onMalformedURLException(MalformedURLException e, Object state);

		void onFacebookError(FacebookError e, Object state);
	}
}
