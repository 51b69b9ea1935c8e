/*
 * Filename filter passing only names AppUtils.isImageFile accepts, used by listImageFiles.
 */
package com.synerel.model;

import java.io.File;
import java.io.FilenameFilter;

class ImageNameFilter implements FilenameFilter {

	@Override
	public boolean accept(File dir, String filename) {
		return AppUtils.isImageFile(filename);
	}

}
