/*
 * Shows the string-array menu in a list and passes item clicks to the listener built around this
 * fragment. The host activity receives the selection through MenuCallback.
 */
package com.synerel.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.synerel.activity.R;

public class MenuFragment extends Fragment {

	String[] menuItems;

	MenuCallback listener;

	private BaseAdapter menuAdapter = new MenuAdapter(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		menuItems = getResources().getStringArray(R.array.menu);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragmemt_menu, null);
		ListView listView = (ListView) v.findViewById(R.id.listview_menu);
		listView.setAdapter(menuAdapter);
		listView.setOnItemClickListener(new MenuItemClickListener(this));
		return v;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement MenuCallback; any other activity causes a
		// ClassCastException when the fragment attaches.
		listener = (MenuCallback) activity;
	}

	public interface MenuCallback {
		public void onMenuItemSelected(int menuIndex);
	}

}
