/*
 * Filename filter that logs each name through AppUtils.logDebug before applying the isImageFile
 * test.
 */
package com.synerel.model;

import java.io.File;
import java.io.FilenameFilter;

class LoggingFileFilter implements FilenameFilter {

	@Override
	public boolean accept(File dir, String filename) {
		AppUtils.logDebug("------>filename:"+filename);
		return AppUtils.isImageFile(filename);
	}

}
