// Stand-in for xUtils' ResponseInfo (obfuscated name as the app calls it): carries a request's result.
package com.c.a.d;

public class e<T> {

	/** The result, e.g. the downloaded File. */
	public final T a;

	public e(T result) {
		this.a = result;
	}
}
