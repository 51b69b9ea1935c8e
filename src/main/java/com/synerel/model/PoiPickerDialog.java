/*
 * Shows the POI titles in a dialog list and reports the tapped POI to an optional listener. The
 * list rows and poiItems share one order, so a row position is used directly as an index into
 * poiItems.
 */
package com.synerel.model;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

/**
 * A dialog listing POI titles. A tap on one dismisses the dialog and hands
 * the POI to the listener.
 */
public class PoiPickerDialog extends Dialog implements AdapterView.OnItemClickListener {

	/**
	 * Kept by reference, not copied; row i of the list shows the title of element i, which
	 * onItemClick relies on.
	 */
	private final ArrayList<PoiItem> poiItems;

	private OnPoiSelectedListener listener;

	//=============================
	//=== CONSTRUCTOR
	//=============================

	public PoiPickerDialog(Context context, ArrayList<PoiItem> poiItems) {
		super(context, android.R.style.Theme_Dialog);
		this.poiItems = poiItems;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Titles are copied once here, in list order, so a tap position indexes poiItems correctly
		// only while that list is left unchanged after creation.
		ArrayList<String> titles = new ArrayList<String>();
		for (PoiItem item : poiItems) {
			titles.add(item.getTitle());
		}
		ListView listView = new ListView(getContext());
		listView.setAdapter(new ArrayAdapter<String>(getContext(),
				android.R.layout.simple_list_item_1, titles));
		listView.setOnItemClickListener(this);
		setContentView(listView);
	}

	public void setPoiSelectedListener(OnPoiSelectedListener listener) {
		this.listener = listener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The dialog is dismissed before the callback, so the listener can open another screen
		// without this dialog still showing; with no listener a tap only closes the dialog.
		dismiss();
		if (listener != null) {
			listener.onPoiSelected(this, poiItems.get(position));
		}
	}

	public interface OnPoiSelectedListener {
		void onPoiSelected(PoiPickerDialog dialog, PoiItem poiItem);
	}

}
