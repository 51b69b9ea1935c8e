/*
 * Reacts to the favorite control on an events page row. Guests are routed to LoginActivity. For
 * logged-in users, the event's is_saved value in fragment.events is updated, a MainService request
 * with code 31 or 32 is queued for the fragment, a toast confirms the change and the list redraws.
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

class EventFavoriteClickListener implements View.OnClickListener {

	/**
	 * The index is captured when the listener is built, so the list must not shift before the tap.
	 */
	private final int position;
	private final int action; // add to favorite:0, cancel favorite:1
	final EventsPageFragment.EventsAdapter adapter;

	EventFavoriteClickListener(EventsPageFragment.EventsAdapter outer, int position, int action) {
		this.adapter = outer;
		this.position = position;
		this.action = action;
	}

	@Override
	public void onClick(View v) {
		// The guest path leaves the map untouched and sends nothing.
		if (!AppSettings.getInstance().getLoggedIn()) {
			Intent i = new Intent();
			i.putExtra("come from", 1);
			i.setClass(adapter.fragment.activity, LoginActivity.class);
			adapter.fragment.startActivity(i);
		} else {
			HashMap<String, Object> event = adapter.fragment.events.get(position);
			String eventId = (String)event.get("event_id");

			// An action outside 0 and 1 skips both branches, yet the adapter is still notified
			// below.
			if (action == 0) {
				// Updated before the queued request runs, so the row redraws in its new state
				// immediately.
				event.put("is_saved", 1);

				ArrayList<BasicNameValuePair> parames = new ArrayList<BasicNameValuePair>();
				parames.add(new BasicNameValuePair("eventId", eventId));

				MainService.enqueueTask(new ServiceRequest(31, adapter.fragment, parames));

				Toast.makeText(adapter.fragment.activity, adapter.fragment.getResources().getString(R.string.toast_add_favorite), Toast.LENGTH_SHORT).show();
			} else if (action == 1) {
				event.put("is_saved", 0);

				ArrayList<BasicNameValuePair> parames = new ArrayList<BasicNameValuePair>();
				parames.add(new BasicNameValuePair("eventIds", eventId));

				MainService.enqueueTask(new ServiceRequest(32, adapter.fragment, parames));

				Toast.makeText(adapter.fragment.activity, adapter.fragment.getResources().getString(R.string.toast_cancel_favorite), Toast.LENGTH_SHORT).show();
			}

			adapter.notifyDataSetChanged();
		}
	}

}
