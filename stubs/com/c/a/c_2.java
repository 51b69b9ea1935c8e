// Stand-in for xUtils' HttpUtils (obfuscated name as the app calls it): downloads a URL into a file
// on a background thread and reports start, progress, success or failure on the main thread.
package com.c.a;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.os.Handler;
import android.os.Looper;

public class c_2 {

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/** autoResume and autoRename are accepted as the callers pass them; the file is always written anew. */
	public void a(final String url, final String targetPath, boolean autoResume, boolean autoRename,
			final com.c.a.d.a.d<File> callBack) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callBack.d();
			}
		});
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final File file = download(url, new File(targetPath), callBack);
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							callBack.a(new com.c.a.d.e<File>(file));
						}
					});
				} catch (final Exception e) {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							callBack.a(new com.c.a.c.c(e), e.toString());
						}
					});
				}
			}
		}).start();
	}

	/** Also the image loader's download; a null callBack gets no progress. */
	File download(String url, File file, final com.c.a.d.a.d<File> callBack) throws Exception {
		file.getAbsoluteFile().getParentFile().mkdirs();
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				final long total = connection.getContentLength();
				byte[] buffer = new byte[8192];
				long current = 0;
				for (int n; (n = in.read(buffer)) != -1;) {
					out.write(buffer, 0, n);
					current += n;
					final long loaded = current;
					if (callBack != null) {
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								callBack.a(total, loaded, false);
							}
						});
					}
				}
			} finally {
				out.close();
				in.close();
			}
			return file;
		} finally {
			connection.disconnect();
		}
	}
}
