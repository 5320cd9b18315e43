package com.ixrabex.downloader.lib;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * One Volley queue and image loader for the app; thumbnails are cached in memory.
 */
public class MyVolley {
	private static ImageLoader mImageLoader;

	public static void init(Context context) {
		final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);
		mImageLoader = new ImageLoader(Volley.newRequestQueue(context), new ImageLoader.ImageCache() {
			@Override
			public Bitmap getBitmap(String url) {
				return cache.get(url);
			}

			@Override
			public void putBitmap(String url, Bitmap bitmap) {
				cache.put(url, bitmap);
			}
		});
	}

	public static ImageLoader getImageLoader() {
		return mImageLoader;
	}
}
