/*
 * Runs when the user confirms deleting a favorite. The open tab in fragment.favoriteIndex (0
 * events, 1 merchants, 2 deals) picks which id key is read from the row. A remove request for that
 * id is queued on MainService, targeting the fragment. The row is then dropped from fragment.items
 * and the list refreshed, without waiting for the request.
 */
package com.synerel.fragment;

import android.content.DialogInterface;

import com.synerel.logic.MainService;
import com.synerel.model.ServiceRequest;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

class FavoriteDeleteConfirmListener implements DialogInterface.OnClickListener {

  final FavoriteItemLongClickListener owner;
  private final int position;

  FavoriteDeleteConfirmListener(FavoriteItemLongClickListener o, int pos) {
      this.owner = o;
      this.position = pos;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
      String id = null;

      switch (owner.fragment.favoriteIndex) {
      case 0:
          //event
          id = (String)owner.fragment.items.get(position).get("event_id");
          ArrayList<BasicNameValuePair> parames1 = new ArrayList<BasicNameValuePair>();
          parames1.add(new BasicNameValuePair("eventIds", id));
          // Event removal uses code 32 with key eventIds, as cancelling an event favorite from the
          // events lists does.
          MainService.enqueueTask(new ServiceRequest(32, owner.fragment, parames1));

          break;

      case 1:
          //merchant
          id = (String)owner.fragment.items.get(position).get("merchant_id");
          ArrayList<BasicNameValuePair> parames2 = new ArrayList<BasicNameValuePair>();
          parames2.add(new BasicNameValuePair("merchantIds", id));
          MainService.enqueueTask(new ServiceRequest(28, owner.fragment, parames2));

          break;

      case 2:
          //deal
          id = (String)owner.fragment.items.get(position).get("deal_id");
          ArrayList<BasicNameValuePair> parames3 = new ArrayList<BasicNameValuePair>();
          parames3.add(new BasicNameValuePair("dealIds", id));
          MainService.enqueueTask(new ServiceRequest(21, owner.fragment, parames3));

          break;

      // An unknown index queues nothing, yet the row is still removed below.
      default:
          break;
      }

      // The position was fixed at the long press. Removing it shifts every later row up by one.
      owner.fragment.items.remove(position);
      owner.fragment.adapter.notifyDataSetChanged();
  }

}
