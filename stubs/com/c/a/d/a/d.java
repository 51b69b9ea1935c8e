// Stand-in for xUtils' RequestCallBack (obfuscated name as the app calls it): the callbacks of a
// request, all called on the main thread.
package com.c.a.d.a;

import com.c.a.c.c;
import com.c.a.d.e;

public abstract class d<T> {

	/** The request starts. */
	public void d() {
	}

	/** Bytes received so far out of total (-1 if unknown). */
	public void a(long total, long current, boolean isUploading) {
	}

	public abstract void a(e<T> response);

	public abstract void a(c error, String msg);
}
