/*
 * Opens TouchImageViewActivity for the tapped page of the merchant menu pager, passing that page's
 * image URL under events_img_url.
 */
package com.synerel.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.synerel.activity.TouchImageViewActivity;

import java.util.HashMap;

class MerchantMenuImageClickListener implements View.OnClickListener {

	private final int position;
	final MerchantMenuPagerAdapter owner;

	MerchantMenuImageClickListener(MerchantMenuPagerAdapter o, int p) {
		owner = o;
		position = p;
	}

	@Override
	public void onClick(View v) {
		// Page 0 ignores taps. From page 1 on, the pager position indexes fragment.menuItems
		// directly, so page 3 opens the image of menuItems entry 3.
		if (position > 0) {
			HashMap none = (HashMap) owner.fragment.menuItems.get(position);
			String url = (String) none.get("image");

			Intent i = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("events_img_url", url);
			i.putExtras(bundle);
			i.setClass(owner.fragment.activity, TouchImageViewActivity.class);
			owner.fragment.startActivity(i);
		}
	}

}
