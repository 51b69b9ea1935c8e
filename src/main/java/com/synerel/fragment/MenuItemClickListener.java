/*
 * Forwards the tapped menu row's position unchanged to fragment.listener.onMenuItemSelected, which
 * must be set before any click arrives.
 */
package com.synerel.fragment;

import android.view.View;
import android.widget.AdapterView;

class MenuItemClickListener implements AdapterView.OnItemClickListener {

	final MenuFragment fragment;

	MenuItemClickListener(MenuFragment f) {
		fragment = f;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int p, long id) {
		fragment.listener.onMenuItemSelected(p);
	}

}
