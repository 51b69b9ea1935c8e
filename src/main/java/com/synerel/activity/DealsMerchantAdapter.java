/*
 * Adapter for the category strip above the deals and merchant pages: it renders one centered text
 * cell per category and highlights the cell at the activity's selectedIndex. It reads the merchant
 * list when pageIndex is 2 and the deal list for any other value.
 */
package com.synerel.activity;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

class DealsMerchantAdapter extends BaseAdapter {

	final DealsMerchantPageActivity activity;

	//=============================
	//=== CONSTRUCTOR
	//=============================

	DealsMerchantAdapter(DealsMerchantPageActivity activity) {
		this.activity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new TextView is built on every call; convertView is not reused.
		TextView textView = new TextView(activity);

		@SuppressWarnings("unchecked")
		ArrayList<HashMap<String, String>> list =
		(activity.pageIndex == 2 ? DealsMerchantPageActivity.merchantCategories
				: DealsMerchantPageActivity.dealCategories);
		// Both lists are read under the same key, merchant_category.
		String title = list.get(position).get("merchant_category");

		// The selected cell is white and the others gray; calling notifyDataSetChanged after
		// selectedIndex changes repaints the highlight.
		if (activity.selectedIndex == position) {
			textView.setTextColor(Color.WHITE);
		} else {
			textView.setTextColor(Color.GRAY);
		}
		textView.setTextSize(18);
		textView.setText(title);
		textView.setGravity(Gravity.CENTER);

		return textView;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public int getCount() {
		// Must pick the same list as getView, or positions could run past the end of the list
		// getView reads.
		return activity.pageIndex == 2
				? DealsMerchantPageActivity.merchantCategories.size()
				: DealsMerchantPageActivity.dealCategories.size();
	}

}
