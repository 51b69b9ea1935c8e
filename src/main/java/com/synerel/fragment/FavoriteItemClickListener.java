/*
 * Opens the detail screen for a tapped row on the favorites page. Whichever tab
 * fragment.favoriteIndex selects, the row's merchant_id and menu_type are passed to
 * MerchantDetailActivity under merchantId and menu_type. Only the event tab also sets
 * fragment_index. Any index other than 0, 1 or 2 ignores the tap.
 */
package com.synerel.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.synerel.activity.MerchantDetailActivity;

import java.util.HashMap;

class FavoriteItemClickListener implements AdapterView.OnItemClickListener {

  final FavoritePageFragment fragment;

  FavoriteItemClickListener(FavoritePageFragment f) {
      fragment = f;
  }

  @Override
  public void onItemClick(AdapterView<?> v, View view, int position, long id) {
      // The position indexes fragment.items directly with no header offset, so the list rows must
      // match that list one to one.
      switch (fragment.favoriteIndex) {
      case 0:
          //event

          Intent eventIntent = new Intent();

          HashMap<String, Object> eventItem = fragment.items.get(position);

          Bundle eventBundle = new Bundle();
          // Only event rows pass fragment_index, with the value 2. Merchant and deal rows leave it
          // out of the bundle.
          eventBundle.putInt("fragment_index", 2);
          // The event row's own id is not sent; only its merchant_id is.
          eventBundle.putString("merchantId", (String)eventItem.get("merchant_id"));
          eventBundle.putString("menu_type", (String)eventItem.get("menu_type"));
          eventIntent.putExtras(eventBundle);

          eventIntent.setClass(fragment.getActivity(), MerchantDetailActivity.class);
          fragment.startActivity(eventIntent);

          break;

      case 1:
          //merchant
          Intent merchantIntent = new Intent();

          HashMap<String, Object> merchantItem = fragment.items.get(position);

          Bundle merchantBundle = new Bundle();
          // Merchant and deal rows send identical extras, so both open MerchantDetailActivity the
          // same way for the item's merchant.
          merchantBundle.putString("merchantId", (String)merchantItem.get("merchant_id"));
          merchantBundle.putString("menu_type", (String)merchantItem.get("menu_type"));
          merchantIntent.putExtras(merchantBundle);

          merchantIntent.setClass(fragment.getActivity(), MerchantDetailActivity.class);
          fragment.startActivity(merchantIntent);

          break;

      case 2:
          //deal
          Intent dealIntent = new Intent();

          HashMap<String, Object> dealItem = fragment.items.get(position);

          Bundle dealBundle = new Bundle();
          dealBundle.putString("merchantId", (String)dealItem.get("merchant_id"));
          dealBundle.putString("menu_type", (String)dealItem.get("menu_type"));
          dealIntent.putExtras(dealBundle);

          dealIntent.setClass(fragment.getActivity(), MerchantDetailActivity.class);
          fragment.startActivity(dealIntent);

          break;

      default:
          break;
      }
  }

}
