// Stand-in for xUtils' bitmap decoder (obfuscated name as the app calls it): decodes a file or a
// drawable resource into a Bitmap.
package com.c.a.a.b;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class d {

	/** Null if the file is missing or cannot be decoded. */
	public static Bitmap a(String path) {
		if (!new File(path).isFile())
			return null;
		try {
			InputStream in = new FileInputStream(path);
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}

	public static Bitmap a(Resources res, int resId) {
		return BitmapFactory.decodeResource(res, resId);
	}
}
