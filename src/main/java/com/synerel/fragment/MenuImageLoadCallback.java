/*
 * Puts a round image on a MerchantMenuFragment's logo: the entry overload passes the absolute path
 * of entry.a to com.c.a.a.b.d.a and, when that returns a non-null Bitmap, shapes it with
 * AppUtils.toCircleBitmap and sets it on logoView. Every other override is empty.
 */
package com.synerel.fragment;

import android.graphics.Bitmap;

import com.synerel.model.AppUtils;

import java.io.File;

class MenuImageLoadCallback extends com.c.a.d.a.d<File> {
	
	final MerchantMenuFragment menuFragment;
	
	MenuImageLoadCallback( MerchantMenuFragment menuFragment ) {
		this.menuFragment = menuFragment;
	}
	
	@Override
	public void d() {
	}

	@Override
	public void a(long total, long current, boolean isUploading) {
	}

	@Override
	public void a(com.c.a.d.e<File> entry) {
		Bitmap source = com.c.a.a.b.d.a(entry.a.getAbsolutePath());
		// A null result leaves logoView as it was.
		if (source != null)
	    {
			Bitmap bitmap = AppUtils.toCircleBitmap( source );		
			menuFragment.logoView.setImageBitmap(bitmap);
	    }
	}

	@Override
	public void a(com.c.a.c.c error, String msg) {
	}

}
