package br.com.rennovel.aplicativo.camara.clientews;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;

/**
 * Posts JSON to the web service through the shared HttpClientSingleton client.
 * Returns the HTTP status code in [0] and the response body in [1].
 */
public class WebService {

	public String[] post(String url, String json) throws Exception {
		HttpPost httpPost = new HttpPost(url);
		httpPost.setHeader("Content-Type", "application/json; charset=utf-8");
		httpPost.setEntity(new StringEntity(json, "UTF-8"));

		HttpResponse response = HttpClientSingleton.getHttpClientInstace().execute(httpPost);

		return new String[] { String.valueOf(response.getStatusLine().getStatusCode()),
				EntityUtils.toString(response.getEntity(), "UTF-8") };
	}
}
