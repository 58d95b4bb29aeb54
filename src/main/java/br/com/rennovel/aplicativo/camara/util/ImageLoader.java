package br.com.rennovel.aplicativo.camara.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows a picture from a URL in an ImageView: downloads it off the UI thread, keeps it in a
 * cache shared by all loaders and sets it on the UI thread. Until then, and for a null or
 * failing URL, the view shows a plain grey placeholder.
 */
public class ImageLoader {
	private static final Map<String, Bitmap> cache = Collections
			.synchronizedMap(new HashMap<String, Bitmap>());
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);
	private final Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		Bitmap bitmap = url == null ? null : cache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		imageView.setImageDrawable(new ColorDrawable(Color.LTGRAY));
		imageView.setTag(url);
		if (url == null) {
			return;
		}
		executor.submit(new Runnable() {
			@Override
			public void run() {
				final Bitmap baixada = baixar(url);
				if (baixada == null) {
					return;
				}
				cache.put(url, baixada);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// the view may have been reused for another URL meanwhile
						if (url.equals(imageView.getTag())) {
							imageView.setImageBitmap(baixada);
						}
					}
				});
			}
		});
	}

	private Bitmap baixar(String url) {
		try {
			HttpURLConnection conexao = (HttpURLConnection) new URL(url).openConnection();
			conexao.setConnectTimeout(10000);
			conexao.setReadTimeout(12000);
			InputStream is = conexao.getInputStream();
			try {
				return BitmapFactory.decodeStream(is);
			} finally {
				is.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
