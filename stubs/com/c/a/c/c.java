// Stand-in for xUtils' HttpException (obfuscated name as the app calls it): why a request failed.
package com.c.a.c;

public class c extends Exception {

	public c(Throwable cause) {
		super(cause);
	}
}
