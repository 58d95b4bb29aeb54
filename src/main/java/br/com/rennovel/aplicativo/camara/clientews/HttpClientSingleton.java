/*
 * Keeps one shared Apache DefaultHttpClient, created lazily on the first call to either
 * getHttpClientInstace overload and returned by every later call. The no-argument overload builds
 * it with a 10000 ms connect timeout and a 12000 ms socket read timeout, and the other overload
 * uses the caller's values. Whichever overload runs first fixes the timeouts for the life of the
 * instance.
 */
package br.com.rennovel.aplicativo.camara.clientews;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpClientSingleton {
	private static final int JSON_CONNECTION_TIMEOUT = 10000;
	private static final int JSON_SOCKET_TIMEOUT = 12000;
	
	private static HttpClientSingleton instance;
	private DefaultHttpClient httpclient;
	private HttpParams httpParameters = new BasicHttpParams();
	
	private void setTimeOut(HttpParams httpParams) {
		// Configure the timeout of parameters
		HttpConnectionParams.setConnectionTimeout(httpParams, JSON_CONNECTION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParams, JSON_SOCKET_TIMEOUT);
	}
	
	private HttpClientSingleton() {
		setTimeOut(httpParameters);
		httpclient = new DefaultHttpClient(httpParameters);
	}
	
	private HttpClientSingleton(int connTimeOut, int sockTimeOut) {
		HttpConnectionParams.setConnectionTimeout(httpParameters, connTimeOut);
		HttpConnectionParams.setSoTimeout(httpParameters, sockTimeOut);
		httpclient = new DefaultHttpClient(httpParameters);
	}
	
	public static DefaultHttpClient getHttpClientInstace() {
		if (instance == null) {
			instance = new HttpClientSingleton();
		}
		return instance.httpclient;
	}
	
	/**
	 * Timeouts are in milliseconds and are used only when no instance exists yet. For example, a
	 * call with (5000, 8000) after a no-argument call still gets the 10000/12000 client.
	 */
	public static DefaultHttpClient getHttpClientInstace(int connTimeOut, int sockTimeOut) {
		if (instance == null) {
			instance = new HttpClientSingleton(connTimeOut, sockTimeOut);
		}
		return instance.httpclient;
	}

}
