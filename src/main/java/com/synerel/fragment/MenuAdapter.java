/*
 * Supplies the rows of MenuFragment's list from fragment.menuItems and reuses row views through a
 * MenuItemHolder stored as the view tag.
 */
package com.synerel.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.synerel.activity.R;
import com.synerel.logic.AppSettings;

class MenuAdapter extends BaseAdapter {

	final MenuFragment fragment;

	MenuAdapter(MenuFragment f) {
		fragment = f;
	}

	@Override
	public View getView(int p, View v, ViewGroup parent) {
		MenuItemHolder h = null;

		// A fresh view is inflated and its TextView cached in the tag. Recycled views reuse that
		// holder and skip findViewById.
		if (v == null) {
			h = new MenuItemHolder();
			v = fragment.getActivity().getLayoutInflater().inflate(R.layout.layout_item_menu, null);
			h.label = (TextView)v.findViewById(R.id.item_menu);

			v.setTag(h);
		} else {
			h = (MenuItemHolder)v.getTag();
		}

		// The last row ignores its menuItems text and shows logout or login, based on the login
		// state when the row is bound. With 6 items, position 5 is that row.
		if (p == fragment.menuItems.length-1) {
			if (AppSettings.getInstance().getLoggedIn()) {
				h.label.setText(fragment.getActivity().getResources().getString(R.string.logout));
			} else {
				h.label.setText(fragment.getActivity().getResources().getString(R.string.login));
			}
		} else {
			h.label.setText(fragment.menuItems[p]);
		}

		return (v);
	}

	/**
	 * No item object or id is provided, so click handling must work from the position alone.
	 */
	@Override
	public long getItemId(int p) {
		return (0);
	}

	@Override
	public Object getItem(int p) {
		return null;
	}

	@Override
	public int getCount() {
		return fragment.menuItems.length;
	}

	class MenuItemHolder {
		TextView label;
	}

}
