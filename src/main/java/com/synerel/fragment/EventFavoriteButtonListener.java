/*
 * Handles a tap on an event row's favorite button in the events page list. A guest is sent to
 * LoginActivity instead. For a logged-in user, the row's is_saved flag is flipped in the shared
 * fragment.events map and a save or unsave request is queued on MainService, with the fragment as
 * its target. A short toast is then shown and the adapter refreshed.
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

class EventFavoriteButtonListener implements View.OnClickListener {

  /**
   * Fixed at construction, so it must still index the same event in fragment.events when the click
   * arrives.
   */
  private final int position;
  private final int action; // add to favorite:0, cancel favorite:1
  final EventsPageFragment.EventsAdapter adapter;

  EventFavoriteButtonListener(EventsPageFragment.EventsAdapter outer, int position, int action) {
      this.adapter = outer;
      this.position = position;
      this.action = action;
  }

  @Override
  public void onClick(View v) {
      // Without login, the event map stays unchanged and no request is queued.
      if (!AppSettings.getInstance().getLoggedIn()) {
          Intent i = new Intent();
          i.putExtra("come from", 1);
          i.setClass(adapter.fragment.activity, LoginActivity.class);
          adapter.fragment.startActivity(i);
      } else {
          HashMap<String, Object> event = adapter.fragment.events.get(position);
          String eventId = (String)event.get("event_id");

          // Any action other than 0 or 1 changes nothing here, but still reaches the refresh
          // below.
          if (action == 0) {
              // The flag is set while the request is only queued, so the refreshed row shows the
              // new state at once.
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
