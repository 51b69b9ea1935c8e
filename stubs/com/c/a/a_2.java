// Stand-in for xUtils' BitmapUtils (obfuscated name as the app calls it): shows an asset, a URL
// (downloaded once into the disk cache folder) or a local file in a View, loaded off the main thread.
package com.c.a;

import java.io.File;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

public class a_2 {

	private static final ExecutorService loaders = Executors.newFixedThreadPool(3);

	private final Context context;
	private final String diskCacheDir;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	// The latest URI asked for each view; touched on the main thread only.
	private final Map<View, String> latestUris = new WeakHashMap<View, String>();
	private int defaultImage;

	public a_2(Context context, String diskCacheDir) {
		this.context = context;
		this.diskCacheDir = diskCacheDir;
	}

	public void setDefaultImage(int resId) {
		this.defaultImage = resId;
	}

	/** Shows uri in view: an ImageView gets the bitmap, any other View gets it as its background. */
	public void a(final View view, final String uri) {
		latestUris.put(view, uri);
		// the default stands in while loading, so a recycled row never shows its old picture
		showDefault(view);
		loaders.execute(new Runnable() {
			@Override
			public void run() {
				// Decodes at full size with no memory cache, unlike xUtils, which scales and
				// caches.
				final Bitmap bitmap = load(uri);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// a recycled view keeps only its latest picture
						if (!TextUtils.equals(uri, latestUris.get(view)))
							return;
						if (bitmap == null)
							showDefault(view);
						else if (view instanceof ImageView)
							((ImageView) view).setImageBitmap(bitmap);
						else
							view.setBackgroundDrawable(new BitmapDrawable(context.getResources(), bitmap));
					}
				});
			}
		});
	}

	private void showDefault(View view) {
		if (defaultImage == 0)
			return;
		if (view instanceof ImageView)
			((ImageView) view).setImageResource(defaultImage);
		else
			view.setBackgroundResource(defaultImage);
	}

	private Bitmap load(String uri) {
		if (uri == null || uri.length() == 0)
			return null;
		try {
			if (uri.startsWith("assets/")) {
				InputStream in = context.getAssets().open(uri.substring("assets/".length()));
				try {
					return BitmapFactory.decodeStream(in);
				} finally {
					in.close();
				}
			}
			if (!uri.startsWith("http://") && !uri.startsWith("https://"))
				return com.c.a.a.b.d.a(uri);
			File file = new File(diskCacheDir, hash(uri));
			if (!file.isFile())
				download(uri, file);
			return com.c.a.a.b.d.a(file.getPath());
		} catch (Exception e) {
			return null;
		}
	}

	// Writes to a temporary file first, so a broken download never counts as cached.
	private static void download(String url, File file) throws Exception {
		file.getParentFile().mkdirs();
		File part = File.createTempFile(file.getName(), ".part", file.getParentFile());
		try {
			new c_2().download(url, part, null);
			if (!part.renameTo(file))
				throw new java.io.IOException("cannot store " + file);
		} finally {
			part.delete();
		}
	}

	private static String hash(String url) throws Exception {
		StringBuilder name = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8")))
			name.append(String.format("%02x", b & 0xff));
		return name.toString();
	}
}
