/*
 * Opens TouchImageViewActivity for one event image from the merchant events list. The URL given at
 * construction is passed under the events_img_url extra, and the activity is started from the
 * adapter's fragment.
 */
package com.synerel.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.synerel.activity.TouchImageViewActivity;

class EventImageClickListener implements View.OnClickListener {
  private final String imageUrl;
  final MerchantEventsFragment.EventsAdapter adapter;

  EventImageClickListener(MerchantEventsFragment.EventsAdapter outer, String url) {
    this.adapter = outer;
    this.imageUrl = url;
  }

  @Override
  public void onClick(View v) {
      Intent intent = new Intent();
      Bundle bundle = new Bundle();
      bundle.putString("events_img_url", imageUrl);
      intent.putExtras(bundle);
      intent.setClass(adapter.fragment.activity, TouchImageViewActivity.class);
      adapter.fragment.startActivity(intent);
  }

}
