/*
 * Keeps a LogoActivity reference and overrides four file-callback methods, each doing nothing, so
 * every response, error or progress call is dropped.
 */
package com.synerel.activity;

import java.io.File;

class LogoFileCallback extends com.c.a.d.a.d<File> {

    final LogoActivity activity;

    LogoFileCallback(LogoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(com.c.a.d.e<File> response) {
    }

	@Override
	public void a(com.c.a.c.c error, String msg) {
	}

    @Override
	public void d() {
	}

	@Override
	public void a(long total, long current, boolean isUploading) {
	}
}
