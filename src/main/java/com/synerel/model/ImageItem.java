package com.synerel.model;

import android.graphics.Bitmap;

/**
 * An image file read from a folder: its file name and its bitmap.
 */
public class ImageItem {

	/**
	 * The class has only setters; nothing here reads the fields back.
	 */
	private String fileName;

	private Bitmap bitmap;

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

}
