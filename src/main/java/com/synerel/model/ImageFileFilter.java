/*
 * Filters folder listings to names that AppUtils.isImageFile accepts as images.
 */
package com.synerel.model;

import java.io.File;
import java.io.FilenameFilter;

class ImageFileFilter implements FilenameFilter{

	@Override
	public boolean accept(File dir, String filename) {
		return AppUtils.isImageFile(filename);
	}

}
