/*
 * Handles the favorite control on rows of the merchant events list. A guest is sent to
 * LoginActivity. A logged-in user gets the row's is_saved value flipped in fragment.events, a
 * request queued on MainService (31 to save, 32 to cancel) with the fragment as target, a toast,
 * and an adapter refresh.
 */
package com.synerel.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.synerel.activity.LoginActivity;
import com.synerel.activity.R;
import com.synerel.logic.AppSettings;
import com.synerel.logic.MainService;
import com.synerel.model.ServiceRequest;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.message.BasicNameValuePair;

class MerchantEventFavoriteClickListener implements View.OnClickListener {

	/**
	 * Captured at construction, so it must still point at the same event when tapped.
	 */
	private final int position;
	private final int action; // add to favorite:0, cancel favorite:1
	final MerchantEventsFragment.EventsAdapter adapter;

	MerchantEventFavoriteClickListener(MerchantEventsFragment.EventsAdapter outer, int position, int action) {
		this.adapter = outer;
		this.position = position;
		this.action = action;
	}

	@Override
	public void onClick(View v) {
		// The guest path changes no data and queues no request.
		if (!AppSettings.getInstance().getLoggedIn()) {
			Intent i = new Intent();
			i.putExtra("come from", 1);
			i.setClass(adapter.fragment.activity, LoginActivity.class);
			adapter.fragment.startActivity(i);
		} else {
			// Cast to a raw HashMap, so value types are unchecked. event_id must hold a String, or
			// the cast below throws.
			HashMap event = (HashMap)adapter.fragment.events.get(position);
			String eventId = (String)event.get("event_id");

			// An action other than 0 or 1 skips both branches, but the refresh below still runs.
			if (action == 0) {
				// Set before the queued request completes, so the row redraws in its new state at
				// once.
				event.put("is_saved", 1);

				ArrayList<BasicNameValuePair> parames = new ArrayList<BasicNameValuePair>();
				parames.add(new BasicNameValuePair("eventId", eventId));

				MainService.enqueueTask(new ServiceRequest(31, adapter.fragment, parames));

				Toast.makeText(adapter.fragment.activity, adapter.fragment.activity.getResources().getString(R.string.toast_add_favorite), Toast.LENGTH_SHORT).show();
			} else if (action == 1) {
				event.put("is_saved", 0);

				ArrayList<BasicNameValuePair> parames = new ArrayList<BasicNameValuePair>();
				parames.add(new BasicNameValuePair("eventIds", eventId));

				MainService.enqueueTask(new ServiceRequest(32, adapter.fragment, parames));

				Toast.makeText(adapter.fragment.activity, adapter.fragment.activity.getResources().getString(R.string.toast_cancel_favorite), Toast.LENGTH_SHORT).show();
			}

			adapter.notifyDataSetChanged();
		}
	}

}
